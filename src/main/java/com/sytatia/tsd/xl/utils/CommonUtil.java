/*
 * Static helpers for device info, the app's user-agent string, APK install and settings intents, a
 * tag handler for tappable HTML tags, and default navigation menu entries. Menu icons are built as
 * android.resource URIs by resIdTranslateUri, and the install intent uses the FileProvider
 * authority derived from the package name.
 */
package com.sytatia.tsd.xl.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.sytatia.tsd.xl.R;
import com.sytatia.tsd.xl.activities.ContainerActivity;
import com.sytatia.tsd.xl.data.js.TTWindow;
import com.sytatia.tsd.xl.utils.html.HtmlParser;
import com.sytatia.tsd.xl.utils.html.TsdTagHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class CommonUtil {

    public static String getBrand() {
        String brand = "";
        try {
            // A null or empty value comes back as an empty string, so callers never get null.
            brand = Build.BRAND;
            if (TextUtils.isEmpty(brand)) return "";
        } catch (Exception e) {
        }
        return brand;
    }

    public static String getOsVersion() {
        String version = "";
        try {
            version = Build.VERSION.RELEASE;
            if (TextUtils.isEmpty(version)) return "";
        } catch (Exception e) {
        }
        return version;
    }

    public static String getModel() {
        String model = "";
        try {
            model = Build.MODEL;
            if (TextUtils.isEmpty(model)) return "";
        } catch (Exception e) {
        }
        return model;
    }

    public static TsdTagHandler getTsdTagHandler(Context context) {
        TsdTagHandler tsdTagHandler = new TsdTagHandler();
        tsdTagHandler.setTagColor(context.getResources().getColor(R.color.tt_base));
        // Only tags named tsd with a non-empty param attribute react; they open that param in the
        // web container, and other tags are ignored.
        tsdTagHandler.setOnTagClickListener((tag, attrs, dialogBindingView) -> {
            String param = HtmlParser.getValue(attrs, "param");
            switch (tag) {
                case "tsd":
                    if (!TextUtils.isEmpty(param)) ContainerActivity.openWeb(context, param);
                    break;
            }
        });
        return tsdTagHandler;
    }

    public static void install(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // From Android N on, a file URI may not be handed to another app, so the APK goes through
        // the FileProvider authority with read permission granted; older versions use a plain file
        // URI.
        boolean hasN = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        if (hasN) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        Uri uri = hasN ? FileProvider.getUriForFile(context, getFileProvidePath(context), apkFile) : Uri.fromFile(apkFile);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static void openSettings(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package: URI selects this app's own details page.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.putExtra("cmp", "com.android.settings/.applications.InstalledAppDetails");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Any failure to start settings, such as no matching activity, is swallowed.
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static String ctxUA(Context context) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("TSDXL/");
        stringBuffer.append(AppManager.getAppManager().getVersionName(context));
        stringBuffer.append("." + AppManager.getAppManager().getVersionCode(context));
        stringBuffer.append("(Phone;");
        stringBuffer.append("Android ");
        stringBuffer.append(CommonUtil.getOsVersion());
        stringBuffer.append(";");
        // No spaces are inserted after the semicolons, and the JS API code directly follows BVer.
        stringBuffer.append("BVer" + ManifestsUtil.getJsApiCode(context));
        stringBuffer.append(")");
        return stringBuffer.toString();
    }

    public static List<TTWindow.NavMoreOpt> getDefaultOptList(Context context) {
        // Returns a new list of five entries in fixed order (refresh, home, device, message,
        // mine), each with a title, a cbFunc code and an icon URI.
        List<TTWindow.NavMoreOpt> defaultList = new ArrayList<>();
        TTWindow.NavMoreOpt opt1 = new TTWindow.NavMoreOpt();
        opt1.setIcon(resIdTranslateUri(context, R.mipmap.xl_ic_more_refresh).toString());
        opt1.setCbFunc("REFRESH");
        opt1.setTitle("刷新");
        defaultList.add(opt1);
        TTWindow.NavMoreOpt opt2 = new TTWindow.NavMoreOpt();
        opt2.setTitle("首页");
        opt2.setIcon(resIdTranslateUri(context, R.mipmap.xl_ic_more_home).toString());
        opt2.setCbFunc("IDX");
        defaultList.add(opt2);
        TTWindow.NavMoreOpt opt3 = new TTWindow.NavMoreOpt();
        opt3.setTitle("设备");
        opt3.setIcon(resIdTranslateUri(context, R.mipmap.xl_ic_more_device).toString());
        opt3.setCbFunc("EQP");
        defaultList.add(opt3);
        TTWindow.NavMoreOpt opt4 = new TTWindow.NavMoreOpt();
        opt4.setTitle("消息");
        opt4.setIcon(resIdTranslateUri(context, R.mipmap.xl_ic_more_msg).toString());
        opt4.setCbFunc("MSG");
        defaultList.add(opt4);
        TTWindow.NavMoreOpt opt5 = new TTWindow.NavMoreOpt();
        opt5.setTitle("我的");
        opt5.setIcon(resIdTranslateUri(context, R.mipmap.xl_ic_more_mine).toString());
        opt5.setCbFunc("MIE");
        defaultList.add(opt5);

        return defaultList;
    }

    /**
     * 该方法可以翻译一个资源id,返回一个 android.resource:// 形式的地址
     */
    public static Uri resIdTranslateUri(Context context, int resourceId) {
        StringBuffer stringBuffer = new StringBuffer();
        Resources resources = context.getResources();
        stringBuffer.append(ContentResolver.SCHEME_ANDROID_RESOURCE);
        stringBuffer.append("://");
        stringBuffer.append(resources.getResourcePackageName(resourceId));
        stringBuffer.append("/");
        stringBuffer.append(resources.getResourceTypeName(resourceId));
        stringBuffer.append("/");
        stringBuffer.append(resources.getResourceEntryName(resourceId));
        String url = stringBuffer.toString();
        Timber.i("resIdTranslateUri:" + url);
        return Uri.parse(url);
    }


    public static String getFileProvidePath(Context context) {
        // Must match the FileProvider authority declared for the app; if getPackageName returns
        // null, the result is the string null.fileProvider.
        return getPackageName(context) + ".fileProvider";
    }


    /**
     * Reads the name back through PackageManager and returns null, after printing the stack trace,
     * if the lookup throws.
     */
    public synchronized static String getPackageName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
