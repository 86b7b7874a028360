/*
 * Shows a full-width dialog at the bottom of the screen that shares a ShareBean's title,
 * description, URL and logo to QQ, a WeChat chat or the WeChat timeline. A button click sets the
 * WeChat scene, may request share coins, closes the dialog and then starts the share. QQ receives
 * the logo URL directly. WeChat first downloads the logo in SendWxAsync, and sendImgWx then builds
 * a webpage message with a thumbnail. The dialog registers itself in WXEntryActivity's static
 * listener field, and the QQ listener is kept in a static field until one of its callbacks clears
 * it.
 */
package com.torleren.platform.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.platform.AppContext;
import com.torleren.platform.MainTabActivity;
import com.torleren.platform.R;
import com.torleren.platform.bean.ShareBean;
import com.torleren.platform.common.Constans;
import com.torleren.platform.door.DoorVillageActivity;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.village.VerifyShareActivity;
import com.torleren.platform.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import net.tsz.afinal.core.AsyncTask;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 描述：分享弹出框
 */
public class ShareDialog extends AlertDialog implements View.OnClickListener,
	WXEntryActivity.WxShareListener {
    /**
     * Bound in initView, so they are null until onCreate has run.
     */
    private TextView qqBtn, wxBtn, cancelBtn, wxFriendBtn;

    /**
     * The host activity, used for SDK calls and toasts; its concrete type decides whether the
     * timeline button shows and which coin request getCoins sends.
     */
    private Activity mContext;
    private ShareBean bean;
    private AppContext appContext;
    private Tencent mTencent;
    /**
     * The WeChat scene chosen in onClick before SendWxAsync starts; it stays -1 until a WeChat
     * button is clicked and is read later in onPostExecute.
     */
    private int wxFrom = -1;
    /**
     * Static, so the QQ listener stays reachable while the share runs; sendQQUrl replaces it and
     * each BaseUiListener callback sets it back to null.
     */
    public static BaseUiListener baseUiListener;
    private IWXAPI api;

    public ShareDialog(Activity context, int theme, ShareBean bean) {
	super(context, theme);
	this.mContext = context;
	this.bean = bean;
	Logger.e("title==" + bean.title + "|||logo=" + bean.logo + "|||desc="
		+ bean.describe + "urllll" + bean.url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The layout must be set before initView, whose findViewById calls need it.
	setContentView(R.layout.share_popupwindows_item);
	initView();
	initData();
	// Created after the views and then registered at once, so sendImgWx can use the client as soon
	// as a button is clicked.
	api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
	regToWX();
    }

    private void regToWX() {
	if (api != null) {
	    api.registerApp("YOUR_WX_APP_ID");
	}
    }

    private void initData() {
	// 设置dialog位置和window大小
	DisplayMetrics dm = new DisplayMetrics();
	mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
	// Width becomes the screen width in pixels and the height stays at the window's current value;
	// with BOTTOM gravity the dialog sits as a sheet along the screen's lower edge.
	getWindow().setLayout(dm.widthPixels, getWindow().getAttributes().height);
	getWindow().setGravity(Gravity.BOTTOM);
	setCanceledOnTouchOutside(true);
	mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
		mContext.getApplicationContext());
	// Casts the application object, so the application class must be AppContext for coin checks
	// and uid lookups to work.
	appContext = (AppContext) mContext.getApplicationContext();
    }

    private void initView() {
	qqBtn = (TextView) findViewById(R.id.share_qq_bt);
	wxBtn = (TextView) findViewById(R.id.share_weixin_bt);
	cancelBtn = (TextView) findViewById(R.id.share_cancel_bt);
	wxFriendBtn = (TextView) findViewById(R.id.share_wxfriend_bt);
	qqBtn.setOnClickListener(this);
	wxBtn.setOnClickListener(this);
	wxFriendBtn.setOnClickListener(this);
	
	// The timeline button is hidden when the host is DoorVillageActivity and shown for any other
	// host.
	if(mContext instanceof DoorVillageActivity){
	    wxFriendBtn.setVisibility(View.GONE);
	}else{
	    wxFriendBtn.setVisibility(View.VISIBLE);
	}
	cancelBtn.setOnClickListener(this);
	// Static assignment, so WeChat result callbacks go to the most recently created dialog.
	WXEntryActivity.wxShareListener = this;
    }

    /**
     * qq分享
     */
    private void sendQQUrl() {
	// A new listener for each QQ share, held in the static field until it reports a result.
	baseUiListener = new BaseUiListener();
	Bundle params = new Bundle();
	params.putInt("req_type", 1);
	params.putString("title", bean.title);
	params.putString("summary", bean.describe);
	params.putString("targetUrl", bean.url);
	params.putString("imageUrl", bean.logo);
	params.putString("appName",
		mContext.getResources().getString(R.string.app_name));
	mTencent.shareToQQ(mContext, params, baseUiListener);
    }

    class SendWxAsync extends AsyncTask<Void, Void, Bitmap> {

	@Override
	protected Bitmap doInBackground(Void... params) {
	    // Runs off the main thread; a failed download gives null, and then nothing is sent.
	    Bitmap urlBitmap = Utils.getBitmap(bean.logo);
	    return urlBitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
	    // A null bitmap ends the WeChat share without any toast.
	    if (result != null) {
		sendImgWx(wxFrom, result);
	    }
	}

    }

    /**
     * weixin分享回调
     * */
    @Override
    public void shareSuccess() {

    }
    @Override
    public void shareCancel() {
    
    }

    @Override
    public void shareDenied() {
    
    }

    @Override
    public void shareBack() {
    
    }

    /**
     * 分享增加积分
     */
    private void getCoins() {
	// Runs on click, before the share result is known. The two checks are independent and both
	// need a logged-in user.
	if (null != mContext) {
	    if ((mContext instanceof MainTabActivity) && appContext.isLogin()) {
		shareWXCoin();
	    }
	    if ((mContext instanceof VerifyShareActivity) && appContext.isLogin() ) {
		shareOwnerCoin();
	    }
	}
    }
    private void shareWXCoin() {
	// Posts only the user's id; every callback is empty, so success or failure of the coin request
	// changes nothing here.
	AjaxParams params = new AjaxParams();
	params.put("customerId", appContext.getUid());// 用户id
	PostParamsUtil postUtil = new PostParamsUtil(mContext);
	postUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {

		@Override
		public void onSuccess(String resultStr) {
		    
		}

		@Override
		public void onFalure() {
		    
		}

		@Override
		public void onCodeSuccess(String resultStr)
		    throws JSONException {
		    
		}

		@Override
		public void onCodeFail(String resultStr) {
		    
		}

		@Override
		public void onStart() {
		    
		}
	    });
	postUtil.getData(params, Constans.REQUEST_COINGETCOIN_URL, "getShareCoin", "POST");
    }
    
    /**
     * 车主认证后分享增加积分
     */
    private void shareOwnerCoin() {
	AjaxParams params = new AjaxParams();
	params.put("customerId", appContext.getUid());
	// The amount comes from the static VerifyShareActivity.COIN.
	params.put("coin", VerifyShareActivity.COIN);
	Logger.e("coin++"+VerifyShareActivity.COIN);
	PostParamsUtil postUtil = new PostParamsUtil(mContext);
	postUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {

	    @Override
	    public void onSuccess(String resultStr) {
		
	    }
	    
	    @Override
	    public void onStart() {
		
	    }
	    
	    @Override
	    public void onFalure() {
		
	    }
	    
	    @Override
	    public void onCodeSuccess(String resultStr) throws JSONException {
		// Resetting COIN to "0" means a second share from the same screen posts a coin value of
		// "0".
		VerifyShareActivity.COIN = "0";
	    }
	    
	    @Override
	    public void onCodeFail(String resultStr) {
		
	    }
	});
	postUtil.getData(params, Constans.REQUEST_AUTHADDCOIN_URL, "shareOwnerCoin", "POST");
    }
    
    /**
     * 微信分享
     * 
     * */
    private void sendImgWx(int flag, Bitmap bitamp) {
	// Each nested check shows its own toast on failure; a null client ends the share without any
	// message.
	if (api != null) {
	    if (api.isWXAppInstalled()) {
		if (api.isWXAppSupportAPI()) {
		    WXWebpageObject webpage = new WXWebpageObject();
		    webpage.webpageUrl = bean.url;
		    WXMediaMessage msg = new WXMediaMessage(webpage);
		    msg.title = bean.title;
		    msg.description = bean.describe;
		    // The thumbnail is cropped and scaled to 100x100. Only it is sent, so the downloaded
		    // image is recycled right after, unless it is the thumbnail itself.
		    Bitmap thumbBmp = ThumbnailUtils.extractThumbnail(bitamp,
			    100, 100);
		    if (thumbBmp != bitamp) {
			bitamp.recycle();
		    }
		    msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);
		    SendMessageToWX.Req req = new SendMessageToWX.Req();
		    // "webpage" followed by the current milliseconds, which makes each request's
		    // transaction string distinct.
		    req.transaction = buildTransaction("webpage");
		    req.message = msg;
		    // flag is the wxFrom set by onClick, so the same message goes to a chat or to the
		    // timeline.
		    req.scene = flag;
		    boolean b = true;
		    if (b && !api.sendReq(req)) {
			Toast.makeText(mContext, "分享到微信失败，请稍后重试!",
				Toast.LENGTH_SHORT).show();
		    }
		} else {
		    Toast.makeText(mContext, "您安装的微信版本不支持分享，请升级您的微信",
			    Toast.LENGTH_SHORT).show();
		}
	    } else {
		Toast.makeText(mContext, "未安装微信，请先安装", Toast.LENGTH_SHORT)
			.show();
	    }

	}
    }

    private String buildTransaction(final String type) {
	// A null type yields the bare millisecond count.
	return (type == null) ? String.valueOf(System.currentTimeMillis())
		: type + System.currentTimeMillis();
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.share_weixin_bt:
	    wxFrom = SendMessageToWX.Req.WXSceneSession;
	    // Coins are requested before the null check on bean, so they are requested even if no
	    // share follows.
	    getCoins();
	    if (bean != null) {
		if (isShowing()) {
		    dismiss();
		}
		// The dialog is dismissed before the download starts; sendImgWx runs later, when the
		// download finishes.
		new SendWxAsync().execute();
	    }
	    break;
	case R.id.share_qq_bt:
	    getCoins();
	    if (bean != null) {
		if (isShowing()) {
		    dismiss();
		}
		// shareToQQ uses the dialog's fields after dismiss, which only hides the window.
		sendQQUrl();
	    }
	    break;
	case R.id.share_wxfriend_bt:
	    wxFrom = SendMessageToWX.Req.WXSceneTimeline;
	     getCoins();
	    if (bean != null) {
		if (isShowing()) {
		    dismiss();
		}
		new SendWxAsync().execute();
	    }
	    break;
	case R.id.share_cancel_bt:
	    if (isShowing()) {
		dismiss();
	    }
	    break;

	default:
	    break;
	}
    }

    /**
     * qq分享回调监听
     */
    public class BaseUiListener implements IUiListener {
	/**
	 * Private, so only ShareDialog code (sendQQUrl) creates listeners.
	 */
	private BaseUiListener() {
	}

	@Override
	public void onCancel() {
	    // Each callback shows a toast and clears the static field, which lets the next sendQQUrl
	    // start fresh.
	    Toast.makeText(mContext, "取消分享", Toast.LENGTH_SHORT).show();
	    if (baseUiListener != null) {
		baseUiListener = null;
	    }
	}

	@Override
	public void onComplete(Object response) {
	    Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();
	    if (baseUiListener != null) {
		baseUiListener = null;
	    }
	}

	@Override
	public void onError(UiError uiError) {
	    Toast.makeText(mContext, "发送失败", Toast.LENGTH_SHORT).show();
	    if (baseUiListener != null) {
		baseUiListener = null;
	    }
	}
    }
}
