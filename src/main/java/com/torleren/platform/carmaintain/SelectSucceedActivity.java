/*
 * Shows the order-success screen: it fetches the coupon earned by the order and the user's
 * invitation link, then lets the user share that link to WeChat and leave toward the right screen.
 * onCreate binds the views, issues two POST requests (invitation code by customer id, coupon
 * details by order id), and only then creates and registers the WeChat API. The two request
 * callbacks fill the views and the url field. The share clicks later read url and api. Navigation
 * on leaving depends on the shared static AppContext.todetail, and the code writes
 * AppContext.mainfrom and AppContext.shareType for other screens.
 */
package com.torleren.platform.carmaintain;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torleren.platform.AppContext;
import com.torleren.platform.MainTabActivity;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.carmaintain.bean.CarCheap;
import com.torleren.platform.common.Constans;
import com.torleren.platform.user.bean.Code;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.CircleImageView;
import com.torleren.platform.widget.ViewClickFilter;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs inside TopActivity's frame: addView, titleView, btnLeft, appContext and showToast come from
 * the parent. The activity is also the click listener for the title back button, the view-order
 * button and both share buttons.
 */
public class SelectSucceedActivity extends TopActivity implements View.OnClickListener{
    
    private Context context;
    private TextView checkTextView,getTextView,againGetTextView; // 查看订单
    private CircleImageView titlePhoto; //标题的头像
    private TextView wxFriend,friendBox; //分享到微信和朋友圈
    /**
     * Read from the launching intent's "orderid" extra and sent to the server as the orderId
     * parameter.
     */
    private String orderid;
    private TextView mycheap_price_tv,mycheap_fuhao_tv,mycheap_zhe_tv,mycheap_youhui_desc,mycheap_youhui_type,mycheap_youhui_time;
    private LinearLayout success_car_youhui_layout,shareBottomLayout;
    /**
     * Stays null until the end of onCreate, so every use checks for null first.
     */
    private IWXAPI api;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be added before initView, because the findViewById calls there search
        // this inflated content.
        addView(View.inflate(this, R.layout.select_succeed_activity, null));
        initView();
        initData();
        // Created after initData has started the requests; neither request callback touches the
        // API object.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        regToWX();
    }
    
    /**
     * Registers with the same app id that was passed to createWXAPI, and only when the factory
     * returned an object.
     */
    private void regToWX() {
        if(api != null) {
            api.registerApp("YOUR_WX_APP_ID");
        }
    }

    private void initData() {
        // The two requests are issued one after the other and handled independently in their own
        // callbacks, so either may finish first.
        getCodeString(appContext.getUid());
        // Assumes the intent carries extras with an "orderid" string.
        orderid = getIntent().getExtras().getString("orderid");
        getYouhuiInfo(orderid);
    }

    private void initView(){
        checkTextView = (TextView) findViewById(R.id.succeed_check);
        checkTextView.setOnClickListener(this);
        getTextView = (TextView) findViewById(R.id.succeed_money_number);
        againGetTextView = (TextView) findViewById(R.id.succeed_again_textview);
        titlePhoto = (CircleImageView) findViewById(R.id.succeed_photo);
        wxFriend = (TextView) findViewById(R.id.succeed_wx_friend);
        friendBox = (TextView) findViewById(R.id.succeed_friend_trap);
        // titleView and btnLeft are the parent's title bar views, wired here alongside this
        // screen's own buttons.
        titleView.setText("订单成功");
        btnLeft.setOnClickListener(this);
        checkTextView.setOnClickListener(this);
        wxFriend.setOnClickListener(this);
        friendBox.setOnClickListener(this);
        mycheap_price_tv = (TextView) findViewById(R.id.mycheap_price_tv);
        mycheap_youhui_desc = (TextView) findViewById(R.id.mycheap_youhui_desc);
        mycheap_youhui_type = (TextView) findViewById(R.id.mycheap_youhui_type);
        mycheap_youhui_time = (TextView) findViewById(R.id.mycheap_youhui_time);
        success_car_youhui_layout = (LinearLayout) findViewById(R.id.success_car_youhui_layout);
        shareBottomLayout = (LinearLayout) findViewById(R.id.success_share_bottom_layout);
        mycheap_fuhao_tv = (TextView) findViewById(R.id.mycheap_fuhao_tv);
        mycheap_zhe_tv = (TextView) findViewById(R.id.mycheap_zhe_tv);
        
    }
    
    // 获得成功页面的优惠信息
    private void getYouhuiInfo(String orderid){
        // Posts the order id and fills the coupon card and the share prompt from the reply; the
        // other callbacks leave the screen as laid out.
        AjaxParams params = new AjaxParams();
        params.put("orderId", orderid);
        PostParamsUtil util=new PostParamsUtil(this);
        util.setRequestCallback(new PostParamsUtil.RequestCallback() {
            
            @Override
            public void onSuccess(String json) {
                
            }
            
            @Override
            public void onStart() {
                
            }
            
            @Override
            public void onFalure() {
                
            }
            
            @Override
            public void onCodeSuccess(String json) throws JSONException {
                Logger.e("json:"+json);
                // The reply must contain a coupon object and price and couponType strings; a
                // missing key raises JSONException, which the method signature passes on.
                JSONObject obj=new JSONObject(json);
                JSONObject coupon = obj.getJSONObject("coupon");
                String price = obj.getString("price"); // 分享后可再免费优惠券的金额
                String conponType = obj.getString("couponType");// 分享后可再免费优惠券的种类
                // An empty coupon serialises as "{}", which hides the coupon card; otherwise the
                // card is shown and filled from the parsed CarCheap.
                if(!coupon.toString().equals("{}") ){// 3 打折优惠券
                    success_car_youhui_layout.setVisibility(View.VISIBLE);
                    CarCheap carCheap = new Gson().fromJson(coupon.toString(),CarCheap.class);
                    // Type "3" is a discount: a discount_rate of "8.5" shows "8.5折" in the
                    // headline and "8.5" in the card, with the 折 marker shown and the currency
                    // sign hidden. Any other type uses deduction_amount, so "20" becomes "20元"
                    // with the currency sign shown.
                    if(carCheap.coupon_type.equals("3")){
                        getTextView.setText(carCheap.discount_rate+"折");
                        mycheap_fuhao_tv.setVisibility(View.GONE);
                        mycheap_zhe_tv.setVisibility(View.VISIBLE);
                        mycheap_price_tv.setText(carCheap.discount_rate);
                    }else {
                        mycheap_fuhao_tv.setVisibility(View.VISIBLE);
                        mycheap_zhe_tv.setVisibility(View.GONE);
                        getTextView.setText(carCheap.deduction_amount+"元");
                        mycheap_price_tv.setText(carCheap.deduction_amount);
                    }
                    
                    // The validity range is the start and end dates joined by 至.
                    mycheap_youhui_time.setText(carCheap.startDate + "至" + carCheap.endDate);
                    mycheap_youhui_desc.setText(carCheap.coupon_use_describe);
                    mycheap_youhui_type.setText(carCheap.spend_type);
                }else {
                    success_car_youhui_layout.setVisibility(View.GONE);
                }
                // An empty price means there is no reward for sharing, so the share buttons and
                // the prompt are hidden. Otherwise the prompt names the reward: price "10" with
                // couponType "3" reads as 10折, and with any other type as 10元.
                if(price.equals("")){
                    shareBottomLayout.setVisibility(View.GONE);
                    againGetTextView.setVisibility(View.GONE);
                }else {
                    shareBottomLayout.setVisibility(View.VISIBLE);
                    againGetTextView.setVisibility(View.VISIBLE);
                    if(conponType.equals("3")){
                        againGetTextView.setText("分享可互相再获得"+price+"折优惠券");
                    }else {
                        againGetTextView.setText("分享可互相再获得"+price+"元优惠券");
                    }
                }
                
                if(coupon.toString().equals("{}") && price.equals("")){
                    success_car_youhui_layout.setVisibility(View.GONE);
                    shareBottomLayout.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void onCodeFail(String json) {
                
            }
        });
        // Sends the request as a POST to the success-coupon endpoint.
        util.getData(params, Constans.REQUEST_GETSUCCESSYOUHUI_URL, "getUserInfo", "POST");
    }
    
    
    // 分享网页到微信
    private void sendImgWx(int flag, String url) { // SendMessageToWX.Req.WXSceneSession 0 WXSceneTimeline 1
        // flag selects the WeChat scene, with 0 for a chat and 1 for the timeline, as onClick
        // passes. Each failed check (not installed, unsupported version) shows its own toast, and
        // a null api does nothing.
        if(api != null) {
            if(api.isWXAppInstalled()) {
                if(api.isWXAppSupportAPI()) {
                    // Marks the share as a car-service share in shared static state before the
                    // request is sent.
                    AppContext.shareType = "car";
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = url;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = "我邀请你使用忠实仆人，社区内福利优惠停不下来！";
                    String shareDes = "我发现一个社区应用，含有维修、家政、超市、外卖、车保养等一系列社区功能，还有机会免物业费袄！";
                    msg.description = shareDes;
                    // The launcher icon is decoded and converted to bytes to serve as the card
                    // thumbnail.
                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                    msg.thumbData = Utils.bmpToByteArray(thumb, true);
                    
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    req.scene = flag;
                    boolean flags = true;
                    if(flags) {
                        // sendReq returning false is the only send failure reported here; the
                        // result of the share itself is not handled in this class.
                        if(!api.sendReq(req)) {
                            showToast("分享到微信失败，请稍后重试!");
                        }
                    }
                    
                } else {
                    showToast("您安装的微信版本不支持分享，请升级您的微信");
                }
            } else {
                showToast("未安装微信，请先安装");
            }
            
            
        }
        
    }
    
    /**
     * Tags the request with its type plus the current milliseconds, for example "webpage" at 12345
     * gives "webpage12345". A null type gives only the number.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    } 
    
    
    
//----------------------------------wx------------------
    private Code code;
    /**
     * Holds the invitation link. It stays null until getCodeString's success callback runs, and
     * both share buttons pass it to sendImgWx.
     */
    private String url;
    private String from;
    /**
     * 得到注册邀请码
     */
    private void getCodeString(String uid){
        // Posts the customer id and turns the returned Code into the shareable invitation url.
        AjaxParams params = new AjaxParams();
        params.put("customerId", uid);
        
        PostParamsUtil util=new PostParamsUtil(this);
        util.setRequestCallback(new PostParamsUtil.RequestCallback() {
            
            @Override
            public void onSuccess(String json) {
            }
            
            @Override
            public void onStart() {
                
            }
            
            @Override
            public void onFalure() {
                
            }
            
            @Override
            public void onCodeSuccess(String json) {
                Logger.e("codejson:"+json);
                code=new Gson().fromJson(json, Code.class);
                // The link is the home base URL, then the returned path, then the recommender id
                // and a fixed channel of 1. For example, path "invite" with id "42" ends in
                // "invite?recommendId=42&channel=1".
                url=Constans.HOME_REQUEST_URL+code.url+"?recommendId="+code.recommendId+"&channel=1";
                Logger.e("url:::"+ url);
            }
            
            @Override
            public void onCodeFail(String json) {
                
            }
        });
        util.getData(params, Constans.REQUEST_COUPONSHARE_URL, "getCodeString", "POST");
    }
    
    
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    public void onBackPressed() {
        // The default back handling finishes this screen first, then the follow-up screen is
        // chosen from todetail. "submit" (arrived from order submission) reopens the maintenance
        // screen, "orderlist" opens the main tabs, and any other value just leaves.
        super.onBackPressed();
        if(AppContext.todetail.equals("submit")){ // 订单提交成功从提交订单到成功页面
            Intent intent=new Intent(this,MaintainActivity.class);
            startActivity(intent);
        }
        if(AppContext.todetail.equals("orderlist")){ // 订单提交成功从订单列表页面到成功页面
            Intent succeedIntent = new Intent(this, MainTabActivity.class);
            startActivity(succeedIntent);
            // Records that the main tab screen was opened from the success page.
            AppContext.mainfrom = "success";
        }
    }

    @Override
    public void onClick(View v) {
        // When the click filter returns true, the click is dropped before any branch runs.
        if (ViewClickFilter.filter())
            return;
        switch (v.getId()) {
            // Mirrors onBackPressed, but it starts the target screen first and then finishes
            // explicitly.
            case R.id.title_btn_left:
                if(AppContext.todetail.equals("submit")){ // 订单提交成功从提交订单到成功页面
                    Intent intent=new Intent(this,MaintainActivity.class);
                    startActivity(intent);
                }
                if(AppContext.todetail.equals("orderlist")){ // 订单提交成功从订单列表页面到成功页面
                    Intent succeedIntent = new Intent(this, MainTabActivity.class);
                    startActivity(succeedIntent);
                    AppContext.mainfrom = "success";
                }
                finish();
                break;
            // Opens the main tabs for viewing the order without finishing this screen, and tags
            // the entry as coming from success.
            case R.id.succeed_check: // 查看订单
                Intent succeedIntent = new Intent(this, MainTabActivity.class);
                startActivity(succeedIntent);
                AppContext.mainfrom = "success";
                break;
            case R.id.succeed_wx_friend: // 微信好友
                // Scene 0 shares to a WeChat chat and scene 1, below, to the timeline, both using
                // the invitation url fetched at startup.
                sendImgWx(0, url);
                break;
            case R.id.succeed_friend_trap: // 朋友圈
                sendImgWx(1, url);
                break;
            default:
                break;
        }
        
    }

}
