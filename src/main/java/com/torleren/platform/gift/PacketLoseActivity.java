/*
 * Shows why a withdrawal failed, using the WalletHistory passed in the bean extra to fill in the
 * amount, the time and a reason chosen by the from extra; the back button is the only click it
 * handles.
 */
package com.torleren.platform.gift;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.user.bean.WalletHistory;
import com.torleren.platform.widget.ViewClickFilter;

public class PacketLoseActivity extends TopActivity implements View.OnClickListener {
	private WalletHistory redBean;
	private TextView packetLoseMoney;
	private TextView packetLoseTime;
	private TextView packetLoseReason;
	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.packet_lose_layout, null);
		addView(view);
		// initView runs first because initData writes into the views it finds.
		initView();
		initData();
	}

	private void initData() {
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		titleView.setText("提现失败");
		Intent intent= getIntent();
		// When the bean extra is absent, the fields keep their layout text and from is never read.
		redBean = (WalletHistory)intent.getSerializableExtra("bean");
		if (redBean!=null) {
			packetLoseMoney.setText(redBean.money);
			from = intent.getExtras().getString("from");
			// A from value of kf picks kf_desc as the reason; any other value, including a missing
			// one, picks cw_desc.
			if("kf".equals(from)){
				packetLoseReason.setText(redBean.kf_desc);
			}else {
				packetLoseReason.setText(redBean.cw_desc);
			}
			packetLoseTime.setText(redBean.create_time);
		}
	}

	private void initView() {
		packetLoseMoney = (TextView) findViewById(R.id.packet_lose_money);
		packetLoseTime = (TextView) findViewById(R.id.packet_lose_time);
		packetLoseReason = (TextView) findViewById(R.id.packet_lose_reason);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		if (!ViewClickFilter.filter()){			
		switch (view.getId()) {
		case R.id.title_btn_left:// 返回
			finish();
			break;

		default:
			break;
		}
		}
	}
}
