/*
 * Spinner adapter fixed to SpinnerObject items; it only passes the context to the
 * AbstractSpinerAdapter constructor.
 */
package com.torleren.platform.spiner.widget;

import android.content.Context;

public class CustemSpinerAdapter extends AbstractSpinerAdapter<SpinnerObject> {

	public CustemSpinerAdapter(Context context) {
		super(context);
	}

}
