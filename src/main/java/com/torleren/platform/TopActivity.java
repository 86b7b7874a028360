/*
 * Base screen that wraps subclass content in a shared layout with a title bar, loading views, a
 * transparent overlay and an empty-state panel, and exposes these as public fields that init fills
 * after setContentView. Subclasses put their content into the view_contenner container through
 * addView, and can set its title and background. While the screen is resumed, a settings observer
 * watches system screen brightness and re-applies it in one mode. showIntegral opens a points
 * dialog; its mall button asks the server for a mall URL and then launches CreditActivity with a
 * static listener for that screen's web callbacks.
 */
package com.torleren.platform;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.platform.common.Constans;
import com.torleren.platform.integral.CreditActivity;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.StringUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.MyDialog;
import com.torleren.platform.widget.ViewClickFilter;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class TopActivity extends BasicActivity implements android.view.View.OnClickListener{
	
	public LinearLayout topTitleLayout;
	public LinearLayout topleftLayout;
	public View headerView;
	public TextView titileleftTextView;
	public ImageView btnLeft;
	public ImageView titleArrow;
	public ImageView btnRight1;
	public TextView btnRight2;
	public TextView btnClassTV;
	public TextView titleView;
	public static View bgView;
	/**
	 * Inflated in onCreate with no parent, so it stays hidden until some code attaches it.
	 */
	public View loadingView;
	public RelativeLayout loadingBar;
	public ProgressBar transparentProgressBar;
	public LinearLayout defaultLayout;
	public TextView defaultTv1;
	public TextView defaultTv2;
	public ImageView defaultGoBtn;
	public ImageView defaultIconIv;
	
	/**
	 * Its Handler is made when the activity is constructed, so onChange runs on the main thread.
	 * When getScreenMode returns 0, it re-applies the value read by getScreenBrightness; for 1 or
	 * any other value it does nothing.
	 */
	private ContentObserver mBrightnessObserver = new ContentObserver(new Handler()) {  
	    
	    public void onChange(boolean selfChange) {   
		    Utils utils = new Utils(TopActivity.this);   
		    int mode = utils.getScreenMode();   
		    if (mode == 0) {   
		        utils.setScreenBrightness(utils.getScreenBrightness());   
		    } else if (mode == 1) {   
		     
		    }
		}   
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_top);
		loadingView = View.inflate(this, R.layout.loading_bar, null);
		// init looks up views inside activity_top, so it must run after setContentView.
		init();
	}
	private void init(){
		headerView = findViewById(R.id.header);
		topleftLayout = (LinearLayout)findViewById(R.id.top_left_layout);
		topTitleLayout = (LinearLayout)findViewById(R.id.top_title_layout);
		btnLeft = (ImageView)findViewById(R.id.title_btn_left);
		titleArrow = (ImageView)findViewById(R.id.title_arrow);
		btnRight1 = (ImageView)findViewById(R.id.title_btn_right1);
		btnRight2 = (TextView)findViewById(R.id.title_btn_right3);
		titleView = (TextView)findViewById(R.id.title_textview);
		titileleftTextView = (TextView)findViewById(R.id.title_left);
		btnClassTV = (TextView)findViewById(R.id.title_btn_right_selectclass);
		// Static field, so it holds the view of the most recently created or resumed TopActivity.
		bgView  = findViewById(R.id.transparent_bg);
		bgView.setOnClickListener(this);
		loadingBar = (RelativeLayout)findViewById(R.id.loadingProgressBar);
		transparentProgressBar = (ProgressBar)findViewById(R.id.transparentProgressBar);
		defaultLayout =(LinearLayout)findViewById(R.id.default_layout);
		defaultTv1 = (TextView)findViewById(R.id.default_tv1);
		defaultTv2 = (TextView)findViewById(R.id.default_tv2);
		defaultGoBtn = (ImageView)findViewById(R.id.default_go_btn);
		defaultLayout.setOnClickListener(this);
		defaultIconIv = (ImageView)findViewById(R.id.default_icon_bg);
	}
	@Override
	protected void onResume() {
		super.onResume();
		Utils utils = new Utils(TopActivity.this);
		int mode = utils.getScreenMode();   
		Logger.e("mode======"+mode);
		// A subclass that replaced the layout has no transparent_bg; bgView is then kept.
		View bg = findViewById(R.id.transparent_bg);
		if (bg != null) {
			bgView = bg;
		}
	    // The observer is registered on every resume and removed in onPause, so brightness changes
	    // are watched only while the screen is resumed. notifyForDescendants is true, so changes
	    // under the brightness URI also trigger onChange.
	    getContentResolver().registerContentObserver(
	            Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS),
	            true, mBrightnessObserver);   
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		getContentResolver().unregisterContentObserver(mBrightnessObserver);
	}
	
	/**
	 * Like the other container helpers, this looks up view_contenner on each call. It requires
	 * activity_top, which holds that container, to still be the content view.
	 */
	public void setBackgroudColor(int color){
		LinearLayout layout = (LinearLayout)findViewById(R.id.view_contenner);
		layout.setBackgroundColor(color);
	}
	

	public void setBackgroudResouce(int resid){
			LinearLayout layout = (LinearLayout)findViewById(R.id.view_contenner);
			layout.setBackgroundResource(resid);
	}
	public void addView(View view){
		LinearLayout layout = (LinearLayout)findViewById(R.id.view_contenner);
		// The child fills the container in both directions.
		layout.addView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,  
                LinearLayout.LayoutParams.FILL_PARENT));
	}
	
	public void addView(View view,LinearLayout.LayoutParams params){
		LinearLayout layout = (LinearLayout)findViewById(R.id.view_contenner);
		layout.addView(view, params);
	}
	
	public void removeView(View view){
		LinearLayout layout = (LinearLayout)findViewById(R.id.view_contenner);
		layout.removeView(view);
	}
	/**
	 * Writes the same TextView that the titleView field holds, found again by id.
	 */
	public void setTitle(String st){
		TextView titieleTV = (TextView)findViewById(R.id.title_textview);
		titieleTV.setText(st);
	}
	
	/**
	 * Each itergralDialog call replaces this with a new dialog; the click listeners read this
	 * field, so they act on the latest dialog.
	 */
	MyDialog itergralDialog;
	
	public void showIntegral(String coin,String isShowCoin,String money,String isFinish){
		// The dialog shows only when the user is logged in, isFinish is "0" and isShowCoin is "1".
		// For example, ("10","1","0.5","0") shows it, while any isFinish other than "0" does
		// nothing. The isFinishing check keeps the dialog off an activity that is closing.
		if(appContext.isLogin()&&"0".equals(isFinish)
				&&"1".equals(isShowCoin)){
			if(!isFinishing()){
				itergralDialog(coin,money);
			}
		}
	}
	private void itergralDialog(String num,String money){
		itergralDialog = new MyDialog(TopActivity.this
				, R.style.mydialog, R.layout.integral_dialog_layout);
		itergralDialog.setCanceledOnTouchOutside(false);
		if(itergralDialog!=null&&!itergralDialog.isShowing()){
			itergralDialog.show();
		}
		
		// After showing, this resets the shared AppContext values, leaving isFinish "1" and
		// isShowCoin "0". showIntegral's check rejects those values if they are passed again.
		AppContext.coin="0";
		AppContext.isShowCoin="0";
		AppContext.isFinish="1";
		AppContext.money="0.0";
		TextView numTv = (TextView)itergralDialog.findViewById(R.id.itegral_getnum_tv);
		ImageView goMallBtn = (ImageView)itergralDialog.findViewById(R.id.gotomall_btn);
		ImageView goHomeBtn = (ImageView)itergralDialog.findViewById(R.id.gotoHome_btn);
		ImageView closeIv = (ImageView)itergralDialog.findViewById(R.id.integral_close_btn);
		// Both values are rendered in red through Html.fromHtml. For num "10" and money "0.5" the
		// text reads 获得积分+10，可抵现金0.5元.
		String tvInfo = "获得积分<font color='#e4393c'>+"+num+"</font>，可抵现金"+
				"<font color= '#e4393c'>"+money+"</font>元";
		numTv.setText(Html.fromHtml(tvInfo));
		closeIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When filter returns true, the click is dropped and the dialog stays open. The
				// home button below has no such check.
				if(ViewClickFilter.filter()){
					return;
				}
				if(itergralDialog!=null&&itergralDialog.isShowing()){
					itergralDialog.dismiss();
				}
			}
		});
		goMallBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ViewClickFilter.filter()){
					return;
				}
				// The dialog is dismissed whatever the request's outcome.
				getMallUrl();
				if(itergralDialog!=null&&itergralDialog.isShowing()){
					itergralDialog.dismiss();
				}
			}
		});
		goHomeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(itergralDialog!=null&&itergralDialog.isShowing()){
					itergralDialog.dismiss();
				}
			}
		});
	}
	
	public void getMallUrl(){
		AjaxParams params = new AjaxParams();
		// Posts customerId from appContext to Constans.REQUEST_COINMALLURL_URL under the tag
		// GetMallUrl. Only onCodeSuccess reacts; the other callbacks are empty.
		params.put("customerId", appContext.getUid());
		PostParamsUtil p = new PostParamsUtil(TopActivity.this);
		p.setRequestCallback(new PostParamsUtil.RequestCallback() {
			@Override
			public void onStart() {
			}
			
			@Override
			public void onSuccess(String json) {
			}
			
			@Override
			public void onFalure() {
			}
			
			@Override
			public void onCodeSuccess(String json) throws JSONException{
				JSONObject object = new JSONObject(json);
				// A missing url key yields an empty string, which takes the toast branch just as a
				// blank URL does.
				String murl = object.optString("url", "");
				if(!StringUtil.isNullOrBlank(murl)){
				   goDuibaMall(murl);
				}else{
					Toast.makeText(TopActivity.this,
							"服务器貌似很忙，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onCodeFail(String json) {
				
			}
		});
		p.getData(params,
				Constans.REQUEST_COINMALLURL_URL, "GetMallUrl", "POST");
	}
	
	private void goDuibaMall(String url){
		Intent intent = new Intent();
		intent.setClass(TopActivity.this, CreditActivity.class);
		// The navigation bar is white and the title dark grey, both passed as color strings.
		intent.putExtra("navColor","#ffffff"); //标题栏颜色
		intent.putExtra("titleColor","#333333"); //标题栏标题颜色
        intent.putExtra("url", url);
		startActivity(intent);
		// The listener is static on CreditActivity, so each call replaces the one set before it.
		// startActivity only queues the launch, so the listener is in place before the new
		// activity starts on this thread.
		CreditActivity.creditsListener = new CreditActivity.CreditsListener() {

	            @Override
	            public void onShareClick(WebView webView, String url, String shareImg,
	                                     String shareTitle, String shareSubtitle) {
	                // Lists the share details. With a null item listener and a null button
	                // listener, the dialog only displays and dismisses.
	                new AlertDialog.Builder(webView.getContext()).setTitle("分享信息")
	                        .setItems(
	                                new String[]{
	                                        "标题：" + shareTitle,
	                                        "副标题：" + shareSubtitle,
	                                        "缩略图地址：" + shareImg,
	                                        "链接：" + url},
	                                null)
	                        .setNegativeButton("确定", null).show();

	            }


	            @Override
	            public void onLocalRefresh(WebView mWebView, String credits) {

	            }


	            @Override
	            public void onLoginClick(WebView webView, String url) {
	                // Both buttons have null listeners, so neither opens a login page; the dialog
	                // just closes.
	                new AlertDialog.Builder(webView.getContext()).setTitle("跳转登录")
	                        .setMessage("跳转到登录页面？")
	                        .setPositiveButton("是", null)
	                        .setNegativeButton("否", null)
	                        .show();
	            }


	            @Override
	            public void onCopyCode(WebView webView, String code) {
	                // The dialog only reports the code; this listener does not itself put it on
	                // the clipboard.
	                new AlertDialog.Builder(webView.getContext()).setTitle("复制券码")
	                        .setMessage("已复制，券码为：" + code)
	                        .setPositiveButton("是", null)
	                        .setNegativeButton("否", null)
	                        .show();
	            }
	        };
	}
	@Override
	public void onBackPressed() {
		// Finishes directly instead of calling super.onBackPressed.
		finish();
	}
	
	@Override
	public void onClick(View v) {
		// Clicks on default_layout and on the transparent overlay both arrive here and take no
		// action in this class.
		switch (v.getId()) {
		case R.id.default_layout:
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
