/*
 * Keeps one process-wide list of the non-system packages installed on the device, with their
 * labels, versions and icons. Callers get the instance, call init with a context once, and then
 * call checkInstalledPackage to fill the list, after which getInstalledAppInfo and getAppInfoList
 * read it. clear drops both the data and the instance, so the next getInstance starts from
 * scratch.
 */
package com.chinamobile.ots.util.installedpackage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 已安装软件包信息
 */
public class InstalledPackageUtil {
        private static InstalledPackageUtil instance = null;
        private Context context = null;
        private boolean isInit = false;
        private ArrayList<InstalledAppInfo> appInfoList = null;

        private InstalledPackageUtil() {
        }

        public InstalledPackageUtil init(Context context) {
                // Later calls are ignored until clear runs, so a different context passed here is
                // not stored.
                if (isInit) {
                        return getInstance();
                }
                this.context = context;
                this.appInfoList = new ArrayList<InstalledAppInfo>();
                isInit = true;
                return getInstance();
        }

        public static InstalledPackageUtil getInstance() {
                if (instance == null) {
                        // The second null check inside the lock stops a thread that waited on the
                        // lock from creating another instance.
                        synchronized (InstalledPackageUtil.class) {
                                if (instance == null) {
                                        instance = new InstalledPackageUtil();
                                }
                        }
                }
                return instance;
        }

        public ArrayList<InstalledAppInfo> getAppInfoList() {
                return appInfoList;
        }

        /**
         * 获取当前手机已安装的非系统软件包信息
         */
        public synchronized void checkInstalledPackage() {
                if (appInfoList == null) {
                        appInfoList = new ArrayList<InstalledAppInfo>();
                } else {
                        appInfoList.clear();
                }
                // Relies on init having set context; without it this line throws a
                // NullPointerException.
                PackageManager packageManager = context.getPackageManager();
                // Flag 0 asks for basic package info only, and the list is rebuilt from scratch on
                // each call.
                List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(0);

                for (int i = 0; i < packageInfoList.size(); i++) {
                        PackageInfo packageInfo = packageInfoList.get(i);
                        InstalledAppInfo tmpInfo = new InstalledAppInfo();
                        tmpInfo.appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                        tmpInfo.packageName = packageInfo.packageName;
                        tmpInfo.versionName = packageInfo.versionName;
                        tmpInfo.versionCode = packageInfo.versionCode;
                        tmpInfo.appIcon = packageInfo.applicationInfo.loadIcon(packageManager);
                        // Keeps only packages without the FLAG_SYSTEM bit, so preinstalled system
                        // apps are left out even though their label and icon were already loaded.
                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                                if (appInfoList == null) {
                                        appInfoList = new ArrayList<InstalledAppInfo>();
                                }
                                appInfoList.add(tmpInfo);
                        }
                }
        }

        /**
         * 获取指定包名的应用信息
         * 
         * @param packageName
         * @return
         */
        public InstalledAppInfo getInstalledAppInfo(String packageName) {
                if (appInfoList != null && !appInfoList.isEmpty()) {
                        for (InstalledAppInfo appInfo : appInfoList) {
                                // A linear scan that returns the first match; the result is null
                                // when the list is empty, has never been filled, or has been
                                // cleared.
                                if (appInfo.packageName.equals(packageName)) {
                                        return appInfo;
                                }
                        }
                }
                return null;
        }

        /**
         * 清楚当前存储的数据
         */
        public void clear() {
                if (appInfoList != null) {
                        appInfoList.clear();
                        appInfoList = null;
                }
                isInit = false;
                // Callers holding the old object keep it, but getInstance will build a new
                // uninitialised one that needs init again.
                instance = null;
        }
}
