/*
 * Passes WeChat's callback intent to the SDK's handleIntent with itself as handler, and finishes
 * either when the SDK cannot handle the intent or right after onResp has told the static listener.
 */
package com.torleren.platform.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享结果：WeChat starts this screen with the share answer; it tells wxShareListener (errCode 0
 * success, -2 cancel, -4 denied, others back) and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	public interface WxShareListener {
		void shareSuccess();

		void shareCancel();

		void shareDenied();

		void shareBack();
	}

	/** Set by the share dialog shown last. */
	public static WxShareListener wxShareListener;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, null, false);
		// A false result means the intent carried nothing for the SDK, so the screen closes at
		// once instead of staying empty.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest callback when this screen is reused.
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
		// Read once into a local so the field cannot change between the null check and the calls.
		WxShareListener listener = wxShareListener;
		if (listener != null) {
			if (resp.errCode == 0) {
				listener.shareSuccess();
			} else if (resp.errCode == -2) {
				listener.shareCancel();
			} else if (resp.errCode == -4) {
				listener.shareDenied();
			} else {
				listener.shareBack();
			}
		}
		finish();
	}
}
