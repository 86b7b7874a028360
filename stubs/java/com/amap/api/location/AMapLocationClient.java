// Stand-in for the AMap location SDK's AMapLocationClient: each startLocation() delivers one fix on the main looper, taken from the
// settings (system properties) amap.latitude / amap.longitude (and amap.province, amap.city, amap.district, amap.address); no device is used.
package com.amap.api.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				listener.onLocationChanged(currentFix());
			}
		}
	};

	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		handler.removeCallbacks(deliver);
		handler.post(deliver);
	}

	public void stopLocation() {
		handler.removeCallbacks(deliver);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	/** The fix the settings describe; error code 0 when both coordinates parse, 1 otherwise. */
	private static AMapLocation currentFix() {
		AMapLocation location = new AMapLocation("lbs");
		try {
			location.setLatitude(Double.parseDouble(System.getProperty("amap.latitude", "30.27")));
			location.setLongitude(Double.parseDouble(System.getProperty("amap.longitude", "120.15")));
		} catch (NumberFormatException e) {
			location.errorCode = 1;
			return location;
		}
		location.setAccuracy(30f);
		location.setTime(System.currentTimeMillis());
		location.province = System.getProperty("amap.province", "浙江省");
		location.city = System.getProperty("amap.city", "杭州市");
		location.district = System.getProperty("amap.district", "西湖区");
		location.adCode = "330106";
		location.address = System.getProperty("amap.address", location.province + location.city + location.district);
		Bundle extras = new Bundle();
		extras.putString("citycode", "0571");
		extras.putString("desc", location.address);
		location.setExtras(extras);
		return location;
	}
}
