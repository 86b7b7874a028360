/*
 * Pages through the bitmaps in the shared Bimp.bmp with a ViewPager built in code, and keeps the
 * title at "current/total". A delete removes the same index from Bimp.bmp and Bimp.drr and lowers
 * Bimp.max, so the three stay aligned for the screen that decoded them. The activity closes once
 * no photo is left.
 */
package com.torleren.platform.photos;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.widget.ViewClickFilter;

/**
 * Preview of the picked photos in Bimp.bmp, starting at index extra "ID". 删除 removes the shown
 * photo from Bimp.bmp and Bimp.drr and lowers Bimp.max, so the caller's grid resyncs on return.
 */
public class PhotoActivity extends TopActivity implements View.OnClickListener {
	private ViewPager pager;
	private PhotoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titileleftTextView.setVisibility(View.GONE);
		titleArrow.setVisibility(View.GONE);
		btnLeft.setOnClickListener(this);
		btnRight2.setVisibility(View.VISIBLE);
		btnRight2.setText("删除");
		btnRight2.setOnClickListener(this);
		pager = new ViewPager(this);
		pager.setBackgroundColor(Color.BLACK);
		adapter = new PhotoAdapter();
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateTitle();
			}
		});
		addView(pager);
		int id = getIntent().getIntExtra("ID", 0);
		// An out-of-range extra leaves the pager on its first page.
		if (id >= 0 && id < Bimp.bmp.size()) {
			pager.setCurrentItem(id);
		}
		updateTitle();
		if (Bimp.bmp.isEmpty()) {
			finish();
		}
	}

	private void updateTitle() {
		titleView.setText((pager.getCurrentItem() + 1) + "/" + Bimp.bmp.size());
	}

	private void deleteCurrent() {
		int i = pager.getCurrentItem();
		if (i < Bimp.bmp.size()) {
			Bimp.bmp.remove(i);
			if (i < Bimp.drr.size()) {
				Bimp.drr.remove(i);
			}
			// Bimp.max counts the decoded paths. Lowering it together with the removal, for
			// example from 1 to 0, keeps the calling screen from re-decoding or skipping a path,
			// and Math.max stops it from going below zero.
			Bimp.max = Math.max(0, Bimp.max - 1);
		}
		if (Bimp.bmp.size() == 0) {
			finish();
			return;
		}
		adapter.notifyDataSetChanged();
		updateTitle();
	}

	@Override
	public void onClick(View v) {
		if (ViewClickFilter.filter()) {
			return;
		}
		if (v.getId() == R.id.title_btn_left) {
			finish();
		} else if (v.getId() == R.id.title_btn_right3) {
			deleteCurrent();
		}
	}

	private class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Bimp.bmp.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, so after a
			// delete each page shows the bitmap now at its index rather than a stale view.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(PhotoActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setImageBitmap(Bimp.bmp.get(position));
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
