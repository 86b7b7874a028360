/*
 * List of the current user's parcel orders. onCreate builds the pull-to-refresh list and then
 * calls getOrders with the user id, order type "st05" and user type "1". Pulling in either
 * direction repeats that identical request, so there is no paging. Each successful response builds
 * a new list and a new MyExpressAdapter, replacing whatever was shown. The loading bar and the
 * refresh indicator are cleared in the success and failure callbacks.
 */
package com.torleren.platform.express;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.express.adapter.MyExpressAdapter;
import com.torleren.platform.express.bean.MyExpress;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyExpressActivity extends TopActivity implements View.OnClickListener {

	private PullToRefreshListView mListView;
	private MyExpressAdapter mMyExpressAdapter;
	private List<MyExpress> MyExpresss;
	private AppContext appContext;
	private ProgressBar loadingBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.myexpress, null));
		initView();
		// Must be set before the getOrders call below. The refresh listeners registered in
		// initView read appContext only when a pull happens, which is after this line runs.
		appContext = (AppContext) getApplicationContext();
		getOrders(appContext.getUid(), "st05", "1");
	}

	private void initView() {
		titleView.setText("我的快递");
		titileleftTextView.setVisibility(View.GONE);
		titleArrow.setVisibility(View.GONE);
		btnLeft.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		mListView = (PullToRefreshListView) findViewById(R.id.myexpress_lv);
		ListView listView = mListView.getRefreshableView();
		// The header is added to the inner ListView, so it shows above the first order row.
		listView.addHeaderView(View.inflate(this, R.layout.header_new, null));
		// A ColorDrawable of 0 is fully transparent, so pressed rows show no highlight.
		listView.setSelector(new ColorDrawable(0));
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getOrders(appContext.getUid(), "st05", "1");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getOrders(appContext.getUid(), "st05", "1");
			}
		});
		loadingBar = (ProgressBar) findViewById(R.id.myorder_loading);
	}

	private void getOrders(String id, String ordertype, String usertype) {

		// A fresh list on each call means results replace the old rows rather than being appended.
		final List<MyExpress> orders = new ArrayList<MyExpress>();
		AjaxParams params = new AjaxParams();
		params.put("user_id", id);
		params.put("order_type", ordertype);
		params.put("user_type", usertype);
		Logger.e("user_id" + id);
		Logger.e("order_type" + ordertype);
		Logger.e("user_type" + usertype);
		FinalHttp fh = new FinalHttp();
		fh.post(Constans.REQUEST_ORDERLIST_URL, params, new AjaxCallBack<String>() {
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			public void onStart() {
				super.onStart();
				loadingBar.setVisibility(View.VISIBLE);
			};

			public void onSuccess(String t) {
				// Clearing the spinner and refresh state before parsing keeps them from hanging
				// when parsing fails.
				loadingBar.setVisibility(View.GONE);
				mListView.onRefreshComplete();
				Logger.e("getexpressorders:" + t);
				try {
					JSONObject obj = new JSONObject(t);
					if (obj != null) {
						String code = obj.getString("code");
						if ("0".equals(code)) {
							// If "data" is missing, getJSONArray throws and the catch block below
							// handles it, leaving the previous list on screen.
							JSONArray arrays = obj.getJSONArray("data");
							if (arrays.length() > 0) {
								// Each element is copied field by field, with an empty string for
								// any missing key. deliver_info becomes the order's type, the same
								// value ExpressSubmitActivity sent from type1.
								for (int j = 0; j < arrays.length(); j++) {
									MyExpress myexpress = new com.torleren.platform.express.bean.MyExpress();
									JSONObject obj2 = arrays.getJSONObject(j);
									myexpress.setCompany(obj2.optString("deliver_company", ""));
									myexpress.setTime(obj2.optString("order_time", ""));
									myexpress.setName(obj2.optString("customer_name", ""));
									myexpress.setCompanyTel(obj2.optString("deliver_mobile", ""));
									myexpress.setMytel(obj2.optString("customer_mobile", ""));
									myexpress.setId(obj2.optString("id", ""));
									myexpress.setStatus(obj2.optString("order_status", ""));
									myexpress.setType(obj2.optString("deliver_info", ""));
									orders.add(myexpress);
								}
							}
							// Runs even for an empty array, so a response with no orders clears
							// the rows shown before.
							mMyExpressAdapter = new MyExpressAdapter(MyExpressActivity.this, orders);
							mListView.setAdapter(mMyExpressAdapter);
						} else {
							// For a non-"0" code the old adapter stays in place and the server's
							// "result" text is shown.
							mListView.onRefreshComplete();
							showToast(obj.optString("result", ""));
						}
					}
				} catch (JSONException e) {
					mListView.onRefreshComplete();
					e.printStackTrace();
				}

			};

			// A network failure keeps the current rows but hides both progress indicators and
			// shows the generic server-error string.
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				loadingBar.setVisibility(View.GONE);
				mListView.onRefreshComplete();
				showToast(getResources().getString(R.string.sever_error));
			};
		});
	}

	@Override
	public void onClick(View v) {
		if (!ViewClickFilter.filter()) {
			switch (v.getId()) {
			case R.id.title_btn_left:
				MyExpressActivity.this.finish();
				break;

			default:
				break;
			}
		}
	}
}
