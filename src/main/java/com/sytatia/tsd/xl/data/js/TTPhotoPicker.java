/*
 * Picker request holding pickers, count, fileType and cb; PickerAction gives the four sources the
 * numeric codes 101 to 104, and FileType lists the string filters IMAGE, VIDEO and ALL.
 */
package com.sytatia.tsd.xl.data.js;

import lombok.Data;

/**
 * <pre>
 * pickers: '',//拍照：CAMERA_PIC/CAMERA_VIDEO  相册：PHOTO  文件：DOC
 * count: 3,
 * cb: ''
 * </pre>
 */

@Data
public class TTPhotoPicker {
    /**
     * Picker Action
     */
    public interface PickerAction {
        int CAMERA_PIC = 101;
        int CAMERA_VIDEO = 102;
        int PHOTO = 103;
        int DOC = 104;
    }

    /**
     * 显示
     */
    public interface FileType {
        String IMAGE = "IMAGE";
        String VIDEO = "VIDEO";
        String ALL = "ALL";
    }

    String pickers;
    int count;
    String fileType;
    String cb;
}
