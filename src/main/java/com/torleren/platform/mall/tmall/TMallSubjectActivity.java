/*
 * Shows one topic's ad items in a pull-to-refresh list and sends each tap to a screen chosen by
 * the item's type. The topic id comes from the launching intent's "subjectId" extra. adGroupClick
 * posts that id with the user id and currPage, and its callback reads the first returned group's
 * adLaunch, stores totalPage and rebuilds the adapter through filldata. onResume and pull-down
 * restart at page 1, while pull-up moves currPage on until it passes totalPage. Some taps open a
 * web page or category list at once; others first make a request (activity lookup, product status)
 * and open the next screen from that request's success callback.
 */
package com.torleren.platform.mall.tmall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.adapter.TMallSubjectsAdapter;
import com.torleren.platform.mall.tmall.bean.tmall.AdGroupBean;
import com.torleren.platform.mall.tmall.bean.tmall.AdGroupList;
import com.torleren.platform.mall.tmall.bean.tmall.AdLaunch;
import com.torleren.platform.user.WebContentActivity;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.MyListview;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题
 */
public class TMallSubjectActivity extends TopActivity  implements View.OnClickListener {
	
	private MyListview lv;
	/**
	 * Replaced on every response by filldata; item clicks and later page merges always read from
	 * the most recent adapter.
	 */
	private TMallSubjectsAdapter tmallSubjectAdapter;
	private String subjectId;
	private PullToRefreshScrollView scrollView;
	/**
	 * currPage starts at 1 and is reset to 1 on resume and on pull-down. totalPage is taken from
	 * the first group's adLaunch.totalPage and is the last page a pull-up may request.
	 */
	private int currPage=1,totalPage;
	private RelativeLayout subjectBottomLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(TMallSubjectActivity.this, R.layout.tmall_subject_layout, null));
		initView();
		initData();
	}
	
	
	/**
	 * Reads subjectId and starts a load; onResume, which runs after onCreate, also resets to page
	 * 1 and loads again.
	 */
	private void initData() {
		if(getIntent()!=null){
			subjectId=getIntent().getExtras().getString("subjectId");
			adGroupClick();
		}
		titleView.setText("专题");
		btnLeft.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
	}
	/**
	 * 获取专题数据
	 */
	private void adGroupClick() {
		// The page number is sent as a string built from currPage, so callers set currPage before
		// calling.
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		params.put("groupId", subjectId);
		params.put("pageNumber", currPage+"");
		PostParamsUtil util = new PostParamsUtil(TMallSubjectActivity.this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			@Override
			public void onSuccess(String Json) {
				scrollView.onRefreshComplete();
			}
			@Override
			public void onStart() {
			}
			@Override
			public void onFalure() {
				// A failed page beyond the first steps currPage back, so the next pull-up asks for
				// the same page again; e.g. page 3 fails, currPage returns to 2, and the next
				// pull-up requests 3.
				if(currPage>1){
					currPage--;
				}
				scrollView.onRefreshComplete();
			}
			@Override
			public void onCodeSuccess(String Json) throws JSONException {
				// The body is a JSON array of groups; only the first group's adLaunch supplies
				// both the page count and the items.
				JSONArray arry = new JSONArray(Json);
				List<AdGroupBean> groupList = null;
					groupList = new Gson().fromJson(arry.toString(),new TypeToken<ArrayList<AdGroupBean>>(){}.getType());
					if(groupList!=null&&groupList.size()>0){
						AdLaunch adLaunchBean=groupList.get(0).adLaunch;
						if(adLaunchBean!=null){
							// A missing totalPage becomes 0, so every later pull-up goes past it
							// and only shows the end notice.
							totalPage=adLaunchBean.totalPage==null?0:Integer.parseInt(adLaunchBean.totalPage);
							Logger.e("|totalpage"+adLaunchBean.totalPage);
							// Page 1 builds the adapter from the new items alone; later pages pass
							// them to the current adapter's RefreshDatas and build the new adapter
							// from the list it returns.
							if(currPage==1){
								filldata(adLaunchBean.list);
							}else{
								filldata(tmallSubjectAdapter.RefreshDatas(adLaunchBean.list));
							}
						}
					}
			}
			@Override
			public void onCodeFail(String string) {
			}
		});
		util.getData(params, Constans.REQUEST_ADGROUPCLICK_URL, "adGroupClick", "POST");
	}
	/**
	 * A new adapter is set each time instead of updating the old one, so the list shows exactly
	 * the list given here.
	 */
	private void filldata(final List<AdGroupList> groupList){
		tmallSubjectAdapter=new TMallSubjectsAdapter(TMallSubjectActivity.this, groupList);
		lv.setAdapter(tmallSubjectAdapter);
	}
	
	 @Override
		protected void onResume() {
			super.onResume();
			currPage=1;
			subjectBottomLayout.setVisibility(View.GONE);
			adGroupClick();
		}
	/**
	 * 初始化布局
	 */
	private void initView() {
		lv = (MyListview)this.findViewById(R.id.subject_lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				AdGroupList adGroupList =(AdGroupList) tmallSubjectAdapter.getItem(position);
				// Items route by type: 0 activity, 1 external link, 2 product, 3 category; type 4
				// does nothing.
				if(adGroupList.type.equals("0")){//0活动
					getActs(adGroupList);
				}else if(adGroupList.type.equals("1")){//1外部链接
						// Links whose type_value does not contain "http" are ignored.
						if(adGroupList.type_value.contains("http")){
							Intent web=new Intent(TMallSubjectActivity.this,WebContentActivity.class);
							web.putExtra("webfrom", "mallAd");
							web.putExtra("url", adGroupList.type_value);
							web.putExtra("name", adGroupList.name);
							startActivity(web);
						}
				}else if(adGroupList.type.equals("2")){//2商品
						if(adGroupList!=null)
							getProductStatus(adGroupList);//查询商品状态
				}else if(adGroupList.type.equals("3")){//3分类
						Intent tmallDetail=new Intent(TMallSubjectActivity.this,TMallClassActivity.class);
						tmallDetail.putExtra("productClassId", adGroupList.type_value);
						tmallDetail.putExtra("name", adGroupList.name);
						startActivity(tmallDetail);
				}else if(adGroupList.type.equals("4")){//4专题
					
				}
			}
		});
		subjectBottomLayout = (RelativeLayout)this.findViewById(R.id.subject_bottom_layout);
		scrollView=(PullToRefreshScrollView)findViewById(R.id.subject_pulltorefreshScrollView);
		// BOTH turns on pull-down, which reloads page 1, and pull-up, which asks for the next
		// page.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				currPage=1;
				subjectBottomLayout.setVisibility(View.GONE);
				adGroupClick();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// currPage is advanced before the check; e.g. with totalPage 3 and currPage 3 it
				// becomes 4 > 3, so no request is sent, the bottom layout shows, and the indicator
				// is closed here because no callback will close it.
				currPage++;
				if(currPage>totalPage){
					Toast.makeText(TMallSubjectActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
					subjectBottomLayout.setVisibility(View.VISIBLE);
					scrollView.onRefreshComplete();
				}else{
					subjectBottomLayout.setVisibility(View.GONE);
					adGroupClick();
				}
				
			}
		});
	}
	/**
	 * 商城活动
	 */
		private void getActs(final AdGroupList adLaunchBean) {
			// The activity is looked up first and its screen opens only when that request
			// succeeds; any other outcome leaves the user on this screen.
			AjaxParams params = new AjaxParams();
			params.put("actId", adLaunchBean.type_value);
			params.put("pageNumber", "1");
			PostParamsUtil util = new  PostParamsUtil(TMallSubjectActivity.this);
			util.setRequestCallback(new PostParamsUtil.RequestCallback() {
				@Override
				public void onStart() {}
				@Override
				public void onSuccess(String string) {}
				@Override
				public void onFalure() {}
				@Override
				public void onCodeSuccess(String Json) throws JSONException {
					Intent goTodetail=new Intent(TMallSubjectActivity.this,MallActiveActivity.class);
					goTodetail.putExtra("activeId", adLaunchBean.type_value);
					goTodetail.putExtra("name", adLaunchBean.name);
					startActivity(goTodetail);
				}
				@Override
				public void onCodeFail(String string) {}
			});
			util.getData(params, Constans.REQUEST_TMALLACT_URL, "getacts", "POST");
		}
		
		/**
		 * 商品状态查询
		 * @param productBean
		 */
		private void getProductStatus(final AdGroupList productBean){
			AjaxParams params = new AjaxParams();
			params.put("productId", productBean.type_value);
			PostParamsUtil utils = new PostParamsUtil(TMallSubjectActivity.this);
			utils.setRequestCallback(new PostParamsUtil.RequestCallback() {
				@Override
				public void onSuccess(String Json) {}
				@Override
				public void onStart() {}
				@Override
				public void onFalure() {}
				@Override
				public void onCodeSuccess(String Json) throws JSONException {
					JSONObject jo=new JSONObject(Json);
					// A missing status counts as 1, so the detail screen still opens; statuses 1
					// and 3 open it, and any other status shows the not-found toast.
					int status = jo.optInt("status",1);
					if(status==1||status==3){//1生效，2超时，3下架
						Intent goTodetail=new Intent(TMallSubjectActivity.this,TMallDetailActivity.class);
						goTodetail.putExtra("productId", productBean.type_value);
						goTodetail.putExtra("actType", "0");
						startActivity(goTodetail);
					}else{
						Toast.makeText(TMallSubjectActivity.this, "商品不存在", Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onCodeFail(String string) {
					
				}
			});
			utils.getData(params, Constans.REQUEST_TMALLPRODUCTSTATUS_URL, "GETSTATUS:","POST");
		}
	
	@Override
	public void onClick(View v) {
		// Only the title's left button is handled; it closes the screen.
		switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;
	
		default:
			break;
		}
		
	}

}
