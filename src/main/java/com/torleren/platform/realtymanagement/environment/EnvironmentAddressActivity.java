/*
 * Lets the user choose a block address within a village and hands the choice back to the caller.
 * The village id comes from the "villageId" extra and is posted to the block query. The reply
 * fills the list through Gson and loads a banner image whose size is set from the screen width.
 * Tapping a row returns its part name and id with RESULT_OK and closes the screen. The required
 * call order is initView, then initData (which needs addressImg and sets villageNum), then
 * queryBlock.
 */
package com.torleren.platform.realtymanagement.environment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.realtymanagement.environment.adapter.ChickAddressAdapter;
import com.torleren.platform.realtymanagement.environment.bean.ChickAddressBean;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnvironmentAddressActivity extends TopActivity implements View.OnClickListener {
	private ImageView addressImg;
	private ProgressBar progressBar;
	private ListView addressListview;
	private List<ChickAddressBean> chickData;
	private ChickAddressAdapter chickAdapter;
	private ChickAddressBean chickBean;
	private String villageNum;
	/**
	 * Banner width is the screen width times 1.0, and height is that width divided by 2.07. For a
	 * 1080-pixel screen, the height is (int)(1080 / 2.07) = 521.
	 */
	private float adWidthScreenWidthRatio = (float) 1.0;
	private float adWidthHeightRatio = (float) 2.07;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.service_address_layout, null));
		initView();
		initData();
		queryBlock();
	}
	
	private void queryBlock() {
		AjaxParams params = new AjaxParams();
		// villageNum is set in initData, which onCreate runs before this method.
		params.put("village_id", villageNum);
		Logger.e("village_id"+villageNum);
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			// 请求开始
			@Override
			public void onStart() {
				progressBar.setVisibility(View.VISIBLE);

			}

			// 请求结束
			@Override
			public void onSuccess(String json) {
				// The progress bar is also hidden in onFalure and in fillData, so it clears
				// whichever callbacks run.
				progressBar.setVisibility(View.GONE);
			}

			// 请求成功
			@Override
			public void onCodeSuccess(String json) throws JSONException {
				JSONObject obj = new JSONObject(json);
				// Both "blockList" and "blockImg" must be present. A missing key throws
				// JSONException out of this callback before the list is filled.
				JSONArray array = obj.getJSONArray("blockList");
				// Replaces chickData with a new list each time rather than adding to the old one.
				chickData = new Gson().fromJson(array.toString(),
						new TypeToken<ArrayList<ChickAddressBean>>() {
						}.getType());
				
				String imgUrl = obj.getString("blockImg");
				
				// blockImg is a relative path that is joined to the base URL. The same default
				// drawable is passed for both image placeholder arguments.
				ShowImgUtil.setIcon(EnvironmentAddressActivity.this, Constans.WG_REQUEST_URL+imgUrl, addressImg,R.drawable.tmall_class_default,R.drawable.tmall_class_default);

				if (chickData != null) {
					// fillData creates a new adapter over the fresh list and sets it on the
					// ListView.
					fillData();
				}
			}

			// 请求失败
			@Override
			public void onCodeFail(String json) {
			}

			// 请求错误
			@Override
			public void onFalure() {
				progressBar.setVisibility(View.GONE);
			}
		});
		util.getData(params, Constans.REQUEST_QUERYBLOCK_URL, "QueryBlock",
				"POST");

	}

	private void initData() {
		getIntent();
		// The caller must supply extras including "villageId"; getExtras() returns null for an
		// intent without any extras.
		villageNum = getIntent().getExtras().getString("villageId");
		titleView.setText("选择地址");
		btnLeft.setOnClickListener(this);
		// initParams resizes addressImg, so initView must already have looked it up.
		initParams();
	}

	private void fillData() {
		progressBar.setVisibility(View.GONE);
		chickAdapter = new ChickAddressAdapter(this, chickData);
		addressListview.setAdapter(chickAdapter);
	}

	private void initView() {
		progressBar = (ProgressBar) findViewById(R.id.address_progressbar);
		addressImg = (ImageView) findViewById(R.id.address_img);
		addressListview = (ListView) findViewById(R.id.service_address_listview);
		addressListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (ViewClickFilter.filter()) {
					return;
				}
				// The list has no header view, so position is used directly as the adapter index.
				// The adapter is told which row is chosen and then redrawn.
				chickAdapter.setClickItem(position);
				chickAdapter.notifyDataSetChanged();
				chickBean = (ChickAddressBean) chickAdapter.getItem(position);
				// The launching intent is reused as the result. "villageName" and "name" both
				// carry part_name, and "id" carries part_id.
				Intent intent = getIntent();
				intent.putExtra("villageName", chickBean.part_name);
				intent.putExtra("id", chickBean.part_id);
				intent.putExtra("name", chickBean.part_name);

				setResult(RESULT_OK, intent);
				finish();
			}

		});

	}

	private void initParams() {
		int adWidth = AppContext.screenWidth;
		int adHeight = (int) (adWidth / adWidthHeightRatio);

		ViewGroup.LayoutParams params = addressImg.getLayoutParams();
		params.width = (int) (adWidth * adWidthScreenWidthRatio);
		params.height = adHeight;
		addressImg.setLayoutParams(params);
	}

	@Override
	public void onClick(View view) {
		if (ViewClickFilter.filter()) {
			return;
		}
		switch (view.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		default:
			break;
		}
	}
}
