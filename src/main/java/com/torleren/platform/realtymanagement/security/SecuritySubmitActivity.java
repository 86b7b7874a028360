/*
 * Fills the order form of PlaceOrderActivity, whose inherited fields (village_id, addr, label_id,
 * label_name, progressBar, villageTv) this screen assigns and reads. onCreate defaults the time to
 * "立即" and requests labels. showLabels binds them to a grid whose adapter reports picks through
 * labelHandler. The time row opens a wheel dialog that writes back into timeTv. Submit validates
 * village, time, then label-or-text, and hands the parameters and an OrderDetailsActivity intent
 * to the inherited placeOrder.
 */
package com.torleren.platform.realtymanagement.security;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.platform.R;
import com.torleren.platform.realtymanagement.PlaceOrderActivity;
import com.torleren.platform.realtymanagement.security.adapter.AnbaoLabelAdapter;
import com.torleren.platform.realtymanagement.security.bean.AnbaoLabelBean;
import com.torleren.platform.wheel.widget.data.ShowNewTimeData;
import com.torleren.platform.widget.MyGridView;
import com.torleren.platform.widget.ViewClickFilter;
import com.torleren.platform.widget.time.TimeConformDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;

/**
 * 安保服务下单：选一个服务标签（type "0"）或填写需求、选服务时间和小区，下单（st21）后打开订单详情。
 */
public class SecuritySubmitActivity extends PlaceOrderActivity implements View.OnClickListener {

	private MyGridView labelGridView;
	private EditText descEt;
	private TextView timeTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.anbao_submit_layout, null));
		titleView.setText("安保服务");
		titleArrow.setVisibility(View.GONE);
		btnLeft.setOnClickListener(this);
		// progressBar and villageTv are inherited fields, assigned here from this screen's layout.
		progressBar = (ProgressBar) findViewById(R.id.anbao_submit_progress);
		villageTv = (TextView) findViewById(R.id.anbao_chick_village);
		labelGridView = (MyGridView) findViewById(R.id.anbao_label_gridview);
		descEt = (EditText) findViewById(R.id.anbao_submit_desc_et);
		timeTv = (TextView) findViewById(R.id.anbao_time_tv);
		timeTv.setText("立即");
		findViewById(R.id.anbao_time_layout).setOnClickListener(this);
		findViewById(R.id.anbao_submit_btn).setOnClickListener(this);
		getLabel("0");
	}

	@Override
	protected void showLabels(JSONArray array) {
		// The TypeToken keeps the element type ArrayList<AnbaoLabelBean> at runtime; without it
		// Gson would build generic maps instead of beans.
		List<AnbaoLabelBean> labels = new Gson().fromJson(array.toString(), new TypeToken<ArrayList<AnbaoLabelBean>>() {
		}.getType());
		labelGridView.setAdapter(new AnbaoLabelAdapter(this, labels, labelHandler));
	}

	/** AnbaoLabelAdapter：what 0 带选中的标签，what 1 表示取消选择 */
	Handler labelHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any other message, including what 0 with a null obj, resets both fields to "".
			// placeOrder then treats that as no label chosen.
			if (msg.what == 0 && msg.obj != null) {
				AnbaoLabelBean bean = (AnbaoLabelBean) msg.obj;
				label_id = bean.id;
				label_name = bean.label_name;
			} else {
				label_id = "";
				label_name = "";
			}
		}
	};

	private void getTime() {
		final TimeConformDialog dialog = new TimeConformDialog(this, R.style.mydialog);
		// Outside taps are ignored, so the dialog closes only through its OK or cancel button.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Receives the current text of timeTv, which is either "立即" or an earlier result.
		final ShowNewTimeData timeData = new ShowNewTimeData(this, dialog, timeTv.getText().toString(), 5,
				"security");
		dialog.findViewById(R.id.time_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only OK copies the result into timeTv; cancel leaves the previous time in place.
				timeTv.setText(timeData.getSelectedResult());
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.time_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void placeOrder() {
		final String desc = descEt.getText().toString().trim();
		String time = timeTv.getText().toString();
		// The text "立即" is sent as "AT_ONCE"; any other text, such as a time picked in the dialog,
		// is sent as it stands.
		final String service_time = "立即".equals(time) ? "AT_ONCE" : time;
		if ("".equals(village_id)) {
			showToast("请选择小区");
			return;
		} else if ("".equals(service_time)) {
			showToast("请选择服务时间");
			return;
		} else if ("".equals(label_name) && "".equals(desc)) {
			showToast("请选择标签或者填写服务需求");
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		params.put("order_type", "st21");
		params.put("village_id", village_id);
		params.put("addr", addr);
		params.put("service_time", service_time);
		params.put("label_id", label_id);
		params.put("label_name", label_name);
		params.put("order_desc", desc);
		params.put("img", "");
		Intent intent = new Intent(this, OrderDetailsActivity.class);
		intent.putExtra("label_name", label_name);
		intent.putExtra("label_id", label_id);
		intent.putExtra("service_time", service_time);
		placeOrder(params, null, "下单成功", intent);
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
		case R.id.anbao_time_layout:
			// A dialog shown on an activity that is already finishing may fail to attach its
			// window.
			if (!isFinishing()) {
				getTime();
			}
			break;
		case R.id.anbao_submit_btn:
			placeOrder();
			break;
		default:
			break;
		}
	}
}
