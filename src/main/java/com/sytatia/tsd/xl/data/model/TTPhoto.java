package com.sytatia.tsd.xl.data.model;

import java.io.Serializable;

import lombok.Data;

/**
 * A picked file: its path and IMAGE/VIDEO/DOC.
 */
@Data
public class TTPhoto implements Serializable {
    String path;
    String fileType;
}
