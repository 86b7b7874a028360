/*
 * Shows one staff member's profile and the comments left about them. The header comes from a
 * serializable "thorBean" extra. The list is fetched from the server using the "emp_id" extra. The
 * request's callbacks drive a progress bar and replace the shared data list, which fillData then
 * wraps in an AnbaoListAdapter. Tapping the phone icon opens a confirmation dialog that dials the
 * "emp_mobile" number.
 */
package com.torleren.platform.realtymanagement.security;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.realtymanagement.repairService.bean.AssessListBean;
import com.torleren.platform.realtymanagement.repairService.bean.ThorBean;
import com.torleren.platform.realtymanagement.security.adapter.AnbaoListAdapter;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.CircleImageView;
import com.torleren.platform.widget.MyDialog;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

	public class EvaluateListActivity extends TopActivity implements View.OnClickListener {

		/**
		 * May be null when no "thorBean" extra is passed; the header views are then left as the
		 * layout defines them.
		 */
		private ThorBean thorBean;
		private TextView assesstv;
		private ImageView phoneIcon;
		private TextView empName;
		private TextView empAge;
		private TextView empProvince;
		private TextView empPeople;
		private RatingBar empRatbar;
		private CircleImageView empIcon;
		private AssessListBean bean;
		/**
		 * Replaced wholesale by each successful comment-list response.
		 */
		private List<AssessListBean> data;
		private ListView assessDetailListview;
		private AnbaoListAdapter adapter;
		private ProgressBar progressBar;
		private String empId;
		private String moble;
		
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addView(View.inflate(this, R.layout.anbao_list_layout, null));
			// initView must run first because initData writes to the views it finds. getCommenList
			// comes last because it sends the empId read in initData.
			initView();
			initData();
			getCommenList();
		}
		
		/**
		 * Posts empId to the comment-list endpoint. The progress bar is shown in onStart and
		 * hidden in onSuccess and onFalure. On a success code, the "commentList" array is parsed
		 * into AssessListBean objects. onCodeFail does nothing, so the list stays empty.
		 */
		private void getCommenList() {
			AjaxParams params = new AjaxParams();
			params.put("empId", empId);
			PostParamsUtil postUtil = new PostParamsUtil(this);
			postUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {
				@Override
				public void onStart() {
					progressBar.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onSuccess(String result) {
					progressBar.setVisibility(View.GONE);
				}
				
				@Override
				public void onFalure() {
					progressBar.setVisibility(View.GONE);
				}
				
				@Override
				public void onCodeSuccess(String json) throws JSONException {
					JSONObject object = new JSONObject(json);
					// getJSONArray throws JSONException when "commentList" is absent, and that
					// exception propagates out of onCodeSuccess without filling the list.
					JSONArray jsonArray = object.getJSONArray("commentList");
					// The array is reserialised and handed to Gson with a TypeToken so the generic
					// element type survives. An empty array gives an empty list, which still gets
					// an adapter.
					data = new Gson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<AssessListBean>>(){}.getType());
					if (data != null) {
						fillData();
					}
				}
				
				@Override
				public void onCodeFail(String json) {
				}
			});
			postUtil.getData(params, Constans.REQUEST_QUERYCOMMENTLIST_URLl, "commenlist", "POST");
		}
		
		private void fillData() {
			// Hides the bar here as well, so loading ends visually however the success callbacks
			// are ordered.
			progressBar.setVisibility(View.GONE);
			adapter = new AnbaoListAdapter(this, data);
			assessDetailListview.setAdapter(adapter);
		}
		
		private void initData() {
			// getExtras() must be non-null, so the launcher has to supply both "emp_id" and
			// "emp_mobile" along with the bean.
			thorBean = (ThorBean) getIntent().getSerializableExtra("thorBean");
			empId = getIntent().getExtras().getString("emp_id");
			moble = getIntent().getExtras().getString("emp_mobile");
			Logger.e("---------" + empId);
			if (thorBean != null) {
				empName.setText(thorBean.realName);
				empAge.setText(thorBean.age + "岁");
				empProvince.setText(thorBean.province);
				empRatbar.setRating(thorBean.star_num);
				empPeople.setText(thorBean.commentCount + "人评价");
				// The placeholder text replaces the list only when commentCount equals the string
				// "0". For example, "0" hides the list and shows assesstv, while "3" shows the
				// list.
				if ("0".equals(thorBean.commentCount)) {
					assessDetailListview.setVisibility(View.GONE);
					assesstv.setVisibility(View.VISIBLE);
				}else {
					assessDetailListview.setVisibility(View.VISIBLE);
					assesstv.setVisibility(View.GONE);
				}
				// The avatar URL is WG_REQUEST_URL with headPic appended. The same default
				// drawable is passed for both fallback arguments.
				ShowImgUtil.setIcon(this, Constans.WG_REQUEST_URL + thorBean.headPic, empIcon, R.drawable.tmall_class_default, R.drawable.tmall_class_default);
			}
			btnLeft.setVisibility(View.VISIBLE);
			btnLeft.setOnClickListener(this);
			titleView.setText("评价详情");
		}

		private void initView() {
			assesstv = (TextView) findViewById(R.id.assess_tv);
			phoneIcon = (ImageView) findViewById(R.id.phone_image);
			phoneIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(ViewClickFilter.filter()){return;}
					// No dialog is opened once the activity is finishing, since its window is
					// being torn down.
					if (isFinishing()) {return;}
					showDialDialog(moble);
				}
			});
			progressBar = (ProgressBar) findViewById(R.id.anbao_list_loading);
			empName = (TextView) findViewById(R.id.emp_detail_name);
			empAge = (TextView) findViewById(R.id.emp_detail_age);
			empProvince = (TextView) findViewById(R.id.emp_detail_province);
			empPeople = (TextView) findViewById(R.id.emp_detail_people);
			empRatbar = (RatingBar) findViewById(R.id.emp_detail_ratingBar);
			empIcon = (CircleImageView) findViewById(R.id.emp_detail_icon);
			assessDetailListview = (ListView) findViewById(R.id.assess_detail_listview);
		}
		
		/**
		 * Shows tel in a dialog that ignores outside touches. OK dials through Utils.dialTel and
		 * then dismisses; Cancel only dismisses. Both buttons pass through ViewClickFilter, so a
		 * repeated tap can be dropped.
		 */
		private void showDialDialog(final String tel){
			final MyDialog myDialog = new MyDialog(this, R.style.mydialog,
					R.layout.dial_dialog);
			myDialog.setCanceledOnTouchOutside(false);
			myDialog.show();
			TextView dialTv = (TextView) myDialog.findViewById(R.id.dial_tv);
			TextView ok = (TextView) myDialog.findViewById(R.id.ok);
			TextView cancel = (TextView) myDialog.findViewById(R.id.cancel);
			dialTv.setText(tel);
			ok.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(ViewClickFilter.filter()){return;}
					Utils.dialTel(tel, EvaluateListActivity.this);
					myDialog.dismiss();
				}
			});
			cancel.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(ViewClickFilter.filter()){return;}
					myDialog.dismiss();
				}
			});
		}

		@Override
		public void onClick(View v) {
			if(ViewClickFilter.filter()){return;}
			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;

			default:
				break;
			}
		}
	}
