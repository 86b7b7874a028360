/*
 * Shows the details of one merchant, which arrive in the launching Intent as a serialized
 * MallDetailBean under "detailBean". onCreate inflates the layout into the TopActivity container
 * and creates the FinalBitmap loader. It then runs initView before initData, and that order is
 * required because initData writes into the widgets that initView looks up. The extra-fee list
 * feeds a MallDetailAdapter, the logo loads through ShowImgUtil and the background through
 * FinalBitmap. The fallback bitmap is decoded once and recycled in onDestroy, and both the back
 * button and the enter text close the screen.
 */
package com.torleren.platform.mall;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.adapter.MallDetailAdapter;
import com.torleren.platform.mall.bean.MallDetailBean;
import com.torleren.platform.mall.bean.MallPriceBean;
import com.torleren.platform.utils.ActivityManagerUtil;
import com.torleren.platform.widget.CircleImageView;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MallDetailActivity extends TopActivity implements View.OnClickListener{
	
	/**
	 * Fee rows shown in the list; initData replaces this empty list with the bean's own list,
	 * which may be null.
	 */
	private List<MallPriceBean> datas;
	private MallDetailBean bean;
	private MallDetailAdapter adapter;
	private ListView mallDetailListview;
	private TextView mallDetailTitle,mallDetailMoney,mallDetailDress,mallDetailTime,mallDetailPeisong,mallDetailGo,mallDetailType;
	private TextView mallDetailPbt,mallDetailQbt;
	private RatingBar mallDetalBar;
	private ImageView titleImage;
	private CircleImageView mallDetailImage;
	private MallPriceBean expensesList;//额外费用
	private LinearLayout mallDetailLayout;
	private FinalBitmap finalBitmap;//图片加载类
	/**
	 * Owned by this activity: it is decoded lazily in initData and recycled in onDestroy.
	 */
	private Bitmap loadingBitmap;//加载中及加载失败时显示的默认背景图
	
	private View malldetailLineView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.activity_mall_detail, null));
		finalBitmap=FinalBitmap.create(this); 
		initView();
		initData();
	}

	private void initData() {
		datas = new ArrayList<MallPriceBean>();
		btnLeft.setOnClickListener(this);
		bean = new MallDetailBean();
		// The Intent's bean replaces the one just created; a missing extra leaves bean null, so
		// both blocks below are skipped and the views keep their layout content.
		bean = (MallDetailBean) getIntent().getSerializableExtra("detailBean");
		
		if (bean != null) {
			datas = bean.expensesList;
			
			// An empty fee list hides the divider and a non-empty one shows it; a null list leaves
			// both the divider and the adapter untouched.
			if (datas != null) {
				if (datas.size() == 0) {
					malldetailLineView.setVisibility(View.GONE);
				} else {
					malldetailLineView.setVisibility(View.VISIBLE);
				}
				adapter = new MallDetailAdapter(MallDetailActivity.this, datas);
				mallDetailListview.setAdapter(adapter);
			}
		}
		if (bean != null) {
			mallDetailTitle.setText(bean.business_name);
			mallDetailMoney.setText(bean.business_info);
			mallDetailDress.setText(bean.business_addr);
			mallDetailTime.setText(bean.bussiness_servicetime);
			// The star level arrives as a string, so "4" gives four stars, while a non-numeric
			// value makes parseInt throw NumberFormatException.
			mallDetalBar.setRating(Integer.parseInt(bean.business_starlevel));
			mallDetailGo.setText(bean.business_entertxt);
			
			// Names longer than 10 characters show their first 11 plus "...". A 15-character name
			// shows 11 characters and "...", and an 11-character name shows in full followed by
			// "...".
			if (bean.business_name.length() > 10) {
				titleView.setText(bean.business_name.substring(0, 11) + "...");
			} else {
				titleView.setText(bean.business_name);
			}
			ShowImgUtil util = new ShowImgUtil();
			util.setShowImgInterface(new ShowImgUtil.ShowImgInterface() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					
				}
			});
			Resources res = getResources();
		      // The null check decodes the fallback only once per activity instance.
		      if(loadingBitmap==null){
		    	  loadingBitmap = BitmapFactory.decodeResource(res, R.drawable.mall_derault_bg);  
		      }
			// Both image URLs join MALL_REQUEST_URL with a relative path from the bean; the logo
			// uses the same default icon while loading and on failure.
			ShowImgUtil.setIcon(MallDetailActivity.this,Constans.MALL_REQUEST_URL+bean.business_logo, mallDetailImage, R.drawable.scan_default_user_icon, R.drawable.scan_default_user_icon);
			
			// The background image is drawn into the LinearLayout, with loadingBitmap shown while
			// it loads and if it fails.
			finalBitmap.display(mallDetailLayout,Constans.MALL_REQUEST_URL+ bean.business_bgimg,loadingBitmap,loadingBitmap); 
		}
	}

	private void initView() {
		titleImage = (ImageView) findViewById(R.id.title_arrow);
		titleImage.setVisibility(View.GONE);
		mallDetalBar = (RatingBar) findViewById(R.id.mallevaluate_ratingBar1);
		mallDetailTitle = (TextView) findViewById(R.id.mall_detail_title);
		mallDetailMoney = (TextView) findViewById(R.id.mall_detail_money);
		mallDetailDress = (TextView) findViewById(R.id.mall_detail_dress);
		mallDetailTime = (TextView) findViewById(R.id.mall_detail_time);
		mallDetailLayout = (LinearLayout) findViewById(R.id.mall_detail_bg);
		mallDetailPeisong = (TextView) findViewById(R.id.mall_detail_peisong);
		mallDetailGo = (TextView) findViewById(R.id.mall_detail_go);
		mallDetailGo.setOnClickListener(this);
		mallDetailListview = (ListView) findViewById(R.id.mall_detail_listview);
		mallDetailImage = (CircleImageView) findViewById(R.id.mall_detail_image);
		// Registers this screen with the shared ActivityManagerUtil list.
		ActivityManagerUtil.getInstance().addActivity(this);
		malldetailLineView=findViewById(R.id.malldetail_line);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a screen whose bean was missing, where no bitmap was ever decoded.
		if(loadingBitmap!=null){
			loadingBitmap.recycle();
		}
	}

	@Override
	public void onClick(View v) {
		// When filter() returns true, the click is dropped, so rapid repeated taps do not finish
		// the screen twice.
		if (ViewClickFilter.filter()) {
			return;
		}
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.mall_detail_go:
			finish();
			break;
		default:
			break;
		}
	}
}
