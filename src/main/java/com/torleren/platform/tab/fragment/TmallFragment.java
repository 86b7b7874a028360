/*
 * Shows the mall home tab: a pull-to-refresh scroll view holding a list whose adapter is built
 * from a server response, plus a back-to-top button that slides in once the content is scrolled
 * far enough. The inflated view is cached in rootView and reused each time the fragment's view is
 * recreated, so initView and initData run once per cached view. initData wires the scroll and
 * refresh listeners and starts the first request through getDatas, whose callbacks close the
 * refresh spinner and fill the list.
 */
package com.torleren.platform.tab.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torleren.platform.AppContext;
import com.torleren.platform.MainTabActivity;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.TMallSubjectActivity;
import com.torleren.platform.tab.fragment.adapter.TmallHomeAdapter;
import com.torleren.platform.tab.fragment.bean.tmall.TmallHomeBean;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.MyListview;
import com.torleren.platform.widget.MyScrollView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TmallFragment extends Fragment implements MyScrollView.ScrollViewListener,View.OnClickListener,MainTabActivity.MallClickListener{

	private MyListview tmallAdsLv;
	
	private AppContext appContext;

	private PullToRefreshScrollView scrollView;
	private MyScrollView myScrollView;
	
	/**
	 * Paging counters: the pull-down handler resets pageNumber to 1, and the pull-up handler
	 * advances it and compares it with totalPage.
	 */
	private int pageNumber=1;
	private int totalPage=1;
	
	private TextView titleTv;
	
	private View rootView;
	
	private ImageView topBtn;
	/**
	 * Remembers whether the top button is shown, so its slide animation runs only when the scroll
	 * position crosses SCROLL_HEIGHT, not on every scroll event.
	 */
	private boolean isShowTopBtn=false;
	
	/**
	 * Compared with the vertical scroll offset passed to onScrollChanged; SCROLL_TIME is the slide
	 * duration in milliseconds.
	 */
	private final int SCROLL_HEIGHT=600;//滑动高度
	private final int SCROLL_TIME=500;

	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance keeps its fields across configuration changes. The cached rootView is
		// dropped on such a change so it is rebuilt for the new activity.
		setRetainInstance(true);
		Logger.e("oncreate");
		appContext = (AppContext) getActivity().getApplicationContext();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.e("oncreateview");
		// Inflate and wire the view only on the first call or after onDestroyView dropped it;
		// later calls hand back the same tree with its adapter and listeners intact.
		if (rootView == null) {
			rootView = View.inflate(getActivity(), R.layout.tmall_layout, null);
			initView();
			initData();
		}
			
		// A view can have only one parent, so the cached tree is detached from its last container
		// before the framework adds it again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		titleTv.setText(getActivity().getResources().getString(R.string.tab2));
	}
	
	
	private void initData(){
		scrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pulltorefreshScrollView);
		myScrollView = (MyScrollView) scrollView.getRefreshableView();
		myScrollView.setScrollViewListener(this);
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				//下拉刷新
				pageNumber=1;
				// Without a network the request is skipped and the spinner is closed at once,
				// because only the getDatas callbacks would otherwise close it.
				if(!Utils.checkNetwork(getActivity())){//检查网络是否连接
					Toast.makeText(getActivity(),"网络貌似有问题，请稍后再试", Toast.LENGTH_SHORT).show();
					scrollView.onRefreshComplete();
				}else{
					getDatas();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				//上拉加载
				pageNumber+=1;
				// With totalPage at its initial 1, the first pull-up sets pageNumber to 2, which
				// exceeds it and shows the no-more-data toast; a totalPage of 0 just closes the
				// spinner.
				if(totalPage!=0){
					if(pageNumber>totalPage){
						Toast.makeText(getActivity(),"没有更多数据", Toast.LENGTH_SHORT).show();
						scrollView.onRefreshComplete();
					}
				}else{
					scrollView.onRefreshComplete();
				}
				
			}
			
		});
		
		// Registers this fragment in the activity's static listener slot, through which the
		// activity can call the empty onClick().
		MainTabActivity.mallClickListener=this;
		getDatas();
	}
	

	private void initView() {
		topBtn=(ImageView) rootView.findViewById(R.id.mall_top_btn);
		topBtn.setVisibility(View.GONE);
		
		
		topBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				myScrollView.smoothScrollTo(0, 0);
			}
		});
				
		tmallAdsLv = (MyListview) rootView.findViewById(R.id.tmallAdsLv);
		
		titleTv = (TextView) rootView.findViewById(R.id.titleTv);
		
	
		
	}

	@Override
	public void onClick() {
	}
	
	/**
	 * Posts the current user's id as customerId to the mall home URL; the plain success and
	 * failure callbacks both close the refresh spinner, and onCodeSuccess rebuilds the list.
	 */
	private void getDatas(){
		AjaxParams params=new AjaxParams();
		params.put("customerId",appContext.getUid());
		final PostParamsUtil util=new PostParamsUtil(getActivity());
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			@Override
			public void onSuccess(String result) {
				scrollView.onRefreshComplete();
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFalure() {
				scrollView.onRefreshComplete();
			}
			
			@Override
			public void onCodeSuccess(String result) throws JSONException {				//根据result解析
				JSONObject obj = new JSONObject(result);
				JSONArray datas = obj.getJSONArray("homeList");
				// A TypeToken is needed because the element type of a generic list is erased at
				// run time; a missing homeList key throws JSONException out of this callback.
				List<TmallHomeBean> homeList=new Gson().fromJson(datas.toString(), new TypeToken<ArrayList<TmallHomeBean>>(){}.getType());
                if(homeList!=null&&homeList.size()>0){
                	// An empty list, or a first item without viewType, leaves the previous adapter
                	// in place.
                	if (homeList.get(0).viewType!=null) {					                		
                		TmallHomeAdapter tmallHomeAdapter = new TmallHomeAdapter(getActivity(), homeList);
                		tmallAdsLv.setAdapter(tmallHomeAdapter);
						
					}
                }
			}
			
			@Override
			public void onCodeFail(String result) {
					
				
			}
		});

		util.getData(params, Constans.REQUEST_TMALLHOME_URL,"GetMallDataS","POST");
	}
	
	@Override
	public void onScrollChanged(int x, int y, int oldx, int oldy) {
		Logger.e("yyyy==="+y);
		// Example: scrolling from 590 to 610 shows and slides in the button once; moving on to 700
		// changes nothing, and dropping back to 599 slides it out and disables it while its
		// visibility stays VISIBLE.
		if(y>=SCROLL_HEIGHT){
			topBtn.setVisibility(View.VISIBLE);
			//出现动画
			if (!isShowTopBtn) {
				// The button starts one screen width plus 20 dp to the right of its layout
				// position and slides back to it.
				animateTop(AppContext.screenWidth+Utils.dip2px(getActivity(), 20), 0);
				isShowTopBtn=true;
				topBtn.setEnabled(true);
			}
		}else{
			if (isShowTopBtn) {
				//消失动画
				animateTop(0, AppContext.screenWidth+Utils.dip2px(getActivity(), 20));
				isShowTopBtn=false;
				topBtn.setEnabled(false);
			}
		}

	}
    
	
	private void animateTop(int sx,int ex){
		// Moves only along x, by offsets relative to the button's layout position; setFillAfter
		// keeps the end offset, which is what holds the hidden button off screen.
		TranslateAnimation translateAnimation=new TranslateAnimation(sx,ex, 0f, 0f);
		translateAnimation.setDuration(SCROLL_TIME);
		translateAnimation.setFillAfter(true);
		topBtn.startAnimation(translateAnimation);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
	}
	
	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The view is dropped only for a configuration change; otherwise it is kept for the next
		// onCreateView.
		if (getActivity() != null && getActivity().isChangingConfigurations()) {
			rootView = null;
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tmall_subject_layout:
			Intent intent=new Intent(getActivity(),TMallSubjectActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	

}
