/*
 * Shows a letter-indexed list of car brands fetched from the server and passes the tapped brand on
 * to SelectModelActivity. onCreate inflates the layout, wires the list, side bar and back button,
 * then starts the request in getBrands. Its success callback turns each returned entry into a
 * SortModel with a name, id and index letter. fillData then sorts these with PinyinComparator and
 * binds them to a new SortAdapter. The side-bar listener and item clicks both read that adapter,
 * so they only work after fillData has run.
 */
package com.torleren.platform.carmaintain;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.amap.village.CharacterParser;
import com.torleren.platform.amap.village.PinyinComparator;
import com.torleren.platform.amap.village.SideBar;
import com.torleren.platform.amap.village.SortAdapter;
import com.torleren.platform.amap.village.SortModel;
import com.torleren.platform.common.Constans;
import com.torleren.platform.utils.ActivityManagerUtil;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择品牌
 */
public class SelectBrandActivity extends TopActivity implements View.OnClickListener {
	private ListView sortListView;
	private SideBar sideBar;
	private SortAdapter adapter;
	private CharacterParser characterParser;
	private List<SortModel> SourceDateList;
	private ProgressBar loadingBar;
	private PinyinComparator pinyinComparator;
	/**
	 * Holds the brands built by the latest getBrands call; it is recreated empty at the start of
	 * each call.
	 */
	List<SortModel> mSortList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.select_brand, null));
		initView();
		initData();
		// 获取品牌
		getBrands();
	}

	private void initData() {
		titleView.setText("选品牌");
		btnLeft.setOnClickListener(this);
		ActivityManagerUtil.getInstance().addActivity(this);
	}

	private void initView() {
		sortListView = (ListView) findViewById(R.id.select_brand_lv);
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		// Kept hidden until fillData creates the adapter, because the letter listener below
		// dereferences adapter.
		sideBar.setVisibility(View.GONE);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// getPositionForSection yields -1 when no brand has that index letter, and the
				// list then stays where it is.
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SortModel sortModel = (SortModel) adapter.getItem(position);
				Intent intent = new Intent(SelectBrandActivity.this, SelectModelActivity.class);
				// The brand id is the second comma-separated field of the server entry;
				// SelectModelActivity reads it back under the key "carUp".
				intent.putExtra("carUp", sortModel.getIdString());
				intent.putExtra("carName", sortModel.getName());
				startActivity(intent);
			}
		});
		loadingBar = (ProgressBar) findViewById(R.id.select_brand_loadingbar);
	}

	private void getBrands() {
		mSortList = new ArrayList<SortModel>();

		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		String url = Constans.REQUEST_GETALLCARS_URL;
		// The request is sent with empty parameters; onStart shows the progress bar, and both
		// onSuccess and onFailure hide it again.
		fh.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onStart() {
				super.onStart();
				loadingBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String t) {
				loadingBar.setVisibility(View.GONE);
				Logger.e("getCars:" + t);
				try {
					JSONObject obj = new JSONObject(t);
					if (obj != null) {
						loadingView.setVisibility(View.GONE);
						String code = obj.getString("code");
						// Only code "0" counts as success; any other code shows the server's
						// "result" text, or an empty toast when that field is absent.
						if ("0".equals(code)) {
							JSONObject datas = obj.getJSONObject("data");
							// data maps group keys to arrays of strings; all arrays are flattened
							// into one list, and fillData re-sorts the combined list afterwards.
							Iterator it = datas.keys();
							while (it.hasNext()) {

								String key = it.next().toString();
								JSONArray arrs = datas.getJSONArray(key);
								int len = arrs.length();
								for (int i = 0; i < len; i++) {
									String title = arrs.getString(i);
									// Each entry is read as "name,id", so "Name,7" gives name
									// "Name" and id "7"; the entry must hold a comma, as strs[1]
									// is read without a check and only JSONException is caught
									// here.
									String[] strs = title.split(",");
									SortModel sortModel = new SortModel();
									sortModel.setName(strs[0]);
									// 汉字转换成拼音
									String pinyin = characterParser.getSelling(strs[0]);
									// Takes the first pinyin character, so getSelling must return
									// a non-empty string; if it returns "a...", sortString becomes
									// "A", while a digit or symbol fails the [A-Z] test and files
									// the brand under "#".
									String sortString = pinyin.substring(0, 1).toUpperCase();
									// 正则表达式，判断首字母是否是英文字母
									if (sortString.matches("[A-Z]")) {
										sortModel.setSortLetters(sortString.toUpperCase());
									} else {
										sortModel.setSortLetters("#");
									}
									sortModel.setIdString(strs[1]);
									mSortList.add(sortModel);
								}
							}

							fillData(mSortList);

						} else {
							 String content=obj.optString("result","");
							showToast(content);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				showToast(getResources().getString(R.string.sever_error));
				loadingBar.setVisibility(View.GONE);
			}

		});

	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param list
	 */
	private void fillData(List<SortModel> list) {
		// The side bar is shown only when at least one brand arrived, so an empty response leaves
		// just an empty list.
		if (list.size() > 0) {
			sideBar.setVisibility(View.VISIBLE);
		} else {
			sideBar.setVisibility(View.GONE);
		}
		// 根据a-z进行排序源数据
		Collections.sort(list, pinyinComparator);
		adapter = new SortAdapter(this, list);
		sortListView.setAdapter(adapter);
	}

	/**
	 * 根据过滤字符串过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	@Override
	public void onClick(View v) {
		// When ViewClickFilter.filter() returns true, the click is dropped before any handling.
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
