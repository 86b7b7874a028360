/*
 * Shows the user's red-packet wallet by fetching the balance, withdrawal status and history for
 * the logged-in mobile number, listing the history between a header row and a footer row, and
 * routing taps to a detail screen or a cash-out screen. onCreate builds the views before initData
 * starts the first request, and onResume requests again, so the data reloads whenever the screen
 * returns. Each response sets the shared fields money and isWithDraw that the withdraw button
 * reads. The list scroll position saved in onPause is reapplied after each refill.
 */
package com.torleren.platform.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.gift.PacketLoseActivity;
import com.torleren.platform.user.adapter.WalletHistoryAdapter;
import com.torleren.platform.user.bean.WalletHistory;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserWalletActivity extends TopActivity implements View.OnClickListener {

	private ListView walletLv;
	private TextView redPackMoney;
	private WalletHistoryAdapter walletHistoryAdapter;
	private ProgressBar loadingBar;
	private List<WalletHistory> walletHistoryList;
	/**
	 * Numeric balance read by the withdraw button; if a response has no numeric "balance", the
	 * previous value is kept.
	 */
	private double money;
	/**
	 * Raw "isWithdraw" string from the last response, or empty if the response has no such key.
	 */
	private String isWithDraw;
	private View header, headLine;
	private LinearLayout noWalletLayout;
	/**
	 * List scroll state captured in onPause and reapplied by fillDatas, so a reload does not jump
	 * back to the top.
	 */
	private Parcelable state;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.user_wallet, null));
		initView();
		initData();
	}

	private void initData() {
		titleView.setText("我的钱包");
		btnLeft.setOnClickListener(this);
		btnRight2.setVisibility(View.VISIBLE);
		btnRight2.setText("提现");
		btnRight2.setOnClickListener(this);
		// The list must exist before the first response arrives; each parsed result replaces it
		// whole.
		walletHistoryList = new ArrayList<WalletHistory>();
		walletLv.setFooterDividersEnabled(true);
		walletLv.setHeaderDividersEnabled(false);
		getWallet();
	}

	private void getWallet() {
		AjaxParams params = new AjaxParams();
    	params.put("mobile",appContext.getMobile());
		Logger.e("mobile:"+appContext.getMobile());
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			@Override
			public void onSuccess(String json) {
				loadingBar.setVisibility(View.GONE);
				bgView.setVisibility(View.GONE);
			}
			
			@Override
			public void onStart() {
				bgView.setVisibility(View.VISIBLE);
				loadingBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onFalure() {
				loadingBar.setVisibility(View.GONE);
				bgView.setVisibility(View.GONE);
			}
			
			@Override
			public void onCodeSuccess(String json) throws JSONException {
				JSONObject obj = new JSONObject(json);
				// Throws JSONException if "redPackList" or its "redPacketList" array is missing,
				// so nothing below runs in that case.
				JSONObject redPackListObj = obj.getJSONObject("redPackList");
				JSONArray lists = redPackListObj.getJSONArray("redPacketList");
				// The label shows the balance as the raw response string, while money is parsed
				// separately for the withdraw check.
				String redMoney = redPackListObj.optString("balance", "");
				isWithDraw = redPackListObj.optString("isWithdraw", "");
				money = redPackListObj.optDouble("balance", money);
				redPackMoney.setText(redMoney);
				// Gson maps each array element to a WalletHistory; an empty array gives an empty
				// list, which fillDatas shows as the no-wallet layout.
				walletHistoryList = new Gson().fromJson(lists.toString(), new TypeToken<ArrayList<WalletHistory>>(){}.getType());
				if(walletHistoryList != null) {
					fillDatas();
				}
			}
			
			@Override
			public void onCodeFail(String json) {
				
			}
		});
		util.getData(params, Constans.REQUEST_GETREDPACKET_URL, "getRedPacket", "POST");
	}

	/**
	 * With zero records the placeholder shows and the header and footer rows hide; otherwise the
	 * reverse. A new adapter is built on every call, then any saved scroll state is restored onto
	 * it.
	 */
	private void fillDatas() {
		if(walletHistoryList.size() == 0) {
			noWalletLayout.setVisibility(View.VISIBLE);
			headLine.setVisibility(View.GONE);
			header.setVisibility(View.GONE);
		} else {
			headLine.setVisibility(View.VISIBLE);
			noWalletLayout.setVisibility(View.GONE);
			header.setVisibility(View.VISIBLE);
		}
		walletHistoryAdapter = new WalletHistoryAdapter(this, walletHistoryList);
		walletLv.setAdapter(walletHistoryAdapter);
		if(state != null) {
			walletLv.onRestoreInstanceState(state);
		}
	}
	
	@Override
	protected void onPause() {
		// Captured before super.onPause so the position survives the reload that onResume starts.
		state = walletLv.onSaveInstanceState();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the foreground, for example back from the cash-out screen, so
		// the balance shown matches the server.
		getWallet();
		if(bgView.isShown()) {
			bgView.setVisibility(View.GONE);
		}
	}

	private void initView() {
		loadingBar = (ProgressBar) findViewById(R.id.loadingBar);
		redPackMoney = (TextView) findViewById(R.id.wallet_red_packet);
		walletLv = (ListView) findViewById(R.id.wallet_lv);
		walletLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!ViewClickFilter.filter()) {
					// position 0 is the header view
					if(position > 0 && position - 1 < walletHistoryAdapter.getCount()) {
						// Position 0 is the header and the last position is the footer, so the
						// range check maps only record rows to adapter indices: with 3 records,
						// positions 1 to 3 give items 0 to 2 and position 4 is ignored.
						WalletHistory historyBean = (WalletHistory) walletHistoryAdapter.getItem(position-1);
						// kf "2" opens the detail screen tagged "kf"; otherwise kf "1" with cw "2"
						// opens it tagged "cw"; any other combination does nothing.
						if("2".equals(historyBean.kf)) {
							Intent kfIntent = new Intent(UserWalletActivity.this, PacketLoseActivity.class);
							if(historyBean != null) {
								Bundle kfBundle = new Bundle();
								kfBundle.putSerializable("bean", historyBean);
								kfBundle.putString("from", "kf");
								kfIntent.putExtras(kfBundle);
								startActivity(kfIntent);
							}
						}else if("1".equals(historyBean.kf) && "2".equals(historyBean.cw)) {
							Intent cwIntent = new Intent(UserWalletActivity.this, PacketLoseActivity.class);
							if(historyBean != null) {
								Bundle cwBundle = new Bundle();
								cwBundle.putSerializable("bean", historyBean);
								cwBundle.putString("from", "cw");
								cwIntent.putExtras(cwBundle);
								startActivity(cwIntent);
							}
						}
					}
				}
			}
		});
		headLine = View.inflate(this, R.layout.header_new, null);
		header = View.inflate(this, R.layout.footer_new, null);	
		noWalletLayout = (LinearLayout) findViewById(R.id.nowallet_layout);
		// The header is added first so it takes position 0, which the click handler's index shift
		// relies on.
		walletLv.addHeaderView(headLine);
		walletLv.addFooterView(header);
	}
	
	@Override
	public void onClick(View v) {
		// When ViewClickFilter.filter returns true the click is ignored.
		if(ViewClickFilter.filter())
			return;
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.title_btn_right3:
			Logger.e("iswithdraw"+isWithDraw);
			// A zero or negative balance blocks withdrawal. Otherwise isWithDraw "0" or "1" opens
			// the cash-out screen with the balance, "2" shows an under-review notice, and any
			// other value does nothing.
			if(money <= 0) {
				showToast("账户余额为0，不可提现");
			} else {
				if("0".equals(isWithDraw) || "1".equals(isWithDraw)) {
					Intent intent = new Intent(UserWalletActivity.this, WalletCashActivity.class);
					intent.putExtra("money", money);
					startActivity(intent);
				}
				if("2".equals(isWithDraw)) {
					showToast("正在审核中，暂不可提现");
				}
			}
			break;
		}
	}
}
