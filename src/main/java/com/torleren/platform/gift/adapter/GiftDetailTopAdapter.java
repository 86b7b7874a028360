/*
 * Supplies the pages of a ViewPager that shows a goods item's pictures. instantiateItem inflates
 * one detail_top_item page per position, sizes its image to a square of screen width, loads the
 * picture from the image base URL and adds the page to the container. The page view itself is
 * returned as the key, which isViewFromObject compares by identity and destroyItem removes.
 * Tapping a page builds the URL list of all pictures and opens ImagePagerActivity at the tapped
 * index.
 */
package com.torleren.platform.gift.adapter;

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
import com.torleren.platform.utils.Logger;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

/***
 * @description 商品详情头部滚动图片适配器
 */
public class GiftDetailTopAdapter  extends PagerAdapter{
	/*上下文*/
    private Context context;
    /*自定义布局LayoutInflater*/
    LayoutInflater inflater; 
    /*图片实体类*/
    private List<GiftDetailImgs> list;

    private AppContext mAppContext;
    //图片宽度相对屏幕宽度的比例
	private float adWidthScreenWidthRatio=1.0f;

    private float adWidthHeightRatio =2.76f; //手动设置的宽高比

	
	public GiftDetailTopAdapter(Context context, List<GiftDetailImgs> list) {
		this.context = context;
		this.list=list;
		// getApplicationContext must return an AppContext, otherwise this cast throws a
		// ClassCastException.
		mAppContext=(AppContext)context.getApplicationContext();
	}

	/**
	 * 判断View是否为当前页面所产生
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Identity comparison works because instantiateItem returns the page view itself as the
		// key object.
		return arg0 == arg1;
	}
	
	/**
	 * 获取page的总数
	 */
	@Override
	public int getCount() {
		return list.size();
	}
	
    /**
    * 删除position位置的界面
     */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
        // The container is cast to ViewPager, so this adapter must only be attached to a
        // ViewPager.
        View view = (View)object;
        ((ViewPager)container).removeView(view);
	}
	 
	@Override
	public int getItemPosition(Object object) {
		// The default PagerAdapter answer is POSITION_UNCHANGED, so after notifyDataSetChanged the
		// existing pages are kept rather than rebuilt.
		return super.getItemPosition(object);
	}
	
	/**
	 * 初始化position位置的界面
	 */
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.detail_top_item, container, false);
        ImageView imgDisplay = (ImageView) viewLayout.findViewById(R.id.detail_top_iv);
        initParames(imgDisplay);
        final GiftDetailImgs bean = list.get(position);
        Logger.e("url:"+Constans.AD_REQUEST_URL + bean.img);
		ShowImgUtil.setIcon(context, Constans.AD_REQUEST_URL + bean.img, imgDisplay, R.drawable.tmall_class_default,R.drawable.tmall_class_default);
        viewLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When filter() returns true, this click is dropped entirely.
				if(ViewClickFilter.filter()){
					return ;
				}
				// Every picture's URL is collected, not just this page's, so the viewer can page
				// through all of them starting at position. For example, tapping page 2 of 4
				// passes 4 URLs with index 2.
				ArrayList<String> urls = new ArrayList<String>();
				if (list == null || list.size() <= 0) {
				} else {
					for (int i = 0; i < list.size(); i++) {
						GiftDetailImgs gdb = list.get(i);
						String adUrl = Constans.AD_REQUEST_URL + gdb.img;

						urls.add(adUrl);
					}
				}
				imageBrower(position, urls);
			}
		});

        // Index 0 places the new page first among the container's children.
        container.addView(viewLayout, 0);
		return viewLayout;
}
    /*设置控件的宽高*/
    private void initParames(ImageView iv){
		  int adWidth = AppContext.screenWidth;   //获取当前屏幕的宽
		  int adHeight = (int) (adWidth / adWidthHeightRatio);   // 按比例确定高度
		  ViewGroup.LayoutParams params = iv.getLayoutParams();// 取控件layout对象
		  params.width = (int) (adWidth * adWidthScreenWidthRatio);   // 控件的宽
				  // Height is set equal to width, so on a 1080 px screen the picture is 1080 by
				  // 1080.
				  params.height=params.width;
		  iv.setLayoutParams(params);
    }

  
	private void gotoLogin() {
		Toast.makeText(context, "您尚未登录", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The extras "image_urls" and "image_index" carry the URL list and the start index to
	 * ImagePagerActivity. context needs to be an Activity here, since no new-task flag is set on
	 * the intent.
	 */
	private void imageBrower(int position, ArrayList<String> urls2) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}

}
