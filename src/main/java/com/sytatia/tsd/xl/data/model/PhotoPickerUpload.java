package com.sytatia.tsd.xl.data.model;

import java.util.UUID;

import lombok.Data;

/**
 * One picked file on its way to the object store, as the page sees it.
 * state: START/UPLOADING/SUCCESS/FAIL; uri is the uploaded file's address.
 */
@Data
public class PhotoPickerUpload {
    String id;
    String path;
    String fileType;
    int progress;
    String state;
    String uri;

    public static String createId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
