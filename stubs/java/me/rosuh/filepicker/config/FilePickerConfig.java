// Stand-in for the AndroidFilePicker library (me.rosuh.filepicker).
package me.rosuh.filepicker.config;

import android.app.Activity;
import android.content.Intent;

import me.rosuh.filepicker.FilePickerActivity;

public class FilePickerConfig {
    private final Activity activity;
    private int maxSelectable = Integer.MAX_VALUE;
    private int theme;

    FilePickerConfig(Activity activity) {
        this.activity = activity;
    }

    public FilePickerConfig maxSelectable(int max) {
        this.maxSelectable = max;
        return this;
    }

    public FilePickerConfig setTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(activity, FilePickerActivity.class)
                .putExtra(FilePickerActivity.EXTRA_MAX, maxSelectable)
                .putExtra(FilePickerActivity.EXTRA_THEME, theme);
        activity.startActivityForResult(intent, requestCode);
    }
}
