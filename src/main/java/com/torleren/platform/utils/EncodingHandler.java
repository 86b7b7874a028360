/*
 * Renders text as a QR bitmap through ZXing's QRCodeWriter, optionally with a logo stamped at the
 * center, and returns null for empty text, non-positive sizes or encoding errors. One helper pads
 * a bitmap with a white frame; another re-encodes text as ISO-8859-1 characters.
 */
package com.torleren.platform.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.BarcodeFormat;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class EncodingHandler {

	/**
	 * 生成 width x height 的二维码，logo 不为空时画在中间；失败返回 null
	 */
	public static Bitmap createQRImage(String content, int width, int height, Bitmap logo) {
		if (content == null || content.length() == 0 || width <= 0 || height <= 0) {
			return null;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			// Level H keeps the most redundancy, so the code can still be read with its center
			// covered by a logo. MARGIN 1 keeps the quiet border to one module.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.MARGIN, 1);
			// Text outside ISO-8859-1, such as Chinese, gets UTF-8 declared; plain Latin text
			// keeps the writer's default.
			if (!Charset.forName("ISO-8859-1").newEncoder().canEncode(content)) {
				hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			}
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width,
					height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Row-major order: index y * width + x maps each matrix cell to one ARGB
					// pixel, with set modules drawn black.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			if (logo != null) {
				// The logo takes a fifth of the shorter side: at 500x500 the size is 100, drawn
				// from 200,200 to 300,300.
				int size = Math.min(width, height) / 5;
				int left = (width - size) / 2;
				int top = (height - size) / 2;
				Canvas canvas = new Canvas(bitmap);
				canvas.drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
			}
			return bitmap;
		} catch (Exception e) {
			Logger.e("createQRImage failed:" + e);
			return null;
		}
	}

	/**
	 * 带白色边框的副本
	 */
	public static Bitmap getBitmap(Bitmap source) {
		if (source == null) {
			return null;
		}
		// Padding is a twentieth of the longer side: a 400x300 source becomes 440x340, with 20
		// pixels on each edge.
		int padding = Math.max(source.getWidth(), source.getHeight()) / 20;
		Bitmap result = Bitmap.createBitmap(source.getWidth() + padding * 2,
				source.getHeight() + padding * 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(source, padding, padding, null);
		return result;
	}

	/**
	 * 把 UTF-8 文字按字节转成 ISO-8859-1 字符串，二维码按默认字符集编码时中文不会丢
	 */
	public static String trans2Binary(String content) {
		if (content == null) {
			return null;
		}
		try {
			return new String(content.getBytes("UTF-8"), "ISO-8859-1");
		} catch (Exception e) {
			return content;
		}
	}
}
