/*
 * Hosts a four-tab bottom navigation built on FragmentTabHost and runs startup chores around it.
 * onCreate wires the title buttons and builds the tabs from mainTabs. When the device is online,
 * it records the installed version code, asks the server for the latest version, and, for a
 * logged-in user, posts the push registration id. A newer server code posts to BroadcastHandler,
 * which shows a prompt; its update button opens a progress dialog and starts a worker thread whose
 * download reports back through handler. onResume reads static route flags on AppContext to pick a
 * tab, uploads locally stored door logs, and registers a brightness observer that onPause removes.
 */
package com.torleren.platform;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.torleren.platform.common.Constans;
import com.torleren.platform.db.DBManager;
import com.torleren.platform.door.bean.CodeLogBean;
import com.torleren.platform.integral.TaskCenterActivity;
import com.torleren.platform.push.MessageActivity;
import com.torleren.platform.register.LoginActivity;
import com.torleren.platform.user.bean.UserInfo;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.PostParamsUtil.RequestCallback;
import com.torleren.platform.utils.RintoneUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.version.view.MyConformDialog;
import com.torleren.platform.version.view.MyUpdateDialog;
import com.torleren.platform.version.view.Version;
import com.torleren.platform.widget.MyDialog;
import com.torleren.platform.widget.ShareDialog;
import com.torleren.platform.widget.StatusBarCompat;
import com.torleren.platform.widget.ViewClickFilter;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTabActivity extends AppCompatActivity implements OnClickListener {
	
	
	/**
	 * Static so other code can register a callback without holding this activity; it is invoked
	 * when tab index 1 becomes current and is cleared in onDestroy.
	 */
	public static MallClickListener mallClickListener;
	/**
	 * Same pattern as mallClickListener, invoked for tab index 2.
	 */
	public static MallOrderClickListener mallOrderClickListener;
	private AppContext appContext;
	private LayoutInflater layoutInflater;
	private FragmentTabHost mTabHost;
	MyUpdateDialog myUpdateDialog;
	/**
	 * Sent as the "type" parameter by both the version request and the registration-id post.
	 */
	private final String type = "0";
	/**
	 * Last download percentage, written on the main thread by handler and public static so other
	 * classes can read it.
	 */
	public static int loading_process;
	/**
	 * currentV is the installed versionCode, or -1 if the lookup fails; newV comes from the
	 * server, and the update prompt appears only when newV > currentV.
	 */
	private int currentV = 0, newV = 0;
	private Version version;
	/**
	 * Download address copied from the version response and read later by the worker thread
	 * started in Beginning.
	 */
	private String versionUrl;
	// 更新版本要用到的一些信息
	private String newVContent = "";
	private TextView version_update;
	private TextView version_later;
	private TextView version_info;
	private ProgressBar pb;
	private TextView progressTv;
	// 下载进度、下载完成安装及下载出错的处理
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This handler is created on the main thread, so messages sent by sendMsg from the
			// download thread are handled there: what -1 means failure, 1 a progress step in arg1,
			// and 2 a finished package that passed the signature check.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case -1:
					// sendMsg attaches no Bundle, so the default text is what is shown.
					String error = msg.getData().getString("error", "更新包下载失败");
					Toast.makeText(MainTabActivity.this, error, Toast.LENGTH_SHORT).show();
					break;
				case 1:
					// pb and progressTv are bound in Beginning before the download thread starts,
					// so they exist when progress arrives.
					pb.setProgress(msg.arg1);
					loading_process = msg.arg1;
					progressTv.setText("已为您加载了：" + loading_process + "%");
					break;
				case 2:
					myUpdateDialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// FileProvider turns the private files-dir path into a content URI; the
					// authority must match the provider declared for the app, and the read-grant
					// flag below lets the installer open it.
					intent.setDataAndType(
							FileProvider.getUriForFile(MainTabActivity.this, "com.torleren.platform.fileprovider",
									new File(getFilesDir(), "SeverClient.apk")),
							"application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Time of the last back press on tab 0, used for the two-second double-press exit.
	 */
	private long exitTime = 0;
	private ImageView versionVlineIv;
	/**
	 * "1" from the server makes the update prompt non-cancelable and hides the later button and
	 * its divider.
	 */
	private String isRequire = "0";
	private DBManager dbManager;
	private String registerId;
	/**
	 * Switched to "mall" when onResume handles the tmallorder route flag.
	 */
	public String source = "life";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_layout);
		// initView runs first so appContext is set before the tabs and their listener exist.
		initView();
		initCommonDatas();
	}

	/**
	 * Array order fixes the tab indexes that onTabChanged, onResume, onClick and onKeyDown compare
	 * against: 0 is VILLEAGE_HOME, 1 TMALL_HOME, 2 ORDER_HOME, 3 USER_HOME.
	 */
	private MainTabEnum[] mainTabs = { MainTabEnum.VILLEAGE_HOME, MainTabEnum.TMALL_HOME, MainTabEnum.ORDER_HOME,
			MainTabEnum.USER_HOME };

	private void initCommonDatas() {
		layoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before addTab; tab fragments are placed in the realtabcontent container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.getTabWidget().setDividerDrawable(null);

		int count = mainTabs.length;

		for (int i = 0; i < count; i++) {
			// The enum entry's name field serves as both the tab tag and the indicator label.
			TabSpec tabSpec = mTabHost.newTabSpec(mainTabs[i].name).setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, mainTabs[i].mClass, null);
		}
		// Every tab switch plays a click sound and, for a logged-in user, refetches user info so
		// the stored user type stays current; then the static callback for tab 1 or 2 fires if
		// registered.
		mTabHost.setOnTabChangedListener(new OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				try {
					RintoneUtil.playMediaSounds(MainTabActivity.this, R.raw.click);
				} catch (IOException e) {
					e.printStackTrace();
				}
				int currentTab = mTabHost.getCurrentTab();
				if (appContext.isLogin()) {
					getUserInfo(appContext.getUid());
				}
				if (currentTab == 1) {
					if (mallClickListener != null) {
						mallClickListener.onClick();
					}
				}
				if (currentTab == 2) {
					if (mallOrderClickListener != null) {
						mallOrderClickListener.onClick();
					}
				}
			}
		});
		appContext = (AppContext) getApplicationContext();
		if (Utils.checkNetwork(this)) {
			// If the package lookup fails, currentV becomes -1, so any server version code of 0 or
			// more will trigger the prompt.
			currentV = getVerCode(this, "com.torleren.platform");
			// find version info
			getVerson(type);

			// 发送推送
			if (appContext.isLogin()) {
				getRegisterId();
			}

		} else {
			Toast.makeText(MainTabActivity.this, "网络好像没有连接哦，尝试连接网络吧", Toast.LENGTH_SHORT).show();
		}
		StatusBarCompat.compat(this, Color.parseColor("#373737"));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// QQ分享回调结果
		Tencent.onActivityResultData(requestCode, resultCode, data, ShareDialog.baseUiListener);
	}

	/**
	 * Builds one indicator view; index must be a valid position in mainTabs.
	 */
	private View getTabItemView(int index) {
		View view = layoutInflater.inflate(R.layout.main_tab_indicator, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.main_tab_indicator_imageview);
		imageView.setImageResource(mainTabs[index].resId);
		TextView textView = (TextView) view.findViewById(R.id.main_tab_indicator_textview);
		textView.setText(mainTabs[index].name);
		return view;
	}

	/**
	 * Registered only between onResume and onPause. On a brightness setting change it reapplies
	 * the current brightness through Utils when the screen mode is 0; mode 1 and other values do
	 * nothing.
	 */
	private ContentObserver mBrightnessObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			Utils utils = new Utils(MainTabActivity.this);
			if (utils.getScreenMode() == 0) {
				utils.setScreenBrightness(utils.getScreenBrightness());
			} else if (utils.getScreenMode() == 1) {
			}
		};
	};

	public interface MallClickListener {
		void onClick();
	}

	public interface MallOrderClickListener {
		void onClick();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Route flags are static strings on AppContext set elsewhere; each handled flag is reset
		// to "" so the tab jump happens once, e.g. "order" selects tab 2 and then clears.
		if (AppContext.mainfrom.equals("address") || AppContext.mainfrom.equals("loading")) {
			if (mTabHost != null) {
				mTabHost.setCurrentTab(0);
			}
			AppContext.mainfrom = "";
		} else if (AppContext.mainfrom.equals("order") || AppContext.mainfrom.equals("success")) {
			if (mTabHost != null) {
				mTabHost.setCurrentTab(2);
			}
			AppContext.mainfrom = "";
		} else if (AppContext.mainfrom.equals("mallCart")) {
			if (mTabHost != null) {
				mTabHost.setCurrentTab(1);
			}
			AppContext.mainfrom = "";
		}
		if (AppContext.tmallPaySuccess.equals("tmallsuccess")) {
			if (mTabHost != null) {
				mTabHost.setCurrentTab(1);
			}
			AppContext.tmallPaySuccess = "";
		}

		// "taskShare" is not reset here, so each resume returns to tab 3 and the back key on tab 3
		// opens TaskCenterActivity until the flag changes; "home" is reset after use.
		if (AppContext.taskShare.equals("taskShare")) {
			if (mTabHost != null) {
				mTabHost.setCurrentTab(3);
			}
		} else if (AppContext.taskShare.equals("home")) {
			if (mTabHost != null) {
				mTabHost.setCurrentTab(0);
			}
			AppContext.taskShare = "";
		}
		if (AppContext.wgdetail.equals("wgdetail")) {
			if (mTabHost != null) {
				mTabHost.setCurrentTab(2);
			}
			AppContext.wgdetail = "";
		}
		// Putting the literal first means a null tmallOrder compares false instead of throwing.
		if ("tmallorder".equals(AppContext.tmallOrder)) {
			source = "mall";
			if (mTabHost != null) {
				mTabHost.setCurrentTab(2);
			}
			AppContext.tmallOrder = "";
		}
		 // Runs on every resume; rows stay in the local table until the server accepts an upload.
		 postSyncLogs();
		// Paired with the unregister in onPause; true also reports changes on descendant URIs.
		getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true,
				mBrightnessObserver);
		if (isSound == 1) {

		}
	}

	private void postSyncLogs() {
		// A fresh DBManager is kept in the field because the upload callback uses it to delete
		// rows.
		dbManager = new DBManager(MainTabActivity.this);
		String json = getLogs();
		if (json != null && !json.equals("")) {
			postLogs(json);
		}
	}

	private String getLogs() {
		// Reads every door_logs row into CodeLogBean objects and serializes them as one JSON
		// array; a null or empty list yields "" so postSyncLogs skips the upload.
		List<CodeLogBean> list = DBManager.cursor2VOList(dbManager.query("select * from door_logs"), CodeLogBean.class);
		Logger.e("logs:" + new Gson().toJson(list));
		if (list != null) {
			if (list.size() > 0) {
				return new Gson().toJson(list);
			} else {
				return "";
			}
		} else {
			return "";
		}
	}

	/**
	 * 上传开门日志
	 */
	private void postLogs(String json) {
		AjaxParams params = new AjaxParams();
		params.put("logJson", json);
		params.put("phoneType", "0");
		Logger.e("logJson======" + json);
		PostParamsUtil ppu = new PostParamsUtil(this);
		ppu.setRequestCallback(new RequestCallback() {
			@Override
			public void onSuccess(String json) {

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFalure() {

			}

			@Override
			public void onCodeSuccess(String json) throws JSONException {
				// The table is emptied only on a success code; failures keep the rows for the next
				// onResume.
				dbManager.deleteAll("door_logs");
			}

			@Override
			public void onCodeFail(String json) {

			}
		});
		ppu.getData(params, Constans.REQUEST_DOOR_SYNCLOG_URL, "posTDoorlogs:", "POST");
	}

	private void getRegisterId() {
		// Prefers the id cached on AppContext; otherwise asks JPush for it and caches the result
		// before posting.
		if (appContext.getRegisterId() != null && !appContext.getRegisterId().equals("")) {
			registerId = appContext.getRegisterId();
		} else {
			registerId = JPushInterface.getRegistrationID(MainTabActivity.this);
			appContext.setRegisterId(registerId);
		}
		Logger.e("ridid:" + registerId);
		postRegisterid(type, appContext.getUid(), registerId);
	}

	private void postRegisterid(final String type, String uid, String regId) {
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("userId", uid);
		params.put("regId", regId);
		params.put("phoneType", "0");
		FinalHttp fh = new FinalHttp();
		fh.post(Constans.REQUEST_POSTREGISTERID_URL, params, new AjaxCallBack<String>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onStart() {
				super.onStart();
				// 请求开始时调用，注意不是加载时
			};

			@Override
			public void onSuccess(String t) {
				Logger.e("postregisterid:" + t);
				try {
					JSONObject obj = new JSONObject(t);
					if (obj != null) {
						// Any code other than "0" shows the server's result text as a toast; a
						// missing code makes getString throw, which is caught below.
						String code = obj.getString("code");
						if (!"0".equals(code)) {
							String result = obj.optString("result", "");
							Toast.makeText(MainTabActivity.this, result, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(MainTabActivity.this, "", Toast.LENGTH_SHORT).show();
			}
		});

	}

	private void initView() {
		// Set here so the tab listener and onClick can read login state and user type.
		appContext = (AppContext) getApplication();
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		findViewById(R.id.title_btn_right1).setOnClickListener(this);
	}

	/**
	 * 请求个人信息判断user_type
	 * 
	 * @param userid
	 */
	private void getUserInfo(String userid) {
		AjaxParams params = new AjaxParams();
		params.put("userId", userid);
		PostParamsUtil final_postParams = new PostParamsUtil(this);
		final_postParams.setRequestCallback(new RequestCallback() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String json) {

			}

			@Override
			public void onFalure() {

			}

			@Override
			public void onCodeSuccess(String json) {
				try {
					JSONObject obj = new JSONObject(json);
					// Only user_type is kept from userInfo; onClick compares it with "0" to decide
					// whether the message screen opens.
					JSONObject userinfoObj = obj.getJSONObject("userInfo");
					UserInfo info = new Gson().fromJson(userinfoObj.toString(), UserInfo.class);
					appContext.setUserType(info.user_type);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onCodeFail(String json) {

			}
		});
		final_postParams.getData(params, Constans.REQUEST_GETUSERINFO_URL, "getUserInfo", "POST");
	}

	/**
	 * 用户未登录前往登录页
	 */
	public void gotoLogin() {
		Toast.makeText(getApplicationContext(), "您尚未登录", Toast.LENGTH_SHORT).show();
		Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
		startActivity(loginIntent);
	}

	private int isSound;

	private void showDialDialog(final String tel) {
		final MyDialog myDialog = new MyDialog(MainTabActivity.this, R.style.mydialog, R.layout.dial_dialog);
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();
		TextView dialTv = (TextView) myDialog.findViewById(R.id.dial_tv);
		TextView ok = (TextView) myDialog.findViewById(R.id.ok);
		TextView cancel = (TextView) myDialog.findViewById(R.id.cancel);
		dialTv.setText(tel);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The action runs only when ViewClickFilter.filter() returns false, as in every
				// click handler in this class.
				if (!ViewClickFilter.filter()) {
					Utils.dialTel(tel, MainTabActivity.this);
					myDialog.dismiss();
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!ViewClickFilter.filter()) {
					myDialog.dismiss();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (!ViewClickFilter.filter()) {
			switch (v.getId()) {
			case R.id.title_btn_left:
				if (!isFinishing()) {
					// Showing a dialog on a finishing activity can throw BadTokenException, so the
					// check comes first.
					showDialDialog(Constans.TEL);
				}
				break;
			case R.id.title_btn_right1:
				// The right title button acts only on tab 0: a logged-out user goes to login, user
				// type "0" gets a tip toast, and any other type opens MessageActivity.
				if (mTabHost.getCurrentTab() == 0) {
					if (appContext.isLogin()) {
						if ("0".equals(appContext.getUserType())) {
							Toast.makeText(MainTabActivity.this, getResources().getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();
						} else {
							Intent msgintent = new Intent(MainTabActivity.this, MessageActivity.class);
							startActivity(msgintent);
						}

					} else {
						gotoLogin();
					}
				}
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		getContentResolver().unregisterContentObserver(mBrightnessObserver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static fields would otherwise keep the registered callbacks, and whatever they
		// reference, alive after this activity is gone.
		if (mallClickListener != null) {
			mallClickListener = null;
		}
		if (mallOrderClickListener != null) {
			mallOrderClickListener = null;
		}
	}

	/**
	 * 获取新版本
	 * 
	 * @param type
	 */
	private void getVerson(String type) {
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		PostParamsUtil final_postParams = new PostParamsUtil(this);
		final_postParams.setRequestCallback(new RequestCallback() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String json) {

			}

			@Override
			public void onCodeSuccess(String json) throws JSONException {
				// The whole response is parsed by Gson; its fields are copied into activity fields
				// because the prompt and the download read them later. With currentV 12, a server
				// code of 13 posts the prompt and 12 does nothing.
				version = new Version();
				version = new Gson().fromJson(json, Version.class);
				if (version != null) {
					isRequire = version.isRequire;
					newV = version.version_code;
					newVContent = version.update_version_info;
					versionUrl = version.version_url;
					Logger.e("currcode===" + currentV);
					Logger.e("newcode===" + newV);
					if (newV > currentV) {
						// BroadcastHandler was created on the main thread, so the dialog work runs
						// there whichever thread delivers this callback.
						Message msg = BroadcastHandler.obtainMessage();
						BroadcastHandler.sendMessage(msg);
					}
				}
			}

			@Override
			public void onCodeFail(String json) {

			}

			@Override
			public void onFalure() {
				Toast.makeText(MainTabActivity.this, getResources().getString(R.string.sever_error), Toast.LENGTH_SHORT).show();
			}
		});
		final_postParams.getData(params, Constans.REQUEST_GETVERSION_URL, "GetVersion", "POST");
	}

	/**
	 * 创建用户自定义更新app版本控件
	 */
	public void Beginning() {
		// Opens the progress dialog and binds pb and progressTv before starting the download
		// thread; it must run on the main thread.
		myUpdateDialog = new MyUpdateDialog(this, R.style.mydialog);
		myUpdateDialog.setCanceledOnTouchOutside(false);
		myUpdateDialog.show();
		pb = (ProgressBar) myUpdateDialog.findViewById(R.id.down_pb);
		progressTv = (TextView) myUpdateDialog.findViewById(R.id.version_percent);

		version_update.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!ViewClickFilter.filter()) {
					if (!isFinishing()) {
						Beginning();
					}
					myUpdateDialog.dismiss();
				}
			}
		});
		// Network I/O runs off the main thread; results come back only through sendMsg.
		new Thread() {
			public void run() {
				loadFile(versionUrl);
			};
		}.start();

	}

	public void loadFile(String fileUrl) {
		FileOutputStream fileOutputStream = null;
		InputStream is = null;
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(fileUrl);
		HttpResponse response;
		try {
			response = client.execute(get);
			HttpEntity entity = response.getEntity();
			// Content length from the response; progress is bytes read × 100 / length, e.g.
			// 512,000 of 2,048,000 bytes gives 25.
			float length = entity.getContentLength();
			is = entity.getContent();
			if (is != null) {
				// Any earlier package at this path is deleted before the new one is written.
				File f = new File(getFilesDir(), "SeverClient.apk");
				if (f != null) {
					if (f.exists()) {
						f.delete();
					}
				}
				Logger.e("f.isex===" + f.exists());
				File file = new File(getFilesDir(), "SeverClient.apk");
				Logger.e("f2.isex===" + file.exists());
				Logger.e("f3.isex===" + file.exists());
				fileOutputStream = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int ch = -1;
				float count = 0;
				while ((ch = is.read(buf)) != -1) {
					fileOutputStream.write(buf, 0, ch);
					count += ch;
					// One progress message is sent per read of up to 1024 bytes.
					sendMsg(1, (int) (count * 100 / length));
				}
			}
			fileOutputStream.flush();
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
			File apk = new File(getFilesDir(), "SeverClient.apk");
			// The downloaded file reaches the install step only if isSignedAsInstalled accepts it;
			// otherwise it is deleted and a failure message is sent.
			if (!isSignedAsInstalled(apk)) {
				apk.delete();
				sendMsg(-1, 0);
				return;
			}
			sendMsg(2, 0);
		} catch (Exception e) {
			sendMsg(-1, 0);
		} finally {
			// Close errors are ignored so that cleanup cannot mask the result already sent.
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private boolean isSignedAsInstalled(File apk) {
		try {
			PackageManager pm = getPackageManager();
			// getPackageArchiveInfo parses the file without installing it and returns null if it
			// cannot be read as a package.
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// The archive must carry at least one signature and the same package name as this app.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two Signature arrays element by element, so both count
			// and order must match.
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Builds and shows the update prompt on the main thread and rebinds version_update,
	 * version_later, version_info and versionVlineIv each time it runs.
	 */
	private Handler BroadcastHandler = new Handler() {
		public void handleMessage(Message msg) {
			final MyConformDialog myDialog = new MyConformDialog(MainTabActivity.this, R.style.mydialog);
			myDialog.setCanceledOnTouchOutside(false);
			// The dialog is newly created, so isShowing is false and only isFinishing decides
			// whether it shows.
			if (!isFinishing() && !myDialog.isShowing()) {
				myDialog.show();
			}
			version_update = (TextView) myDialog.findViewById(R.id.version_update);
			version_later = (TextView) myDialog.findViewById(R.id.version_later);
			version_info = (TextView) myDialog.findViewById(R.id.version_content);
			versionVlineIv = (ImageView) myDialog.findViewById(R.id.version_vling_iv);
			version_info.setText(newVContent);
			// A required update ("1") removes every way to dismiss the prompt except the update
			// button.
			if ("1".equals(isRequire)) {
				myDialog.setCancelable(false);
				version_later.setVisibility(View.GONE);
				versionVlineIv.setVisibility(View.GONE);
			} else {
				myDialog.setCancelable(true);
				version_later.setVisibility(View.VISIBLE);
				versionVlineIv.setVisibility(View.VISIBLE);
			}
			version_update.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!ViewClickFilter.filter()) {
						Beginning();
						myDialog.dismiss();
					}
				}
			});
			version_later.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!ViewClickFilter.filter()) {
						myDialog.dismiss();
					}

				}
			});
		};
	};

	private void sendMsg(int flag, int c) {
		// Each call builds a new Message so messages already queued keep their own what and arg1.
		Message msg = new Message();
		msg.what = flag;
		msg.arg1 = c;
		handler.sendMessage(msg);
	}

	public int getVerCode(Context _context, String _package) {
		// Returns -1 when the package is not found.
		int verCode = -1;
		try {
			verCode = _context.getPackageManager().getPackageInfo(_package, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verCode;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. On tab 0 the first press toasts and stamps exitTime, and a
		// second press within 2000 ms finishes (presses at t and t+1500 exit; t+2500 toasts
		// again). Tab 2 pops its fragment back stack while it holds more than one entry and
		// otherwise goes to tab 0; tab 3 depends on the taskShare flag; any other tab returns to
		// tab 0.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			if (mTabHost.getCurrentTab() == 0) {
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					finish();
				}
			} else if (mTabHost.getCurrentTab() == 2) {
				if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
					getSupportFragmentManager().popBackStack();
				} else {
					mTabHost.setCurrentTab(0);
				}
			} else if (mTabHost.getCurrentTab() == 3) {
				if (AppContext.taskShare.equals("taskShare")) {
					Intent intent = new Intent(MainTabActivity.this, TaskCenterActivity.class);
					startActivity(intent);
				} else {
					mTabHost.setCurrentTab(0);
				}
			} else {
				mTabHost.setCurrentTab(0);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			AppContext.isPause = false;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A full-screen popup anchored to the bottom with the service number and call and cancel
	 * buttons; it shows itself in the constructor, so parent must already be attached to a window.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.phone_popupwindow, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.share_ani_in));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.phone_popuwindow_layout);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.share_ani_in));

			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			// A non-null background drawable is what lets outside touches and the back key dismiss
			// a PopupWindow on older Android versions.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);

			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			TextView phoneTv = (TextView) view.findViewById(R.id.phone_number_tv);
			// The same Constans.TEL number is used by showDialDialog.
			phoneTv.setText(Constans.TEL);
			TextView bt1 = (TextView) view.findViewById(R.id.call_bt);
			TextView bt2 = (TextView) view.findViewById(R.id.cancel_call_bt);

			bt1.setOnClickListener(new View.OnClickListener() {
				// 拨打电话
				@Override
				public void onClick(View v) {
					if (!ViewClickFilter.filter()) {
						Utils.dialTel(Constans.TEL, MainTabActivity.this);
						dismiss();
					}
				}
			});

			bt2.setOnClickListener(new View.OnClickListener() {
				// 取消拨打电话
				@Override
				public void onClick(View v) {
					if (!ViewClickFilter.filter()) {
						dismiss();
					}
				}
			});
		}

	}
}
