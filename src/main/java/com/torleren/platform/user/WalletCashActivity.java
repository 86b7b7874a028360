/*
 * submit reads the three fields and checks them in a fixed order, stopping with a toast at the
 * first failure. Only when all checks pass does it build the parameters and post them through
 * PostParamsUtil. Of the request callbacks, onCodeSuccess alone does anything; the others leave
 * the form as it is.
 */
package com.torleren.platform.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.ViewClickFilter;

import net.tsz.afinal.http.AjaxParams;

/**
 * 提现: the withdraw form for the wallet balance handed over as the double extra "money". The
 * amount (more than 0, at most the balance), the Alipay account and the real name are posted as a
 * withdraw request; on success the screen closes and the wallet shows it pending review.
 */
public class WalletCashActivity extends TopActivity implements View.OnClickListener {

	private double balance;
	private EditText moneyEt, accountEt, nameEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.wallet_cash_layout, null));
		titleView.setText("提现");
		btnLeft.setOnClickListener(this);
		// A missing extra gives 0, and then every positive amount fails the balance check.
		balance = getIntent().getDoubleExtra("money", 0);
		((TextView) findViewById(R.id.wallet_cash_balance_tv)).setText("可提现金额：￥" + Utils.convertDoubleTwo(balance));
		moneyEt = (EditText) findViewById(R.id.wallet_cash_money_et);
		accountEt = (EditText) findViewById(R.id.wallet_cash_account_et);
		nameEt = (EditText) findViewById(R.id.wallet_cash_name_et);
		findViewById(R.id.wallet_cash_submit_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (ViewClickFilter.filter()) {
			return;
		}
		if (v.getId() == R.id.title_btn_left) {
			finish();
		} else if (v.getId() == R.id.wallet_cash_submit_btn) {
			submit();
		}
	}

	private void submit() {
		double amount;
		try {
			amount = Double.parseDouble(moneyEt.getText().toString().trim());
		} catch (NumberFormatException e) {
			// Unparseable or empty input becomes 0, so the next check reports it as a missing
			// amount.
			amount = 0;
		}
		String account = accountEt.getText().toString().trim();
		String name = nameEt.getText().toString().trim();
		// Negative input such as "-5" also stops here.
		if (amount <= 0) {
			showToast("请输入提现金额");
			return;
		}
		// Compared before rounding: with a balance of 100.00, "100.001" is rejected even though it
		// would round to 100.00.
		if (amount > balance) {
			showToast("提现金额不能大于可提现金额");
			return;
		}
		if (account.length() == 0) {
			showToast("请输入支付宝账号");
			return;
		}
		if (name.length() == 0) {
			showToast("请输入真实姓名");
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		// Sent rounded to two places, so an input of "50.5" goes out as "50.50".
		params.put("money", Utils.convertDoubleTwo(amount));
		params.put("account", account);
		params.put("realName", name);
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onSuccess(String result) {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFalure() {
			}

			@Override
			public void onCodeSuccess(String result) {
				showToast("提现申请已提交，请等待审核");
				finish();
			}

			@Override
			public void onCodeFail(String result) {
			}
		});
		util.getData(params, Constans.REQUEST_WITHDRAW_URL, "withdraw", "POST");
	}
}
