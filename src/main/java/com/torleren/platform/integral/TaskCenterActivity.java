/*
 * Task center screen for the current user and village. onCreate inflates the layout, binds the
 * list and the item-click handler, and sets the title, the back button and villageId. Every
 * onResume posts a task-list request; the JSON "taskList" array is parsed with Gson into data, and
 * fillData shows either the list or the no-task layout. A tap on an unfinished task opens a screen
 * chosen by its function_id. Id "8" first fetches the user's info and then opens the photo screen.
 * The static AppContext.taskShare is set to "taskShare" for the share task and reset to "home" on
 * either exit path.
 */
package com.torleren.platform.integral;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.platform.AppContext;
import com.torleren.platform.MainTabActivity;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.door.DoorVillageActivity;
import com.torleren.platform.gift.GiftListActivity;
import com.torleren.platform.integral.adapter.TaskCenterAdapter;
import com.torleren.platform.integral.bean.TaskBean;
import com.torleren.platform.realtymanagement.environment.ReportEnvironmentSActivity;
import com.torleren.platform.realtymanagement.repairService.RepairSubmitActivity;
import com.torleren.platform.realtymanagement.security.SecuritySubmitActivity;
import com.torleren.platform.user.MyAdressActivity;
import com.torleren.platform.user.UpdateMyPhotoActivity;
import com.torleren.platform.user.bean.UserInfo;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.ViewClickFilter;
import com.torleren.platform.wuye.WuyeActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 任务中心
 */
public class TaskCenterActivity extends TopActivity implements View.OnClickListener {

	private ListView taskcenterList;
	private TaskCenterAdapter adapter;
	/**
	 * Replaced on each successful task-list response; the adapter is built on this list.
	 */
	private List<TaskBean> data;
	private LinearLayout taskNoLayout;
	private ProgressBar taskBar;
	/**
	 * Read once in initData, so a village change while this activity lives is not seen until it is
	 * recreated.
	 */
	private String villageId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(TaskCenterActivity.this, R.layout.activity_taskcenter_layout, null));
		initView();
		initData();
	}

	/**
	 * Sends customerId and villageId, showing taskBar from onStart until onSuccess or onFalure
	 * hides it.
	 */
	private void getTaskList() {
		AjaxParams params = new AjaxParams();
		// 用户id
		params.put("customerId", appContext.getUid());
		// 小区id
		params.put("villageId", villageId);
		// Both ids are logged at error level on every request.
		Logger.e("id=" + appContext.getUid());
		Logger.e("vill=" + villageId);
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			@Override
			public void onStart() {
				taskBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String result) {
				taskBar.setVisibility(View.GONE);
			}

			@Override
			public void onFalure() {
				taskBar.setVisibility(View.GONE);
			}

			// An error code does nothing here, so an earlier list and adapter stay on screen.
			@Override
			public void onCodeFail(String code) {
			}

			@Override
			public void onCodeSuccess(String code) throws JSONException {
				JSONObject dataObj = new JSONObject(code);
				// getJSONArray throws JSONException when "taskList" is missing or is not an array,
				// and onCodeSuccess declares that exception.
				JSONArray array = dataObj.getJSONArray("taskList");
				// An empty "[]" gives an empty list, which fillData turns into the no-task view.
				data = new Gson().fromJson(array.toString(), new TypeToken<ArrayList<TaskBean>>() {
				}.getType());
				// 任务列表查询没数据时显示no_task_layout，list隐藏

				if (data != null) {
					fillData();
				}
			}
		});
		util.getData(params, Constans.REQUEST_GETTASKLIST_URL, "gettasklist",
				"POST");
	}

	private void fillData() {
		// Example: three tasks show the ListView with a new adapter, and zero tasks hide it and
		// show no_task_layout.
		if(data.size()>0){
			taskNoLayout.setVisibility(View.GONE);
			taskcenterList.setVisibility(View.VISIBLE);
			// A fresh adapter is built on each response rather than refreshing the old one.
			adapter = new TaskCenterAdapter(this, data);
			taskcenterList.setAdapter(adapter);
		}else{
			taskcenterList.setVisibility(View.GONE);
			taskNoLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		titleView.setText("任务中心");
		btnLeft.setOnClickListener(this);
		villageId = appContext.getVillageId();
	}

	/**
	 * Runs on first show and on every return, so tasks are fetched again, for instance after
	 * finishing one in another screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 发送请求并取得返回结果
		// 请求期间显示进度条，结束后隐藏
		getTaskList();
		// 显示积分
		showIntegral(AppContext.coin, AppContext.isShowCoin, AppContext.money, AppContext.isFinish);
	}

	private void initView() {
		taskNoLayout = (LinearLayout) findViewById(R.id.no_task_layout);
		taskBar = (ProgressBar) findViewById(R.id.task_probar);
		taskcenterList = (ListView) findViewById(R.id.taskcenter_listview);
		taskcenterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Item taps go on only when ViewClickFilter.filter() returns false.
				if (!ViewClickFilter.filter()) {
					TaskBean lbBean = (TaskBean) adapter.getItem(position);
					// 已经完成的任务不能再点击了
					if ("1".equals(lbBean.status))
						return;
					// Ids are compared as strings; "7" and any id not listed lead nowhere.
					if ("10".equals(lbBean.function_id)) {
						// 门禁
						Intent doorIntent = new Intent(TaskCenterActivity.this,DoorVillageActivity.class);
						startActivity(doorIntent);
					} else if ("1".equals(lbBean.function_id)) {
						// 报修
						Intent repIntent = new Intent(TaskCenterActivity.this,RepairSubmitActivity.class);
						startActivity(repIntent);
					} else if ("4".equals(lbBean.function_id)) {
						// 物业
						Intent intent = new Intent(TaskCenterActivity.this, WuyeActivity.class);
						// "paramType"="1" is passed to WuyeActivity.
						intent.putExtra("paramType", "1");
						startActivity(intent);
					} else if ("3".equals(lbBean.function_id)) {
						// 环境
						Intent envIntent = new Intent(TaskCenterActivity.this,ReportEnvironmentSActivity.class);
						startActivity(envIntent);
					} else if ("2".equals(lbBean.function_id)) {
						// 安全
						Intent secIntent = new Intent(TaskCenterActivity.this,SecuritySubmitActivity.class);
						startActivity(secIntent);
					} else if ("5".equals(lbBean.function_id)) {
						// 礼包
						Intent giftIntent = new Intent(TaskCenterActivity.this,GiftListActivity.class);
						startActivity(giftIntent);
					} else if ("7".equals(lbBean.function_id)) {
						// 签到
					} else if ("8".equals(lbBean.function_id)) {
						// 新用户头像
						getuserinfo();
					} else if ("9".equals(lbBean.function_id)) {
						// 新用户地址
						Intent addIntent = new Intent(TaskCenterActivity.this,MyAdressActivity.class);
						// "addrfrom"="taskcenter" tells MyAdressActivity which screen opened it.
						addIntent.putExtra("addrfrom", "taskcenter");
						startActivity(addIntent);
					} else if ("6".equals(lbBean.function_id)) {
						// 分享
						AppContext.taskShare = "taskShare";
						// The static flag is set before MainTabActivity starts, so it is in place
						// when that screen begins.
						Intent intent = new Intent(TaskCenterActivity.this, MainTabActivity.class);
						startActivity(intent);
					}
				}
			}
		});
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Set after super.onBackPressed; the title back button also sets "home", so both exits
		// leave the same value.
		AppContext.taskShare = "home";
	}
	
	/**
	 * 获取用户信息
	 */
	private void getuserinfo() {
		// Posts userId; only onCodeSuccess does anything, so a failed request shows no progress
		// and no message.
		AjaxParams params = new AjaxParams();
		params.put("userId", appContext.getUid());
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback(){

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
			public void onCodeFail(String code) {
			}

			@Override
			public void onCodeSuccess(String result) throws JSONException {
				JSONObject dataObj = new JSONObject(result);
				// getJSONObject throws JSONException if "userInfo" is absent.
				JSONObject userinfoObj = dataObj.getJSONObject("userInfo");
				UserInfo userInfo = new UserInfo();
				Gson gson = new Gson();
				// The UserInfo created just above is replaced by the instance Gson builds.
				userInfo = gson.fromJson(userinfoObj.toString(), UserInfo.class);
				if (userInfo != null) {
					Intent upIntent = new Intent(TaskCenterActivity.this,UpdateMyPhotoActivity.class);
					// The photo screen gets the current nickname and avatar URL as "nickname" and
					// "imgUrl".
					upIntent.putExtra("nickname", userInfo.userName);
					upIntent.putExtra("imgUrl", userInfo.headimg_url);
					startActivity(upIntent);
				}
			}

		});
		util.getData(params, Constans.REQUEST_GETUSERINFO_URL, "getUserInfo", "POST");
	}
	@Override
	public void onClick(View v) {
		// The same click filter as the list guards the title button.
		if (!ViewClickFilter.filter()) {
			switch (v.getId()) {
			case R.id.title_btn_left: {
				AppContext.taskShare = "home";
				finish();
			}
				break;
			default:
				break;
			}
		}
	}
}
