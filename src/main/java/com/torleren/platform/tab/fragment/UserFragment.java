/*
 * Shows the profile tab: a header with avatar, name and mobile, and a menu of entries that open
 * other screens. onResume refreshes the header on every return, resetting it to login prompts when
 * logged out or fetching the profile by uid otherwise. That fetch also stores info and
 * defaultAddr, which onClick later passes to the profile and community screens. Header taps and
 * every menu entry except share send a logged-out user to LoginActivity instead, while share
 * fetches content and shows it in a dialog. The inflated view is cached and reused across
 * onCreateView calls.
 */
package com.torleren.platform.tab.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.bean.ShareBean;
import com.torleren.platform.common.Constans;
import com.torleren.platform.gift.DoorGiftActivity;
import com.torleren.platform.mall.tmall.MallCartActivity;
import com.torleren.platform.register.LoginActivity;
import com.torleren.platform.user.CommunityManageActivity;
import com.torleren.platform.user.Contract.ContractManagersActivity;
import com.torleren.platform.user.PersonageActivity;
import com.torleren.platform.user.UserMyCollectActivity;
import com.torleren.platform.user.UserSettingActivity;
import com.torleren.platform.user.bean.UserInfo;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.CircleImageView;
import com.torleren.platform.widget.ShareDialog;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends Fragment implements View.OnClickListener{

	private AppContext appContext;
	private View layoutView;
	private RelativeLayout userSettingLayout,userMallCartLayout;
	private CircleImageView userImageIcon;
	private RelativeLayout userGiftLayout ,userCollectLayout,userVillageLayout,userPersonageLayout,userContractLayout;
	private TextView userNameTv;
	private TextView userMobileTv;
	private TextView shareTv;
	/**
	 * Filled from userAddr in the profile response (empty when absent) and passed to the community
	 * screen; null until the first successful fetch.
	 */
	private String defaultAddr;
	private String nickname;
	/**
	 * Starts empty and is replaced by headimg_url; only a non-empty path triggers an image load.
	 */
	private String imgUrl = "";
	/**
	 * Profile from the last successful fetch; stays null until then and is handed to the profile
	 * screen in the intent bundle.
	 */
	private UserInfo info;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		appContext = (AppContext) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Built only when no cached view exists; the cached tree is detached from its previous
		// parent below because a view can have only one.
		if (layoutView == null) {
			layoutView = inflater.inflate(R.layout.user_newly_fragment_layout, null);
			initView();
		}
			
		ViewGroup parent = (ViewGroup) layoutView.getParent();
		if (parent != null) {
			parent.removeView(layoutView);
		}
		return layoutView;
	}

	private void initView() {
		userVillageLayout = (RelativeLayout) layoutView.findViewById(R.id.user_village_layout);
		userVillageLayout.setOnClickListener(this);
		userPersonageLayout = (RelativeLayout) layoutView.findViewById(R.id.user_personage_layout);
		userPersonageLayout.setOnClickListener(this);
		userMallCartLayout = (RelativeLayout) layoutView.findViewById(R.id.user_malcart_layout);
		userMallCartLayout.setOnClickListener(this);
		userGiftLayout = (RelativeLayout) layoutView.findViewById(R.id.user_gift_layout);
		userGiftLayout.setOnClickListener(this);
		userCollectLayout = (RelativeLayout) layoutView.findViewById(R.id.user_collect_layout);
		userCollectLayout.setOnClickListener(this);
		userSettingLayout = (RelativeLayout) layoutView.findViewById(R.id.user_setting_layout);
		userSettingLayout.setOnClickListener(this);
		userImageIcon = (CircleImageView) layoutView.findViewById(R.id.user_image_icon);
		userNameTv = (TextView) layoutView.findViewById(R.id.user_name_tv);
		userMobileTv = (TextView) layoutView.findViewById(R.id.user_mobile_tv);
		userImageIcon.setOnClickListener(this);
		userNameTv.setOnClickListener(this);
		userMobileTv.setOnClickListener(this);
		shareTv = (TextView) layoutView.findViewById(R.id.userShareTv);
		shareTv.setOnClickListener(this);
		userContractLayout = (RelativeLayout) layoutView.findViewById(R.id.user_contract_manage_layout);
		userContractLayout.setOnClickListener(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume, so the header reflects logging in or out in another screen once
		// the user returns here.
		if (!appContext.isLogin()) {
			userImageIcon.setImageResource(R.drawable.user_default_icon);
			userNameTv.setText("立即登录");
			userMobileTv.setText("忠实仆人忠实为您服务");
		} else {
			getUserInfo(appContext.getUid());
		}
	}

	// 根据id去获取个人信息
	private void getUserInfo(String uid) {
		AjaxParams params = new AjaxParams();
		params.put("userId", uid);
		PostParamsUtil util = new PostParamsUtil(getActivity());
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onSuccess(String result) {
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFalure() {

			}

			@Override
			public void onCodeSuccess(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					defaultAddr = obj.optString("userAddr", "");
					
					// A missing userInfo object throws JSONException, which is caught below and
					// leaves the header as it was.
					JSONObject userinfoObj = obj.getJSONObject("userInfo");
					info = new UserInfo();
					info = new Gson().fromJson(userinfoObj.toString(), UserInfo.class);
					if (info != null) {
						// A null name leaves the text unchanged, an empty one shows the
						// placeholder, and any other value is shown and kept in nickname.
						if (info.userName != null) {
							if (info.userName.equals("")) {
								userNameTv.setText("未命名");
							}else {
								nickname = info.userName;
								userNameTv.setText(nickname);
							}
						}
						userMobileTv.setText(info.mobile);
	            		imgUrl = info.headimg_url;
	            		// The relative path is appended to HOME_REQUEST_URL; with no path the
	            		// current image stays.
	            		if (imgUrl != null && !imgUrl.equals("")) {
	            			ShowImgUtil.setRoundOrCircleIcon(getActivity(), Constans.HOME_REQUEST_URL + imgUrl, userImageIcon, R.drawable.userinfo_default_bg,R.drawable.userinfo_default_bg);
             			}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onCodeFail(String result) {
				// A rejected request blanks both texts; the avatar is left unchanged.
				userNameTv.setText("");
				userMobileTv.setText("");
			}
		});
		util.getData(params, Constans.REQUEST_GETUSERINFO_URL, "getUserInfo", "POST");
	}

	// 去登录
	private void gotoLogin() {
		// Starts login without waiting for a result; onResume refreshes the header when the user
		// comes back.
		Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
		startActivity(loginIntent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The four header views share one target; info may still be null here if no profile fetch
		// has succeeded yet.
		case R.id.user_personage_layout:
		case R.id.user_image_icon:
		case R.id.user_name_tv:
		case R.id.user_mobile_tv:
			if (appContext.isLogin()) {
				Intent intent = new Intent(getActivity(), PersonageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("userinfo",info);
				intent.putExtras(bundle);
				startActivity(intent);
			}else {
				gotoLogin();
			}
			break;
		// Sharing is the only entry that does not require login.
		case R.id.userShareTv:
			getShareContent();
			break;
		case R.id.user_village_layout:
			if (appContext.isLogin()) {
				Intent comIntent = new Intent(getActivity(), CommunityManageActivity.class);
				// defaultAddr is null here if no profile fetch has succeeded yet.
				comIntent.putExtra("address", defaultAddr);
				startActivity(comIntent);
			}else {
				gotoLogin();
			}
			break;
		case R.id.user_malcart_layout:
			if (appContext.isLogin()) {
				Intent intent = new Intent(getActivity(), MallCartActivity.class);
				startActivity(intent);
			}else {
				gotoLogin();
			}
			break;
		case R.id.user_gift_layout:		
			if (appContext.isLogin()) {
				Intent intent = new Intent(getActivity(), DoorGiftActivity.class);
				startActivity(intent);		
			}else {
				gotoLogin();
			}
			break;
		case R.id.user_collect_layout:
			if (appContext.isLogin()) {
				Intent intent = new Intent(getActivity(), UserMyCollectActivity.class);
				startActivity(intent);		
			}else {
				gotoLogin();
			}
			break;
		case R.id.user_contract_manage_layout:
			if (appContext.isLogin()) {
				Intent comIntent = new Intent(getActivity(), ContractManagersActivity.class);
				startActivity(comIntent);		
			}else {
				gotoLogin();
			}
			break;
		case R.id.user_setting_layout:
			if (appContext.isLogin()) {
				Intent intent = new Intent(getActivity(), UserSettingActivity.class);
				startActivity(intent);		
			}else {
				gotoLogin();
			}
			break;
		default:
			break;
		}
	}
	
	// 获取分享语
	private void getShareContent() {
		AjaxParams params = new AjaxParams();
		// Asks for share text of type D; the response drives the dialog built in onCodeSuccess.
		params.put("type", "D");
		PostParamsUtil util = new PostParamsUtil(getActivity());
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onSuccess(String result) {

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFalure() {


			}

			@Override
			public void onCodeSuccess(String result) throws JSONException {
				JSONObject object = new JSONObject(result);
				// The entire response, not a nested key, is mapped onto ShareBean; a non-null
				// result opens the dialog with the mydialog style, and a malformed body throws
				// JSONException out of this callback.
				ShareBean shareBean = new Gson().fromJson(object.toString(),ShareBean.class);
				if (shareBean != null) {
					ShareDialog shareDialog = new ShareDialog(getActivity(), R.style.mydialog,shareBean);
					shareDialog.show();
				}

			}

			@Override
			public void onCodeFail(String result) {

			}
		});
		util.getData(params, Constans.REQUEST_HOOMGETSHAREINFO_URL,"getShareContent","POST");
	}

}
