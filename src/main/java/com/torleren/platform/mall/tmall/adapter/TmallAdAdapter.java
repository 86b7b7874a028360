/*
 * Shows ad positions as rows, each holding an image carousel of that position's ads sized from the
 * screen width. A click on a carousel image first posts a click-statistics request, then acts by
 * the ad's type. It may fetch an activity and open its page, open a web page, check a product's
 * status before opening its detail page, or open a category page. Carousels met while binding are
 * collected so the owner can reach them through getViews.
 */
package com.torleren.platform.mall.tmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.MallActiveActivity;
import com.torleren.platform.mall.tmall.TMallClassActivity;
import com.torleren.platform.mall.tmall.TMallDetailActivity;
import com.torleren.platform.mall.tmall.bean.ad.AdLaunchBean;
import com.torleren.platform.mall.tmall.bean.ad.AdPositionBean;
import com.torleren.platform.user.WebContentActivity;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.ImageCycleView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class TmallAdAdapter extends BaseAdapter {

	private List<AdPositionBean> mallAdBeanList;
	private Context mContext;
	/**
	 * Recomputed on every bind from the current screen width.
	 */
	private int adHeight;
	/**
	 * Filled only from getView, so it stays empty until rows are bound.
	 */
	private List<ImageCycleView> views;
	private float adWidthScreenWidthRatio = 1.0f;
	private float adWidthHeightRatio = 3.1846154f;
	/**
	 * When true, each row shows the blank view above the carousel.
	 */
	private boolean isBlank = false;

	public List<ImageCycleView> getViews() {
		return views;
	}

	public TmallAdAdapter(Context contex, List<AdPositionBean> list,
			float adWidthHeightRatio, float adWidthScreenWidthRatio,boolean isBlank) {
		super();
		this.adWidthHeightRatio = adWidthHeightRatio;
		this.adWidthScreenWidthRatio = adWidthScreenWidthRatio;
		this.mallAdBeanList = list;
		this.mContext = contex;
		views = new ArrayList<ImageCycleView>();
		Logger.e("sizeeee:" + list.size());
		this.isBlank = isBlank;
	}

	@Override
	public int getCount() {
		return mallAdBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return mallAdBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 图片广告
		if (convertView == null) {
			// Inflating with the parent (not attached) gives the row parent-aware layout params,
			// which the sizing below reads and changes.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.ad_cycle_layout, parent, false);
		}
		ImageCycleView mAdView = (ImageCycleView) BaseViewHolder.get(
				convertView, R.id.ad_view);
		View topBlank = BaseViewHolder.get(convertView, R.id.bannerAdBlank);
		if (isBlank) {
			topBlank.setVisibility(View.VISIBLE);
		} else {
			topBlank.setVisibility(View.GONE);
		}
		// Each carousel is appended once; rebinds of a recycled view do not add it again.
		if (views != null && !views.contains(mAdView)) {
			views.add(mAdView);
		}
		int screenWidth = AppContext.screenWidth;
		// With the default ratio 3.1846154 and a 1080-pixel screen, the height is 1080 /
		// 3.1846154, about 339.13, truncated to 339.
		adHeight = (int) (screenWidth / adWidthHeightRatio);
		ViewGroup.LayoutParams layoutParams = mAdView.getLayoutParams();
		// The width scales separately from the height, so a width ratio below 1 narrows the
		// carousel without shortening it.
		layoutParams.width = (int) (screenWidth * adWidthScreenWidthRatio);
		layoutParams.height = adHeight;
		mAdView.setLayoutParams(layoutParams);
		// Every carousel shares one listener; the clicked ad is found through the list and index
		// the carousel passes back.
		mAdView.setImageResources(mallAdBeanList.get(position).adLaunch,
				mAdCycleViewListener);
		return convertView;
	}

	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(List<AdLaunchBean> info, int position,
				View imageView) {
			// The carousel's own list and index pick the ad, so a click does not need this
			// adapter's row position.
			AdLaunchBean bean = info.get(position);
			if (bean != null) {
				clickAd(bean);
			}
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// The same default drawable is used while loading and when loading fails.
			ShowImgUtil.setIcon(mContext, Constans.TMALL_REQUEST_URL
					+ imageURL, imageView, R.drawable.tmall_class_default,
					R.drawable.tmall_class_default);
		}
	};

	private void clickAd(final AdLaunchBean adbean) {
		// Statistics are posted for every click, including types that then do nothing.
		clickAdStatistics(adbean.id, adbean.name);
		// "0" loads an activity, "1" opens a web page, "2" checks a product, "3" opens a category,
		// and "4" or any other type does nothing beyond the statistics call.
		if (adbean.type.equals("0")) {
			getActs(adbean);
		} else if (adbean.type.equals("1")) {
			// Only values containing "http" anywhere open the web page; other type-1 values are
			// ignored.
			if (adbean.type_value.contains("http")) {
				String url = adbean.type_value;
				Intent intent = new Intent(mContext, WebContentActivity.class);
				intent.putExtra("webfrom", "mallAd");
				intent.putExtra("url", url);
				intent.putExtra("name", adbean.name);
				mContext.startActivity(intent);
			}
		} else if (adbean.type.equals("2")) {
			if (adbean != null) {
				getProductStatus(adbean);
			}
		} else if (adbean.type.equals("3")) {
			// For category ads, type_value carries the class id.
			Intent intent = new Intent(mContext, TMallClassActivity.class);
			intent.putExtra("productClassId", adbean.type_value);
			intent.putExtra("name", adbean.name);
			mContext.startActivity(intent);
		} else if (adbean.type.equals("4")) {
			
		}
	}

	/**
	 * For product ads, type_value is sent as the product id and reused when the detail page opens.
	 */
	private void getProductStatus(final AdLaunchBean productBean) {
		AjaxParams params = new AjaxParams();
		params.put("productId", productBean.type_value);
		PostParamsUtil postParamsUtil = new PostParamsUtil(mContext);

		postParamsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onSuccess(String result) {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFalure() {
			}

			@Override
			public void onCodeSuccess(String resultData) throws JSONException {
				JSONObject jsonObject = new JSONObject(resultData);
				// As in the module adapter, a missing status counts as 1, and only statuses 1 and
				// 3 open the detail page.
				int status = jsonObject.optInt("status", 1);
				if (status == 1 || status == 3) {
					Intent intent = new Intent(mContext,
							TMallDetailActivity.class);
					intent.putExtra("productId", productBean.type_value);
					intent.putExtra("actType", "0");
					mContext.startActivity(intent);
				} else {
					Toast.makeText(mContext, "商品不存在", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCodeFail(String resultData) {

			}
		});
		postParamsUtil.getData(params,
				Constans.REQUEST_TMALLPRODUCTSTATUS_URL, "GETSTATUS:", "POST");
	}

	/**
	 * Asks for page 1 of the activity and opens the activity screen when the server reports
	 * success; the reply body itself is not read.
	 */
	private void getActs(final AdLaunchBean adLaunchBean) {
		AjaxParams params = new AjaxParams();
		params.put("actId", adLaunchBean.type_value);
		params.put("pageNumber", "1");
		PostParamsUtil postParamsUtil = new PostParamsUtil(mContext);
		postParamsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String result) {
			}

			@Override
			public void onCodeSuccess(String resultData) throws JSONException {
				Intent intent = new Intent(mContext, MallActiveActivity.class);
				intent.putExtra("activeId", adLaunchBean.type_value);
				intent.putExtra("name", adLaunchBean.name);
				mContext.startActivity(intent);
			}

			@Override
			public void onCodeFail(String resultData) {
			}

			@Override
			public void onFalure() {
			}
		});
		postParamsUtil.getData(params, Constans.REQUEST_TMALLACT_URL, "getacts",
				"POST");
	}

	/**
	 * Sends the ad's id and name; the reply is only logged and does not affect navigation.
	 */
	private void clickAdStatistics(String launchId, String launchName) {
		AjaxParams params = new AjaxParams();
		params.put("launchId", launchId);
		params.put("launchName", launchName);
		PostParamsUtil postParamsUtil = new PostParamsUtil(mContext);
		postParamsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onCodeSuccess(String resultData) throws JSONException {
				Logger.e("json:" + resultData);
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String result) {
			}

			@Override
			public void onFalure() {

			}

			@Override
			public void onCodeFail(String resultData) {
			}
		});
		postParamsUtil.getData(params, Constans.REQUEST_TMALLCLICKAD_URL,
				"adsta", "POST");
	}
}
