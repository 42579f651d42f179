/*
 * Looks up this app's package name and, through PackageManager, the version code and version name
 * of any installed package by name. Both version getters go through getPackageInfo, which logs a
 * missing package and returns null, so they fall back to 0 and null.
 */
package jp.ralrerio.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import jp.ralrerio.app.SharedApplication;

public class ApplicationInfo
{
    private ApplicationInfo() {}

    public static String getApplicationPackageName()
    {
        return SharedApplication.getInstance().getPackageName();
    }

    public static int getAppVersionCode(String packageName)
    {
        int versionCode = 0;
        PackageInfo pi = getPackageInfo(packageName);
        if(pi != null) {
            // From API 28 the long version code is read and cast to int, which keeps only its low
            // 32 bits; older releases use the int field.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = (int) pi.getLongVersionCode();
            } else {
                versionCode = pi.versionCode;
            }
        }
        return versionCode;
    }

    public static String getAppVersionName(String packageName)
    {
        String versionName = null;
        PackageInfo pi = getPackageInfo(packageName);
        if(pi != null) {
            versionName = pi.versionName;
        }
        return versionName;
    }

    public static PackageInfo getPackageInfo(String packageName)
    {
        PackageInfo pi = null;
        try {
            PackageManager packageManager = SharedApplication.getInstance().getPackageManager();
            pi = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);

        } catch (PackageManager.NameNotFoundException e) {
            Log.stackTrace(e);
        }
        return pi;
    }
}
