package com.torleren.platform.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 记住已添加的 TextWatcher，可一次全部移除
 */
public class MyEdittext extends EditText {
	private List<TextWatcher> watchers;

	public MyEdittext(Context context) {
		super(context);
	}

	public MyEdittext(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEdittext(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		if (watchers == null) {
			watchers = new ArrayList<TextWatcher>();
		}
		watchers.add(watcher);
		super.addTextChangedListener(watcher);
	}

	@Override
	public void removeTextChangedListener(TextWatcher watcher) {
		if (watchers != null) {
			watchers.remove(watcher);
		}
		super.removeTextChangedListener(watcher);
	}

	public void clearTextChangedListeners() {
		if (watchers != null) {
			for (TextWatcher watcher : watchers) {
				super.removeTextChangedListener(watcher);
			}
			watchers.clear();
		}
	}
}
