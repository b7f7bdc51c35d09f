/*
 * Decides whether the installed app's versionName lies between min_version and max_version, both
 * ends inclusive.
 */
package com.aldezo.base.module;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.Serializable;

public class UpdateInfo implements Serializable {
	public String min_version;
	public String max_version;
	public boolean force_update;

	public boolean suitForUpdate(Context ctx) {
		try {
			PackageInfo pkgInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			String versionName = pkgInfo.versionName;
			// Example: versionName 1.10 with range 1.9 to 2.0 passes, since segment 10 beats 9
			// numerically.
			return compareVersion(versionName, min_version) >= 0 && compareVersion(versionName, max_version) <= 0;
		} catch (PackageManager.NameNotFoundException | NumberFormatException e) {
			// Reached when the package is missing or a segment is not numeric, e.g. 1.2-beta; the
			// method then falls through to false.
			e.printStackTrace();
		}
		return false;
	}

	// 按点分开的各段数字比较版本号，缺少的段当作 0
	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
}
