/*
 * Pages product detail images one per page, each sized as a square as wide as the screen. Every
 * instantiateItem inflates a new page, adds it to the pager and returns the view itself as the
 * page key. destroyItem then removes that same view. Tapping a page rebuilds the full URL list and
 * opens ImagePagerActivity at the tapped index.
 */
package com.torleren.platform.mall.tmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.gift.bean.GiftDetailImgs;
import com.torleren.platform.photoview.ImagePagerActivity;
import com.torleren.platform.register.LoginActivity;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

public class TmallDetailTopAdapter extends PagerAdapter {
	private Context context;
	private AppContext mAppContext;
	LayoutInflater inflater;
	private List<GiftDetailImgs> list;
	/**
	 * At 1 the image width equals the screen width; the height is always the screen width,
	 * whatever this ratio is.
	 */
	private float adWidthScreenWidthRatio=1f;
	public TmallDetailTopAdapter(Context context, List<GiftDetailImgs> list2) {
		this.context = context;
		this.list = list2;
		mAppContext = (AppContext) (context.getApplicationContext());
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by their own view, which matches the object that instantiateItem
		// returns.
		return view == object;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position,	Object object) {
		View view = (View) object;
		
		((ViewPager) container).removeView(view);
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View viewLayout = inflater.inflate(R.layout.detail_top_item, container,
				false);
		ImageView imgDisplay = (ImageView) viewLayout
				.findViewById(R.id.detail_top_iv);
		// Needs the layout params created by inflating against the container; for a screenWidth of
		// 1080 the image becomes 1080×1080.
		initParames(imgDisplay);

		final GiftDetailImgs b = list.get(position);
		ShowImgUtil.setIcon(context, Constans.HOME_REQUEST_URL + b.image,
				imgDisplay, R.drawable.tmall_detail_default, R.drawable.tmall_detail_default);
		viewLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// When filter() returns true the tap is ignored.
				if (ViewClickFilter.filter()) return;
				// URLs are rebuilt from the current list on each tap with the HOME_REQUEST_URL
				// prefix, so index i matches page i and the position passed below.
				ArrayList<String> images = new ArrayList<String>();
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						String imgs = Constans.HOME_REQUEST_URL + list.get(i).image;
						images.add(imgs);
					}
				}
				imageBrower(position, images);
			}
		});
		((ViewPager) container).addView(viewLayout, 0);

		return viewLayout;
	}

	// 初始化ad的宽度和高度
	private void initParames(ImageView imgDisplay) {

		int adWidth = AppContext.screenWidth;
		int adHeight = adWidth;
		ViewGroup.LayoutParams para = imgDisplay.getLayoutParams();
		para.width = (int) (adWidth * adWidthScreenWidthRatio);
		para.height = adHeight;
		imgDisplay.setLayoutParams(para);
	}


	/**
	 * jump to login
	 */
	private void gotoLogin(){
		// Shows a short toast and then opens LoginActivity.
		Toast.makeText(context, "您尚未登录", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(context,LoginActivity.class);
		context.startActivity(intent);
	}
	/**
	 * @param position
	 * @param urls2
	 * 图片浏览
	 */
	private void imageBrower(int position, ArrayList<String> urls2) {
		Intent intent = new Intent(context,ImagePagerActivity.class);
		// 图片url地址数组
		intent.putExtra("image_urls", urls2);
		// 当前点中图片的下标索引
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}
}
