/*
 * Shows a price as a currency sign followed by the amount with two decimals, with the integer part
 * drawn larger than the sign and the fraction. setSpanText drops the input's first character,
 * reformats the rest and passes the result to getSpanText, which applies three size spans.
 */
package com.torleren.platform.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 改变TextView部分字体大小，以显示价格字体大小不同
 * 
 */
public class SpanTextView extends TextView {

    /**
     * Kept to convert the 12 and 15 sizes through Utils.toDp.
     */
    private Context context;

    public SpanTextView(Context context) {
	super(context);
	this.context = context;
    }

    public SpanTextView(Context context, AttributeSet attrs) {
	super(context, attrs);
	this.context = context;
    }

    public SpanTextView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	this.context = context;
    }

    /**
     * For "￥12.50", indexOf(".") is 3. Characters 0..1 get size 12, "12" at 1..3 gets size 15, and
     * ".50" at 3..6 gets size 12.
     */
    private void getSpanText(String str) {
	SpannableString spannableString = new SpannableString(str);
	spannableString.setSpan(
		new AbsoluteSizeSpan(Utils.toDp(context, 12)), 0, 1,
		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	spannableString.setSpan(
		new AbsoluteSizeSpan(Utils.toDp(context, 15)), 1, str
			.indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	spannableString.setSpan(
		new AbsoluteSizeSpan(Utils.toDp(context, 12)), str
			.indexOf("."), str.length(),
		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	setText(spannableString);
    }

    /**
     * 格式化价格
     * 
     * @param strs
     */
    public void setSpanText(String strs) {
	Logger.e("text::::" + strs);
	// The pattern gives at least one integer digit and exactly two decimals. Locale.US keeps "."
	// as the separator, so getSpanText finds it in any device locale.
	DecimalFormat format = new DecimalFormat("######0.00",
		new DecimalFormatSymbols(Locale.US));
	// The input must have at least one character, and the part after it must parse as a double; if
	// nothing follows the first character, the text stays unchanged.
	if (!strs.substring(1).equals("")) {
	    String price = format.format(Double
		    .parseDouble(strs.substring(1)));
	    getSpanText("\uffe5" + price);
	}
    }
}
