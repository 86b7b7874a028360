/*
 * Builds a centred status panel in code: an image with a line of text below it, used to show a
 * load error, a missing network, empty data or completion. setStatus picks the image and message
 * from the Status value and sets the enabled flag. ERROR and NO_NETWORK leave the panel enabled so
 * it can take retry taps, while NO_DATA and SUCCESS disable it. RootView holds one instance and
 * re-adds it whenever an error must be shown.
 */
package com.torleren.platform.widget.common;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.utils.Utils;

public class LoadErrorView extends RelativeLayout {

	private ImageView errorImg;
	private TextView errorTxt;

	public LoadErrorView(Context context) {
		super(context);
		init(context);
	}

	public LoadErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * The image must be added first, because the text's BELOW rule refers to R.id.load_error_img,
	 * which addErrorImg assigns.
	 */
	private void init(Context context) {
		addErrorImg(context);
		addErrorTxt(context);
	}

	private void addErrorTxt(Context context) {
		errorTxt = new TextView(context);
		errorTxt.setTextColor(ContextCompat.getColor(context, R.color.common_text_color));
		LayoutParams txtParams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		txtParams.addRule(RelativeLayout.BELOW, R.id.load_error_img);
		txtParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// A value of 20 is passed through Utils.dip2px, and the result is used as the pixel gap
		// between the image and the text.
		txtParams.topMargin = Utils.dip2px(context, 20);
		addView(errorTxt, txtParams);
	}

	private void addErrorImg(Context context) {
		errorImg = new ImageView(context);
		errorImg.setId(R.id.load_error_img);
		LayoutParams imgParams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		imgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(errorImg, imgParams);
	}

	/**
	 * Each state uses the built-in string resources. Because a disabled view does not perform
	 * clicks, NO_DATA and SUCCESS ignore taps.
	 */
	public void setStatus(Status status) {
		switch (status) {
		case ERROR:
			errorImg.setImageResource(R.drawable.error);
			//更新处理错误
			errorTxt.setText(R.string.load_error);
			setEnabled(true);
			break;
		case NO_NETWORK:
			errorImg.setImageResource(R.drawable.error_network);
			errorTxt.setText(R.string.load_no_network);
			setEnabled(true);
			break;
		case NO_DATA:
			errorImg.setImageResource(R.drawable.error);
			errorTxt.setText(R.string.load_no_data);
			setEnabled(false);
			break;
		// SUCCESS does not touch the image, so it keeps whatever a previous call set.
		case SUCCESS:
			errorTxt.setText("恭喜你,已完成");
			setEnabled(false);
			break;
		}
	}

	/**
	 * Handles states the same way as setStatus(Status), but shows the caller's msg instead of the
	 * built-in strings.
	 */
	public void setStatus(Status status, String msg) {
		switch (status) {
		case ERROR:
			errorImg.setImageResource(R.drawable.error);
			//更新处理错误
			errorTxt.setText(msg);
			setEnabled(true);
			break;
		case NO_NETWORK:
			errorImg.setImageResource(R.drawable.error_network);
			errorTxt.setText(msg);
			setEnabled(true);
			break;
		case NO_DATA:
			errorImg.setImageResource(R.drawable.error);
			errorTxt.setText(msg);
			setEnabled(false);
			break;
		case SUCCESS:
			errorTxt.setText(msg);
			setEnabled(false);
			break;
		}
	}

	public enum Status {
		ERROR, NO_NETWORK, NO_DATA, SUCCESS
	}
}
