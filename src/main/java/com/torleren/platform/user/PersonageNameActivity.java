/*
 * Edit screen for the user's display name: the field is prefilled from the perEditName extra, and
 * the save button posts the trimmed-free text with the current uid, closing the screen when the
 * server reports success. The title bar's back icon is swapped for a text cancel button, and the
 * right button is relabelled as save.
 */
package com.torleren.platform.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.utils.PostParamsUtil;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 个人姓名
 * 
 */
public class PersonageNameActivity extends TopActivity {

	// 编辑组
	private EditText editTextName;
	/**
	 * Clears the text field when tapped; it does not send anything.
	 */
	private ImageView clearNmaeBt;
	/**
	 * The name received from the caller, shown as the initial text.
	 */
	private String nameStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.activity_personagename_layout, null));
		initView();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// PersonageActivity supplies this extra from info.userName and only starts this screen
			// once info has loaded.
			nameStr = intent.getExtras().get("perEditName").toString();
			editTextName.setText(nameStr);
		}

		titleView.setText("名字");
		// The icon back button is hidden and the left text view takes over, finishing without
		// saving.
		btnLeft.setVisibility(View.GONE);
		titileleftTextView.setVisibility(View.VISIBLE);
		titileleftTextView.setText("取消");
		titileleftTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		titileleftTextView.setTextColor(getResources().getColor(
				R.color.textColor_333333));
		titileleftTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnRight2.setVisibility(View.VISIBLE);
		btnRight2.setText("保存");
		btnRight2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		btnRight2.setTextColor(getResources().getColor(
				R.color.textColor_333333));
		// Save clicks go to onClick, which reaches updateUserName only through its
		// title_btn_right3 branch.
		btnRight2.setOnClickListener(this);
	}

	private void initView() {
		editTextName = (EditText) findViewById(R.id.pername_et);
		clearNmaeBt = (ImageView) findViewById(R.id.clear_name_btn);
		clearNmaeBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.title_btn_left) {
			finish();
		} else if (view.getId() == R.id.clear_name_btn) {
			editTextName.setText("");
		} else if (view.getId() == R.id.title_btn_right3) {
			// Only an exactly empty field is rejected with a prompt; any other text, including
			// spaces, is sent as typed.
			if ("".equals(editTextName.getText().toString())) {
				showToast("请输入新昵称");
				return;
			} else {
				updateUserName(editTextName.getText().toString());
			}
		}
	}

	private void updateUserName(String nameStr) {
		AjaxParams params = new AjaxParams();
		params.put("userId", appContext.getUid());
		params.put("userName", nameStr);
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String json) {
			}

			@Override
			public void onCodeSuccess(String json) throws JSONException {
				// Closing on success returns to PersonageActivity, whose onResume reloads and
				// shows the new name.
				finish();
			}

			@Override
			public void onCodeFail(String json) {
			}

			@Override
			public void onFalure() {
			}
		});
		util.getData(params, Constans.REQUEST_USERUPDATEUSERNAME_URL,
				"updateUserName", "POST");
	}

}
