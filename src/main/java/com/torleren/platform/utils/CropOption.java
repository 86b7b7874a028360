/*
 * Plain holder that pairs a title and icon with an Intent.
 */
package com.torleren.platform.utils;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
    public CharSequence title;
    public Drawable icon;
    public Intent appIntent;
}
