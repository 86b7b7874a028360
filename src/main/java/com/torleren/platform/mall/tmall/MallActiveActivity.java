/*
 * Shows one promotion activity as a banner sized to the screen, a title and a fragment that lists
 * the activity's products. onCreate inflates the layout, builds the views, then reads activeId
 * from the launching intent and requests the activity through getActs. getActs posts the id and
 * page number, parses a successful response into ActMainBean with Gson and hands it to filldatas,
 * which sets the title, feeds the fragment and loads the banner. Pulling down resets the page to 1
 * and repeats the request.
 */
package com.torleren.platform.mall.tmall;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.bean.act.ActMainBean;
import com.torleren.platform.mall.tmall.fragment.MallActiveFragment;
import com.torleren.platform.utils.PostParamsUtil;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MallActiveActivity extends TopActivity implements View.OnClickListener {
	/**
	 * Filled from the "activeId" intent extra in initData and sent as actId.
	 */
	private String activeId = "";
	private MallActiveFragment mallActiveFragment;
	private ImageView topIv;
	private FinalBitmap finalBitmap;
	private PullToRefreshScrollView scrollView;
	/**
	 * Sent with each request; it starts at 1, and only the pull-down handler assigns it, again to
	 * 1.
	 */
	private int pageNumber = 1;
	private String imgUrl = "";
	// 标准宽高比
	float rate = 5f / 2f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.mall_activity_layout, null);
		addView(view);
		finalBitmap = FinalBitmap.create(this);
		// initView has to run before initData, because the request's callbacks use scrollView and
		// filldatas uses the fragment and topIv.
		initView();
		initData();
	}

	private void initView() {
		topIv = (ImageView) findViewById(R.id.mall_active_topIv);
		initTopIvParams();
		scrollView = (PullToRefreshScrollView) findViewById(R.id.actScrollView);
		// Only the pull-down gesture is enabled, so onPullUpToRefresh has no work.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mallActiveFragment = (MallActiveFragment) getSupportFragmentManager()
				.findFragmentById(R.id.mall_active_fragment);
		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						pageNumber = 1;
						getActs();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
					}
				});
	}

	private void initTopIvParams() {
		int screenWidth = AppContext.screenWidth;
		// Height follows from width by the 5:2 ratio, for example a 1080-pixel width gives 1080 /
		// 2.5 = 432 pixels; the int cast drops any fraction.
		int screenHeight = (int) (screenWidth / rate);
		ViewGroup.LayoutParams params = topIv.getLayoutParams();
		params.width = screenWidth;
		params.height = screenHeight;
		topIv.setLayoutParams(params);
	}

	private void initData() {
		if (getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			// activeId has to be set here before getActs sends it.
			activeId = bundle.getString("activeId");
			getActs();
		}
		// The left header button just closes this screen.
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getActs() {
		AjaxParams params = new AjaxParams();
		params.put("actId", activeId);
		params.put("pageNumber", "" + pageNumber);
		PostParamsUtil postParamsUtil = new PostParamsUtil(this);
		postParamsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {
			@Override
			public void onStart() {
				transparentProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String t1) {
				// Ends the pull-to-refresh animation and hides the overlay shown in onStart;
				// onFalure does the same, so neither stays visible after a failed request.
				scrollView.onRefreshComplete();
				transparentProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String t1) throws JSONException {
				JSONObject jsonObject = new JSONObject(t1);
				if (jsonObject != null) {
					// The whole response maps onto ActMainBean, and filldatas runs only when Gson
					// returns a bean.
					ActMainBean actMainBean = new Gson().fromJson(
							jsonObject.toString(), ActMainBean.class);
					if (actMainBean != null) {
						filldatas(actMainBean);
					}
				}

			}

			@Override
			public void onCodeFail(String msg) {
			}

			@Override
			public void onFalure() {
				scrollView.onRefreshComplete();
				transparentProgressBar.setVisibility(View.GONE);
			}
		});
		postParamsUtil.getData(params, Constans.REQUEST_TMALLACT_URL,
				"getacts", "POST");
	}

	private void filldatas(ActMainBean actMainBean) {
		// The header title comes from the act object inside the parsed response.
		titleView.setText(actMainBean.act.actName);
		mallActiveFragment.setMallProductBeanList(actMainBean);
		if (finalBitmap != null) {
			// The image path from the response is appended to the base URL to form the banner
			// address.
			finalBitmap.display(topIv, Constans.TMALL_REQUEST_URL + actMainBean.act.actImg);
		}
	}
}
