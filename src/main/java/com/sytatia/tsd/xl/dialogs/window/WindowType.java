/*
 * Enumerates window kinds; DIALOG is currently its only constant.
 */
package com.sytatia.tsd.xl.dialogs.window;

public enum WindowType {
    DIALOG,
}
