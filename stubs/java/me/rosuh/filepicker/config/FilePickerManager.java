// Stand-in for the AndroidFilePicker library (me.rosuh.filepicker): picks documents through the
// system's document picker (FilePickerActivity) and keeps the chosen files' paths.
package me.rosuh.filepicker.config;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class FilePickerManager {
    static List<String> data = new ArrayList<>();

    public static FilePickerConfig from(Activity activity) {
        return new FilePickerConfig(activity);
    }

    /**
     * The paths chosen last.
     */
    public static List<String> obtainData() {
        return new ArrayList<>(data);
    }

    public static void saveData(List<String> paths) {
        data = new ArrayList<>(paths);
    }
}
