/*
 * Shows the user's referral code and shares an invite web page to WeChat, either as a chat message
 * or to moments. On create it requests the code for the current uid; the response fills the code
 * text and builds url from HOME_REQUEST_URL, code.url, recommendId and channel=1. It also creates
 * and registers the IWXAPI. Both share buttons pass url to sendImgWx, so sharing depends on the
 * code request having finished first.
 */
package com.torleren.platform.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.user.bean.Code;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.ViewClickFilter;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.tsz.afinal.http.AjaxParams;

/**
 * 我的分享
 */
public class MyShareActivity extends TopActivity implements View.OnClickListener {

	TextView wxfriendTextView, wxquanTextView; // 分享微信朋友和朋友圈

	private ImageView scanImageView; // 二维码

	private TextView youhuicodeTextView; // 优惠码

	private Code code;
	private TextView codeString;

	private String url;

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.myshare, null);
		addView(view);
		initView();
		initData();

		// The same app id string is given to createWXAPI and registerApp; registerApp needs api,
		// so it has to run after this line.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		regToWX();

	}

	private void regToWX() {
		// 将应用的appId注册到微信
		if (api != null) {
			api.registerApp("YOUR_WECHAT_APP_ID");
		}
	}

	private void initData() {
		getCodeString(appContext.getUid());
	}

	private void initView() {
		titleArrow.setVisibility(View.GONE);
		titleView.setText("分享得优惠");
		btnLeft.setOnClickListener(this);
		wxfriendTextView = (TextView) findViewById(R.id.myshare_wxfriend_btn);
		wxquanTextView = (TextView) findViewById(R.id.myshare_wxquan_btn);

		scanImageView = (ImageView) findViewById(R.id.myshare_scan_iv);

		// youhuicodeTextView and codeString are looked up with the same id, so both fields refer
		// to one view.
		youhuicodeTextView = (TextView) findViewById(R.id.myshare_youhuicode_tv);

		wxfriendTextView.setOnClickListener(this);
		wxquanTextView.setOnClickListener(this);

		codeString = (TextView) findViewById(R.id.myshare_youhuicode_tv);
	}

	/**
	 * 
	 * @param flag
	 *            flag为0，表示分享到会话；flag为1，表示分享到朋友圈
	 * @param shareurl
	 *            shareurl为需要打开的web页面的url.
	 */
	private void sendImgWx(int flag, String shareurl) {
		// The checks run in order: no api does nothing, WeChat not installed or lacking API
		// support shows a toast, and only then is a webpage message built and sent.
		Logger.e("shareurl:" + shareurl);

		if (api != null) {

			if (api.isWXAppInstalled()) {

				if (api.isWXAppSupportAPI()) {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = shareurl;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = "我邀请你使用忠实仆人，社区内福利优惠停不下来！";
					msg.description = "我发现一个社区应用，含有维修、家政、超市、外卖、车保养等一系列社区功能，还有机会免物业费呢！";
					Bitmap bmp = BitmapFactory.decodeResource(getResources(),
							R.mipmap.ic_launcher);
					msg.thumbData = Utils.bmpToByteArray(bmp, true);

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The transaction tag is the type plus the current time in milliseconds, such
					// as "webpage" followed by the millisecond count.
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					// flag goes straight into scene: 0 sends to a chat and 1 to moments, as the
					// method comment states.
					req.scene = flag;

					boolean b = true;
					if (b && !api.sendReq(req)) {
						showToast("分享到微信失败，请稍后重试!");
					}

				} else {
					showToast("您安装的微信版本不支持分享，请升级您的微信");
				}
			} else {
				showToast("未安装微信，请先安装");
			}

		}
	}

	private String buildTransaction(final String type) {
		// A null type yields only the millisecond count.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	private void getCodeString(String uid) {
		AjaxParams params = new AjaxParams();
		params.put("customerId", uid);
		PostParamsUtil mPostParamsUtil = new PostParamsUtil(this);
		mPostParamsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {

			// The failure and start callbacks do nothing, so after a failed request url stays
			// unset and the code text keeps its layout value.
			@Override
			public void onSuccess(String json) {
			}

			@Override
			public void onFalure() {
			}

			@Override
			public void onCodeSuccess(String json) {

				Logger.e("codejson:" + json);
				code = new Gson().fromJson(json, Code.class);
				codeString.setText("您的推荐码：" + code.recommendId);
				// With code.url "share.html" and recommendId 42, url becomes HOME_REQUEST_URL +
				// "share.html?recommendId=42&channel=1".
				url = Constans.HOME_REQUEST_URL + code.url
						+ "?recommendId=" + code.recommendId + "&channel=1";
				Logger.e("url:::"+url);
			}

			@Override
			public void onCodeFail(String json) {

			}

			@Override
			public void onStart() {

			}
		});

		mPostParamsUtil.getData(params, Constans.REQUEST_COUPONSHARE_URL,
				"getCodeString", "POST");

	}

	@Override
	public void onClick(View v) {
		if (ViewClickFilter.filter())
			return;

		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;

		case R.id.myshare_wxfriend_btn:
			sendImgWx(0, url);
			break;

		case R.id.myshare_wxquan_btn:
			sendImgWx(1, url);
			break;

		default:
			break;
		}
	}

}
