/*
 * Preview request: a list of PhotoData items, a current position, and cb.
 */
package com.sytatia.tsd.xl.data.js;

import java.util.List;

import lombok.Data;

/*
 *     list: [],
 *     current: 3,
 *     cb: ''
 */
@Data
public class TTPhotoPreview {
    List<PhotoData> list;
    int current;
    String cb;
}
