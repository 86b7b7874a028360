/*
 * Shows the user's inbox as two tabs, a message list and an activity list, each a pull-to-refresh
 * list with its own adapter. Every load goes through getMsgList, which posts accept_type and
 * push_way_type, and its callback uses push_way_type ("0" for messages, "1" for activities) to
 * pick which list stops refreshing, is parsed from the JSON and gets a new adapter. onCreate
 * inflates the layout before initView looks up the views, and initData runs after that because the
 * callbacks use those fields. Tab clicks swap the two layouts, restyle the tabs and fetch that tab
 * again. One empty-tip layout serves both tabs.
 */
package com.torleren.platform.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.user.adapter.MyActivityAdapter;
import com.torleren.platform.user.adapter.MyMsgAdapter;
import com.torleren.platform.user.bean.MyActivity;
import com.torleren.platform.user.bean.MyMsg;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 我的信箱
 */
public class MyMessageActivity extends TopActivity implements View.OnClickListener {

	private PullToRefreshListView msgListview; // 消息listview

	private ProgressBar loadingBar; // 进度条

	private TextView tabTextView1, tabTextView2; // tab按钮
	private LinearLayout msgLayout, activityLayout; // 消息listview的父布局
	private MyMsgAdapter msgAdapter; // listview的适配器

	private PullToRefreshListView activityListView; // 活动listview
	private MyActivityAdapter activityAdapter; // 活动listview的适配器

	private List<MyMsg> msgs;

	private List<MyActivity> activitys;
	private LinearLayout notipLayout;
	private TextView notipTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loadingView comes from TopActivity and is added before the content; only the message-tab
		// callbacks hide it again.
		addView(loadingView);
		View view = View.inflate(this, R.layout.mymessage, null);
		addView(view);
		initView();
		initData();
	}

	/**
	 * Only the message tab is fetched at start, matching msgLayout being made visible in initView;
	 * the activity list stays empty until tab 2 is clicked or pulled.
	 */
	private void initData() {
		// 消息列表
		getMsgList("1", "0");
	}

	private void initView() {
		titleArrow.setVisibility(View.GONE);
		titleView.setText("我的信箱");
		btnLeft.setOnClickListener(this);
		tabTextView1 = (TextView) findViewById(R.id.mymessage_tab1);
		tabTextView2 = (TextView) findViewById(R.id.mymessage_tab2);
		tabTextView1.setOnClickListener(this);
		tabTextView2.setOnClickListener(this);

		msgLayout = (LinearLayout) findViewById(R.id.msg_layout);
		msgLayout.setVisibility(View.VISIBLE);
		activityLayout = (LinearLayout) findViewById(R.id.activity_layout);

		loadingBar = (ProgressBar) findViewById(R.id.mymsg_loading);
		msgListview = (PullToRefreshListView) findViewById(R.id.mymsg_listview);
		activityListView = (PullToRefreshListView) findViewById(R.id.myactivity_listview);

		// Mode.BOTH enables pull-down and pull-up; both listeners below send the same request, so
		// either gesture reloads the list from the same parameters.
		msgListview.setMode(PullToRefreshBase.Mode.BOTH);
		activityListView.setMode(PullToRefreshBase.Mode.BOTH);

		ListView listView = msgListview.getRefreshableView();
		ListView activityView = activityListView.getRefreshableView();

		// A ColorDrawable of 0 is fully transparent, so rows show no pressed highlight.
		listView.setSelector(new ColorDrawable(0));
		activityView.setSelector(new ColorDrawable(0));

		msgListview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadingView.setVisibility(View.GONE);
						getMsgList("1", "0");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadingView.setVisibility(View.GONE);
						getMsgList("1", "0");
					}
				});

		activityListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getMsgList("1", "1");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getMsgList("1", "1");
					}
				});

		activityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (ViewClickFilter.filter()) return;

				// The pull-to-refresh list counts its header as position 0, so the adapter index
				// is position - 1; tapping the first activity gives position 1 and index 0.
				MyActivity activity = (MyActivity) activityAdapter.getLists().get(position - 1);

				Intent intent = new Intent(MyMessageActivity.this, WebContentActivity.class);
				intent.putExtra("webfrom", "activity");
				// The detail URL carries the activity id plus accept_type=1 and push_way_type=1,
				// the same values the activity tab sends when listing.
				intent.putExtra("url", Constans.REQUEST_MYMSGDETAIL_URL+"?emailId="+activity.id+"&accept_type=1&push_way_type=1");
				intent.putExtra("title", activity.title);
				startActivity(intent);
			}
		});

		notipLayout = (LinearLayout) findViewById(R.id.mymessage_notips_layout);
		notipTv = (TextView) findViewById(R.id.mymessage_tips);

	}

	// 获取消息列表
	private void getMsgList(final String acceptType, final String pushWayType) {
		// accept_type is always "1" at every call site; only push_way_type varies between the
		// tabs.
		AjaxParams params = new AjaxParams();
		params.put("accept_type", acceptType);
		params.put("push_way_type", pushWayType);

		Logger.e("accept_type" + acceptType);
		Logger.e("push_way_type" + pushWayType);

		// A new PostParamsUtil is made per call, and each callback captures its own pushWayType,
		// so requests for both tabs running at once each update their own list.
		final PostParamsUtil mPostParamsUtil = new PostParamsUtil(this);
		mPostParamsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onSuccess(String json) {
				// onStart shows loadingBar; onSuccess and onFalure hide it, while onCodeSuccess
				// and onCodeFail leave it as it is.
				loadingBar.setVisibility(View.GONE);
				// Any pushWayType other than "0" or "1" ends no refresh at all.
				if (pushWayType.equals("0")) {
					msgListview.onRefreshComplete();
					loadingView.setVisibility(View.GONE);
				}
				if (pushWayType.equals("1")) {
					activityListView.onRefreshComplete();
				}
			}

			@Override
			public void onFalure() {
				loadingBar.setVisibility(View.GONE);
				if (pushWayType.equals("0")) {
					msgListview.onRefreshComplete();
					loadingView.setVisibility(View.GONE);
				}
				if (pushWayType.equals("1")) {
					activityListView.onRefreshComplete();
				}
			}

			@Override
			public void onCodeSuccess(String json) {

				Logger.e("json:" + json);
				// An empty body skips parsing, so the previous list and adapter stay on screen.
				if (!json.equals("")) {

					if (pushWayType.equals("0")) {
						msgListview.onRefreshComplete();
						msgs = new Gson().fromJson(json,
								new TypeToken<ArrayList<MyMsg>>() {
								}.getType());
						if (msgs != null) {
							if (msgs.size() > 0) {
								// notipLayout is shared by both tabs, so the tip reflects
								// whichever response was handled last.
								notipLayout.setVisibility(View.GONE);
							} else {
								notipLayout.setVisibility(View.VISIBLE);
								notipTv.setText("空空如也！");
							}
						}
						// Each response gets a new adapter over the new list.
						msgAdapter = new MyMsgAdapter(
								MyMessageActivity.this, msgs);
						msgListview.setAdapter(msgAdapter);
					}

					if (pushWayType.equals("1")) {
						activityListView.onRefreshComplete();
						activitys = new Gson().fromJson(json,
								new TypeToken<ArrayList<MyActivity>>() {
								}.getType());
						// In the activity branch the adapter is replaced only when Gson returns a
						// list; a null result leaves the old adapter in place.
						if (activitys != null) {
							if (activitys.size() > 0) {
								notipLayout.setVisibility(View.GONE);
							} else {
								notipLayout.setVisibility(View.VISIBLE);
								notipTv.setText("空空如也！");
							}
							activityAdapter = new MyActivityAdapter(
									MyMessageActivity.this, activitys);
							activityListView.setAdapter(activityAdapter);
						}
					}

				}

			}

			@Override
			public void onCodeFail(String json) {
				if (pushWayType.equals("0")) {
					msgListview.onRefreshComplete();
					loadingView.setVisibility(View.GONE);
				}
				if (pushWayType.equals("1")) {
					activityListView.onRefreshComplete();
				}
			}

			@Override
			public void onStart() {
				loadingBar.setVisibility(View.VISIBLE);
			}
		});
		mPostParamsUtil.getData(params, Constans.REQUEST_MYMSG_URL,
				"getMsgActivityList", "POST");
	}

	@Override
	public void onClick(View v) {
		// When ViewClickFilter.filter() returns true the click is dropped for every button.
		if (ViewClickFilter.filter()) return;

		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;

		case R.id.mymessage_tab1:
			msgLayout.setVisibility(View.VISIBLE);
			activityLayout.setVisibility(View.GONE);

			getMsgList("1", "0");

			// The selected tab gets the yellow background and white text; the other gets the white
			// background and dark text.
			tabTextView1.setBackgroundResource(R.drawable.mymessage_yellow_bg);
			tabTextView2.setBackgroundResource(R.drawable.mymessage_white_bg);

			tabTextView1.setTextColor(Color.parseColor("#ffffff"));
			tabTextView2.setTextColor(Color.parseColor("#333333"));
			break;

		case R.id.mymessage_tab2:
			msgLayout.setVisibility(View.GONE);
			activityLayout.setVisibility(View.VISIBLE);

			getMsgList("1", "1");

			tabTextView1.setBackgroundResource(R.drawable.mymessage_white_bg);
			tabTextView2.setBackgroundResource(R.drawable.mymessage_yellow_bg);

			tabTextView1.setTextColor(Color.parseColor("#333333"));
			tabTextView2.setTextColor(Color.parseColor("#ffffff"));
			break;

		default:
			break;
		}
	}
}
