/*
 * Shows the signed-in user's saved addresses in a swipeable list and lets the user delete them or
 * open screens to add new ones. Each time the screen resumes, getAddressList posts the user id,
 * parses the JSON reply into MyAdress objects, and installs a new adapter. A swipe-delete calls
 * deleteAddById, and its success signals deleteHanlder, which fetches the list again. A progress
 * bar is shown in each request's onStart callback and hidden on success or failure. A result from
 * the add screen (request code 1) is passed on to showIntegral.
 */
package com.torleren.platform.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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

public class MyAdressActivity extends TopActivity implements View.OnClickListener {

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
	private View headerView;
	private Handler handler;
	private boolean isSize;
	private TextView createAddressTv;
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
	private int rate = 0;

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
		if (getIntent() != null) {
			// The check covers only the intent, so the launching intent must carry an extras
			// bundle holding the "addrfrom" value.
			from = getIntent().getExtras().getString("addrfrom");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is fetched again on every resume, so addresses added or changed in screens
		// launched from here show up when the user comes back.
		getAddressList(appContext.getUid());
	}

	private void initView() {
		handler = new Handler();
		mListView = (SwipeListView) findViewById(R.id.address_listview);
		headerView = View.inflate(this, R.layout.header_new, null);
		// The header is added before any adapter is set, which older ListView versions require;
		// list positions therefore count this header row.
		mListView.addHeaderView(headerView);
		addressLayout = (LinearLayout) findViewById(R.id.address_add_layout);
		titleView.setText("常用地址");
		titileleftTextView.setVisibility(View.GONE);
		titleArrow.setVisibility(View.GONE);
		btnLeft.setOnClickListener(this);
		btnRight1.setOnClickListener(this);
		loadingBar = (ProgressBar) findViewById(R.id.address_loadingbar);
		btnRight2.setVisibility(View.VISIBLE);
		btnRight2.setText("新建地址");
        btnRight2.setTextColor(getResources().getColor(R.color.textColor_333333));
		btnRight2.setOnClickListener(this);
		notvLayout = (LinearLayout) findViewById(R.id.address_notv_layout);
	}

	/**
	 * Posts the address id, flag and customer id to the default-address endpoint; on success it
	 * shows a toast and closes the screen, and on failure it only hides the progress bar.
	 */
	private void updateAddr(String aid,String flag,String customerId) {
		AjaxParams params = new AjaxParams();
		params.put("id", aid);
		params.put("flag", flag);
		params.put("customerId", customerId);
		PostParamsUtil putil = new PostParamsUtil(MyAdressActivity.this);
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
				showToast("修改成功");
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
	 * Given to the adapter and signalled by deleteAddById; any message triggers a full reload of
	 * the list from the server.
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
		PostParamsUtil putil = new PostParamsUtil(MyAdressActivity.this);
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
				// The TypeToken keeps the generic element type, so Gson builds an
				// ArrayList<MyAdress> from a JSON array.
				addressList = new Gson().fromJson(json,
						new TypeToken<ArrayList<MyAdress>>() {
						}.getType());
				// A new adapter is built on each successful fetch and given the list's right-view
				// width, so the swiped action area matches the list.
				myAdressAdapter = new MyAdressSwipeAdapter(MyAdressActivity.this,addressList,deleteHanlder,mListView.getRightViewWidth());
				mListView.setAdapter(myAdressAdapter);
				myAdressAdapter.setOnRightItemClickListener(new MyAdressSwipeAdapter.onRightItemClickListener() {
					@Override
					public void onRightItemClick(View v, int position) {
						MyAdress adress = (MyAdress) myAdressAdapter.getItem(position);
						// The row is not removed locally; the list refreshes only after the server
						// confirms the delete.
						deleteAddById(adress.id,position);
					}
				});
				// isSize records whether at least one address exists and is passed to the add
				// screen. On an empty list the header is removed for this screen's lifetime,
				// because initView adds it only once.
				if (addressList.size() > 0) {
					notvLayout.setVisibility(View.GONE);
					isSize = true;
				} else {
					mListView.removeHeaderView(headerView);
					notvLayout.setVisibility(View.VISIBLE);
					isSize = false;
				}
			}

			@Override
			public void onStart() {
				loadingBar.setVisibility(View.VISIBLE);
			}
		});
		putil.getData(params, Constans.REQUEST_ADDRESSLIST_URL, "getAddrList",
				"POST");
	}

	/**
	 * Only a success reply has an effect; a failure or error code leaves the list as it is and
	 * shows nothing.
	 */
	private void deleteAddById(String aid,int position) {
		AjaxParams params = new AjaxParams();
		params.put("id", aid);
		PostParamsUtil putil = new PostParamsUtil(MyAdressActivity.this);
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
				// The reload goes through deleteHanlder rather than calling getAddressList
				// directly.
				deleteHanlder.sendEmptyMessage(1);
			}

			@Override
			public void onStart() {

			}
		});
		putil.getData(params, Constans.REQUEST_DELETEADDR_URL, "deleteAddr:",
				"POST");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request code 1 (the add screen below) is handled; its extras must
		// hold the coin, isShowCoin, money and isFinish strings.
		if(RESULT_OK == resultCode){
			if(requestCode == 1){
				String coin = data.getExtras().getString("coin");
				String isShowCoin = data.getExtras().getString("isShowCoin");
				String money = data.getExtras().getString("money");
				String isFinish = data.getExtras().getString("isFinish");
				showIntegral(coin,isShowCoin,money,isFinish);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// When ViewClickFilter.filter() returns true, the click is dropped without acting on it.
		if (ViewClickFilter.filter()) {
			return;
		} else {
			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;
			case R.id.title_btn_right1:
				Intent intent = new Intent(MyAdressActivity.this,
						AlterAddressActivity.class);
				intent.putExtra("tags", "add");
				intent.putExtra("from", "");
				startActivity(intent);
				break;
			case R.id.title_btn_right3:
				// Logged-in users open the add screen with request code 1 so its result reaches
				// onActivityResult; anyone else is sent to gotoLogin.
				if(appContext.isLogin()){
					Intent intentadd = new Intent(MyAdressActivity.this,
							AddAdressActivity.class);
					intentadd.putExtra("addfrom", "add");
					intentadd.putExtra("isSize", isSize);
					startActivityForResult(intentadd,1);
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
