// Stand-in for the AMap search SDK's GeocodeSearch: no service is asked; a reverse geocode answers on the main looper with code 0
// and an address made from the settings amap.city / amap.district (as the location stand-in) and the point's coordinates.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		LatLonPoint p = query.point;
		String district = System.getProperty("amap.district", "西湖区");
		String text = System.getProperty("amap.city", "杭州市") + district
				+ String.format(Locale.US, "(%.6f,%.6f)", p.getLatitude(), p.getLongitude());
		final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(text, district));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(result, 0);
				}
			}
		});
	}
}
