/*
 * Shows one album's ImageItems, taken from the intent extra, in a three-column grid built in code.
 * The current choice is kept both in selected and in each item's isSelected flag, which drives the
 * check mark. A tap calls toggle, which enforces the room left in Bimp.drr, refreshes the grid and
 * updates the count on the right title button. The confirming button appends the chosen paths to
 * the shared Bimp.drr, and the calling screen decodes them after this activity closes.
 */
package com.torleren.platform.photos;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.widget.ViewClickFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The images of one album (extra "imagelist"). Tapping an image selects or unselects it; 完成 adds
 * the selected paths to Bimp.drr and closes. Every caller keeps one photo (the add tile hides at
 * one photo and only the first path is uploaded), so at most MAX_PHOTOS paths may be in Bimp.drr.
 */
public class ImageGridActivity extends TopActivity implements View.OnClickListener {
	public static final int MAX_PHOTOS = 1;

	private List<ImageItem> dataList;
	private List<ImageItem> selected = new ArrayList<ImageItem>();
	private GridAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives an empty list, so the grid shows no cells instead of failing on
		// null.
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(AllPicActivity.EXTRA_IMAGE_LIST);
		if (dataList == null) {
			dataList = new ArrayList<ImageItem>();
		}
		titleView.setText("相册");
		titileleftTextView.setVisibility(View.GONE);
		titleArrow.setVisibility(View.GONE);
		btnLeft.setOnClickListener(this);
		btnRight2.setVisibility(View.VISIBLE);
		btnRight2.setOnClickListener(this);
		GridView gridView = new GridView(this);
		gridView.setNumColumns(3);
		gridView.setBackgroundColor(Color.WHITE);
		adapter = new GridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(dataList.get(position));
			}
		});
		addView(gridView);
		// Flags are reset because selected starts empty each time; a leftover true flag would show
		// a check mark, and toggle would then treat the next tap as a deselect.
		for (ImageItem item : dataList) {
			item.isSelected = false;
		}
		updateCount();
	}

	private void toggle(ImageItem item) {
		if (item.isSelected) {
			item.isSelected = false;
			selected.remove(item);
		} else if (selected.size() >= MAX_PHOTOS - Bimp.drr.size()) {
			showToast("最多只能选择" + MAX_PHOTOS + "张图片");
			return;
		} else {
			item.isSelected = true;
			selected.add(item);
		}
		adapter.notifyDataSetChanged();
		updateCount();
	}

	private void updateCount() {
		btnRight2.setText("完成(" + selected.size() + ")");
	}

	@Override
	public void onClick(View v) {
		if (ViewClickFilter.filter()) {
			return;
		}
		if (v.getId() == R.id.title_btn_left) {
			finish();
		} else if (v.getId() == R.id.title_btn_right3) {
			for (ImageItem item : selected) {
				// The size check is repeated for each item, so this loop never grows Bimp.drr past
				// MAX_PHOTOS, even if Bimp.drr changed after the images were selected.
				if (Bimp.drr.size() < MAX_PHOTOS) {
					Bimp.drr.add(item.imagePath);
				}
			}
			finish();
		}
	}

	private class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Each cell is a square a third of the screen wide, with the check mark a quarter
				// of that in the top-right corner; on a 1080-pixel-wide screen that is 360 and 90
				// pixels.
				int size = getResources().getDisplayMetrics().widthPixels / 3;
				FrameLayout cell = new FrameLayout(ImageGridActivity.this);
				cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
				ImageView image = new ImageView(ImageGridActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(image, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				TextView check = new TextView(ImageGridActivity.this);
				check.setText("✓");
				check.setTextColor(Color.WHITE);
				check.setBackgroundColor(Color.parseColor("#ff6600"));
				check.setGravity(Gravity.CENTER);
				cell.addView(check, new FrameLayout.LayoutParams(size / 4, size / 4,
						Gravity.TOP | Gravity.RIGHT));
				convertView = cell;
			}
			FrameLayout cell = (FrameLayout) convertView;
			ImageItem item = dataList.get(position);
			Glide.with(ImageGridActivity.this).load(new File(item.imagePath)).centerCrop()
					.into((ImageView) cell.getChildAt(0));
			// Child 0 is the image and child 1 the check mark, matching the order in which they
			// were added when the cell was created.
			cell.getChildAt(1).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
