/*
 * Shows the cars of the customer from appContext.getUid() for maintenance, or a paged guide when
 * there are none. getCars posts the customer id, parses the reply into Maintain items and rebuilds
 * the swipe list. It then switches the title buttons, the submit label and the two layouts
 * according to whether the list is empty. getDisplacementList separately fetches guide pages and
 * builds one indicator dot per page. The chosen car index lives in the static
 * MaintainCarSwipeAdapter.pos: selectHandler writes it, deleteHanlder resets it, and the submit
 * click reads it.
 */
package com.torleren.platform.carmaintain;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.carmaintain.adapter.MaintainCarSwipeAdapter;
import com.torleren.platform.carmaintain.adapter.MaintainGuideAdapter;
import com.torleren.platform.carmaintain.bean.Maintain;
import com.torleren.platform.carmaintain.bean.MaintainGuide;
import com.torleren.platform.common.Constans;
import com.torleren.platform.utils.ActivityManagerUtil;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.SwipeListView;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 车辆保养
 */
public class MaintainActivity extends TopActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private SwipeListView mListView;
	private ViewPager viewPager;
	private TextView submitTV, addcarTV;
	private LinearLayout guideLayout, lvLayout;
	private List<Maintain> maintains;
	private ImageView[] tips;
	MaintainCarSwipeAdapter maintainAdapter;
	private List<MaintainGuide> maintainGuides;
	private String volumeId, carId;
	/**
	 * True when the last car load returned an empty list. It decides where the title_btn_right3
	 * click leads.
	 */
	private boolean isOnce;
	MaintainGuideAdapter maintainGuideAdapter;
	/**
	 * Runs after a successful delete. pos is reset to 0 because the old index could point past the
	 * end of the shorter list. getCars then replaces the adapter with fresh data.
	 */
	Handler deleteHanlder = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (maintainAdapter != null) {
				MaintainCarSwipeAdapter.pos = 0;
				maintainAdapter.notifyDataSetChanged();
			}
			getCars();
		}
		
	};
	private String carName,car_type,car_vol;
	/**
	 * msg.what carries the chosen row index. Storing it in the static pos lets it outlive the
	 * adapter that getCars rebuilds on each reload.
	 */
	Handler selectHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			MaintainCarSwipeAdapter.pos=msg.what;
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.activity_maintain, null);
		// initView must run first, because initData and the request callbacks use the views it
		// finds.
		addView(view);
		initView();
		initData();
	}

	private void initData() {
		titleView.setText("上门保养");
		btnLeft.setOnClickListener(this);
		btnRight2.setText("跳过");
		btnRight1.setOnClickListener(this);
		btnRight2.setOnClickListener(this);
		btnRight2.setTextColor(getResources().getColor(R.color.topbar_textcolor));
		ActivityManagerUtil.getInstance().addActivity(this);
		View header_new = View.inflate(this, R.layout.header_new, null);
		// Passing false makes the header non-selectable, so it never acts as a car row.
		mListView.addHeaderView(header_new,null,false);
		// Starts empty, so the submit click can check size() before the first reply arrives.
		maintains = new ArrayList<Maintain>();
		getCars();
		getDisplacementList();
	}

	private void getDisplacementList() {
		maintainGuides = new ArrayList<MaintainGuide>();
		// The guide request carries no parameters. Only onCodeSuccess acts; the other callbacks do
		// nothing.
		AjaxParams params = new AjaxParams();
		PostParamsUtil paramsUtil = new PostParamsUtil(this);
		paramsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {
			@Override
			public void onFalure() {
			}

			@Override
			public void onSuccess(String str) {
			}

			@Override
			public void onCodeSuccess(String jsonResult) {
				Logger.e("json:" + jsonResult);
				// The reply is parsed as a JSON array of MaintainGuide objects. The TypeToken
				// keeps the element type for Gson.
				maintainGuides = new Gson().fromJson(jsonResult,
						new TypeToken<ArrayList<MaintainGuide>>() {
						}.getType());
				fillGuidesData();
			}

			@Override
			public void onCodeFail(String msg) {
			}

			@Override
			public void onStart() {
			}
		});
		
		paramsUtil.getData(params, Constans.REQUEST_CARGUIDELIST_URL, "GETGUIDES:",
				"POST");

	}

	private void fillGuidesData() {
		ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
		// There is one dot per guide page. With three guides, the dots get ids 0, 1 and 2, and the
		// first starts selected.
		tips = new ImageView[maintainGuides.size()];
		for (int i = 0; i < tips.length; i++) {
			final int finalIndex = i;
			int index = i;
			ImageView imageView = new ImageView(this);
			// These 10x10 params are replaced by the wrap_content params passed to addView below,
			// which also add 5px side margins.
			imageView.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
			imageView.setId(i);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ViewClickFilter.filter()) {
						// Tapping dot i jumps the pager to page i; finalIndex is the copy the
						// listener captures.
						viewPager.setCurrentItem(finalIndex);
					}
				}
			});
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.code_selected);
			} else {
				tips[i].setBackgroundResource(R.drawable.code_normal);
			}

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			group.addView(imageView, layoutParams);
		}
		maintainGuideAdapter = new MaintainGuideAdapter(this, maintainGuides);
		viewPager.setAdapter(maintainGuideAdapter);
		// The page listener is registered only after tips is built, so tips is never null when
		// onPageSelected runs.
		viewPager.setOnPageChangeListener(this);

	}

	private void initView() {
		submitTV = (TextView) findViewById(R.id.carmain_submit_tv);
		submitTV.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.carmain_viewpager);
		mListView = (SwipeListView) findViewById(R.id.maintain_lv);
		guideLayout = (LinearLayout) findViewById(R.id.maintain_guide_layout);
		lvLayout = (LinearLayout) findViewById(R.id.maintain_lv_layout);
		addcarTV = (TextView) findViewById(R.id.maintain_addcar_btn);
		addcarTV.setOnClickListener(this);
	}

	/**
	 * Called from onCreate and again from every onResume. The first start therefore sends two
	 * requests, and coming back from another screen reloads the list.
	 */
	private void getCars() {
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		PostParamsUtil paramsUtil = new PostParamsUtil(this);
		paramsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {
			@Override
			public void onFalure() {
			}

			@Override
			public void onSuccess(String str) {
			}

			@Override
			public void onCodeSuccess(String jsonResult) {
				maintains = new Gson().fromJson(jsonResult,
						new TypeToken<ArrayList<Maintain>>() {
						}.getType());
				// A new adapter is built on every reply. It receives both handlers and the list's
				// right-view width, and its right-hand item click deletes that car.
				maintainAdapter = new MaintainCarSwipeAdapter(
						MaintainActivity.this, maintains, deleteHanlder,selectHandler,mListView.getRightViewWidth());
				maintainAdapter
						.setOnRightItemClickListener(new MaintainCarSwipeAdapter.onRightItemClickListener() {
							@Override
							public void onRightItemClick(View v, int position) {
								Maintain m = (Maintain) maintainAdapter
										.getItem(position);
								deleteCarById(m.id, position);
							}
						});
				mListView.setAdapter(maintainAdapter);
				// An empty list shows the guide, the skip button and the order label. Otherwise
				// the list shows with the help icon and the maintain label. onClick compares these
				// label strings exactly, so both places must change together.
				if (maintains.size() == 0) {
					isOnce = true;
					submitTV.setText("立即下单");
					btnRight1.setVisibility(View.GONE);
					btnRight2.setVisibility(View.VISIBLE);
					
					guideLayout.setVisibility(View.VISIBLE);
					lvLayout.setVisibility(View.GONE);
				} else {
					isOnce = false;
					submitTV.setVisibility(View.VISIBLE);
					submitTV.setText("立即保养");
					btnRight1.setVisibility(View.VISIBLE);
					btnRight1.setImageResource(R.drawable.maintain_help_icon);
					btnRight2.setVisibility(View.GONE);
					guideLayout.setVisibility(View.GONE);
					lvLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onCodeFail(String msg) {
			}

			@Override
			public void onStart() {
			}
		});
		paramsUtil.getData(params, Constans.REQUEST_GETCARS_URL, "GETCARS:",
				"POST");
	}

	/**
	 * Only the id is sent. On success the handler reloads the whole list instead of removing the
	 * row locally.
	 */
	private void deleteCarById(String id, int position) {
		AjaxParams params = new AjaxParams();
		params.put("id", id);
		PostParamsUtil paramsUtil = new PostParamsUtil(this);
		paramsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {
			@Override
			public void onFalure() {
			}

			@Override
			public void onSuccess(String str) {
			}

			@Override
			public void onCodeSuccess(String jsonResult) {
				showToast("删除车辆成功");
				deleteHanlder.sendEmptyMessage(1);
			}

			@Override
			public void onCodeFail(String msg) {
			}

			@Override
			public void onStart() {
			}
		});
		paramsUtil.getData(params, Constans.REQUEST_DELETECAR_URL, "deleteCar:",
				"POST");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the cars so the list reflects changes made while another screen was on top.
		getCars();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_maintain, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// A click is handled only when ViewClickFilter.filter() returns false.
		if (!ViewClickFilter.filter())
			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;
			case R.id.title_btn_right1:
				// The help icon switches to the guide view and hides the submit button while the
				// guide shows.
				btnRight1.setVisibility(View.GONE);
				btnRight2.setVisibility(View.VISIBLE);
				lvLayout.setVisibility(View.GONE);
				guideLayout.setVisibility(View.VISIBLE);
				submitTV.setVisibility(View.GONE);
				break;
			case R.id.title_btn_right3:
				// With no cars, leaving the guide goes to brand selection. Otherwise it restores
				// the car list view and its buttons.
				if (isOnce) {
					submitTV.setText("立即下单");
					Intent intentgo = new Intent(this, SelectBrandActivity.class);
					startActivity(intentgo);
				} else {
					submitTV.setVisibility(View.VISIBLE);
					submitTV.setText("立即保养");
					btnRight1.setVisibility(View.VISIBLE);
					btnRight2.setVisibility(View.GONE);
					lvLayout.setVisibility(View.VISIBLE);
					guideLayout.setVisibility(View.GONE);
				}
				
				break;
			case R.id.carmain_submit_tv:
				// The mode is read from the label set in getCars. The order label means there are
				// no cars yet; the maintain label means a car can be picked.
				if (submitTV.getText().toString().equals("立即下单")) {
					Intent intentsubmit = new Intent(this,
							com.torleren.platform.carmaintain.SelectBrandActivity.class);
					startActivity(intentsubmit);
				} else if (submitTV.getText().toString().equals("立即保养")) {
					// The size check prevents indexing an empty list. With pos 1, the second car's
					// car_vol_id, id, car_name, car_type and car_vol are passed as extras.
					if (maintains.size() > 0 ) {
						Intent intenttospare = new Intent(this,SelectSpareActivity.class);
						 intenttospare.putExtra("volumeId",
						 maintains.get(MaintainCarSwipeAdapter.pos).car_vol_id);
						 intenttospare.putExtra("carId",
						 maintains.get(MaintainCarSwipeAdapter.pos).id);
						 intenttospare.putExtra("coaName",
						 maintains.get(MaintainCarSwipeAdapter.pos).car_name);
						 intenttospare.putExtra("car_type",
						 maintains.get(MaintainCarSwipeAdapter.pos).car_type);
						 intenttospare.putExtra("car_vol",
						 maintains.get(MaintainCarSwipeAdapter.pos).car_vol);
						 startActivity(intenttospare);
					}
					
				}
				break;
			case R.id.maintain_addcar_btn:
				Intent intent = new Intent(this, SelectBrandActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		Logger.e("iiii;" + position);
		// The dot index is position modulo the number of dots, so every page marks one dot.
		setImageBackground(position % tips.length);
	}

	/**
	 * Marks only the dot at selectItems as selected and resets every other dot to normal.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.code_selected);
			} else {
				tips[i].setBackgroundResource(R.drawable.code_normal);
			}
		}

	}
}
