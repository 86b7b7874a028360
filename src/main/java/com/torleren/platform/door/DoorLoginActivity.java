/*
 * Runs a phone-number login screen: the user enters a mobile number, asks for a one-time code, and
 * submits both to the server. Asking for a code starts a Timer that ticks once a second and posts
 * the seconds left to a main-thread Handler. That Handler greys out the code button until the
 * shared flag getCodeText turns 1. An SMS receiver, registered in onCreate and removed in
 * onDestroy, finds a six-digit code in incoming texts and fills the code field. A successful login
 * stores the user, reports the push registration id and opens the village screen.
 */
package com.torleren.platform.door;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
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
 * The whole class carries the NewApi lint suppression, so calls newer than the minimum SDK are not
 * flagged anywhere in it.
 */
@SuppressLint("NewApi")
public class DoorLoginActivity extends TopActivity implements View.OnClickListener {
    
    private EditText telEditText, codeEditText;
    
    private TextView versionTV, noCodeTextView, xieyiTextView,getcodeBtn,loginButton;
    private String vername; // 版本名
    
    private String uid, vid, myvillage;
    private ScrollView scrollview;
    private BroadcastReceiver smsReceiver;
    private IntentFilter filter;
    private RelativeLayout logingLayout;
    /**
     * Countdown length in seconds; onClick copies it into Count each time a code is requested.
     */
    private static final int TIME = 60;
    /**
     * Seconds left in the countdown. The TimerTask thread decrements it and sends it to handler as
     * msg.arg1; it is clamped to 1 when it reaches zero.
     */
    private int Count;
    private Timer timer;
    /**
     * 倒计时是否结束，1结束，0进行中
     */
    private int getCodeText = 0;
    private AppContext appContext;
    private String type="1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(View.inflate(this, R.layout.login, null));
        appContext = (AppContext) getApplicationContext();
        initView();
        initData();
        smgReceiver();
        timer = new Timer();
        
    }
    
    /**
     * Builds and registers a receiver for the SMS_RECEIVED broadcast at the highest priority an
     * IntentFilter accepts. It forwards any code it finds to smshandler so the view is changed on
     * the main thread.
     */
    private void smgReceiver() {
        filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(Integer.MAX_VALUE);
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each entry in the "pdus" extra is the raw byte PDU of one message part, so a
                // single broadcast can yield several codes.
                Object[] objs = (Object[]) intent.getExtras().get("pdus");
                for (Object obj : objs) {
                    byte[] pdu = (byte[]) obj;
                    SmsMessage sms = SmsMessage.createFromPdu(pdu);
                    // 短信的内容
                    String message = sms.getMessageBody();
                    // 短息的来源
                    String from = sms.getOriginatingAddress();
                    Log.e("短信来源", "from ：" + from);
                    // Texts with an empty sender address are skipped; any other sender is checked,
                    // whatever its number.
                    if (!TextUtils.isEmpty(from)) {
                        String code = patternCode(message);
                        if (!TextUtils.isEmpty(code)) {
                            // Message code 1 is the only case smshandler handles, and the code
                            // travels in the Bundle under "messagecode".
                            Message msg = new Message();
                            msg.what = 1;
                            Bundle bundle = new Bundle();
                            // 往Bundle中存放数据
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
    
    // 提取短信验证码
    private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
    
    /**
     * Returns the first match of patternCoder, or null for an empty or null body or when nothing
     * matches. The pattern is compiled again on each call.
     */
    private String patternCode(String patternContent) {
        String patternString = null;
        if (!TextUtils.isEmpty(patternContent)) {
            
            Pattern p = Pattern.compile(patternCoder);
            Matcher matcher = p.matcher(patternContent);
            if (matcher.find()) {
                patternString = matcher.group();
                
            }
            
        }
        return patternString;
    }
    
    private void initData() {
        // Copies the current user's village name, uid and village id from the application context
        // into fields.
        myvillage = appContext.getVillageName();
        uid = appContext.getUid();
        vid = appContext.getVillageId();
        try {
            // The package name is hard-coded rather than read from getPackageName(). If it is not
            // found, the exception is only printed and the version label keeps its layout text.
            vername = this.getPackageManager().getPackageInfo(
                "com.torleren.platform", 0).versionName;
            
            // The label shows the app name, then "V", then the version name, with no space between
            // them.
            versionTV.setText(this.getResources().getString(R.string.app_name)
                + "V" + vername);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Created as a field initializer, so it binds to the main thread's Looper and can update views
     * for the Timer thread. Each message carries the seconds left in arg1 while getCodeText is 0.
     * The first message after the flag turns 1 cancels the timer in the field, clears the flag and
     * restores the button.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getCodeText == 0) {
                getcodeBtn.setText(msg.arg1 + "秒后再次获取");
                getcodeBtn.setBackgroundColor(getResources().getColor(
                    R.color.textColor_999999));
                getcodeBtn.setTextColor(getResources().getColor(R.color.white));
                getcodeBtn.setEnabled(false);
                
            } else {
                timer.cancel();
                getCodeText = 0;
                getcodeBtn.setText("再次获取");
                getcodeBtn.setEnabled(true);
                getcodeBtn.setBackgroundColor(getResources().getColor(
                    R.color.topbar_textcolor));
                getcodeBtn.setTextColor(getResources().getColor(R.color.white));
                
            }
            
        }
    };
    private String registerId;
    
    /**
     * Uses the registration id cached in the application context unless it is null or empty, and
     * otherwise asks JPush. It then posts the id with type "0" under the given user id.
     */
    private void getRegisterId(String uid) {
        if (appContext.getRegisterId() != null
            && !appContext.getRegisterId().equals("")) {
            registerId = appContext.getRegisterId();
        } else {
            registerId = JPushInterface.getRegistrationID(DoorLoginActivity.this);
            
        }
        
        Logger.e("ridid:" + registerId);
        postRegisterid("0", uid, registerId);
    }
    
    /**
     * Server reply code "0" is taken as success and nothing is shown. Any other code shows the
     * reply's "result" text, or an empty toast if that field is missing. Network failures are
     * passed only to the superclass callback.
     */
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
                public void onSuccess(String result) {
                    Logger.e("postregisterid:" + result);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        if (jsonObject == null) {
                            
                        } else {
                            String code = jsonObject.getString("code");
                            if ("0".equals(code)) {
                                
                            } else {
                                String content = jsonObject.optString("result",
                                    "");
                                showToast(content);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                }
            });
    }
    
    private void initView() {
        titleView.setText("登录");
        btnLeft.setOnClickListener(this);
        titileleftTextView.setVisibility(View.GONE);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        loginButton = (TextView) findViewById(R.id.login_go);
        loginButton.setOnClickListener(this);
        titleArrow.setVisibility(View.GONE);
        xieyiTextView = (TextView) findViewById(R.id.login_xieyi_tv);
        xieyiTextView.setOnClickListener(this);
        getcodeBtn = (TextView) findViewById(R.id.login_getcodeBtn);
        getcodeBtn.setOnClickListener(this);
        noCodeTextView = (TextView) findViewById(R.id.login_nocodeTv);
        noCodeTextView.setOnClickListener(this);
        telEditText = (EditText) findViewById(R.id.login_telet);
        codeEditText = (EditText) findViewById(R.id.login_code_et);
        versionTV = (TextView) findViewById(R.id.login_verson_tv);
        logingLayout=(RelativeLayout) findViewById(R.id.logingLayout);
        // A touch on the scroll area hides the soft keyboard of the focused view. The touch is
        // consumed only when a view had focus and the keyboard was actually hidden; otherwise it
        // returns false so scrolling goes on as normal.
        scrollview.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                View focus = getCurrentFocus();
                return focus != null && imm.hideSoftInputFromWindow(focus
                    .getWindowToken(), 0);
            }
        });
    }
    
    
    /**
     * Posts the number and code to the login endpoint. On reply code "0" it stores the user,
     * registers the push id, opens DoorVillageActivity and finishes this screen. Any other code
     * shows the server's "result" message.
     */
    private void submitLogin(final String mobile, String code) {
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
                public void onSuccess(String result) {
                    Logger.e("login:" + result);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        if (jsonObject == null) {
                            
                        } else {
                            String code = jsonObject.getString("code");
                            if ("0".equals(code)) {
                                showToast("登录成功");
                                JSONObject data = jsonObject
                                    .getJSONObject("data");
                                
                                // The stored phone number is the mobile value that was sent.
                                appContext.setUser(
                                    data.optString("id", ""),
                                    mobile,
                                    data.optString("defaultVillageId", ""),
                                    data.optString("userName", ""),
                                    data.optString("userType", ""), false);
                                // Runs after setUser, with the user id from the reply. The
                                // registration request is still in flight when this activity
                                // finishes on the next lines.
                                getRegisterId(data.optString("id", ""));
                                Intent intent = new Intent(
                                    DoorLoginActivity.this,
                                    DoorVillageActivity.class);
                                startActivity(intent);
                                DoorLoginActivity.this.finish();
                                
                            } else {
                                showToast(jsonObject.optString("result", ""));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // On a transport failure, the toast tells a missing network apart from a
                    // server problem by checking connectivity at that moment.
                    if (!Utils.checkNetwork(DoorLoginActivity.this)) {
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
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }
    
    @Override
    public void onClick(View v) {
        // The click is handled only when ViewClickFilter.filter() returns false; any click it
        // filters does nothing.
        if (!ViewClickFilter.filter()) {
            switch (v.getId()) {
            case R.id.title_btn_left:
                this.finish();
                break;
            case R.id.login_getcodeBtn:
                String tel = telEditText.getText().toString();
                // An empty number and a number that fails Utils.isMobile get the same prompt, and
                // no request is sent.
                if (tel.length() == 0) {
                    showToast("请输入11位有效手机号");
                    return;
                }else if(!Utils.isMobile(tel)){
                    showToast("请输入11位有效手机号");
                    return ;
                }
                // The countdown starts right after the request is queued, whether or not the
                // server later accepts it. The type "1" passed here is a literal, not the field of
                // the same name.
                getVerifyCode(tel, "1");
                Count = TIME;
                // A fresh Timer replaces the field because handler cancels whatever timer the
                // field points to at the end. The task runs at once and then every 1000 ms.
                // Starting from 60, the ticks show 59 down to 2. On the 59th tick Count hits 0, is
                // set to 1 and getCodeText becomes 1, so handler resets the button.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    
                    @Override
                    public void run() {
                        Count--;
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
                // Checks run in this order: empty number, invalid number, then empty code. Only
                // the first failed check shows its prompt.
                if (tel1.length() == 0) {
                    showToast("请输入11位有效手机号");
                    return;
                }else if(!Utils.isMobile(tel1)){
                    showToast("请输入11位有效手机号");
                    return ;
                }else if (code.length() == 0) {
                    showToast("请输入验证码");
                    return;
                }
                
                submitLogin(tel1, code);
                
                break;
            case R.id.login_xieyi_tv:
                // 用户协议
                Intent introduceintent = new Intent(DoorLoginActivity.this,
                    WebContentActivity.class);
                // Opens the agreement page in WebContentActivity, passing the page URL and the
                // "introduce" source tag as extras.
                introduceintent.putExtra("url",Constans.REQUEST_GETSECRET_URL);
                introduceintent.putExtra("webfrom", "introduce");
                startActivity(introduceintent);
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * Posts the number and code type to the code endpoint. Reply code "0" shows a success toast;
     * any other code shows the server's "result" text. On failure the message depends on whether
     * the network is reachable.
     */
    private void getVerifyCode(String tel, String type) {
        AjaxParams params = new AjaxParams();
        params.put("mobile", tel);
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
                public void onSuccess(String result) {
                    Logger.e("getcode:" + result);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        if (jsonObject == null) {
                            
                        } else {
                            String code = jsonObject.getString("code");
                            if ("0".equals(code)) {
                                showToast("获取验证码成功");
                            } else {
                                String content = jsonObject.optString("result",
                                    "");
                                showToast(content);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    if (!Utils.checkNetwork(DoorLoginActivity.this)) {
                        showToast("网络开小差了，请尝试连接网络。");
                    } else {
                        showToast("服务器繁忙，请稍后重试。");
                    }
                }
            });
    }
    
    /**
     * Bound to the main thread like handler. It writes a code pulled from an incoming SMS into the
     * code field, which replaces anything the user had typed there.
     */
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
            
        }
    };
    
}
