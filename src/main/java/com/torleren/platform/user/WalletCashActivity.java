package com.torleren.platform.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.ViewClickFilter;

/**
 * 提现: shows the wallet balance handed over as the double extra "money". The app names no
 * withdraw request, so this screen sends nothing and tells the user so.
 */
public class WalletCashActivity extends TopActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.wallet_cash_layout, null));
		titleView.setText("提现");
		btnLeft.setOnClickListener(this);
		double balance = getIntent().getDoubleExtra("money", 0);
		((TextView) findViewById(R.id.wallet_cash_balance_tv)).setText("可提现金额：￥" + Utils.convertDoubleTwo(balance));
		((TextView) findViewById(R.id.wallet_cash_tip_tv)).setText("暂不支持在线提现申请");
	}

	@Override
	public void onClick(View v) {
		if (ViewClickFilter.filter()) {
			return;
		}
		if (v.getId() == R.id.title_btn_left) {
			finish();
		}
	}
}
