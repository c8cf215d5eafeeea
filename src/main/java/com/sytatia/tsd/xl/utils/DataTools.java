/*
 * Turns picked photos into upload records ready to start.
 */
package com.sytatia.tsd.xl.utils;

import android.text.TextUtils;

import com.sytatia.tsd.xl.data.model.PhotoPickerUpload;
import com.sytatia.tsd.xl.data.model.TTPhoto;

import java.util.ArrayList;
import java.util.List;

public class DataTools {

    /**
     * Each photo gets a fresh id, progress 0 and state START; a non-empty fileType overrides every
     * photo's own type, otherwise each keeps its own. Empty input gives an empty list.
     */
    public static List<PhotoPickerUpload> getPhotoUpload(List<TTPhoto> data, String fileType) {
        List<PhotoPickerUpload> uploads = new ArrayList<>();
        for (TTPhoto ttPhoto : data) {
            PhotoPickerUpload upload = new PhotoPickerUpload();
            upload.setPath(ttPhoto.getPath());
            upload.setId(PhotoPickerUpload.createId());
            upload.setProgress(0);
            upload.setState("START");
            upload.setFileType(TextUtils.isEmpty(fileType) ? ttPhoto.getFileType() : fileType);
            uploads.add(upload);
        }
        return uploads;
    }
}
