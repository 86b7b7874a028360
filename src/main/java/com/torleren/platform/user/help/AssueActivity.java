/*
 * Screen where a logged-in user types feedback text and submits it. A text watcher switches the
 * submit button's background depending on whether the field has text. The submit click checks the
 * text is non-empty, then posts it with the user's id through PostParamsUtil. Only a server reply
 * with code "0" leads anywhere: it hides the keyboard and opens a dialog whose button closes the
 * screen. Every other outcome leaves the screen open for another try. The title bar widgets and
 * addView come from TopActivity.
 */
package com.torleren.platform.user.help;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.MyDialog;
import com.torleren.platform.widget.ViewClickFilter;

import net.tsz.afinal.http.AjaxParams;

public class AssueActivity extends TopActivity implements View.OnClickListener{

	private EditText contentTv;
	private TextView submitTV;
	private AppContext appContext;
	/**
	 * Built anew on each successful submission by showAccussDialog.
	 */
	private MyDialog accessDialog ;
	private LinearLayout  assueActivityTV; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be added before initView, because initView looks up its views by id.
		addView(View.inflate(this, R.layout.assue, null));
		// Kept only to read the user id when submitting.
		appContext = (AppContext) getApplicationContext();
		initView();
	}
	
	
	private void initView(){
		// The back button is routed through this class's onClick, where title_btn_left finishes
		// the screen.
		titleArrow.setVisibility(View.GONE);
		titleView.setText("投诉建议");
		btnLeft.setOnClickListener(this);
		
		contentTv = (EditText) findViewById(R.id.assue_edit);
		submitTV = (TextView) findViewById(R.id.assue_sumit);
		submitTV.setOnClickListener(this);
		assueActivityTV = (LinearLayout) findViewById(R.id.assue_main_layout);
		// Touching outside the input hides the soft keyboard
		assueActivityTV.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);       
		    	View focus = AssueActivity.this.getCurrentFocus();
		    	// Consumes the touch only when a view has focus and the keyboard was actually
		    	// hidden; otherwise it returns false so the touch is handled as usual.
		    	return focus != null && imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}
		});
		// The watcher reacts only to later edits, so the button's starting background is whatever
		// the layout sets.
		contentTv.addTextChangedListener(new TextWatchers(contentTv));

	}
	
	/**
	 * Sends customerId, content and a fixed type of "1"; PostParamsUtil adds terminal and, when it
	 * can read it, appVersion before posting.
	 */
	private void submitAssue(String uid,String content){
		AjaxParams params = new AjaxParams();
		params.put("customerId", uid);
		params.put("content", content);
		params.put("type", "1");
		Logger.e("customerId" + uid);
		Logger.e("content" +content);
		// A new helper is made per submission, so each accepted click sends its own request.
		PostParamsUtil mPostParamsUtil = new PostParamsUtil(this);
		mPostParamsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onSuccess(String result) {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFalure() {
			}

			@Override
			public void onCodeSuccess(String result) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);       
		    	if (AssueActivity.this.getCurrentFocus() != null) {
		    		imm.hideSoftInputFromWindow(AssueActivity.this.getCurrentFocus().getWindowToken(), 0);
		    	}
		    	showAccussDialog();
			}

			@Override
			public void onCodeFail(String result) {
			}
		});
		// "POST" picks the post branch in getData; the tag is only used in log lines and in
		// getData's "getUserInfo" check, so no failure toast is shown here.
		mPostParamsUtil.getData(params, Constans.REQUEST_SUBMITASSUE_URL, "submitAssue:", "POST");
	}
	
	private void showAccussDialog(){
		accessDialog = new MyDialog(AssueActivity.this, R.style.mydialog, R.layout.accuss_dialog);
		// Outside touches do not close the dialog, so its button is the normal way to leave.
		accessDialog.setCanceledOnTouchOutside(false);
		accessDialog.show();
    	TextView assessSubmitTv = (TextView)accessDialog.findViewById(R.id.access_submit_tb);
    	assessSubmitTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing the activity ends the flow once the server has accepted the feedback.
				AssueActivity.this.finish();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// When filter() returns true the click is dropped entirely.
		if(!ViewClickFilter.filter()){
		switch (v.getId()) {
		case R.id.title_btn_left:
			this.finish();
			break;
			
		case R.id.assue_sumit:
			// Only a zero-length text is rejected; for example, two spaces have length 2 and are
			// sent as-is.
			if(contentTv.getText().toString().length()==0){
				showToast("请输入内容");
			}else{
				// HelpActivity opens this screen only when appContext.isLogin() is true.
				submitAssue(appContext.getUid(), contentTv.getText().toString());
			}
			
			break;

		default:
			break;
		}
		}
		
	}
	
	/** Switches the submit button background depending on whether there is input. */
	class TextWatchers implements TextWatcher {
		private EditText et;
		private int start, before;

		public TextWatchers(EditText et) {
			this.et = et;
			this.start = start;
			this.before = before;
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int start, int arg2,
				int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Example: typing "a" gives length 1 and the active background; deleting it gives
			// length 0 and the gray one.
			if (s.length() > 0) {
				submitTV.setBackgroundResource(R.drawable.bg_common_btn_bg);
			} else {
				submitTV.setBackgroundResource(R.drawable.bg_gray_corner);
			}
		}

	}
}
