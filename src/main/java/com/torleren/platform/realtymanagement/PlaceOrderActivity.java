/*
 * Base class for property order forms. It holds the chosen village, label and address in protected
 * fields, fetches the label list through getLabel and hands it to the subclass's showLabels, and
 * sends the final order through placeOrder. The village comes from the default returned with the
 * labels, from the AddressFragment callbacks, or from SecurityAddressActivity's result. Subclasses
 * must assign progressBar and villageTv before getLabel or setVillage runs.
 */
package com.torleren.platform.realtymanagement;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.realtymanagement.security.SecurityAddressActivity;
import com.torleren.platform.realtymanagement.security.fragment.AddressFragment;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物业下单表单（安保服务、环境上报）：小区来自 AddressFragment 或 SecurityAddressActivity，选一个标签，然后 PLACEORDER。
 */
public abstract class PlaceOrderActivity extends TopActivity implements AddressFragment.GetAddressListener {

	private static final int REQUEST_VILLAGE = 1;
	protected ProgressBar progressBar;
	protected TextView villageTv;
	/**
	 * Empty strings, not null, mean that nothing has been chosen yet; subclasses test for this
	 * with "".equals.
	 */
	protected String village_id = "";
	protected String addr = "";
	protected String label_id = "";
	protected String label_name = "";

	/** Shows the form's labels (GETLABEL's "label" array). */
	protected abstract void showLabels(JSONArray labels);

	/** 标签列表（type "0" 安保，"1" 环境），同时带回用户默认的小区 */
	protected void getLabel(String type) {
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("customerId", appContext.getUid());
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			@Override
			public void onStart() {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String t) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onFalure() {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String t) throws JSONException {
				// Both keys are optional: a missing "village" keeps the current choice, and a
				// missing "label" leaves the labels as they are.
				JSONObject obj = new JSONObject(t);
				JSONObject village = obj.optJSONObject("village");
				if (village != null) {
					// The shown address joins village_name and address with no separator between
					// them.
					setVillage(village.optString("village_id", ""),
							village.optString("village_name", "") + village.optString("address", ""));
				}
				JSONArray array = obj.optJSONArray("label");
				if (array != null) {
					showLabels(array);
				}
			}

			@Override
			public void onCodeFail(String t) {
			}
		});
		util.getData(params, Constans.REQUEST_GETLABEL_URL, "getLabelList", "POST");
	}

	protected void setVillage(String id, String address) {
		// Null values become "" so that the empty-string checks on these fields keep working.
		village_id = id == null ? "" : id;
		addr = address == null ? "" : address;
		villageTv.setText(addr);
	}

	/**
	 * Places the order; on success shows done and opens next with the order's "order_no". A given
	 * button is disabled while the call runs.
	 */
	protected void placeOrder(AjaxParams params, final View button, final String done, final Intent next) {
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			@Override
			public void onStart() {
				// Disabling the optional button while the request is pending prevents repeat taps;
				// onSuccess or onFalure enables it again and hides the progress bar.
				enable(false);
			}

			@Override
			public void onSuccess(String t) {
				enable(true);
			}

			@Override
			public void onFalure() {
				enable(true);
			}

			private void enable(boolean enabled) {
				if (button != null) {
					button.setEnabled(enabled);
				}
				progressBar.setVisibility(enabled ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onCodeSuccess(String t) throws JSONException {
				// getString throws JSONException when "order_no" is missing, and in that case the
				// toast, the navigation and finish are all skipped.
				String orderNo = new JSONObject(t).getString("order_no");
				Logger.e("order_no:" + orderNo);
				showToast(done);
				next.putExtra("order_no", orderNo);
				// The form closes after starting next, so pressing back on the order screen does
				// not return to the filled-in form.
				startActivity(next);
				finish();
			}

			@Override
			public void onCodeFail(String t) {
			}
		});
		util.getData(params, Constans.REQUEST_PLACEORDER_URL, "PlaceOrder", "POST");
	}

	@Override
	public void onClickItem() {
		startActivityForResult(new Intent(this, SecurityAddressActivity.class), REQUEST_VILLAGE);
	}

	@Override
	public void getAddress(String address) {
		// These callbacks only store the values; villageTv changes only through setVillage.
		addr = address;
	}

	@Override
	public void getId(String villageId) {
		village_id = villageId;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result leaves the current village as it is.
		if (requestCode == REQUEST_VILLAGE && resultCode == RESULT_OK && data != null) {
			setVillage(data.getStringExtra("villageId"), data.getStringExtra("address"));
		}
	}
}
