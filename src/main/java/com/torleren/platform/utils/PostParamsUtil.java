/*
 * Sends one HTTP request through FinalHttp with a 10000 timeout and 3 retries, then turns the
 * outcome into RequestCallback calls. getData adds the app's versionName and terminal "0" to the
 * params. It then posts them, or for "GET" fetches the URL without them. The shared ajaxCallBack
 * shows TopActivity.bgView while the request runs and hides it when it ends. It parses the reply
 * as JSON: code "0" leads to onCodeSuccess, and any other code leads to onCodeFail.
 * setRequestCallback must be called before the request starts, since every handler calls
 * requestCallback directly. tags and params are kept per instance, so each instance is meant for
 * one request at a time.
 */
package com.torleren.platform.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.torleren.platform.TopActivity;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PostParamsUtil {

    public interface RequestCallback {
        /**
         * Gets the raw body of every HTTP success, before any JSON parsing.
         */
        void onSuccess(String result) throws JSONException;

        void onStart();

        /**
         * Called after any transport failure, once the retries are used up.
         */
        void onFalure();

        void onCodeSuccess(String result) throws JSONException;

        void onCodeFail(String result);
    }

    private final int OUTTIME = 10000;
    private final int ERROR_NUM = 3;
    private String result;
    private AjaxParams params;
    private RequestCallback requestCallback;
    private String tags;
    private String code;
    private Context context;

    public PostParamsUtil(Context context) {
        this.context = context;
    }

    public void setRequestCallback(RequestCallback requestCallback) {
        this.requestCallback = requestCallback;
    }

    /**
     * Only "POST" and "GET" send anything; any other method string returns without a request or
     * callback.
     */
    public void getData(AjaxParams params, String url, String tags, String methord) {
        this.tags = tags;
        this.params = params;
    	// If the package lookup fails, the trace is printed and the finally block still sends the
    	// request, just without appVersion.
    	try {
			commonParams();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}finally{
			// Added on every call, replacing any "terminal" value the caller put in.
			this.params.put("terminal", "0");
			FinalHttp fh = new FinalHttp();
			fh.configTimeout(OUTTIME);
			fh.configRequestExecutionRetryCount(ERROR_NUM);
	        if (methord.equals("POST")) {
	            Logger.e(tags + ":" + this.params);
	            Logger.e("url:" + url);
	            fh.post(url, this.params, ajaxCallBack);
	        } else if (methord.equals("GET")) {
	            fh.get(url, ajaxCallBack);
	        }
		}
    }

    /**
     * One handler serves this instance and reads tags and requestCallback when each event fires.
     */
    AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {

        @Override
        public void onLoading(long count, long current) {
            super.onLoading(count, current);

        }

        @Override
        public void onStart() {
            super.onStart();
            requestCallback.onStart();
            // bgView is a static view on TopActivity, shared by all screens; it stays visible
            // until onSuccess or onFailure hides it.
            if (TopActivity.bgView != null)
                TopActivity.bgView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess(String t) {
            if (TopActivity.bgView != null) {
                TopActivity.bgView.setVisibility(View.GONE);
            }

            try {
                // If the caller's onSuccess throws JSONException, the code handling below is
                // skipped.
                requestCallback.onSuccess(t);
                Logger.e(tags + ":" + t);
                JSONObject jsonObject = new JSONObject(t);
                if (jsonObject != null) {
                    // Example: {"code":"0","data":{"id":5}} calls onCodeSuccess("{\"id\":5}");
                    // {"code":"0"} passes the whole object. A missing code becomes "" and counts
                    // as failure.
                    code = jsonObject.optString("code", "");
                    if (code.equals("0")) {
                        if (jsonObject.has("data")) {
                            // data may be an object, array or plain value, and its toString() is
                            // passed on; a JSON null arrives as the text "null".
                            Object dataJsonObject = jsonObject.get("data");
                            if (dataJsonObject != null) {
                                requestCallback.onCodeSuccess(dataJsonObject.toString());
                            }
                        } else {
                            if(jsonObject != null){
                                requestCallback.onCodeSuccess(jsonObject.toString());
                            }
                        }
                    } else {
                        if(jsonObject != null){
                        requestCallback.onCodeFail(jsonObject.toString());
                        // The test runs on the raw text, so the word appearing anywhere in the
                        // body is enough to show the toast.
                        if (t.contains("result")) {
                            result = jsonObject.optString("result", "");
                            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                        }
                     }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            if (TopActivity.bgView != null)
                TopActivity.bgView.setVisibility(View.GONE);

            // Only the "getUserInfo" tag gets a toast. Utils.checkNetwork chooses between the
            // server-busy message and the no-network message.
            if ("getUserInfo".equals(tags)) {
                if (Utils.checkNetwork(context))
                    Toast.makeText(context, "服务器貌似很忙，请稍后再试", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(context, "您的网络开小差了，请检查网络哦！", Toast.LENGTH_SHORT).show();
            }

            requestCallback.onFalure();
        }
    };
    
    /**
     * Adds the installed versionName; when the context is null nothing is added.
     */
    private void commonParams() throws PackageManager.NameNotFoundException {
    	 if(context != null && context.getPackageManager() != null ){
    	params.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
    	 }
    }
}
