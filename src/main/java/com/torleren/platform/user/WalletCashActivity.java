package com.torleren.platform.user;

import android.os.Bundle;
import android.text.TextUtils;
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
 * 提现: the wallet balance comes as the double extra "money". The user enters an amount (more than
 * 0, at most the balance), the Alipay account and the account holder's name; the request then
 * waits for review, and the wallet shows it in its history.
 */
public class WalletCashActivity extends TopActivity implements View.OnClickListener {
	/** Not in Constans yet: mobile, customerId, money, account, realName. */
	public static final String REQUEST_WALLETCASH_URL = Constans.HOME_REQUEST_URL + "walletcash";
	private double balance;
	private EditText moneyEt, accountEt, nameEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.wallet_cash_layout, null));
		titleView.setText("提现");
		btnLeft.setOnClickListener(this);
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
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.wallet_cash_submit_btn:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		String moneyStr = moneyEt.getText().toString().trim();
		String account = accountEt.getText().toString().trim();
		String name = nameEt.getText().toString().trim();
		double money;
		try {
			// Cents only, so the amount checked is the amount sent.
			money = Double.parseDouble(Utils.convertDoubleTwo(Double.parseDouble(moneyStr)));
		} catch (NumberFormatException e) {
			money = 0;
		}
		if (money <= 0) {
			showToast("请输入提现金额");
		} else if (money > balance) {
			showToast("提现金额不能大于可提现金额");
		} else if (TextUtils.isEmpty(account)) {
			showToast("请输入支付宝账号");
		} else if (TextUtils.isEmpty(name)) {
			showToast("请输入真实姓名");
		} else {
			AjaxParams params = new AjaxParams();
			params.put("mobile", appContext.getMobile());
			params.put("customerId", appContext.getUid());
			params.put("money", Utils.convertDoubleTwo(money));
			params.put("account", account);
			params.put("realName", name);
			PostParamsUtil util = new PostParamsUtil(this);
			util.setRequestCallback(new PostParamsUtil.RequestCallback() {
				@Override
				public void onStart() {
					transparentProgressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onSuccess(String json) {
					transparentProgressBar.setVisibility(View.GONE);
				}

				@Override
				public void onFalure() {
					transparentProgressBar.setVisibility(View.GONE);
				}

				@Override
				public void onCodeSuccess(String json) {
					showToast("提现申请已提交，请等待审核");
					finish();
				}

				@Override
				public void onCodeFail(String json) {
				}
			});
			util.getData(params, REQUEST_WALLETCASH_URL, "walletCash", "POST");
		}
	}
}
