package com.torleren.platform.widget.time;

import android.content.Context;

import com.torleren.platform.R;

/**
 * Hour and minute TimePicker (timePicker); time_ok / time_cancel are wired by the caller.
 */
public class TimeHourMinuteDialog extends TimeConformDialog {

	public TimeHourMinuteDialog(Context context, int theme) {
		super(context, theme, R.layout.time_hour_minute_dialog);
	}
}
