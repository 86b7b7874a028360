/*
 * Shows subject banners as full-width images with a name and description under them. Each image's
 * height comes from the screen width divided by a fixed width-to-height ratio, and its picture
 * loads from the mall base URL joined with the entry's image path.
 */
package com.torleren.platform.mall.tmall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.bean.tmall.AdGroupList;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

public class TMallSubjectsAdapter extends BaseAdapter {
	private List<AdGroupList> adGroupLists;
	private Context myContext;
	/**
	 * Width-to-height ratio of the banner image.
	 */
	private float rate = 1.875f;

	public TMallSubjectsAdapter(Context context, List<AdGroupList> list) {
		super();
		this.adGroupLists = list;
		this.myContext = context;
	}

	/**
	 * Appends to the existing list without clearing it, so repeated calls grow the list, as with
	 * paged loading. It returns the same list object the adapter holds.
	 */
	public List<AdGroupList> RefreshDatas(List<AdGroupList> list) {
		adGroupLists.addAll(list);
		notifyDataSetChanged();
		return adGroupLists;
	}

	@Override
	public int getCount() {
		return adGroupLists.size();
	}

	@Override
	public Object getItem(int position) {
		return adGroupLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(myContext, R.layout.tmall_subject_item,
					null);
		}
		AdGroupList adGroupList = adGroupLists.get(position);
		ImageView imageView = (ImageView) BaseViewHolder.get(convertView,
				R.id.tmall_subject_iv);
		
		// The size is set on every bind because recycled rows may have been inflated before the
		// screen width was known.
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		layoutParams.width = AppContext.screenWidth;
		// For a 1080-pixel-wide screen this gives 1080 / 1.875 = 576 pixels high.
		layoutParams.height = (int) (AppContext.screenWidth/rate);
		imageView.setLayoutParams(layoutParams);

		TextView titleTv = (TextView) BaseViewHolder.get(convertView,
				R.id.tmall_subject_titleTv);
		TextView descTv = (TextView) BaseViewHolder.get(convertView,
				R.id.tmall_subject_descTv);
		titleTv.setText(adGroupList.name);
		descTv.setText(adGroupList.description);
		ShowImgUtil.setNoBgIcon(myContext, Constans.TMALL_REQUEST_URL
				+ adGroupList.img, imageView);
		return convertView;
	}

}
