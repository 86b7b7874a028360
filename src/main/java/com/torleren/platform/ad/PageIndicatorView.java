/*
 * Draws its dots in onDraw from a count and a current index. setPropertise and setCurrentPosition
 * change those values and request a redraw, and the measured height defaults to 16dp.
 */
package com.torleren.platform.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A centred row of dots, one per ad page; the dot of the current page is drawn highlighted.
 */
public class PageIndicatorView extends View {
	private int count = 0;
	private int current = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public PageIndicatorView(Context context) {
		this(context, null);
	}

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Sets the number of dots and the highlighted one.
	 */
	public void setPropertise(int count, int sel) {
		this.count = count;
		this.current = sel;
		invalidate();
	}

	public void setCurrentPosition(int position) {
		this.current = position;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 16dp is only the preferred height; resolveSize lets an exact or smaller parent size win.
		int h = (int) (16 * density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (count <= 0) {
			return;
		}
		float radius = 3 * density;
		float gap = 10 * density;
		// Centres the row by its dot centres: width 300px at density 2 (gap 20px) with 5 dots
		// gives startX (300 - 80) / 2 = 110, so the dots sit at 110..190 around the middle at 150.
		float startX = (getWidth() - (count - 1) * gap) / 2f;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			// A current index outside 0..count-1 leaves every dot grey.
			paint.setColor(i == current ? Color.parseColor("#ff6600") : Color.parseColor("#cccccc"));
			canvas.drawCircle(startX + i * gap, y, radius, paint);
		}
	}
}
