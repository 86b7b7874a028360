/*
 * The static helpers each stand alone and share no state. Only the brightness methods are instance
 * methods, reading the settings or window of the Activity passed to the constructor. Time helpers
 * build a new SimpleDateFormat on each call, and money helpers go through BigDecimal.valueOf so
 * decimal results match the double's printed form.
 */
package com.torleren.platform.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 常用工具：网络、尺寸换算、拨号、图片、金额、时间、输入校验、屏幕亮度
 */
public class Utils {
	private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Requires exactly eleven digits: a 1, then a digit from 3 to 9, then nine more digits.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 允许的字符：汉字、字母、数字、空白和常用标点，其余都算特殊字符 */
	private static final Pattern NORMAL_CHARS = Pattern
			.compile("^[\\u4e00-\\u9fa5A-Za-z0-9\\s，。,.、！!？?：:；;（）()\\-#＃]*$");

	private Activity activity;

	public Utils(Activity activity) {
		this.activity = activity;
	}

	public static boolean checkNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as offline.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
		// which becomes 28.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 字号（sp）换成像素，供 AbsoluteSizeSpan 使用
	 */
	public static int toDp(Context context, int size) {
		// scaledDensity includes the user's font scale, so a size of 14 at scaledDensity 3.0 gives
		// 42.
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (size * scale + 0.5f);
	}

	/**
	 * 打开拨号界面
	 */
	public static void dialTel(String tel, Context context) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		// NEW_TASK allows a non-Activity context. Only the dial screen opens; no call is placed.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 下载图片（阻塞，需在后台线程调用），失败返回 null
	 */
	public static Bitmap getBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read each time out after 10 seconds, so a stalled server ends in the
			// catch and returns null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoInput(true);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			Logger.e("getBitmap failed:" + url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// After recycling, the caller must not draw bmp again; its bytes are already in
			// output.
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/**
	 * 保留两位小数
	 */
	public static String convertDoubleTwo(double value) {
		// valueOf goes through the double's printed form, so 2.345 stays 2.345 and rounds half up
		// to "2.35".
		return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	public static double sub(double v1, double v2) {
		// Here 0.3 minus 0.1 gives 0.2, where plain double subtraction gives 0.19999999999999998.
		return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
	}

	public static String convertToTime(long time) {
		return new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).format(new Date(time));
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 转毫秒，无法解析时为 0
	 */
	public static long convertToTimeMillis(String time) {
		if (time == null) {
			return 0;
		}
		try {
			// Parses in the default time zone; null or malformed text gives 0.
			return new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).parse(time).getTime();
		} catch (ParseException e) {
			Logger.e("convertToTimeMillis:" + time);
			return 0;
		}
	}

	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * 含有特殊字符时为 true
	 */
	public static boolean isFchar(String str) {
		// null counts as having no special characters; "abc@" gives true because @ is outside the
		// allowed set.
		return str != null && !NORMAL_CHARS.matcher(str).matches();
	}

	/**
	 * "yyyy-MM-dd HH:mm" 早于 now 时为 true
	 */
	public static boolean isOutTime(String time, long now) throws ParseException {
		// Parses to the minute; text that does not fit the pattern throws ParseException to the
		// caller.
		long t = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time).getTime();
		return t < now;
	}

	public static void hideInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		// With no focused view, the decor view's token is used, so a window token is still
		// available.
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 金额输入框：最多两位小数，"." 开头补 0，不允许多个前导 0
	 */
	public static void setPricePoint(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				String fixed = text;
				int dot = fixed.indexOf('.');
				// Cuts everything past two decimals, so "12.345" becomes "12.34".
				if (dot >= 0 && fixed.length() - dot - 1 > 2) {
					fixed = fixed.substring(0, dot + 3);
				}
				// A leading dot gets a zero in front, so ".5" becomes "0.5".
				if (fixed.startsWith(".")) {
					fixed = "0" + fixed;
				}
				// One leading zero before a digit is dropped per pass: "05" becomes "5", and "00"
				// becomes "0".
				if (fixed.length() > 1 && fixed.startsWith("0") && fixed.charAt(1) != '.') {
					fixed = fixed.substring(1);
				}
				// The text is written back only when it changed. replace triggers this watcher
				// again, and that second pass finds nothing to fix, which ends the loop.
				if (!fixed.equals(text)) {
					s.replace(0, s.length(), fixed);
				}
			}
		});
	}

	public static LatLng convertToLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}

	public static LatLonPoint convertToLatLonPoint(LatLng latLng) {
		return new LatLonPoint(latLng.latitude, latLng.longitude);
	}

	/**
	 * 亮度模式：0 手动，1 自动
	 */
	public int getScreenMode() {
		try {
			return Settings.System.getInt(activity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch (Settings.SettingNotFoundException e) {
			// A missing setting is reported as manual, which is 0.
			return Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
		}
	}

	/**
	 * 系统亮度 0-255
	 */
	public int getScreenBrightness() {
		ContentResolver resolver = activity.getContentResolver();
		// Returns 255 when the setting cannot be read.
		return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	/**
	 * 设置当前窗口的亮度 0-255
	 */
	public void setScreenBrightness(int brightness) {
		// Clamped to 1-255, then scaled to the 0-1 float the window uses: 0 becomes 1/255, and 300
		// becomes 1.0.
		int value = Math.max(1, Math.min(255, brightness));
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = value / 255f;
		activity.getWindow().setAttributes(lp);
	}
}
