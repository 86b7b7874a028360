/*
 * Builds the app's home tab. It inflates one layout once and keeps it. On each resume it posts the
 * customer id and a login flag to a server endpoint, then spreads the JSON reply over the screen:
 * repair and patrol titles, percentages and star rows, weather, air quality, vehicle-limit
 * numbers, a village notice, a module grid and a banner list. Pull-down refresh reruns the same
 * request with the last login flag. Grid items, the door button and the notice bar lead to other
 * activities, sending users who are not logged in to the login screen first. Two header panels
 * swap endlessly through a pair of chained animations, and a phone popup dials the number taken
 * from the last reply.
 */
package com.torleren.platform.tab.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dtr.zxing.activity.CaptureActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.door.DoorVillageActivity;
import com.torleren.platform.gift.GiftListActivity;
import com.torleren.platform.housekeeping.HouseMainActivity;
import com.torleren.platform.mall.tmall.adapter.TmallAdAdapter;
import com.torleren.platform.mall.tmall.bean.ad.AdPositionBean;
import com.torleren.platform.realtymanagement.RealtyHomeActivity;
import com.torleren.platform.realtymanagement.repairService.RepairSubmitActivity;
import com.torleren.platform.register.LoginActivity;
import com.torleren.platform.tab.fragment.adapter.HomeNewlyAdapter;
import com.torleren.platform.tab.fragment.bean.HomeNewlyBean.AirQuality;
import com.torleren.platform.tab.fragment.bean.HomeNewlyBean.BannerList;
import com.torleren.platform.tab.fragment.bean.HomeNewlyBean.ModuleList;
import com.torleren.platform.tab.fragment.bean.HomeNewlyBean.VehicleLimit;
import com.torleren.platform.tab.fragment.bean.HomeNewlyBean.VillageMsg;
import com.torleren.platform.tab.fragment.bean.HomeNewlyBean.Weather;
import com.torleren.platform.user.UserLifeAddressActivity;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.PostParamsUtil.RequestCallback;
import com.torleren.platform.utils.RintoneUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.village.VillageSelectAvtivity;
import com.torleren.platform.widget.MqTextview;
import com.torleren.platform.widget.MyDialog;
import com.torleren.platform.widget.MyGridView;
import com.torleren.platform.widget.MyListview;
import com.torleren.platform.widget.ViewClickFilter;
import com.torleren.platform.wuye.WuyeActivity;
import com.torleren.platform.wuye.WuyeDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as a retained fragment. The fields below hold two kinds of state: view references found
 * once in initView, and values from the most recent server reply. Later clicks and the phone popup
 * read whatever the last successful fetch stored.
 */
public class HomeFragment extends BaseFragment implements OnClickListener {

	/**
	 * Root view, inflated on the first call to inflaterContentView and reused afterwards. Because
	 * the instance is retained, the same tree and its child references survive activity
	 * recreation.
	 */
	private View layoutView;
	private MyListview homePagerListview;
	private MyGridView myGridView;
	private HomeNewlyAdapter homeNewlyAdapter;
	private TmallAdAdapter adAdapter;

	private List<ModuleList> moduleList;
	private List<BannerList> bannerList;
	private TextView secondNumTv;
	private TextView firstNumTv;
	private TextView weatherTmp;
	private LinearLayout homeMsgLayout;
	private MqTextview homeMsgText;
	private TextView homeRepairTitle;
	private TextView homePatrolTitle;
	private TextView homeRepairPercent;
	private TextView homePatrolPercent;
	private ImageView homeRepairLevel;
	private ImageView homePatrolLevel;

	private ImageView homeWeaterIcon;
	private TextView homeWeaterTv;
	private TextView homeAirQuality;

	// 爱巡查 爱报修图片布局
	private ImageView homeRepairImage;
	private ImageView homePatrolImage;

	private VillageMsg villageMsg;
	private Weather weather;
	private AirQuality airQuality;
	private VehicleLimit vehicleLimit;
	/**
	 * Either "0" or "1". getLogin sets it on each resume and the pull-down refresh listener passes
	 * it again, so a refresh repeats the login state seen at the last resume.
	 */
	private String logType;
	private TextView homeCarNumTv;
	/**
	 * Placeholder animations keep the null checks in startAni and onResume meaningful until
	 * initView replaces both with animations loaded from a resource.
	 */
	private Animation LoadAnimation = new Animation() {
	};
	private Animation lind = new Animation() {
	};
	private LinearLayout lin1;
	private RelativeLayout lin2;

	private AppContext appContext;
	private TextView titleTv;

	private String repairTitle;
	private String repairPercentage;
	private String patrolTitle = "";
	private String patrolPercentage = "";
	private String repairStarLevle;
	private String patrolStarLevle = "";
	private String repairImage;
	private String patrolImage = "";
	private String villageName;
	private String patrolLevel = "";
	private String repairLevel;
	private String weaterIcon;
	private String weaterTv;
	private TextView homeDoorBtn;
	private LinearLayout linearLayoutStarContent1;
	private LinearLayout linearLayoutStarContent2;
	/**
	 * Filled from the reply's phone400 key and read by the phone popup; it stays empty until a
	 * reply has been parsed.
	 */
	private String phoneNum = "";
	private TextView homeScanTv;
	private LinearLayout homeCarnumLinlayout;
	private PullToRefreshScrollView homeScrollView;

	// 广告位宽高比，用于动态调整图片显示尺寸
	private float adWidthHeightRatio = 4.485646f;
	// 广告位宽度占屏幕宽度比例，用于动态调整图片显示尺寸
	private float adWidthScreenRatio = 1f;

	public interface TabHomeNameListener {
		public void setHomeTabName(String tabName);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeping the instance across configuration changes is what lets layoutView and the parsed
		// reply fields persist instead of being rebuilt.
		setRetainInstance(true);
		appContext = (AppContext) getActivity().getApplication();
	}

	@Override
	protected View inflaterContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Inflation, view lookup and the first animation start happen only once per instance;
		// later calls just hand back the cached tree.
		if (layoutView == null) {
			layoutView = inflater.inflate(R.layout.home_newly_layout, null);
			initView();
			initData();
		}
		// The cached view may still be attached to the container from an earlier creation. Android
		// throws IllegalStateException when a view that already has a parent is added again, so it
		// is detached first.
		ViewGroup parent = (ViewGroup) layoutView.getParent();
		if (parent != null) {
			parent.removeView(layoutView);
		}
		return layoutView;
	}

	private void initData() {
		// Without a network the request cannot fill in the village name, so the fixed fallback
		// title is shown at once. With a network the title is left for onCodeSuccess to set.
		if (!Utils.checkNetwork(getActivity())) {
			titleTv.setText("忠实仆人");
		}
		startAni();

	}

	private void initView() {
		titleTv = (TextView) layoutView.findViewById(R.id.titleTv);

		lin1 = (LinearLayout) layoutView.findViewById(R.id.lin1);
		lin2 = (RelativeLayout) layoutView.findViewById(R.id.lin2);

		// Both animations come from the same resource but are separate objects, since each gets
		// its own listener in startAni and one runs while the other waits.
		LoadAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.contime);

		lind = AnimationUtils.loadAnimation(getActivity(), R.anim.contime);

		homeScrollView = (PullToRefreshScrollView) layoutView
				.findViewById(R.id.homeScrollView);

		// Only pull-from-start is enabled, so onPullUpToRefresh below is never reached by a
		// gesture. A pull down calls getNewlyApp, whose success and failure callbacks call
		// onRefreshComplete to stop the indicator.
		homeScrollView.setMode(Mode.PULL_FROM_START);
		homeScrollView
				.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						getNewlyApp(logType);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

					}
				});

		myGridView = (MyGridView) layoutView
				.findViewById(R.id.home_newly_gridview);
		myGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// homeNewlyAdapter is created in fillModuData after a reply arrives, so items
				// exist only once moduleList has been parsed; each item's index_code picks the
				// action.
				ModuleList moduBean = (ModuleList) homeNewlyAdapter
						.getItem(position);
				// The phone code is checked before the login test, so even a guest can open the
				// dial popup. Every other code needs a logged-in user, and a logged-in user
				// tapping a code not listed here gets no action.
				if ("v10".equals(moduBean.index_code)) {// 电话

					MobclickAgent.onEvent(getActivity(), "v10");
					new PopupWindows(getActivity(), myGridView);
				} else if (appContext.isLogin()) {

					if ("v09".equals(moduBean.index_code)) {
						MobclickAgent.onEvent(getActivity(), "v09");
						startActivity(HouseMainActivity.class);

					} else if ("v01".equals(moduBean.index_code)) {// 爱报修
						MobclickAgent.onEvent(getActivity(), "v01");
						Intent repairsIntent = new Intent(getActivity(),
								RepairSubmitActivity.class);
						getActivity().startActivity(repairsIntent);
					} else if ("v04".equals(moduBean.index_code)) {
						MobclickAgent.onEvent(getActivity(), "v04");
						Intent sugIntent = new Intent(getActivity(),
								RealtyHomeActivity.class);
						getActivity().startActivity(sugIntent);
					} else if ("v05".equals(moduBean.index_code)) {// 物业
						MobclickAgent.onEvent(getActivity(), "v05");
						Intent dynIntent = new Intent(getActivity(),
								WuyeActivity.class);
						// WuyeActivity is given paramType "1"; the detail screen opened from the
						// notice bar receives the notice's own type under the same key.
						dynIntent.putExtra("paramType", "1");
						getActivity().startActivity(dynIntent);
					} else if ("v06".equals(moduBean.index_code)) {// 福利
						MobclickAgent.onEvent(getActivity(), "v06");
						// User type "3" gets a toast instead of the gift list.
						if ("3".equals(appContext.getUserType())) {
							Toast.makeText(getActivity(), "您的物业还未开通此服务。",
									Toast.LENGTH_SHORT).show();
						} else {
							Intent giftIntent = new Intent(getActivity(),
									GiftListActivity.class);
							getActivity().startActivity(giftIntent);
						}

					}
				} else {
					gotoLogin();
				}
			}
		});

		// 点击开门
		homeDoorBtn = (TextView) layoutView.findViewById(R.id.home_door_btn);
		homeDoorBtn.setOnClickListener(this);
		linearLayoutStarContent1 = (LinearLayout) layoutView
				.findViewById(R.id.linearLayout_star_content1);
		linearLayoutStarContent2 = (LinearLayout) layoutView
				.findViewById(R.id.linearLayout_star_content2);
		firstNumTv = (TextView) layoutView.findViewById(R.id.home_first_num);
		secondNumTv = (TextView) layoutView.findViewById(R.id.home_second_num);
		weatherTmp = (TextView) layoutView.findViewById(R.id.home_weater_tmp);
		homeMsgLayout = (LinearLayout) layoutView
				.findViewById(R.id.home_msg_layout);
		homeMsgLayout.setOnClickListener(this);
		homeMsgText = (MqTextview) layoutView.findViewById(R.id.home_msg_text);
		homeRepairTitle = (TextView) layoutView
				.findViewById(R.id.home_repair_title);
		homePatrolTitle = (TextView) layoutView
				.findViewById(R.id.home_patrol_title);
		homeRepairPercent = (TextView) layoutView
				.findViewById(R.id.home_repair_percent);
		homePatrolPercent = (TextView) layoutView
				.findViewById(R.id.home_patrol_percent);
		homeRepairLevel = (ImageView) layoutView
				.findViewById(R.id.home_repair_level);
		homePatrolLevel = (ImageView) layoutView
				.findViewById(R.id.home_patrol_level);

		homeWeaterIcon = (ImageView) layoutView
				.findViewById(R.id.home_weater_icon);
		homeWeaterTv = (TextView) layoutView.findViewById(R.id.home_weater_tv);

		homeAirQuality = (TextView) layoutView
				.findViewById(R.id.home_airQuality_text);

		homeRepairImage = (ImageView) layoutView
				.findViewById(R.id.home_repair_image);
		homePatrolImage = (ImageView) layoutView
				.findViewById(R.id.home_patrol_image);

		homeScanTv = (TextView) layoutView.findViewById(R.id.home_scan_icon);
		homeCarNumTv = (TextView) layoutView.findViewById(R.id.home_carNum_tv);
		homeCarnumLinlayout = (LinearLayout) layoutView
				.findViewById(R.id.home_carnum_linlayout);
		homeScanTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The click sound is best effort: an IOException is only printed and the scanner
				// activity still opens.
				try {
					RintoneUtil.playMediaSounds(getActivity(), R.raw.click);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(getActivity(), CaptureActivity.class);
				startActivity(intent);
			}
		});

		homePagerListview = (MyListview) layoutView
				.findViewById(R.id.home_pager_listview);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * 切换进场动画
	 */
	private void startAni() {
		// Cancelling both animations before hiding the panels stops a running cycle, so each call
		// restarts the alternation from lin1.
		if (LoadAnimation != null) {
			LoadAnimation.cancel();
		}
		if (lind != null) {
			lind.cancel();
		}
		// Both panels start hidden. Each listener's onAnimationStart shows only its own panel, so
		// one panel is visible while an animation runs.
		lin1.setVisibility(View.GONE);
		lin2.setVisibility(View.GONE);
		lin1.startAnimation(LoadAnimation);

		LoadAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				lin1.setVisibility(View.VISIBLE);
				lin2.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Ending the first animation starts lind on lin2, and lind's end starts
				// LoadAnimation on lin1 again. The result is an endless alternation that only a
				// cancel from outside interrupts.
				lin1.setVisibility(View.GONE);
				LoadAnimation.cancel();
				lin2.startAnimation(lind);
			}
		});

		lind.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				lin1.setVisibility(View.GONE);
				lin2.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				lin2.setVisibility(View.GONE);
				lind.cancel();
				lin1.startAnimation(LoadAnimation);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Only lind is cancelled here. Restarting LoadAnimation on lin1 resets the alternation to
		// the first panel, and the fetch then refreshes all displayed data each time the fragment
		// comes back to the foreground.
		if (lind != null) {
			lind.cancel();
		}
		lin1.startAnimation(LoadAnimation);
		getLogin();
	}

	/**
	 * 获取登录验证
	 */
	private void getLogin() {
		// if app user not log in
		if (!appContext.isLogin()) {
			// The value is sent as the request's type parameter, "0" for a guest and "1" for a
			// logged-in user. It is also kept in logType for the refresh listener.
			logType = "0";
			getNewlyApp(logType);
		} else {
			// if app user already log in
			logType = "1";
			getNewlyApp(logType);
		}
	}

	/**
	 * 首页获取接口
	 */
	private void getNewlyApp(final String logType) {
		// Posts customerId and type to the clearingNewlyApp action; the reply is handled entirely
		// in the callback object set below.
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		params.put("type", logType);
		PostParamsUtil util = new PostParamsUtil(getActivity());
		util.setRequestCallback(new RequestCallback() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String json) {
				// Stopping the refresh indicator here and in onFalure covers both outcomes of a
				// pull-down; onCodeFail leaves it untouched.
				homeScrollView.onRefreshComplete();
			}

			@Override
			public void onCodeSuccess(String json) throws JSONException {

				// optString with an empty default tolerates missing text keys. getJSONObject and
				// getJSONArray, however, throw JSONException when their key is absent, which
				// leaves through the throws clause and skips every later section. The order of the
				// sections therefore decides which parts of the screen still update.
				JSONObject obj = new JSONObject(json);
				if (obj != null) {

					repairTitle = obj.optString("repairTitle", "");
					homeRepairTitle.setText(repairTitle);
					patrolTitle = obj.optString("patrolTitle", "");
					homePatrolTitle.setText(patrolTitle);
					repairPercentage = obj.optString("repairPercentage", "");
					homeRepairPercent.setText(repairPercentage);
					patrolPercentage = obj.optString("patrolPercentage", "");
					homePatrolPercent.setText(patrolPercentage);
					repairStarLevle = obj.optString("repairStarLevle", "");
					patrolStarLevle = obj.optString("patrolStarLevle", "");
					// Stars are drawn only when both levels are non-empty, because getStarCount
					// parses and redraws the two rows together.
					if (!"".equals(repairStarLevle) && !"".equals(patrolStarLevle)) {
						getStarCount(repairStarLevle, patrolStarLevle);
					}
					phoneNum = obj.optString("phone400", "");

					repairLevel = obj.optString("repairLevel", "");
					patrolLevel = obj.optString("patrolLevel", "");
					// Level icons and images arrive as relative paths and are joined to the shared
					// base URL before loading.
					ShowImgUtil.setNoBgIcon(getActivity(),
							Constans.TMALL_REQUEST_URL + repairLevel,
							homeRepairLevel);
					ShowImgUtil.setNoBgIcon(getActivity(),
							Constans.TMALL_REQUEST_URL + patrolLevel,
							homePatrolLevel);
					repairImage = obj.optString("repairImage", "");
					patrolImage = obj.optString("patrolImage", "");
					ShowImgUtil.setNoBgIcon(getActivity(),
							Constans.TMALL_REQUEST_URL + repairImage,
							homeRepairImage);
					ShowImgUtil.setNoBgIcon(getActivity(),
							Constans.TMALL_REQUEST_URL + patrolImage,
							homePatrolImage);

					villageName = obj.optString("villageName", "");
					// An empty village name falls back to the same fixed title used when offline.
					if ("".equals(villageName)) {
						titleTv.setText("忠实仆人");
					} else {
						titleTv.setText(villageName);
					}

					// The vehicle limit is parsed here but shown only after the weather block. A
					// missing weather key therefore leaves the limit numbers on screen unchanged
					// as well.
					JSONObject verObj = obj.getJSONObject("vehicleLimit");
					vehicleLimit = new Gson().fromJson(verObj.toString(),
							VehicleLimit.class);

					JSONObject weaObj = obj.getJSONObject("weather");
					weather = new Gson().fromJson(weaObj.toString(),
							Weather.class);
					// Shown as low°~high°, so l_tmp 3 and h_tmp 12 display "3°~12°".
					weatherTmp.setText(weather.l_tmp + "°~" + weather.h_tmp
							+ "°");
					firstNumTv.setText(vehicleLimit.firstNum);
					secondNumTv.setText(vehicleLimit.secondNum);
					homeCarNumTv.setText(vehicleLimit.number);
					Logger.e("number" + vehicleLimit.number);
					// isNum 0 shows the layout holding the first and second numbers and hides the
					// single number text; any other value does the reverse.
					if (vehicleLimit.isNum == 0) {
						homeCarnumLinlayout.setVisibility(View.VISIBLE);
						homeCarNumTv.setVisibility(View.GONE);
					} else {
						homeCarnumLinlayout.setVisibility(View.GONE);
						homeCarNumTv.setVisibility(View.VISIBLE);
					}

					ShowImgUtil.setNoBgIcon(getActivity(),
							Constans.TMALL_REQUEST_URL + weather.placeCode,
							homeWeaterIcon);
					homeWeaterTv.setText(weather.weather);
					JSONArray array = obj.getJSONArray("moduleList");
					moduleList = new Gson().fromJson(
							array.toString(),
							new TypeToken<ArrayList<ModuleList>>() {
							}.getType());

					// A fresh adapter is built for every reply, replacing the previous grid
					// contents.
					if (moduleList != null) {
						fillModuData();
					}

					JSONObject msgObj = obj.getJSONObject("villageMsg");
					villageMsg = new Gson().fromJson(msgObj.toString(),
							VillageMsg.class);
					if (villageMsg != null) {
						// The notice bar is visible only for type "1". That bar is the click
						// target that reads villageMsg in onClick, so it can only be tapped after
						// such a notice has been parsed.
						if ("1".equals(villageMsg.type)) {
							homeMsgLayout.setVisibility(View.VISIBLE);
							homeMsgText.setText(villageMsg.title);
						} else {
							homeMsgLayout.setVisibility(View.GONE);
						}

					}

					JSONObject airObj = obj.getJSONObject("airQuality");
					airQuality = new Gson().fromJson(airObj.toString(),
							AirQuality.class);
					homeAirQuality.setText("空气：" + airQuality.airQuality);

					JSONArray bannerArr = obj.getJSONArray("bannerList");
					bannerList = new Gson().fromJson(bannerArr.toString(),
							new TypeToken<ArrayList<BannerList>>() {
							}.getType());

					// Each banner may carry a list of ad positions. These are flattened into one
					// list, skipping banners whose adPosition is null.
					if (bannerList != null) {
						List<AdPositionBean> mallApositionList = new ArrayList<AdPositionBean>();
						if (bannerList.size() > 0) {
							for (int i = 0; i < bannerList.size(); i++) {
								if (bannerList.get(i).adPosition != null) {
									mallApositionList.addAll(bannerList.get(i).adPosition);
								}
							}
						}

						if (mallApositionList != null) {
							// 显示对象
							List<AdPositionBean> topAdList = new ArrayList<AdPositionBean>();

							if (mallApositionList.size() > 0) {
								for (int i = 0; i < mallApositionList.size(); i++) {
									// 只保留 status 为 1 的广告位
									if ("1".equals(mallApositionList.get(i).status)) {

										AdPositionBean adPositionBean = mallApositionList
												.get(i);
										topAdList.add(adPositionBean);
									}
								}
							}

							// 填充广告左滑动广告位
							if (topAdList != null) {
								// Only positions with status "1" reach the adapter, together with
								// the width-to-height ratio and the screen-width share. By that
								// ratio, a slot spanning a 1080-pixel-wide screen is about 1080 /
								// 4.485646 ≈ 241 pixels tall.
								adAdapter = new TmallAdAdapter(getActivity(),
										topAdList, adWidthHeightRatio,
										adWidthScreenRatio, true);
								homePagerListview.setAdapter(adAdapter);

							}
						}

					}

				}

			}

			@Override
			public void onCodeFail(String json) {

			}

			@Override
			public void onFalure() {
				homeScrollView.onRefreshComplete();
			}
		});
		util.getData(params, Constans.REQUEST_CLEARINGMYCOLLECT,
				"clearingNewlyApp", "POST");
	}

	/** 填充模块数据 */
	private void fillModuData() {
		homeNewlyAdapter = new HomeNewlyAdapter(getActivity(), moduleList);
		myGridView.setAdapter(homeNewlyAdapter);
	}

	/** 获取星级数量 */
	private void getStarCount(String repairStarLevle, String patrolStarLevle) {
		// Each level is a decimal string; parseDouble throws NumberFormatException for text that
		// is not a number. The index marks the last filled position. For "3.5" it is 3: three full
		// stars, the fourth half, the fifth empty. For "4" it is 3 with no half, so four are full
		// and one is empty. For "0" it is -1, leaving all five empty.
		double star = Double.parseDouble(repairStarLevle);
		double stars = Double.parseDouble(patrolStarLevle);
		int index;
		if (repairStarLevle.contains(".5")) {
			index = (int) (star - 0.5);
		} else {
			index = (int) (star - 1);
		}
		int indexs;
		if (patrolStarLevle.contains(".5")) {
			indexs = (int) (stars - 0.5);
		} else {
			indexs = (int) (stars - 1);
		}
		/*
		 * 判断 横向布局里面是否有布局，有则清空
		 */
		if (linearLayoutStarContent1 != null
				&& linearLayoutStarContent1.getChildCount() > 0) {
			linearLayoutStarContent1.removeAllViews();
		}
		// Each row always gets five images. The half image appears only when the level string
		// contains ".5", and only at the index position.
		for (int i = 0; i < 5; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setPadding(6, 0, 6, 0);
			imageView.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			if (repairStarLevle.contains(".5")) {
				if (index == i) {
					imageView.setImageResource(R.drawable.grade_half_big);
				} else if (index > i) {
					imageView.setImageResource(R.drawable.grade_full_big);
				} else {
					imageView.setImageResource(R.drawable.grade_empty_big);
				}
			} else {
				if (index >= i) {
					imageView.setImageResource(R.drawable.grade_full_big);
				} else {
					imageView.setImageResource(R.drawable.grade_empty_big);
				}
			}
			linearLayoutStarContent1.addView(imageView);
		}
		/*
		 * 判断 横向布局里面是否有布局，有则清空
		 */
		if (linearLayoutStarContent2 != null
				&& linearLayoutStarContent2.getChildCount() > 0) {
			linearLayoutStarContent2.removeAllViews();
		}
		// The patrol row follows the same rule, using indexs and patrolStarLevle.
		for (int i = 0; i < 5; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setPadding(6, 0, 6, 0);
			imageView.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			if (patrolStarLevle.contains(".5")) {
				if (indexs == i) {
					imageView.setImageResource(R.drawable.grade_half_big);
				} else if (indexs > i) {
					imageView.setImageResource(R.drawable.grade_full_big);
				} else {
					imageView.setImageResource(R.drawable.grade_empty_big);
				}
			} else {
				if (indexs >= i) {
					imageView.setImageResource(R.drawable.grade_full_big);
				} else {
					imageView.setImageResource(R.drawable.grade_empty_big);
				}
			}
			linearLayoutStarContent2.addView(imageView);
		}
	}

	/**
	 * 点击指定控件跳转登录
	 */
	public void gotoLogin() {
		Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
		startActivity(loginIntent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.home_door_btn:
			// A failing sound does not stop the click: the exception is printed and the login
			// check and launch still run.
			try {
				RintoneUtil.playMediaSounds(getActivity(), R.raw.click);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (!appContext.isLogin()) {
				gotoLogin();
				break;
			}
			// This static flag on AppContext is raised only on the logged-in path, just before the
			// door activity starts.
			AppContext.isPause = true;
			Intent doorintent = new Intent(getActivity(),
					DoorVillageActivity.class);
			startActivity(doorintent);

			// Called right after startActivity so that it replaces the default transition for that
			// launch.
			getActivity().overridePendingTransition(R.anim.scan_left_to_right,
					R.anim.scan_right_to_left);

			break;
		case R.id.home_msg_layout:
			if (!appContext.isLogin()) {
				gotoLogin();
				break;
			} else {
				// User type "0" is asked to choose a village through a dialog instead of seeing
				// the notice; the return skips the launch below.
				if ("0".equals(appContext.getUserType())) {
					showVillageDialog();
					return;
				}

			}

			Intent newsIntent = new Intent(getActivity(),
					WuyeDetailActivity.class);
			// These extras come from the notice parsed by the last successful fetch, which is what
			// made this bar visible and clickable.
			newsIntent.putExtra("id", villageMsg.id);
			newsIntent.putExtra("paramType", villageMsg.type);
			newsIntent.putExtra("title", villageMsg.title);
			startActivity(newsIntent);
			break;
		default:
			break;

		}
	}

	/**
	 * Holds the most recently created dialog, so its button listeners dismiss that instance.
	 */
	MyDialog villageDialog;

	/***
	 * 显示选择小区对话框
	 */
	private void showVillageDialog() {
		// A new dialog is built on every call. It closes on an outside touch, on the cancel icon,
		// or after launching village selection.
		villageDialog = new MyDialog(getActivity(), R.style.mydialog,
				R.layout.village_dialog);
		villageDialog.setCanceledOnTouchOutside(true);
		if (villageDialog != null && !villageDialog.isShowing())
			villageDialog.show();

		TextView villageDialogBt = (TextView) villageDialog
				.findViewById(R.id.village_dialog_bt);
		villageDialogBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The static HOUSE_ID is reset to an empty string before the selection screen
				// opens.
				UserLifeAddressActivity.HOUSE_ID = "";
				Intent intent = new Intent(getActivity(),
						VillageSelectAvtivity.class);
				startActivity(intent);
				villageDialog.dismiss();
			}
		});
		ImageView villageDialogCancel = (ImageView) villageDialog
				.findViewById(R.id.village_dialog_cancel);
		villageDialogCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				villageDialog.dismiss();
			}
		});

	}

	/**
	 * Constructing an instance is enough to show it. The constructor inflates the phone layout,
	 * shows the window at the bottom of parent, then wires the call and cancel buttons.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View parent) {

			View view = View
					.inflate(mContext, R.layout.phone_popupwindow, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.share_ani_in));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.phone_popuwindow_layout);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.share_ani_in));
			// The window fills the screen, is focusable and accepts outside touches. A non-null
			// background is also set, which PopupWindow needs on older Android releases for
			// outside touches and the back key to dismiss it.
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			TextView phoneTv = (TextView) view
					.findViewById(R.id.phone_number_tv);
			// The label shows phoneNum as it is at construction, empty if no reply has been parsed
			// yet; the call button reads the field again when tapped.
			phoneTv.setText(phoneNum);
			TextView bt1 = (TextView) view.findViewById(R.id.call_bt);
			TextView bt2 = (TextView) view.findViewById(R.id.cancel_call_bt);
			bt1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// When ViewClickFilter.filter() returns true the tap is ignored and the popup
					// stays open; otherwise the number is dialed and the window dismissed.
					if (!ViewClickFilter.filter()) {
						Utils.dialTel(phoneNum, getActivity());
						dismiss();
					}
				}
			});
			bt2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The cancel button passes through the same filter, so a filtered tap leaves
					// the popup showing.
					if (!ViewClickFilter.filter()) {
						dismiss();
					}
				}
			});
		}
	}
}
