/*
 * Lists the models of the brand tapped on SelectBrandActivity and forwards the chosen one to
 * SelectDisplacementActivity. initData reads the carUp and carName extras and posts carUp to the
 * model endpoint. The success callback parses the reply into Model beans and binds a
 * SelectModelAdapter. A row tap sends the model id as typeUp, together with the brand name and the
 * model name as carType.
 */
package com.torleren.platform.carmaintain;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.carmaintain.adapter.SelectModelAdapter;
import com.torleren.platform.carmaintain.bean.Model;
import com.torleren.platform.common.Constans;
import com.torleren.platform.utils.ActivityManagerUtil;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 选择车型
 */
public class SelectModelActivity extends TopActivity implements View.OnClickListener{
	private ListView mListView;
	private SelectModelAdapter modelAdapter;
	private ProgressBar loadingBar;
	private String carUp;
	private String carName;
	private List<Model> lists;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loading view sits above the layout; it is shown on start and hidden on both success
		// and failure.
		addView(loadingView);
		addView(View.inflate(this, R.layout.select_model, null));
		initView();
		initData();
	}
	private void initData() {
		ActivityManagerUtil.getInstance().addActivity(this);
		titleView.setText("选择型号");
		btnLeft.setOnClickListener(this);
		// Extras must be present, since getExtras() is used without a check; carUp is the brand id
		// sent by SelectBrandActivity.
		carUp=getIntent().getExtras().getString("carUp");
		carName=getIntent().getExtras().getString("carName");
		getModelList(carUp);
	}
	private void getModelList(String carUp) {
		lists = new ArrayList<Model>();
		AjaxParams params = new AjaxParams();
		params.put("carUp", carUp);
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onStart() {
				loadingView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String t) {
				loadingView.setVisibility(View.GONE);

			}

			@Override
			public void onFalure() {
				loadingView.setVisibility(View.GONE);

			}

			@Override
			public void onCodeSuccess(String t) {
				Logger.e("json:" + t);
				// Gson needs the TypeToken to keep the element type, so t must be a JSON array of
				// Model objects.
				lists = new Gson().fromJson(t, new TypeToken<ArrayList<Model>>() {
				}.getType());
				modelAdapter = new SelectModelAdapter(SelectModelActivity.this, lists);
				mListView.setAdapter(modelAdapter);
			}

			@Override
			public void onCodeFail(String t) {
				
			}
		});
		util.getData(params, Constans.REQUEST_GETCARTYPE_URL, "getModelList:", "POST");

	}
	private void initView() {
		mListView=(ListView) findViewById(R.id.select_model_lv);
		loadingBar=(ProgressBar) findViewById(R.id.select_model_loadingbar);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// modelAdapter is set only once the list has loaded, so rows exist to tap only
				// after it is non-null.
				Model model=(Model) modelAdapter.getItem(position);
				Intent intent=new Intent(SelectModelActivity.this,SelectDisplacementActivity.class);
				intent.putExtra("typeUp", model.id);
				intent.putExtra("carName", carName);
				intent.putExtra("carType", model.name);
				startActivity(intent);
			}
		});
	}
	@Override
	public void onClick(View v) {
		// A click rejected by ViewClickFilter.filter() is ignored; otherwise the back button
		// closes this screen.
		if (ViewClickFilter.filter()) {
			return;
		}
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;

		default:
			break;
		}
	}

}
