/*
 * Mutable holder for one installed package's label, package name, version name and code, and icon;
 * strings start empty, not null.
 */
package com.chinamobile.ots.util.installedpackage;

import android.graphics.drawable.Drawable;

/**
 * 已安装软件包的信息
 */
public class InstalledAppInfo {
	public String appName = "";
	public String packageName = "";
	public String versionName = "";
	public int versionCode = 0;
	public Drawable appIcon = null;
}
