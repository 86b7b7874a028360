// Stand-in for the WeChat SDK's WXAPIFactory: WeChat is not installed, so shares are refused (sendReq false); a PayReq is
// answered "cancelled" (errCode -2) by starting <package>.wxapi.WXPayEntryActivity, as WeChat would after paying.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class WXAPIFactory {
	/** The payment service's notify route on the server: POST out_trade_no (from PayReq.extData) and channel=weixin. */
	public static final String NOTIFY_URL = "http://i.service.example/pay/notify";
	/** Tests only: the errCode a PayReq is answered with; null means -2 (cancelled). 0 first notifies NOTIFY_URL (-1 if refused). */
	public static Integer testPayErrCode;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInApi(context);
	}

	private static class StandInApi implements IWXAPI {
		private static final String EXTRA_TYPE = "wxapi_type";
		private static final String EXTRA_ERRCODE = "wxapi_errcode";
		private static final String EXTRA_TRANSACTION = "wxapi_transaction";
		private final Context context;

		StandInApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return false;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return false;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq)) {
				return false;
			}
			final PayReq pay = (PayReq) req;
			Integer code = testPayErrCode;
			if (code == null || code != 0) {
				answer(pay, code == null ? -2 : code);
				return true;
			}
			AjaxParams params = new AjaxParams();
			params.put("out_trade_no", pay.extData);
			params.put("channel", "weixin");
			new FinalHttp().post(NOTIFY_URL, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					answer(pay, 0);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					answer(pay, -1);
				}
			});
			return true;
		}

		/** Starts the app's pay result activity with the answer, after the current main-looper work. */
		private void answer(final BaseReq req, final int errCode) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
					if (!(context instanceof Activity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					intent.putExtra(EXTRA_TYPE, req.getType());
					intent.putExtra(EXTRA_ERRCODE, errCode);
					intent.putExtra(EXTRA_TRANSACTION, req.transaction);
					context.startActivity(intent);
				}
			});
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
				return false;
			}
			final int type = intent.getIntExtra(EXTRA_TYPE, 0);
			BaseResp resp = new BaseResp() {
				@Override
				public int getType() {
					return type;
				}
			};
			resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, -1);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}
}
