package com.torleren.platform.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 应用市场：判断应用宝是否安装，打开应用详情页
 */
public class MarketUtils {
	private static final String QQ_MARKET = "com.tencent.android.qqdownloader";
	private Context context;

	public MarketUtils(Context context) {
		this.context = context;
	}

	public boolean isQQ() {
		try {
			context.getPackageManager().getPackageInfo(QQ_MARKET, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void launchAppDetail(String appPkg, String marketPkg) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
			if (!TextUtils.isEmpty(marketPkg)) {
				intent.setPackage(marketPkg);
			}
			// NEW_TASK lets a non-Activity context start the screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			Logger.e("launchAppDetail failed:" + e);
		}
	}
}
