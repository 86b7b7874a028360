package com.torleren.platform.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：始终视为获得焦点，让滚动一直进行
 */
public class MqTextview extends TextView {

	public MqTextview(Context context) {
		super(context);
		init();
	}

	public MqTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MqTextview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
