/*
 * Builds each album cell in code as a vertical LinearLayout, with a cover image above a
 * single-line "name(count)" label, and reuses cells through a Holder kept as the view tag. The
 * cover is loaded by Glide from the thumbnailPath of the album's first ImageItem, and an album
 * with no images gets an empty image.
 */
package com.torleren.platform.photos;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * One cell per album: its first image and "name(count)".
 */
public class ImageBucketAdapter extends BaseAdapter {
	private Activity act;
	private List<ImageBucket> dataList;

	public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
		this.act = act;
		this.dataList = list;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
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
		Holder holder;
		if (convertView == null) {
			// Cells are a third of the screen wide, and the image height subtracts the 8-pixel
			// padding on both sides, so on a 1080-pixel-wide screen the cell is 360 pixels wide
			// and the image 344 pixels tall.
			int size = act.getResources().getDisplayMetrics().widthPixels / 3;
			LinearLayout cell = new LinearLayout(act);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			cell.setPadding(8, 8, 8, 8);
			cell.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			holder = new Holder();
			holder.image = new ImageView(act);
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(holder.image, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, size - 16));
			holder.name = new TextView(act);
			holder.name.setGravity(Gravity.CENTER);
			holder.name.setSingleLine(true);
			cell.addView(holder.name);
			cell.setTag(holder);
			convertView = cell;
		} else {
			// Only cells created above carry a Holder tag, so this reuse relies on convertView
			// having come from this adapter.
			holder = (Holder) convertView.getTag();
		}
		ImageBucket bucket = dataList.get(position);
		holder.name.setText(bucket.bucketName + "(" + bucket.count + ")");
		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			Glide.with(act).load(new File(bucket.imageList.get(0).thumbnailPath))
					.centerCrop().into(holder.image);
		} else {
			// Clearing the image stops a reused cell from still showing the cover of the album it
			// displayed before.
			holder.image.setImageBitmap(null);
		}
		return convertView;
	}

	private static class Holder {
		ImageView image;
		TextView name;
	}
}
