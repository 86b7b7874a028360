/*
 * Feeds a ViewPager with one page per MaintainGuide, each showing an image, a title and body text.
 * instantiateItem inflates the page, sizes the image from the screen width, loads it through
 * FinalBitmap from Constans.HOME_REQUEST_URL plus imgurl and adds the page to the container;
 * destroyItem removes it again. The page view itself is the key object, so isViewFromObject
 * compares by identity.
 */
package com.torleren.platform.carmaintain.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.carmaintain.bean.MaintainGuide;
import com.torleren.platform.common.Constans;
import com.torleren.platform.register.LoginActivity;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MaintainGuideAdapter extends PagerAdapter{
 
	LayoutInflater inflater;
	private List<MaintainGuide> list;
	private Context context;
	private FinalBitmap fBitmap;
	private Bitmap loadingBitmap;
	private AppContext mAppContext;
	private float adWidthScreenWidthRatio = 1f;
	/**
	 * Width over height of the image; initParames divides the screen width by it.
	 */
	private float adWidthHeightRatio = 2.352f;
	
	public MaintainGuideAdapter(Context context,List<MaintainGuide> list){
		this.context = context;
		this.list = list;
		fBitmap = FinalBitmap.create(context);
		// The field is still null when the constructor runs, so the placeholder is decoded once
		// per adapter.
		if(loadingBitmap==null){
			loadingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.tmall_class_default);
		}
		mAppContext = (AppContext) context.getApplicationContext();
	}
 
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View)object;
		((ViewPager) container).removeView(view);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// The base method reports POSITION_UNCHANGED, so notifyDataSetChanged does not rebuild
		// pages already created.
		return super.getItemPosition(object);
	}
 
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing the container with attachToRoot false gives the page its layout params; addView
		// below attaches it.
		View viewLayout = inflater.inflate(R.layout.maintain_item1, container, false);
		ImageView imgDisplay = (ImageView) viewLayout.findViewById(R.id.viewpager_iv1);
		TextView titleTV = (TextView) viewLayout.findViewById(R.id.viewpager_title_tv1);
		TextView contentTv = (TextView) viewLayout.findViewById(R.id.viewpager_content_tv1);
		initParames(imgDisplay);
		MaintainGuide bean = list.get(position);
		if(fBitmap!=null){
			// The placeholder is passed for both bitmap arguments of display.
			fBitmap.display(imgDisplay, Constans.HOME_REQUEST_URL+bean.imgurl, loadingBitmap,loadingBitmap);
		}
		titleTV.setText(bean.title);
		contentTv.setText(bean.content);
		container.addView(viewLayout, 0);
		return viewLayout;
	}
	
	/**
	 * 根据图片参数（长：宽）重新设置imgeview长宽
	 * @param iv
	 */
	private void initParames(ImageView iv) {
		int adWidth = AppContext.screenWidth;
		// For a 1080-pixel screen, 1080 / 2.352 = 459.18, cut to 459 pixels high, and 1080 × 1 =
		// 1080 pixels wide.
		int adHeight = (int) (adWidth / adWidthHeightRatio);
		ViewGroup.LayoutParams params = iv.getLayoutParams();
		params.width = (int) (adWidth * adWidthScreenWidthRatio);
		params.height = adHeight;
		iv.setLayoutParams(params);
	}
	
	private void gotoLogin(){
		Toast.makeText(context, "您尚未登录", Toast.LENGTH_SHORT).show();
		Intent loginIntent = new Intent(context, LoginActivity.class);
		context.startActivity(loginIntent);
	}
	
	
	
}
