/*
 * Builds lists of installed apps from the package manager and opens the system uninstall screen.
 * loadApps(Context) turns every package except this app into an AppInfoModel with icon, label,
 * package name, user-app flag and APK path. loadApps(Context, int) filters that full list down to
 * user apps only.
 */
package com.ixvera.ws.cn.saver.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ixvera.ws.cn.saver.model.AppInfoModel;

import java.util.ArrayList;
import java.util.List;

public class AppListHelper {

    /**
     * Every installed package but this app. getSourceDir() holds the path of the app's APK file.
     */
    public static List<AppInfoModel> loadApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<AppInfoModel> apps = new ArrayList<>();
        for (PackageInfo packageInfo : pm.getInstalledPackages(0)) {
            ApplicationInfo info = packageInfo.applicationInfo;
            // Skipping this app's own package means it never appears in its own lists.
            if (context.getPackageName().equals(packageInfo.packageName)) {
                continue;
            }
            AppInfoModel app = new AppInfoModel();
            app.setIcon(BitmapUtils.toBitmap(info.loadIcon(pm)));
            app.setAppName(info.loadLabel(pm).toString());
            app.setPackage(packageInfo.packageName);
            // A package counts as a user app only when the FLAG_SYSTEM bit is clear in its flags.
            app.setUserApp((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0);
            app.setSourceDir(info.sourceDir);
            apps.add(app);
        }
        return apps;
    }

    /**
     * The first n user apps.
     */
    public static List<AppInfoModel> loadApps(Context context, int n) {
        List<AppInfoModel> apps = new ArrayList<>();
        // Every package is still loaded with its icon before filtering, and the loop keeps running
        // after n apps are found but adds nothing more. An n of 0 or less gives an empty list.
        for (AppInfoModel app : loadApps(context)) {
            if (apps.size() < n && app.isUserApp()) {
                apps.add(app);
            }
        }
        return apps;
    }

    /**
     * Opens the system's uninstall screen for the package.
     */
    public static void uninstall(Context context, String packageName) {
        // The package: scheme names the target. The user confirms in the system screen, so this
        // call returns before anything is removed.
        context.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
    }
}
