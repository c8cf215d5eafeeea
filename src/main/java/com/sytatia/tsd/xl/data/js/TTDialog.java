/*
 * Dialog description: title, content, cb, and a button list that Gson reads from the JSON key
 * btns.
 */
package com.sytatia.tsd.xl.data.js;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class TTDialog {
    public static final String APP_DLG_CLOSE = "APP_DLG_CLOSE";

    String title;
    String content;
    @SerializedName("btns")
    List<TTDialogBtn> buttons;
    String cb;
}
