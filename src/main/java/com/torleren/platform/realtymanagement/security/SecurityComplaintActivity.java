/*
 * Collects a complaint for the order number passed in the "order_no" extra. Submitting posts the
 * order number and the typed text. A "saveStatus" of "1" leads to ComplaintSuccessActivity showing
 * that text, and this form closes. Any other status shows a toast and leaves the form open.
 */
package com.torleren.platform.realtymanagement.security;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.ViewClickFilter;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityComplaintActivity extends TopActivity implements View.OnClickListener {
	private TextView submitComplaintTv;
	private String orderNum;
	private EditText desc_tv;
	private String orderDesc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.anbao_complain_layout, null));
		initView();
		initData();
	}

	private void initData() {
		getIntent();
		// getExtras() must be non-null; the launcher has to pass "order_no".
		orderNum = getIntent().getExtras().getString("order_no");
		btnLeft.setOnClickListener(this);
		titleView.setText("投诉");
	}

	private void initView() {
		desc_tv = (EditText) findViewById(R.id.anbao_desc_et);
		submitComplaintTv = (TextView) findViewById(R.id.submit_complaint_tv);
		submitComplaintTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(ViewClickFilter.filter()){return;}
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;

		case R.id.submit_complaint_tv:
			// The text is captured at click time into orderDesc. Both the request and the success
			// screen read it, so what is shown matches what was sent.
			orderDesc = desc_tv.getText().toString();
			saveComplaint();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Request progress and transport failure are ignored. Only onCodeSuccess reacts, and only when
	 * the server reports a saved complaint.
	 */
	private void saveComplaint() {
		AjaxParams params = new AjaxParams();
		params.put("order_no", orderNum);
		params.put("content", orderDesc);
		PostParamsUtil postUtil = new PostParamsUtil(this);
		postUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {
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
			public void onCodeSuccess(String json) throws JSONException {
				JSONObject object = new JSONObject(json);
				// getString throws JSONException if "saveStatus" is absent, so nothing further
				// happens on that response.
				String updateStatus = object.getString("saveStatus");
				// A string comparison: only the exact value "1" counts as saved, and "0", "true"
				// or anything else takes the else branch.
				if ("1".equals(updateStatus)) {
					showToast("投诉成功");
					Intent intent = new Intent(SecurityComplaintActivity.this, ComplaintSuccessActivity.class);
					intent.putExtra("order_desc", orderDesc);
					startActivity(intent);
					// Finishing means Back from the success screen skips past this form.
					finish();
				} else {
					showToast("ff");
				}
			}
			
			@Override
			public void onCodeFail(String json) {
			}
		});
		postUtil.getData(params, Constans.REQUEST_SAVECOMPLAINT_URL, "savecomplaint", "POST");
	}
	
}
