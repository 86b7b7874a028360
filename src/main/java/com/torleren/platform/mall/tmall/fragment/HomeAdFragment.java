/*
 * Loads ad groups from the server and shows the active slots of one group in a list. onCreateView
 * inflates the layout, binds the ListView, then starts a POST request with groupCode home. On a
 * successful code the JSON array is parsed into AdListBean groups, the adPosition list of the
 * home_bottom group is filtered to status "1", and fillAdData shows the result through a new
 * TmallAdAdapter.
 */
package com.torleren.platform.mall.tmall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.adapter.TmallAdAdapter;
import com.torleren.platform.mall.tmall.bean.ad.AdListBean;
import com.torleren.platform.mall.tmall.bean.ad.AdPositionBean;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeAdFragment extends Fragment {
	private View rootView;
	private ListView lv;
	/**
	 * Both ratios are passed unchanged to every TmallAdAdapter this fragment builds.
	 */
	private float adWidthHeightRatio = 3.1846154f;
	private float adWidthScreenRatio = 1.0f;
	private TmallAdAdapter tmallAdAdapter;
	private List<AdPositionBean> adList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mall_home_ad_layout, container,
				false);
		// initView must run first: fillAdData, reached from the request started in initData, uses
		// lv.
		initView();
		initData();
		return rootView;
	}
	

	private void initData() {
		adList = new ArrayList<AdPositionBean>();
		getHomeAdDatas();
	}
	private void initView() {
		lv = (ListView) rootView.findViewById(R.id.mallHomeLv);
	}
	/**
	 * Replaces the list's adapter with a fresh one on each call; banner must be non-null and lv
	 * must already be bound.
	 */
	public void fillAdData(List<AdPositionBean> banner){
		Logger.e("banner.size===" + banner.size());
		tmallAdAdapter = new TmallAdAdapter(getActivity(), banner, adWidthHeightRatio, adWidthScreenRatio,true);
		lv.setAdapter(tmallAdAdapter);
	}
	/**
	 * 获取首页广告页
	 */
	private void getHomeAdDatas() {
		AjaxParams params = new AjaxParams();
		// Asks for the home ad group set; the response may hold several groups, which are filtered
		// below.
		params.put("groupCode", "home");
		PostParamsUtil paramsUtil = new PostParamsUtil(getActivity());
		paramsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String strMsg) {

			}

			@Override
			public void onCodeSuccess(String strMsg) throws JSONException {
				// If the payload is not a JSON array this throws JSONException out of the callback
				// and nothing is shown.
				JSONArray array = new JSONArray(strMsg);
				if (array != null) {
					List<AdListBean> adListBeanList = null;
					adListBeanList = new Gson().fromJson(array.toString(),
							new TypeToken<ArrayList<AdListBean>>() {
							}.getType());
					if (adListBeanList != null) {
						Logger.e("adlistlisizeee===========" + adListBeanList.size());
						List<AdPositionBean> adPositionBeenList = new ArrayList<AdPositionBean>();
						if (adListBeanList.size() > 0) {
							for (int i = 0; i < adListBeanList.size(); i++) {
								// There is no break, so when several groups share this code the
								// last one wins; with no match the list stays empty and an empty
								// adapter is shown.
								if ("home_bottom".equals(adListBeanList.get(i).code)) {
									adPositionBeenList = adListBeanList.get(i).adPosition;
								}
							}
						}
						// A matching group whose adPosition is null skips the display entirely.
						if (adPositionBeenList != null) {
							List<AdPositionBean> positionBeanList = new ArrayList<AdPositionBean>();
							if (adPositionBeenList.size() > 0) {
								for (int j = 0; j < adPositionBeenList.size(); j++) {
									// Keeps only slots with status "1", in server order; for
									// example statuses 1, 0, 1 leave two slots.
									if ("1".equals(adPositionBeenList.get(j).status)) {
										AdPositionBean adPositionBean = adPositionBeenList.get(j);
										positionBeanList.add(adPositionBean);
									}
								}
							}
							
							if (positionBeanList != null) {
								fillAdData(positionBeanList);
							}
						}
					}
				}
			}

			@Override
			public void onFalure() {

			}

			@Override
			public void onCodeFail(String strMsg) {

			}
		});
		paramsUtil.getData(params, Constans.REQUEST_TMALLHOMEAD_URL,
				"getHomeAd", "POST");

	}
}
