/*
 * Specializes AbstractSpinerAdapter for SpinnerObject items, adding only a constructor that passes
 * the context up.
 */
package com.torleren.platform.widget.spiner;

import android.content.Context;

public class CustemSpinerAdapter extends AbstractSpinerAdapter<SpinnerObject> {

    public CustemSpinerAdapter(Context mContext) {

        super(mContext);
    }

}
