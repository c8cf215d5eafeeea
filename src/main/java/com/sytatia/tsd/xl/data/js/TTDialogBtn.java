/*
 * One dialog button: a title and its cbFunc string.
 */
package com.sytatia.tsd.xl.data.js;

import lombok.Data;

@Data
public class TTDialogBtn {
    String title;
    String cbFunc;
}
