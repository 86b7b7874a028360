/*
 * Shows the mall home tab: it inflates its layout once, loads the home list by a POST request
 * carrying the customer id, and binds the parsed entries to a list adapter. The fragment is
 * retained, and its root view is kept for reuse across view re-creation in the same activity.
 * Pull-down refreshes the list. A scroll listener slides a back-to-top button in past 600 pixels
 * and out below that. While resumed, the fragment registers itself in MainTabActivity's static
 * mall click listener slot. initView must run before initData and before onActivityCreated,
 * because both use the views that it looks up.
 */
package com.torleren.platform.tab.fragment.mallbean;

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

public class copyTmallFragment extends Fragment implements MyScrollView.ScrollViewListener, View.OnClickListener, MainTabActivity.MallClickListener{

    private View rootView;
    private AppContext appContext;
    private MyScrollView contentScrollView;
    private PullToRefreshScrollView scrollView;
    private MyListview tmallAdsLv;

    /**
     * Page counters used only by the pull callbacks; in the code here, totalPage keeps its initial
     * 1.
     */
    private int pageNumber = 1;
    private int totalPage = 1;

    //滚到多少距离时开始显示顶部按钮
    private final int SCROLL_HEIGHT = 600;
    //动画持续时间
    private final int SCROLL_TIME = 500;
    private ImageView topBtn;
    //顶部图片按钮是否显示
    private boolean isShowTopBtn = false;
    private TextView titleTv;


    @Override
    public void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        // Retained, so the fields survive configuration changes; the view is reused within the
        // same activity and inflated again after a configuration change.
        setRetainInstance(true);
        Logger.e("oncreate");
        // The application context is cast to AppContext so that getDatas can read the user id from
        // it.
        appContext = (AppContext) getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.e("oncreateview");
        // Inflate and load data when there is no view yet; later calls return the same view.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.tmall_layout, null);
            initView();
            initData();

        }

        // A reused rootView may still be attached to the container of an earlier view creation,
        // and returning it without detaching would fail when the framework adds it, since a view
        // can have only one parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState ) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so titleTv has already been set by initView.
        titleTv.setText(getActivity().getResources().getString(R.string.tab2));
    }

    private void initData() {
        scrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pulltorefreshScrollView);
        contentScrollView = (MyScrollView) scrollView.getRefreshableView();
        contentScrollView.setScrollViewListener(this);
        // Only pull-down is enabled, so the list can be refreshed but not extended by pulling up.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Without a network, the spinner is closed at once; otherwise it stays until
                // getDatas' success or failure callback ends it.
                pageNumber = 1;
                if (!Utils.checkNetwork(getActivity())) {
                    Toast.makeText(getActivity(), "网络貌似有问题，请稍后再试", Toast.LENGTH_SHORT).show();
                    scrollView.onRefreshComplete();
                } else {
                    getDatas();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The counter is incremented before the check: with totalPage at 1, the first
                // pull-up makes pageNumber 2, which exceeds it, so the toast shows and the spinner
                // closes.
                pageNumber++;
                if (totalPage != 0) {
                    if (pageNumber > totalPage) {
                        Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                        scrollView.onRefreshComplete();
                    }
                } else {
                    scrollView.onRefreshComplete();
                }
            }
        });
        // This first load happens only when the view is freshly inflated, because onCreateView
        // calls initData only then.
        getDatas();
    }

    private void initView() {
        topBtn = (ImageView) rootView.findViewById(R.id.mall_top_btn);
        topBtn.setVisibility(View.GONE);
        topBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Scrolls the inner scroll view to its top; the button then hides itself through
                // onScrollChanged once y drops below the threshold.
                contentScrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        tmallAdsLv = (MyListview) rootView.findViewById(R.id.tmallAdsLv);
        titleTv = (TextView) rootView.findViewById(R.id.titleTv);
    }


    private void getDatas() {
        AjaxParams params = new AjaxParams();
        // The customer id comes from the logged-in user stored on AppContext.
        params.put("customerId", appContext.getUid());
        PostParamsUtil postParamsUtil = new PostParamsUtil(getActivity());
        postParamsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess( String data ) {
                // The success and failure callbacks both end the pull spinner, so it does not stay
                // open after a refresh.
                scrollView.onRefreshComplete();
            }

            @Override
            public void onCodeSuccess( String data ) throws JSONException {
                // org.json throws a JSONException here if "homeList" is missing or is not an
                // array, and that exception leaves this callback.
                JSONArray dataArray = new JSONObject(data).getJSONArray("homeList");
                List<TmallHomeBean> moduleBeanList = new Gson().fromJson(dataArray.toString(), new TypeToken<ArrayList<TmallHomeBean>>() {}.getType());

                if (moduleBeanList != null && moduleBeanList.size() > 0) {
                    // Only the first entry is checked: for a list whose first element has a null
                    // viewType, or for an empty list, the adapter is not replaced and the previous
                    // content stays.
                    if (moduleBeanList.get(0).viewType!= null) {
                        TmallHomeAdapter tmallHomeAdapter = new TmallHomeAdapter(getActivity(), moduleBeanList);
                        tmallAdsLv.setAdapter(tmallHomeAdapter);
                    }
                }
            }

            @Override
            public void onCodeFail( String msg ) {
            }

            @Override
            public void onFalure() {
                scrollView.onRefreshComplete();
            }
        });
        // The request goes by POST to the mall home URL, and the results come back through the
        // callback set above.
        postParamsUtil.getData(params, Constans.REQUEST_TMALLHOME_URL, "GetMallDataS","POST");
    }

    @Override
    public void onScrollChanged( int x, int y, int oldX, int oldY ) {
        Logger.e("yyyy===" + y);
        // The isShowTopBtn flag makes the slide-in run once per crossing: scrolling from y=500 to
        // 650 animates the button in, and further scrolling to 900 only repeats the visibility
        // call.
        if (y >= SCROLL_HEIGHT) {
            topBtn.setVisibility(View.VISIBLE);
            if (!isShowTopBtn) {
                animateTop(AppContext.screenWidth + Utils.dip2px(getActivity(), 20), 0);
                isShowTopBtn = true;
                topBtn.setEnabled(true);
            }
        } else {
            // Sliding out does not set the button to GONE; the fill-after offset keeps it
            // off-screen, and disabling it stops clicks.
            if (isShowTopBtn) {
                animateTop(0, AppContext.screenWidth + Utils.dip2px(getActivity(), 20));
                isShowTopBtn = false;
                topBtn.setEnabled(false);
            }
        }
    }

    private void animateTop( int startX, int endX ) {
        // The offsets are in pixels relative to the button's own position, so screenWidth plus
        // 20dp places it fully past the right edge, and 0 returns it to its laid-out place.
        TranslateAnimation translateAnimation = new TranslateAnimation(startX, endX, 0, 0);
        translateAnimation.setDuration(SCROLL_TIME);
        // Fill-after keeps the end offset applied after the animation, which is what hides the
        // button after a slide-out.
        translateAnimation.setFillAfter(true);
        topBtn.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart( Animation animation ) {

            }

            @Override
            public void onAnimationEnd( Animation animation ) {

            }

            @Override
            public void onAnimationRepeat( Animation animation ) {

            }
        });
    }

    @Override
    public void onClick( View v ) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tmall_subject_layout:

                // Opens the subject screen when the clicked view has the tmall_subject_layout id;
                // clicks on other ids do nothing.
                intent = new Intent(getActivity(), TMallSubjectActivity.class);
                startActivity(intent);

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The slot is static, so the fragment registers itself only while it is resumed.
        MainTabActivity.mallClickListener = this;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The slot is cleared only if it still points to this fragment, so a listener registered
        // meanwhile by another screen is kept.
        if (MainTabActivity.mallClickListener == this) {
            MainTabActivity.mallClickListener = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // On a configuration change, the old view belongs to the old activity, so it is dropped to
        // force a new inflation. The flag is reset because the new button starts GONE with no
        // offset. Otherwise the view is kept for reuse.
        if (getActivity() != null && getActivity().isChangingConfigurations()) {
            rootView = null;
            isShowTopBtn = false;
        }
    }

    @Override
    public void onClick() {
    }
}
