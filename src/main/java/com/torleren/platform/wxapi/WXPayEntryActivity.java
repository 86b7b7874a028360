package com.torleren.platform.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torleren.platform.utils.Logger;

/**
 * 微信支付结果：WeChat starts this screen with the pay answer; it tells the screen that started the
 * payment (errCode 0 success, -2 cancel, others error) and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	public interface WXPayOnRespInterface {
		void success();

		void error();

		void cancel();
	}

	/** Set by the screen that starts a WeChat payment; it may have closed since. */
	public static WXPayOnRespInterface wXPayOnRespInterface;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, null, false);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Logger.e("WXPay onResp errCode=" + resp.errCode);
		WXPayOnRespInterface listener = wXPayOnRespInterface;
		// 5: WeChat pay response type. A listener screen that has closed is not called.
		if (resp.getType() == 5 && listener != null
				&& !(listener instanceof Activity && ((Activity) listener).isFinishing())) {
			if (resp.errCode == 0) {
				listener.success();
			} else if (resp.errCode == -2) {
				listener.cancel();
			} else {
				listener.error();
			}
		}
		finish();
	}
}
