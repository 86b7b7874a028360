/*
 * Screen for filing a complaint about an order. It reads the order number from the "order_no"
 * Intent extra, takes the text the user typed and posts both to the complaint endpoint. A save
 * status of "1" in the response shows a success toast, opens RepairComplaintSuccessActivity with
 * the typed text and closes this screen. Any other status shows a failure toast and leaves the
 * screen open. The progress bar is shown when the request starts and hidden by the success and
 * failure callbacks.
 */
package com.torleren.platform.realtymanagement.repairService;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.ViewClickFilter;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RepairComplaintActivity extends TopActivity {
	
	private ImageView checkImage1,checkImage2,checkImage3;
	
	private EditText descTv;
	
	private String orderDesc;
	
	private String orderNum;
	
	private TextView submitComplaint;
	
	private RelativeLayout complaintCheck1,complaintCheck2,complaintCheck3;
	
	private Boolean check1=true,check2=true,check3=true;
	
	private ProgressBar progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.service_complaint_layout, null));
		initView();
		initData();
	}

	private void initData() {
		getIntent();
		// The starting Intent must carry extras because getExtras() is dereferenced directly; a
		// missing "order_no" leaves orderNum null.
		orderNum = getIntent().getExtras().getString("order_no");
		Logger.e("order-------"+orderNum);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		titleView.setText("投诉");
	}

	private void initView() {
		progressBar = (ProgressBar)findViewById(R.id.com_progress_bar);
		descTv = (EditText)findViewById(R.id.desc_et);
		submitComplaint = (TextView)findViewById(R.id.submit_service_complaint);
		submitComplaint.setOnClickListener(this);

	}
	
	@Override
	public void onClick(View view) {
		// Clicks for which ViewClickFilter.filter() returns true are ignored entirely.
		if(!ViewClickFilter.filter()){
			switch (view.getId()) {
			case R.id.title_btn_left:
				this.finish();
				break;
			case R.id.submit_service_complaint:
				
				// Read at submit time and kept in a field so the success callback can forward it;
				// an empty description is sent as is, without a check.
				orderDesc = descTv.getText().toString();
				Logger.e("order_desc====="+orderDesc);
				saveComplaint();
				break;
			default:
				break;
			}

		
		}
		
	}

	/**
	 * 提交投诉
	 */
	private void saveComplaint() {
		// The request carries only the order number and the complaint text.
		AjaxParams params = new AjaxParams();
		params.put("order_no", orderNum);
		params.put("content", orderDesc);
		final PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			@Override
			public void onStart() {
				progressBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onSuccess(String t) {
				progressBar.setVisibility(View.GONE);
				
			}
			
			@Override
			public void onCodeSuccess(String t) throws JSONException {
				JSONObject obj = new JSONObject(t);
				// getString throws JSONException when saveStatus is absent, so such a response
				// reaches neither toast.
				String updateStatus = obj.getString("saveStatus");
				if ("1".equals(updateStatus)) {
					showToast("投诉成功");
					// The success screen reads this text back from the "order_desc" extra and
					// displays it.
					Intent intent= new Intent(RepairComplaintActivity.this,RepairComplaintSuccessActivity.class);
					intent.putExtra("order_desc", orderDesc);
					startActivity(intent);
					finish();
				}else{
					showToast("投诉失败");
				}
				
				
			}
			
			@Override
			public void onCodeFail(String t) {
				
			}
			
			@Override
			public void onFalure() {
				progressBar.setVisibility(View.GONE);
				
			}
		});
		// The callbacks registered above handle the response to this POST.
		util.getData(params, Constans.REQUEST_SAVECOMPLAINT_URL, "savecomplaint",
				"POST");
	}

}
