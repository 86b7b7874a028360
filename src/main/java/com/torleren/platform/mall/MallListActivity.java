/*
 * Lists the merchants of one service type and opens a product screen for the chosen one. The
 * launching Intent must carry the extras "malltype" and "mallname". The first is posted as
 * serviceTypeCode to the business-list endpoint through PostParamsUtil, and the second becomes the
 * title. While the request runs, the callbacks show a progress bar and an overlay, then parse
 * "businessListAndCategory" into MallDetailBean objects with Gson. With exactly one merchant the
 * list is skipped and MallProductActivity opens at once, otherwise the ListView is filled. Tapping
 * a row passes that row's bean to MallProductActivity under "malllist".
 */
package com.torleren.platform.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.adapter.MallListAdapter;
import com.torleren.platform.mall.bean.MallDetailBean;
import com.torleren.platform.utils.ActivityManagerUtil;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallListActivity extends TopActivity implements View.OnClickListener{
	
	private List<MallDetailBean> data;
	private ListView mallListview;
	private MallListAdapter adapter;
	private ImageView titleImage;
	/**
	 * from holds the service type code sent to the server; mallname is the title text.
	 */
	private String from,mallname;
	/**
	 * Overlay made visible while a request is running.
	 */
	private View bgView;
	private ProgressBar mallListBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.activity_mall_list, null));
		initView();
		initData();
	}

	private void initData() {
		btnLeft.setOnClickListener(this);
		// Both extras are read without checks, so an Intent with no extras makes getExtras()
		// return null and this line throws.
		from = getIntent().getExtras().getString("malltype");
		mallname = getIntent().getExtras().getString("mallname");
		getMallList(from);
		titleView.setText(mallname);
	}

	private void getMallList(String serviceTypeCode) {
		data = new ArrayList<MallDetailBean>();
		AjaxParams params = new AjaxParams();
		params.put("serviceTypeCode", serviceTypeCode);
		PostParamsUtil utils = new PostParamsUtil(MallListActivity.this);
		utils.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			@Override
			public void onSuccess(String json) {
				// Hides only the overlay; the progress bar is hidden separately by onCodeSuccess,
				// onCodeFail or onFalure.
				bgView.setVisibility(View.GONE);
			}
			
			@Override
			public void onStart() {
				mallListBar.setVisibility(View.VISIBLE);
				bgView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onFalure() {
				mallListBar.setVisibility(View.GONE);
				bgView.setVisibility(View.GONE);
			}
			
			@Override
			public void onCodeSuccess(String json) throws JSONException {
				JSONObject getData = new JSONObject(json);
				JSONArray mallListArray = getData.getJSONArray("businessListAndCategory");
				
				// The anonymous TypeToken keeps the generic ArrayList<MallDetailBean> type, so
				// Gson builds beans rather than maps; a missing "businessListAndCategory" key
				// makes getJSONArray throw, and the exception leaves through the throws clause.
				data = new Gson().fromJson(mallListArray.toString(),new TypeToken<ArrayList<MallDetailBean>>(){}.getType());
				
				// 只有一个商家时直接进入商品页
				if (data!=null) {
					// One merchant skips the list entirely and leaves the ListView unfilled, while
					// zero merchants fill it with an empty adapter.
					if (data.size() == 1) {
						Intent Cintent = new Intent(MallListActivity.this,MallProductActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("malllist", data.get(0));
						Cintent.putExtras(bundle);
						startActivity(Cintent);
					}else{
						fillDatas(data);
					}
				}
				// Runs after either branch, so the bar is hidden whether the list was shown or
				// skipped.
				mallListBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onCodeFail(String json) {
				mallListBar.setVisibility(View.GONE);
			}
		});
		// Sends the POST, whose results come back through the callback set above.
		utils.getData(params, Constans.REQUEST_GETMALLBUSINESSELIST_URL, "MallListdata:", "POST");
	}

	private JSONArray getRunningTasks(int i) {
		return null;
	}

	private void fillDatas(List<MallDetailBean> data) {
		// A new adapter is built on every call, replacing any earlier one.
		adapter = new MallListAdapter(MallListActivity.this, data);
		mallListview.setAdapter(adapter);
	}

	

	private void initView() {
		mallListBar = (ProgressBar) findViewById(R.id.mall_list_loadingbar);
		titleImage = (ImageView) findViewById(R.id.title_arrow);
		titleImage.setVisibility(View.GONE);
		mallListview = (ListView) findViewById(R.id.mall_listview);
		mallListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (ViewClickFilter.filter()) {
					return;
				}
				// The adapter is set by fillDatas, which runs before any rows exist, so any tapped
				// row has an adapter to read from.
				MallDetailBean bean = 	(MallDetailBean) adapter.getItem(position);
				
				Intent Cintent = new Intent(MallListActivity.this,MallProductActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("malllist", bean);
				Cintent.putExtras(bundle);
				startActivity(Cintent);
			}
		});
		bgView = findViewById(R.id.malllist_bg);
		bgView.setOnClickListener(this);
		ActivityManagerUtil.getInstance().addActivity(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_mall_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Repeated taps filtered here are ignored before the id is checked.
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
