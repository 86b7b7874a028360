/*
 * Lets the user write a complaint about an order, attach photos and post both to the server.
 * urlList holds the uploaded image paths and keeps an empty placeholder as its last entry, which
 * the grid shows as an add button. Tapping the add image or the placeholder sets pos to -1,
 * meaning append, while tapping a shown photo sets pos to that photo's index so the next upload
 * replaces it. A camera or gallery pick goes through TakePhoto's crop and compression to
 * takeSuccess and then submitPhoto, whose reply updates urlList and rebuilds the grid. Submitting
 * joins all entries except the last into the img parameter.
 */
package com.torleren.platform.housekeeping.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.AppContext;
import com.torleren.platform.BaseActivity;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.MenuDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import takephoto.app.TakePhoto;
import takephoto.app.TakePhotoImpl;
import takephoto.compress.CompressConfig;
import takephoto.model.CropOptions;

public class ComplaintActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read from the "orderNo" intent extra and sent with the complaint.
	 */
	private String orderNo = "";
	private GridView gv;
	private Button submitBtn;
	private EditText contentEt;
	private TakePhoto takePhoto;
	private ImageView takePhotoIv;// 拍照图片
	private MenuDialog mMenuDialog;
	/**
	 * Read again when the upload reply arrives, so the value at that moment decides between
	 * appending and replacing.
	 */
	private int pos = -1;// 代表新加的图片 和 点击更换 图片
	private List<String> urlList;
	Bitmap bitmap;

	/**
	 * Views are set up before data because setUpDatas calls fillGvDatas, which needs gv.
	 */
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.homekeeping_compaint_layout);
		setUpViews();
		setUpDatas();
		initPhotoChoose(arg0);
	}

	private void setUpDatas() {
		if (getIntent() != null) {
			orderNo = getIntent().getExtras().getString("orderNo");
		}
		urlList = new ArrayList<String>();
		// The empty entry makes the grid show an add cell even before any photo exists.
		urlList.add("");
		fillGvDatas();
	}

	private void setUpViews() {
		mRootView.showTitleBar();
		mRootView.showTitle("投诉");
		submitBtn = (Button) getView(R.id.submitBtn);
		contentEt = (EditText) getView(R.id.complaint_et);
		takePhotoIv = (ImageView) getView(R.id.add_photo_iv);
		takePhotoIv.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		gv = (GridView) getView(R.id.gv);
		initParams();
	}

	private void initParams() {

		// The width is a quarter of the screen minus 30dp; for example, a 1080px screen at density
		// 3 gives 270 - 90 = 180px, and the height matches to keep it square.
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) takePhotoIv.getLayoutParams();
		p.width = AppContext.screenWidth / 4 - Utils.dip2px(this, 30);
		p.height = p.width;
		takePhotoIv.setLayoutParams(p);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add_photo_iv:
			pos = -1;
			showTakePhotoSelectMenu();
			break;
		case R.id.submitBtn:
			// Only an empty text is rejected, so whitespace-only content still gets submitted.
			if (contentEt.getText().toString().length() == 0) {
				showToast("请输入投诉内容");
				return;
			}
			submitContents();
			break;
		default:
			break;
		}

	}

	private void submitContents() {
		StringBuffer imgsb = new StringBuffer();
		String imgUrls = "";
		if (urlList != null && urlList.size() > 0) {
			// The loop stops before the last index to skip the placeholder; ["a","b",""] builds
			// "a,b," and the trim gives "a,b". With only the placeholder, img is sent as "".
			for (int i = 0; i < urlList.size() - 1; i++) {
				imgsb.append(urlList.get(i)).append(",");
			}
			if (imgsb.length() > 0) {
				imgUrls = imgsb.toString().substring(0, imgsb.length() - 1);
			}
		}
		AjaxParams params = new AjaxParams();
		params.put("orderNo", orderNo);
		params.put("mobile", appContext.getMobile());
		params.put("img", imgUrls);
		params.put("content", contentEt.getText().toString());
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onSuccess(String json) {

			}

			@Override
			public void onCodeSuccess(String json) throws JSONException {
				// The screen only closes on a code-success reply; the other callbacks are empty,
				// so it stays open.
				showToast("已提交");
				finish();
			}

			@Override
			public void onCodeFail(String json) {

			}

			@Override
			public void onFalure() {

			}

			@Override
			public void onStart() {

			}
		});
		util.getData(params, Constans.REQUEST_HOUSECOMPLAINT_URL, "Complaint",
				"POST");
	}

	private void initPhotoChoose(Bundle savedInstanceState) {

		takePhoto = new TakePhotoImpl(this,
				new TakePhoto.TakeResultListener() {
					@Override
					public void takeSuccess(String imagePath) {
						// In append mode the trailing placeholder is dropped before uploading, and
						// the upload reply adds it back after the new URLs.
						if (pos == -1) {
							if (urlList != null && urlList.size() > 0
									&& TextUtils.isEmpty(urlList.get(urlList
											.size() - 1))) {
								urlList.remove(urlList.size() - 1);
							}
						}
						File file = new File(imagePath);
						if (file != null) {
							try {
								submitPhoto(file);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void takeFail(String msg) {
						showToast("获取图片失败:" + msg);
					}

					@Override
					public void takeCancel() {
						showToast("取消获取图片~");
					}
				});
		// Lets TakePhoto restore its own state after the activity is recreated.
		takePhoto.onCreate(savedInstanceState);
	}

	private void showTakePhotoSelectMenu() {
		// The dialog is built once and reused, and the isShowing check keeps it from being shown
		// twice.
		if (mMenuDialog == null) {
			mMenuDialog = new MenuDialog(this);
			mMenuDialog.setOnMenuClickListener(new MenuDialog.OnMenuClickListener() {

				@Override
				public void onMenuClick(int resId) {
					switch (resId) {
					case R.id.camera:
						goTakePhoto(true);
						break;
					case R.id.gallery:
						goTakePhoto(false);
						break;
					}
				}
			});
		}
		if (!mMenuDialog.isShowing()) {
			mMenuDialog.show();
		}
	}

	/**
	 * The file is posted under "myfile", and the reply is expected to carry a "picurl" array of
	 * server paths.
	 */
	private void submitPhoto(File myFile) throws FileNotFoundException {
		AjaxParams params = new AjaxParams();
		params.put("myfile", myFile);
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onSuccess(String json) {
			}

			@Override
			public void onCodeSuccess(String json) {
				try {
					JSONObject data = new JSONObject(json);
					if (data != null) {
						JSONArray array = data.getJSONArray("picurl");
						// Append mode adds every returned URL and then a new placeholder, so the
						// add cell stays last.
						if (pos == -1) {
							if (array != null && array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									String imgUrl = (String) array.get(i);
									urlList.add(imgUrl);
								}
							}
							urlList.add("");
						} else {
							// Replace mode uses only the first returned URL and overwrites the
							// entry at pos.
							if (array != null && array.length() > 0
									&& urlList != null && urlList.size() > 0)
								urlList.set(pos, (String) array.get(0));
						}
						// A new adapter is set each time, so the grid re-reads the whole list.
						fillGvDatas();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onCodeFail(String json) {

			}

			@Override
			public void onFalure() {

			}

			@Override
			public void onStart() {

			}
		});
		util.getData(params, Constans.REQUEST_UPLOADFILES_URL, "submitPhoto",
				"POST");
	}

	private void fillGvDatas() {
		PhotosAdapter photoAdapter = new PhotosAdapter(this, urlList);
		gv.setAdapter(photoAdapter);
	}

	/**
	 * 打开系统相机相册
	 */
	private void goTakePhoto(boolean isFromCamera) {
		// Each pick gets a fresh file under temp named by the current milliseconds, and its folder
		// is created if missing.
		File outputImage = new File(com.torleren.library.utils.Utils.SD_CARD_PATH, "/temp/"
				+ System.currentTimeMillis() + ".jpg");
		if (!outputImage.getParentFile().exists()) {
			outputImage.getParentFile().mkdirs();
		}

		final Uri imageUri = Uri.fromFile(outputImage);
		// 压缩配置
		CompressConfig compressConfig = new CompressConfig.Builder()
				.setMaxSize(50 * 1024).setMaxPixel(800).create();
		// 裁剪配置
		CropOptions cropOptions = new CropOptions.Builder().setAspectX(8)
				.setAspectY(5).setWithOwnCrop(false).create();
		// Both sources turn on the same compression before the pick, so camera and gallery images
		// go through identical processing.
		if (isFromCamera) {
			takePhoto.onEnableCompress(compressConfig, true).onPickFromCaptureWithCrop(imageUri,
					cropOptions);
		} else {
			takePhoto.onEnableCompress(compressConfig, true).onPickFromGalleryWithCrop(imageUri,
					cropOptions);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both save overloads forward to TakePhoto so a pending capture can survive recreation.
		takePhoto.onSaveInstanceState(outState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
		takePhoto.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result is what lets TakePhoto call takeSuccess, takeFail or takeCancel.
		takePhoto.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The adapter holds the same list object as urlList, so it shows the activity's current
	 * entries.
	 */
	class PhotosAdapter extends BaseAdapter {

		private Context mContext;
		private List<String> urls;

		public PhotosAdapter(Context ctx, List<String> list) {
			this.urls = list;
			mContext = ctx;
		}

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public Object getItem(int i) {
			return urls.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {

			if (view == null) {
				view = View.inflate(mContext, R.layout.housekeeping_photos_layout,
						null);
			}
			ImageView iv = (ImageView) BaseViewHolder.get(view, R.id.iv);
			String url = urls.get(i);
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) iv.getLayoutParams();
			// Each cell is a square of a quarter of the screen after 50dp; for example, (1080 -
			// 150) / 4 = 232px at density 3, because integer division drops the .5.
			p.width = (AppContext.screenWidth - Utils.dip2px(mContext, 50)) / 4;
			p.height = p.width;
			iv.setLayoutParams(p);
			// The last position is always drawn as the add cell, whatever string it holds.
			if (i == urlList.size() - 1) {
				iv.setImageResource(R.drawable.add_img_icon);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						pos = -1;
						showTakePhotoSelectMenu();
					}
				});
			} else {
				// Empty entries skip loading, and stored paths are relative, so HOME_REQUEST_URL
				// is prefixed.
				if (!TextUtils.isEmpty(url))
					ShowImgUtil.setRoundOrCircleIcon(mContext,
							Constans.HOME_REQUEST_URL + url, iv,
							R.drawable.user_default_usericon,
							R.drawable.user_default_usericon);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The final i captured here is the index that the next upload reply will
						// overwrite.
						pos = i;
						showTakePhotoSelectMenu();
					}
				});
			}
			return view;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bitmap is recycled only when it is set and not already recycled.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
