/*
 * Process-wide registry of open activities, kept in the order they were added, and of fragments,
 * which callers add and remove themselves. Lookups walk from the newest entry, so getActivity and
 * currentFragment favour the page added most recently, and the finish methods act on a snapshot of
 * the list. It also reads this app's version name and code from the package manager, falling back
 * to an empty name and a code of 0.
 */
package com.sytatia.tsd.xl.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import com.sytatia.tsd.xl.activities.HomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open pages: activities in start order, and the fragments whose views exist.
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> activities = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    public void removeFragment(Fragment fragment) {
        fragments.remove(fragment);
    }

    /**
     * The fragment whose view was made last; null when there is none.
     */
    public Fragment currentFragment() {
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    /**
     * The newest open activity of that class, or null.
     */
    public Activity getActivity(Class<?> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            // Only an exact class match counts, so subclasses are not found, and pages that are
            // already finishing are skipped.
            if (activity.getClass() == cls && !activity.isFinishing()) return activity;
        }
        return null;
    }

    /**
     * Finishes up to count pages from the top; the home screen is never finished here.
     */
    public void popActivity(int count) {
        for (int i = activities.size() - 1; i >= 0 && count > 0; i--) {
            Activity activity = activities.get(i);
            // Skipped pages do not count toward the limit; for example, with Home, A and B open,
            // popActivity(5) finishes B and A and then stops at the start of the list.
            if (activity instanceof HomeActivity || activity.isFinishing()) continue;
            activity.finish();
            count--;
        }
    }

    public void finishAllActivity() {
        // A copy is walked so the list can change while pages are finishing.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public void finishAllActivityWithout(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            // The class comparison is exact, so every other page is finished, subclasses of cls
            // included.
            if (activity.getClass() != cls) activity.finish();
        }
    }

    public String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
