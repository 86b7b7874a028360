/*
 * Address-picker version of the saved-address list: it fetches the user's addresses on each resume
 * and shows them in a swipeable list, and tapping a row posts that address as the default (flag
 * "1") and closes the screen on success. Swipe-delete posts the id and, through deleteHanlder,
 * reloads the list. Both row taps and swipe-deletes pass through ViewClickFilter first. The add
 * screen is started without a result; its changes appear through the reload on resume.
 */
package com.torleren.platform.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.user.adapter.MyAdressSwipeAdapter;
import com.torleren.platform.user.bean.MyAdress;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.SwipeListView;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class MyAlterAdressActivity extends TopActivity implements View.OnClickListener {

	private String pageNumber;
	private List<MyAdress> addressList;
	private MyAdressSwipeAdapter myAdressAdapter;
	private SwipeListView mListView;

	private LinearLayout addressLayout;
	private int pagenum = 1;
	private String pageSize;
	private String totalPages;
	private String total;
	private ProgressBar loadingBar;
	private LinearLayout notvLayout;
	private String from;
	private Handler handler;
	private boolean isSize;
	private String isdefault = "";

	/**
	 * Any message sets isdefault to the string "true"; the message contents are ignored.
	 */
	Handler isdefaulthandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			isdefault = "true";
		}
	};
	private AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.myaddress, null));
		appContext = (AppContext) getApplicationContext();
		initView();
		initData();
	}

	private void initData() {
		addressList = new ArrayList<MyAdress>();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is reloaded on every resume, which is how addresses created in the add screen
		// appear here.
		getAddressList(appContext.getUid());
	}

	private void initView() {
		handler = new Handler();
		mListView = (SwipeListView) findViewById(R.id.address_listview);
		// The header is kept for the whole screen, including when the list is empty, so ListView
		// positions are always one higher than adapter indices.
		mListView.addHeaderView(View.inflate(this, R.layout.header_new, null));
		addressLayout = (LinearLayout) findViewById(R.id.address_add_layout);
		titleView.setText("选择地址");
		titileleftTextView.setVisibility(View.GONE);
		titleArrow.setVisibility(View.GONE);
		btnLeft.setOnClickListener(this);
		btnRight1.setOnClickListener(this);
		loadingBar = (ProgressBar) findViewById(R.id.address_loadingbar);
		btnRight2.setVisibility(View.VISIBLE);
		btnRight2.setText("新添地址");
		btnRight2.setOnClickListener(this);
		notvLayout = (LinearLayout) findViewById(R.id.address_notv_layout);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (ViewClickFilter.filter()){
					return;
				}
				// position 0 is the list header
				if (position>0){
					// The header takes position 0, so one is subtracted to get the adapter index;
					// for example, tapping the first address gives position 1 and item 0.
					MyAdress myAdress = (MyAdress) myAdressAdapter.getItem(position-1);
					// Flag "1" with the current user id marks the tapped address on the server;
					// the screen closes only when that call succeeds.
					updateAddr(myAdress.id, "1", appContext.getUid());
					Logger.e("name:"+myAdress.name);
				}
			}
		});
	}

	/**
	 * Posts the address id to the delete endpoint; only a success reply has an effect, showing a
	 * toast and triggering a reload through deleteHanlder.
	 */
	private void deleteAddById(String aid,int position) {
		AjaxParams params = new AjaxParams();
		params.put("id", aid);
		PostParamsUtil putil = new PostParamsUtil(MyAlterAdressActivity.this);
		putil.setRequestCallback(new PostParamsUtil.RequestCallback() {
			@Override
			public void onFalure() {

			}

			@Override
			public void onCodeFail(String msg) {

			}

			@Override
			public void onSuccess(String json) {

			}

			@Override
			public void onCodeSuccess(String json) {
				showToast("删除地址成功");
				deleteHanlder.sendEmptyMessage(1);
			}

			@Override
			public void onStart() {

			}
		});
		putil.getData(params, Constans.REQUEST_DELETEADDR_URL, "deleteAddr:",
				"POST");
	}

	/**
	 * On success it logs the reply and finishes without a toast, returning to the caller; on
	 * failure it only hides the progress bar and the screen stays open.
	 */
	private void updateAddr(String aid,String flag,String customerId) {
		AjaxParams params = new AjaxParams();
		params.put("id", aid);
		params.put("flag", flag);
		params.put("customerId", customerId);
		PostParamsUtil putil = new PostParamsUtil(MyAlterAdressActivity.this);
		putil.setRequestCallback(new PostParamsUtil.RequestCallback() {
			@Override
			public void onFalure() {
				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeFail(String msg) {
			}

			@Override
			public void onSuccess(String json) {
				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String json) {
				Logger.e("json:"+json);
				finish();
			}

			@Override
			public void onStart() {
				loadingBar.setVisibility(View.VISIBLE);
			}
		});
		putil.getData(params, Constans.REQUEST_UPDATEDEFAULTADDR_URL,"updateDefaultAlterADDR:", "POST");
	}

	/**
	 * Any message reloads the full list from the server, whether sent by deleteAddById or by the
	 * adapter.
	 */
	Handler deleteHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			getAddressList(appContext.getUid());
		}
	};

	private void getAddressList(String uid) {
		AjaxParams params = new AjaxParams();
		params.put("customerId", uid);
		PostParamsUtil putil = new PostParamsUtil(MyAlterAdressActivity.this);
		putil.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onFalure() {
				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeFail(String msg) {

			}

			@Override
			public void onSuccess(String json) {
				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String json) {
				Logger.e("json:" + json);
				// Gson turns the JSON array into an ArrayList<MyAdress>; a new adapter is then
				// built around it, replacing the previous one.
				addressList = new Gson().fromJson(json,
						new TypeToken<ArrayList<MyAdress>>() {
						}.getType());
				myAdressAdapter = new MyAdressSwipeAdapter(MyAlterAdressActivity.this,addressList,deleteHanlder,mListView.getRightViewWidth());
				mListView.setAdapter(myAdressAdapter);
				// isSize records whether at least one address exists and is passed to the add
				// screen; an empty list shows the empty-state layout.
				if (addressList.size() > 0) {
					notvLayout.setVisibility(View.GONE);
					isSize = true;
				} else {
					notvLayout.setVisibility(View.VISIBLE);
					isSize = false;
				}
				// The listener is attached to each new adapter, because every fetch replaces the
				// old adapter and its listener.
				myAdressAdapter.setOnRightItemClickListener(new MyAdressSwipeAdapter.onRightItemClickListener() {
					@Override
					public void onRightItemClick(View v, int position) {
						if (ViewClickFilter.filter()){
							return;
						}
						// The swipe callback's position is used as the adapter index directly,
						// without the header offset used for row taps.
						MyAdress adress = (MyAdress) myAdressAdapter.getItem(position);
						deleteAddById(adress.id,position);
					}
				});
			}

			@Override
			public void onStart() {
				loadingBar.setVisibility(View.VISIBLE);
			}
		});
		putil.getData(params, Constans.REQUEST_ADDRESSLIST_URL, "getAddrList",
				"POST");
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if (ViewClickFilter.filter()) {
			return;
		} else {
			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;
			case R.id.title_btn_right1:
				Intent intent = new Intent(MyAlterAdressActivity.this,
						AlterAddressActivity.class);
				intent.putExtra("tags", "add");
				intent.putExtra("from", "");
				startActivity(intent);
				break;
			case R.id.title_btn_right3:
				// Logged-in users open the add screen as a plain start with no result expected;
				// anyone else is sent to gotoLogin.
				if(appContext.isLogin()){
					Intent intentadd = new Intent(MyAlterAdressActivity.this,
							AddAdressActivity.class);
					intentadd.putExtra("addfrom", "add");
					intentadd.putExtra("isSize", isSize);
					startActivity(intentadd);
				}else{
					gotoLogin();
				}

				break;
			default:
				break;
			}
		}
	}

}
