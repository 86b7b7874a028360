/*
 * Logs a user in with a phone number and a code sent by text message. Requesting a code validates
 * the number, posts it, and starts a once-a-second Timer; its ticks reach handler, which shows the
 * countdown and re-enables the button at the end. An SMS receiver pulls a standalone six-digit run
 * from incoming messages and passes it to smshandler, which fills the code field. A successful
 * login stores the returned user data in AppContext, posts the push registration id, and closes
 * the screen.
 */
package com.torleren.platform.register;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.torleren.platform.AppContext;
import com.torleren.platform.BaseActivity;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.user.WebContentActivity;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 * 
 */
@SuppressLint("NewApi")
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText telEditText;
	private EditText codeEditText;
	private TextView loginButton;
	private TextView xieyiTextView;
	/**
	 * Countdown length in seconds before another code can be requested.
	 */
	private final static int TIME = 60;
	private TextView getcodeBtn;
	/**
	 * Seconds remaining; the Timer thread decrements it and sends it to handler in msg.arg1.
	 */
	private int Count;
	private IntentFilter filter;
	private BroadcastReceiver smsReceiver;
	/**
	 * Set to 1 by the Timer when the countdown ends, which tells handler to stop the timer and
	 * reset the button; handler then sets it back to 0.
	 */
	private int getCodeText = 0;
	private Timer timer;
	/**
	 * This and coin are filled from the login response and then copied into AppContext; both
	 * default to "0".
	 */
	private String coinIsShow = "0";
	private String coin = "0";
	private AppContext appContext;
	private TextView noCodeTextView;
	private String registerId;

	Handler h = new Handler() {
		public void handleMessage(android.os.Message msg) {

		};
	};

	/**
	 * Runs on the main thread, so the Timer's background ticks reach the button through it.
	 * Starting from 60, the ticks show 59 down to 1; on the 60th tick Count reaches 0, is clamped
	 * to 1 with the flag raised, and that message resets the button.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (getCodeText == 0)/* 判断是否继续循环发送消息 */
			{
				getcodeBtn.setText(msg.arg1 + "秒后再次获取");
				getcodeBtn.setTextColor(getResources().getColor(
						R.color.textColor_666666));
				getcodeBtn.setEnabled(false);
			} else {
				// Cancelling stops further ticks, and clearing the flag lets the next countdown
				// display normally.
				timer.cancel();
				getCodeText = 0;
				getcodeBtn.setText("再次获取");
				getcodeBtn.setEnabled(true);
				getcodeBtn.setTextColor(getResources().getColor(
						R.color.textColor_666666));
			}
		}

	};

	/* 正则表达式样式：6位数字 */
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newly_login_layout);
		appContext = (AppContext) getApplicationContext();
		initView();
		initData();
		smgReceiver();
		// Creates a Timer up front so onDestroy has one to cancel even if no code was ever
		// requested.
		timer = new Timer();
	}

	/* 获取短信 */
	private void smgReceiver() {
		filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// The maximum priority places this receiver first among the receivers of the ordered SMS
		// broadcast.
		filter.setPriority(Integer.MAX_VALUE);

		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each PDU in the "pdus" extra is decoded into a message and searched on its own.
				Object[] objs = (Object[]) intent.getExtras().get("pdus"); // 获得来电短信信息
				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					String message = sms.getMessageBody(); // 获得短信内容
					String from = sms.getOriginatingAddress(); // 获得短信来源
					Log.e("短信来源", "from ：" + from);

					// Only messages with a sender address are searched; the sender is not compared
					// with any particular number.
					if (!TextUtils.isEmpty(from)) {
						String code = patternCode(message);

						if (!TextUtils.isEmpty(code)) {

							Message msg = new Message();
							msg.what = 1;
							Bundle bundle = new Bundle();
							// The code travels under "messagecode", the same key smshandler reads
							// back.
							bundle.putString("messagecode", code);
							msg.setData(bundle);
							smshandler.sendMessage(msg);
						}
					}
				}
			}
		};

		registerReceiver(smsReceiver, filter);
	}

	private Handler smshandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String codeMsg = msg.getData().getString("messagecode");
				codeEditText.setText(codeMsg);
				if (codeEditText.getText().toString().length() == 0) {
				}
				break;
			}

		};

	};

	/**
	 * 匹配短信中间的6个数字（验证码等）
	 * 
	 * @param patternContent
	 * @return
	 */
	private String patternCode(String patternContent) {
		// Null or empty text returns null, which the receiver treats as no code.
		if (TextUtils.isEmpty(patternContent)) {
			return null;
		}
		// The lookarounds stop the six digits from touching other digits. In "code 123456, ref
		// 9876543" the match is 123456, while the seven-digit run alone would yield nothing. Only
		// the first match is returned.
		Pattern p = Pattern.compile(patternCoder);
		Matcher matcher = p.matcher(patternContent);
		if (matcher.find()) {
			return matcher.group();
		}
		return null;
	}

	private void initData() {
		myvillage = appContext.getVillageName();
		uid = appContext.getUid();

	}

	/**
	 * 获取推送注册ID并提交到服务器
	 */

	private void getRegisterId(String uid) {
		// A stored non-empty id is reused. Otherwise the id is read from JPush and cached in
		// AppContext, and then posted with type "0".
		if (appContext.getRegisterId() != null && !(appContext.getRegisterId().equals(""))) {
			registerId = appContext.getRegisterId();
		} else {
			registerId =  JPushInterface.getRegistrationID(this);
			appContext.setRegisterId(registerId);
		}
		Logger.e("ridid:" + registerId);
		postRegisterid("0", uid, registerId);

	}

	private void postRegisterid(String type, String uid, String regId) {
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("userId", uid);
		params.put("regId", regId);
		FinalHttp fh = new FinalHttp();

		fh.post(Constans.REQUEST_POSTREGISTERID_URL, params,
				new AjaxCallBack<String>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);

					}

					@Override
					public void onStart() {

						super.onStart();
					}

					@Override
					public void onSuccess(String t) {
						String response = t;
						Logger.e("postregisterid:" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null) {
								String code = jsonObject.getString("code");
								// Any code other than "0" shows the server's "result" text;
								// success shows nothing.
								if (!("0".equals(code))) {
									String content = jsonObject.optString(
											"result", "");
									showToast(content);
								} 
							
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);

					}

				});

	}

	private void initView() {
		mRootView.showTitleBar();
		mRootView.setBackgroundResource(R.color.white);
		mRootView.showTitle("登录");
		mRootView.hideBackImg();

		// The close image finishes the activity, and the back image is hidden, so this is the only
		// title-bar exit.
		mRootView.showRightImg(R.drawable.scan_close_btn,
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						finish();
					}
				});
		loginButton = (TextView) findViewById(R.id.login_go);
		loginButton.setOnClickListener(this);
		xieyiTextView = (TextView) findViewById(R.id.login_xieyi_tv);
		xieyiTextView.setOnClickListener(this);
		getcodeBtn = (TextView) findViewById(R.id.login_getcodeBtn);
		getcodeBtn.setOnClickListener(this);
		telEditText = (EditText) findViewById(R.id.login_telet);
		codeEditText = (EditText) findViewById(R.id.login_code_et);

		telEditText.setOnClickListener(this);
		telEditText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		codeEditText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

	}

	/**
	 * 提交登录信息
	 * 
	 */
	private void submitLogin(String mobile, String code) {
		AjaxParams params = new AjaxParams();
		params.put("mobile", mobile);
		params.put("identifycode", code);
		FinalHttp fh = new FinalHttp();

		fh.post(Constans.REQUEST_CUSTOMLOGIN_URL, params,
				new AjaxCallBack<String>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);

					}

					@Override
					public void onStart() {

						super.onStart();
					}

					@Override
					public void onSuccess(String t) {
						String response = t;
						Logger.e("login:" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null) {
								String code = jsonObject.getString("code");
								// On code "0" the "data" object is required; if it is missing, the
								// JSONException is caught and printed, and the screen stays open.
								if ("0".equals(code)) {
									showToast("登录成功");
									JSONObject data = jsonObject
											.getJSONObject("data");
									
									// The phone number is the mobile value that was sent, not the
									// response. Missing fields are stored as empty strings.
									appContext.setUser(
											data.optString("id", ""),
											mobile,
											data.optString("defaultVillageId",
													""),
											data.optString("userName", ""),
											data.optString("userType", ""),
											true);
									// Posts the push registration id under the new user id, which
									// is an empty string if the response lacks "id".
									getRegisterId(data.optString("id", ""));
									coinIsShow =  data.optString("is_showCoin", "0");
									coin =  data.optString("coin", "0");
									// Stored as AppContext static fields, with defaults "0", "0",
									// "0.00" and "1" when a field is absent.
									AppContext.coin = coin;
									AppContext.isShowCoin = coinIsShow;
									AppContext.money = data.optString("money", "0.00");
									AppContext.isFinish = data.optString("isFinish", "1");
									
									finish();
								} else {
									String content = jsonObject.optString(
											"result", "");
									showToast(content);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Chooses the message by whether the device has connectivity, telling a
						// network outage apart from a server failure.
						if (!Utils.checkNetwork(LoginActivity.this)) {
							showToast("网络开小差了，请尝试连接网络。");
						} else {
							showToast("服务器繁忙，请稍后重试。");
						}
					}

				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The receiver is unregistered, and the timer and pending handler messages are cleared, so
		// no late tick touches the button after the activity is destroyed.
		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
		}
		timer.cancel();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View v) {
		// Every click first passes ViewClickFilter.filter(); a true result drops the click.
		if (ViewClickFilter.filter())
			return;
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.login_getcodeBtn:

			String tel = telEditText.getText().toString();
			// Empty and invalid numbers get the same prompt, and break leaves the switch before
			// any request or countdown starts.
			if (tel.length() == 0) {
				showToast("请输入11位有效手机号");
				break;
			}
			if (!Utils.isMobile(tel)) {
				showToast("请输入11位有效手机号");
				break;
			}
			/* 获取验证码 */
			getVerifyCode(tel, "1");

			/* 设置验证码发送时间 */
			Count = TIME;

			// Replaces the timer field. A delay of 0 and a period of 1000 give one tick per
			// second, starting at once, whether or not the code request succeeds.
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					Count--;
					// When the count would reach 0, it is held at 1 and the flag is raised, so the
					// last message takes handler's reset branch instead of showing 0.
					if (Count <= 0) {
						Count = 1;
						getCodeText = 1;
					}

					Message msg = new Message();
					msg.arg1 = Count;
					handler.sendMessage(msg);

				}

			}, 0, 1000);

			break;
		case R.id.login_go:

			String tel1 = telEditText.getText().toString();
			String code = codeEditText.getText().toString();
			// Invalid input returns from onClick, so no login request is made.
			if (tel1.length() == 0) {
				showToast("请输入11位有效手机号");
				return;
			}
			if (!Utils.isMobile(tel1)) {
				showToast("请输入11位有效手机号");
				return;
			}
			if (code.length() == 0) {
				showToast("请输入验证码");
				return;
			}

			submitLogin(tel1, code);
			break;
		case R.id.login_xieyi_tv:
			// Opens WebContentActivity with the agreement URL and a "webfrom" tag of "introduce".
			Intent introduceintent = new Intent(this, WebContentActivity.class);
			introduceintent.putExtra("url", Constans.REQUEST_GETSECRET_URL);
			introduceintent.putExtra("webfrom", "introduce");
			startActivity(introduceintent);

			break;
		}

	}

	private void getVerifyCode(String tel, String type) {
		AjaxParams params = new AjaxParams();
		params.put("mobile", tel);
		// The get-code click passes type "1".
		params.put("type", type);
		FinalHttp fh = new FinalHttp();

		fh.post(Constans.REQUEST_GETCODE_URL, params,
				new AjaxCallBack<String>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);

					}

					@Override
					public void onStart() {

						super.onStart();
					}

					@Override
					public void onSuccess(String t) {
						String response = t;
						Logger.e("getcode:" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null) {
								String code = jsonObject.getString("code");
								// Code "0" confirms that the code was sent; any other code shows
								// the server's "result" text.
								if ("0".equals(code)) {
									showToast("验证码已发送，请留意短信。");
								} else {
									String content = jsonObject.optString(
											"result", "");
									showToast(content);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (!Utils.checkNetwork(LoginActivity.this)) {
							showToast("网络开小差了，请尝试连接网络。");
						} else {
							showToast("服务器繁忙，请稍后重试。");
						}
					}

				});

	}

}
