/*
 * Serializable holder for a file's URI and type, listed by TTPhotoPreview.
 */
package com.sytatia.tsd.xl.data.js;

import java.io.Serializable;

import lombok.Data;

@Data
public class PhotoData implements Serializable {
    String uri;
    String fileType;
}
