/*
 * Environment report form built on PlaceOrderActivity. It loads the type "1" labels and lets the
 * user pick a village, then a part of that village through EnvironmentAddressActivity, and
 * optionally a photo through the shared Bimp picker state. showPhoto decodes newly picked paths on
 * create and on every restart, and saves a scaled copy of each with FileUtils. Submitting
 * validates the fields, uploads the saved copy of the first photo if there is one, and only then
 * places the st03 order with the returned picture URL.
 */
package com.torleren.platform.realtymanagement.environment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.platform.R;
import com.torleren.platform.realtymanagement.PlaceOrderActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.photos.AllPicActivity;
import com.torleren.platform.photos.Bimp;
import com.torleren.platform.photos.FileUtils;
import com.torleren.platform.photos.PhotoActivity;
import com.torleren.platform.realtymanagement.environment.adapter.LifeLabelAdapter;
import com.torleren.platform.realtymanagement.environment.bean.LifeLabelBean;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.MyGridView;
import com.torleren.platform.widget.ViewClickFilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 环境问题上报：选问题标签（type "1"）或填写描述、选小区和区域、可附一张照片，下单（st03）后打开环境订单详情。
 */
public class ReportEnvironmentSActivity extends PlaceOrderActivity implements View.OnClickListener {

	private static final int REQUEST_BLOCK = 2;
	private TextView blockTv;
	private MyGridView labelGridView;
	private EditText descEt;
	private ImageView photoIv;
	private TextView submitTv;
	private String part_id = "";
	private String part_name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.life_submit_layout, null));
		titleView.setText("环境上报");
		titleArrow.setVisibility(View.GONE);
		btnLeft.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.life_submit_progress);
		villageTv = (TextView) findViewById(R.id.anbao_chick_village);
		blockTv = (TextView) findViewById(R.id.life_block_tv);
		labelGridView = (MyGridView) findViewById(R.id.life_label_gridview);
		descEt = (EditText) findViewById(R.id.life_submit_desc_et);
		photoIv = (ImageView) findViewById(R.id.life_photo_iv);
		submitTv = (TextView) findViewById(R.id.life_submit_btn);
		photoIv.setOnClickListener(this);
		submitTv.setOnClickListener(this);
		findViewById(R.id.life_block_layout).setOnClickListener(this);
		showPhoto();
		getLabel("1");
	}

	@Override
	protected void showLabels(JSONArray array) {
		// Gson maps the raw label array into LifeLabelBean objects, and the adapter reports taps
		// back through labelHandler.
		List<LifeLabelBean> labels = new Gson().fromJson(array.toString(), new TypeToken<ArrayList<LifeLabelBean>>() {
		}.getType());
		labelGridView.setAdapter(new LifeLabelAdapter(this, labels, labelHandler));
	}

	/** 换小区时清掉已选的区域 */
	@Override
	protected void setVillage(String id, String address) {
		// The check runs before super stores the new id, so picking the same village again, or
		// receiving a null id, keeps the chosen part.
		if (id != null && !id.equals(village_id)) {
			part_id = "";
			part_name = "";
			blockTv.setText("");
		}
		super.setVillage(id, address);
	}

	/** LifeLabelAdapter：what 0 带选中的标签，what 1 表示取消选择 */
	Handler labelHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any other message, including what 0 with no object, counts as no label selected.
			if (msg.what == 0 && msg.obj != null) {
				LifeLabelBean bean = (LifeLabelBean) msg.obj;
				label_id = bean.id;
				label_name = bean.label_name;
			} else {
				label_id = "";
				label_name = "";
			}
		}
	};

	/** 相册选回的照片：缩小后存一份副本（上传用），然后显示第一张 */
	private void showPhoto() {
		// Bimp.max marks the next undecoded path. With two picked paths and max at 0, the loop
		// decodes index 0 and then index 1, ending with max at 2. A path that fails to decode is
		// removed instead of counted, so the next path slides into the same index and max stays in
		// step with bmp.
		while (Bimp.max < Bimp.drr.size()) {
			String path = Bimp.drr.get(Bimp.max);
			try {
				Bitmap bm = Bimp.revitionImageSize(path);
				Bimp.bmp.add(bm);
				// The copy is named after the source file without its extension, and submit
				// rebuilds that name with baseName to find the file to upload.
				FileUtils.saveBitmap(bm, baseName(path));
				Bimp.max++;
			} catch (IOException e) {
				Logger.e("photo:" + e.getMessage());
				Bimp.drr.remove(Bimp.max);
			}
		}
		if (Bimp.bmp.size() > 0) {
			photoIv.setImageBitmap(Bimp.bmp.get(0));
		} else {
			photoIv.setImageResource(R.drawable.icon_addpic_focused1);
		}
	}

	private static String baseName(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// A dot at index 0 does not count as the start of an extension, so ".jpg" stays ".jpg",
		// while "/sd/IMG_12.png" gives "IMG_12".
		return dot > 0 ? name.substring(0, dot) : name;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The picker and preview screens change Bimp while this activity is stopped, so the photo
		// is synced again each time the activity comes back.
		showPhoto();
	}

	private void submit() {
		String desc = descEt.getText().toString().trim();
		// The checks run in order (village, then part, then label or description), so only the
		// first missing item is reported.
		if ("".equals(village_id)) {
			showToast("请选择小区");
			return;
		} else if ("".equals(part_id)) {
			showToast("请选择区域");
			return;
		} else if ("".equals(label_name) && "".equals(desc)) {
			showToast("请选择标签或者填写问题描述");
			return;
		}
		if (Bimp.drr.size() > 0) {
			// Only the first picked path is uploaded, and it is sent as its saved JPEG copy under
			// FileUtils.SDPATH.
			File file = new File(FileUtils.SDPATH + baseName(Bimp.drr.get(0)) + ".jpg");
			try {
				uploadPhoto(file, desc);
				return;
			} catch (FileNotFoundException e) {
				// When the copy cannot be opened, the order is still placed, just without an
				// image.
				Logger.e("upload:" + e.getMessage());
			}
		}
		placeOrder(desc, "");
	}

	private void uploadPhoto(File file, final String desc) throws FileNotFoundException {
		AjaxParams params = new AjaxParams();
		params.put("myfile", file);
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			@Override
			public void onStart() {
				// onSuccess leaves the button disabled; it is enabled again by onFalure,
				// onCodeSuccess or onCodeFail.
				submitTv.setEnabled(false);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String t) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onFalure() {
				submitTv.setEnabled(true);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String t) throws JSONException {
				submitTv.setEnabled(true);
				JSONArray array = new JSONObject(t).optJSONArray("picurl");
				if (array != null && array.length() > 0) {
					// The first returned URL becomes the order's img. An empty or missing "picurl"
					// array stops here with a toast, and no order is placed.
					placeOrder(desc, array.getString(0));
				} else {
					showToast("图片上传失败");
				}
			}

			@Override
			public void onCodeFail(String t) {
				submitTv.setEnabled(true);
			}
		});
		util.getData(params, Constans.REQUEST_UPLOADFILES_URL, "uploadfiles", "POST");
	}

	private void placeOrder(String desc, String img) {
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		params.put("order_type", "st03");
		params.put("village_id", village_id);
		// The address sent joins the village address and the part name, so "Green Park" plus
		// "Block 3" gives "Green ParkBlock 3".
		params.put("addr", addr + part_name);
		params.put("part_id", part_id);
		params.put("part_name", part_name);
		params.put("service_time", "AT_ONCE");
		params.put("label_id", label_id);
		params.put("label_name", label_name);
		params.put("order_desc", desc);
		params.put("img", img);
		Intent intent = new Intent(this, EnvironmentOrderActivity.class);
		intent.putExtra("label_id", label_id);
		intent.putExtra("label_name", label_name);
		placeOrder(params, submitTv, "上报成功", intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_BLOCK && resultCode == RESULT_OK && data != null) {
			part_id = data.getStringExtra("id");
			part_name = data.getStringExtra("name");
			blockTv.setText(part_name);
		}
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
		case R.id.life_block_layout:
			// A part can be chosen only within a village, because EnvironmentAddressActivity is
			// given that village's id.
			if ("".equals(village_id)) {
				showToast("请先选择小区");
			} else {
				Intent intent = new Intent(this, EnvironmentAddressActivity.class);
				intent.putExtra("villageId", village_id);
				startActivityForResult(intent, REQUEST_BLOCK);
			}
			break;
		case R.id.life_photo_iv:
			// With a photo present, the tap opens a preview of it where it can be deleted;
			// otherwise the tap opens the album picker.
			if (Bimp.bmp.size() > 0) {
				Intent intent = new Intent(this, PhotoActivity.class);
				intent.putExtra("ID", 0);
				startActivity(intent);
			} else {
				startActivity(new Intent(this, AllPicActivity.class));
			}
			break;
		case R.id.life_submit_btn:
			submit();
			break;
		default:
			break;
		}
	}

	/** Bimp 是静态的，离开本页时清空，下次进入没有旧照片 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Bimp.bmp.clear();
		Bimp.drr.clear();
		Bimp.max = 0;
		FileUtils.deleteDir();
	}
}
