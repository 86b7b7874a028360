/*
 * Complaint form for a single order. The order number comes from the "order_no" extra. On submit,
 * the entered text and the order number are posted to the save-complaint endpoint. A saveStatus of
 * "1" opens the success screen with the same text and closes this form; any other status shows a
 * toast and keeps the form open.
 */
package com.torleren.platform.realtymanagement.environment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.ViewClickFilter;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvironmentComplaintActivity extends TopActivity implements
		View.OnClickListener {
	private ProgressBar progressBar;
	private EditText descTv;
	private String orderNum;
	/**
	 * Filled at click time and read again in onCodeSuccess, which passes it to the success screen.
	 */
	private String desc;
	private TextView submitComplaintTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.life_complaint_layout, null));
		initView();
		initData();
	}

	private void initData() {
		getIntent();
		// The caller must supply extras containing "order_no"; getExtras() returns null when the
		// intent has none.
		orderNum = getIntent().getExtras().getString("order_no");
		btnLeft.setOnClickListener(this);
		titleView.setText("投诉");
	}

	private void initView() {
		progressBar = (ProgressBar) findViewById(R.id.com_progress_bar);
		descTv = (EditText) findViewById(R.id.life_desc_et);
		submitComplaintTv = (TextView) findViewById(R.id.life_submit_complaint);
		submitComplaintTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (ViewClickFilter.filter()) {
			return;
		}
		switch (view.getId()) {
		case R.id.title_btn_left:
			this.finish();
			break;
		case R.id.life_submit_complaint:
			// The text is read fresh on each submit and sent as-is, including an empty string.
			desc = descTv.getText().toString();
			saveComplaint();
			break;
		default:
			break;
		}
	}

	private void saveComplaint() {
		AjaxParams params = new AjaxParams();
		params.put("order_no", orderNum);
		params.put("content", desc);
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			// 请求开始
			@Override
			public void onStart() {
				progressBar.setVisibility(View.VISIBLE);
			}

			// 请求结束
			@Override
			public void onSuccess(String json) {
				progressBar.setVisibility(View.GONE);
			}

			// 请求成功
			@Override
			public void onCodeSuccess(String json) throws JSONException {
				JSONObject obj = new JSONObject(json);
				// getString throws if "saveStatus" is absent, so the success screen is not opened.
				String updateStatus = obj.getString("saveStatus");
				if ("1".equals(updateStatus)) {
					showToast("投诉成功");
					Intent intent = new Intent(
							EnvironmentComplaintActivity.this,
							EnvironmentComplaintSucActivity.class);
					// The success screen reads this text under the same "order_desc" key.
					intent.putExtra("order_desc", desc);
					startActivity(intent);
					// Finishing here means Back from the success screen skips this form.
					EnvironmentComplaintActivity.this.finish();
				} else {
					showToast("ff");
				}
			}

			// 请求失败
			@Override
			public void onCodeFail(String json) {
			}

			// 请求错误
			@Override
			public void onFalure() {
				progressBar.setVisibility(View.GONE);
			}
		});
		util.getData(params, Constans.REQUEST_SAVECOMPLAINT_URL,
				"saveComplaint", "POST");

	}

}
