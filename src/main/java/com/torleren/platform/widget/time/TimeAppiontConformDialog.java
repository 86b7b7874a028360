package com.torleren.platform.widget.time;

import android.content.Context;

/**
 * Start-date wheels (id_month, id_hour, id_minute) for ShowAppiontTimeData; time_ok / time_cancel are wired by the caller.
 */
public class TimeAppiontConformDialog extends TimeConformDialog {

	public TimeAppiontConformDialog(Context context, int theme) {
		super(context, theme);
	}
}
