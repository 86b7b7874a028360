/*
 * Shows the message list for the signed-in user's mobile number. onCreate builds the views,
 * creates an empty list shared with the adapter, then posts the mobile number to the server. The
 * success callback turns each JSON item into a Message, appends it to that shared list and
 * refreshes the adapter. An empty result shows the no-message layout instead. initView must run
 * before initData, which attaches the adapter to mListView, and both must run before getMessages.
 */
package com.torleren.platform.push;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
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

/**
 * 消息中心
 * 
 */
public class MessageActivity extends TopActivity implements View.OnClickListener {
	private ListView mListView;
	private LinearLayout noLayout;
	private List<Message> messages;
	private MessageAdapter messageAdapter;
	private AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(loadingView);
		addView(View.inflate(MessageActivity.this, R.layout.message, null));
		// initView has to come first: it looks up mListView and adds the header, and initData then
		// calls setAdapter on that view.
		initView();
		appContext = (AppContext) MessageActivity.this.getApplicationContext();
		initData();
		// appContext is assigned just above because getMessages reads the mobile number from it.
		getMessages(appContext.getMobile());
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The same list object is given to the adapter, so items appended in onSuccess appear
		// after notifyDataSetChanged without creating a new adapter.
		messages = new ArrayList<Message>();
		messageAdapter = new MessageAdapter(this, messages);
		mListView.setAdapter(messageAdapter);
	}

	/**
	 * 请求消息集合
	 */
	private void getMessages(String mobile) {
		AjaxParams params = new AjaxParams();
		params.put("mobile", mobile);
		Logger.e("tel:" + mobile);
		FinalHttp fh = new FinalHttp();
		fh.post(Constans.REQUEST_SENDMESSAGE_URL, params,
				new AjaxCallBack<String>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onStart() {
						super.onStart();
						// The loading view is hidden again on every exit path: success, a non-zero
						// code, a JSON error and a network failure.
						loadingView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(String t) {
						loadingView.setVisibility(View.GONE);
						String response = t;
						Logger.e("message:" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null) {
								// getString throws if "code" is missing, which lands in the catch
								// below. Only "0" fills the list; any other code shows the
								// server's "result" text as a toast.
								String code = jsonObject.getString("code");
								if ("0".equals(code)) {
									JSONArray dataArray = jsonObject
											.getJSONArray("data");
									// For example, a data array of three objects adds three
									// Message items; an object without "content" or "ctime" gets
									// "" for that field.
									if (dataArray.length() > 0) {
										noLayout.setVisibility(View.GONE);
										for (int i = 0; i < dataArray.length(); i++) {
											JSONObject dataJsonObject = dataArray
													.getJSONObject(i);
											Message message = new Message();
											message.setContent(dataJsonObject
													.optString("content", ""));
											message.setTime(dataJsonObject
													.optString("ctime", ""));

											// Items are appended to whatever the list already
											// holds rather than replacing it.
											messages.add(message);
										}
									} else {
										noLayout.setVisibility(View.VISIBLE);
									}
									// initData has already created the adapter, so the usual path
									// is notifyDataSetChanged on the shared list.
									if (messageAdapter == null) {
										messageAdapter = new MessageAdapter(
												MessageActivity.this, messages);
										mListView.setAdapter(messageAdapter);
									} else {
										messageAdapter.notifyDataSetChanged();
									}
								} else {
									String content = jsonObject.optString(
											"result", "");
									showToast(content);
									loadingView.setVisibility(View.GONE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							loadingView.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						showToast(getResources().getString(R.string.sever_error));
						loadingView.setVisibility(View.GONE);
					}

				});
	}

	private void initView() {
		btnLeft.setOnClickListener(this);
		titleView.setText("系统消息");
		titileleftTextView.setVisibility(View.GONE);
		titleArrow.setVisibility(View.GONE);

		mListView = (ListView) findViewById(R.id.message_lv);
		// The header is added here, before initData calls setAdapter; older Android versions
		// reject addHeaderView after an adapter is set.
		mListView.addHeaderView(View.inflate(this, R.layout.header_new, null));
		noLayout = (LinearLayout) findViewById(R.id.message_nolayout);

	}

	@Override
	public void onClick(View v) {
		// When the filter returns true, the click is dropped without any action.
		if (ViewClickFilter.filter()) {
			return;
		}
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;

		default:
			break;
		}
	}

}
