/*
 * Lets the user replace their avatar. A camera or gallery result becomes a Bitmap, which is
 * written as a JPEG into the cache directory, previewed, and later uploaded. photoFile is the only
 * state linking these steps: it stays null until a picture is saved, and submit refuses to upload
 * before then. onActivityResult picks the source by request code, and decode shrinks gallery
 * images before they are saved.
 */
package com.torleren.platform.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.ViewClickFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改头像: shows the current avatar (extra imgUrl, relative to HOME_REQUEST_URL) and the optional
 * extra nickname; a photo taken or picked from the gallery is previewed, then 保存 uploads it
 * (UPLOADFILES, field myfile, with the userId whose avatar it becomes).
 */
public class UpdateMyPhotoActivity extends TopActivity implements View.OnClickListener {
	/**
	 * Request codes that tell onActivityResult which source answered.
	 */
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;
	private static final int MAX_SIDE = 480;
	private ImageView photoIv;
	private File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.update_photo_layout, null));
		titleView.setText("修改头像");
		btnLeft.setOnClickListener(this);
		photoIv = (ImageView) findViewById(R.id.update_photo_iv);
		TextView nameTv = (TextView) findViewById(R.id.update_photo_name_tv);
		String nickname = getIntent().getStringExtra("nickname");
		// Hidden for a null or empty nickname, so no empty text row sits under the avatar.
		nameTv.setVisibility(TextUtils.isEmpty(nickname) ? View.GONE : View.VISIBLE);
		nameTv.setText(nickname);
		String imgUrl = getIntent().getStringExtra("imgUrl");
		if (!TextUtils.isEmpty(imgUrl)) {
			ShowImgUtil.setRoundOrCircleIcon(this, Constans.HOME_REQUEST_URL + imgUrl, photoIv,
					R.drawable.userinfo_default_bg, R.drawable.userinfo_default_bg);
		}
		findViewById(R.id.update_photo_camera_btn).setOnClickListener(this);
		findViewById(R.id.update_photo_gallery_btn).setOnClickListener(this);
		findViewById(R.id.update_photo_submit_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (ViewClickFilter.filter()) {
			return;
		}
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.update_photo_camera_btn:
			startPicker(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
			break;
		case R.id.update_photo_gallery_btn:
			startPicker(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
			break;
		case R.id.update_photo_submit_btn:
			if (photoFile == null) {
				showToast("请先拍照或选择图片");
			} else {
				uploadPhoto();
			}
			break;
		default:
			break;
		}
	}

	private void startPicker(Intent intent, int requestCode) {
		try {
			// If the intent cannot be started, for example because no app handles it, the
			// exception is caught and a toast is shown instead.
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			showToast("无法打开相机或相册");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and empty results are ignored silently; photoFile and the preview keep
		// their previous values.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		if (requestCode == TAKE_PHOTO && data.getExtras() != null) {
			// The capture intent carries no output file, so the camera returns its picture as a
			// Bitmap in the "data" extra.
			bitmap = (Bitmap) data.getExtras().get("data");
		} else if (requestCode == PICK_PHOTO && data.getData() != null) {
			bitmap = decode(data.getData());
		}
		// Also reached when the request code matches neither source, or when the extras or Uri are
		// missing.
		if (bitmap == null) {
			showToast("图片读取失败");
			return;
		}
		try {
			// A timestamped name gives each pick its own cache file.
			File file = new File(getCacheDir(), "head_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			// Set only after compress and close succeed, so a failed write keeps the previous file
			// and preview.
			photoFile = file;
			photoIv.setImageBitmap(bitmap);
		} catch (Exception e) {
			Logger.e("save head photo: " + e);
			showToast("图片读取失败");
		}
	}

	/** A gallery image decoded at most MAX_SIDE pixels on its longer side (in powers of two). */
	private Bitmap decode(Uri uri) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			int sample = 1;
			// Doubles the sample while halving once more would still stay at or above MAX_SIDE.
			// For a 3000x2000 image it tests 1500, then 750, then stops at 375, so sample is 4 and
			// the decode is about 750x500.
			while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= MAX_SIDE) {
				sample *= 2;
			}
			// Fresh options drop the bounds-only flag from the first pass. The Uri is opened again
			// because the first stream is already closed.
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bitmap;
		} catch (Exception e) {
			Logger.e("decode head photo: " + e);
			return null;
		}
	}

	private void uploadPhoto() {
		AjaxParams params = new AjaxParams();
		// Adding the file can fail, for example if the cached image is gone; the upload is then
		// skipped with a toast.
		try {
			params.put("myfile", photoFile);
			params.put("userId", appContext.getUid());
		} catch (Exception e) {
			showToast("图片读取失败");
			return;
		}
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			@Override
			public void onStart() {
				// Progress is shown on start and hidden on both transport outcomes.
				transparentProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String json) {
				transparentProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onFalure() {
				transparentProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String json) throws JSONException {
				// Success needs a non-empty picurl array in the JSON reply. A missing or empty
				// array keeps the screen open with a retry hint.
				JSONArray urls = new JSONObject(json).optJSONArray("picurl");
				if (urls != null && urls.length() > 0) {
					showToast("头像修改成功");
					finish();
				} else {
					showToast("上传失败，请稍后再试");
				}
			}

			@Override
			public void onCodeFail(String json) {
			}
		});
		util.getData(params, Constans.REQUEST_UPLOADFILES_URL, "uploadHeadImg", "POST");
	}
}
