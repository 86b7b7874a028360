/*
 * Second step of ordering a cleaning service. It reads the module code, shop id and type id from
 * the launching intent, then shows either the hours stepper for st01 or the area field for st02.
 * On every resume it posts customerId, typeId and shopId to fetch the default address and price
 * info, and the reply fills myAdress, the address fragment and the price fields. The user picks a
 * visit time in a TimeConformDialog. The go button then checks address, time and area, packs the
 * state written by the callbacks and listeners into a ConfirmDetailBean and opens
 * ConfirmBuyOrderActivity.
 */
package com.torleren.platform.housekeeping.common.clean;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.AppContext;
import com.torleren.platform.BaseActivity;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.common.PostType;
import com.torleren.platform.housekeeping.common.ConfirmBuyOrderActivity;
import com.torleren.platform.housekeeping.common.bean.ConfirmDetailBean;
import com.torleren.platform.housekeeping.common.bean.ModuleType;
import com.torleren.platform.housekeeping.fragment.AddressFragment;
import com.torleren.platform.user.bean.MyAdress;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.wheel.widget.data.ShowCleanTimeData;
import com.torleren.platform.widget.ViewClickFilter;
import com.torleren.platform.widget.time.TimeConformDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

import pickerview.TimePickerView;

public class HousekeepingCleanNextActivity extends BaseActivity implements
		View.OnClickListener {
	private TimePickerView pvTime;
	private RelativeLayout timeLayout;
	private TextView timeTv;
	private TextView monthTv;
	private ImageView addBtn;
	private ImageView subBtn;
	private Button goBtn;
	private LinearLayout cleanLayout;
	private LinearLayout ncleanLayout;
	/**
	 * Hours for a temporary clean. It starts at 2, and the sub and add buttons keep it between 2
	 * and 8.
	 */
	private int num = 2;
	private TextView cleanMoreTv;
	private TextView ncleanMoreTv;
	private CheckBox checkBox;

	private String code;
	private String title;
	private MyAdress myAdress;
	private String typeId;
	private String shopId;
	/**
	 * These price fields are filled only by the getInfos reply. They stay null until that reply is
	 * parsed and are copied as they are into the bean.
	 */
	private String clean_price;
	private String price;
	private String price_unit;
	private String serviceName;
	private AddressFragment addressFragment;
	
	private EditText desc_et;
	private EditText numEt;
	
	/**
	 * The checkbox listener set in setUpViews is the only writer of this value.
	 */
	private String isTake="0";// 是否自带清洁剂，0：否，1：是
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.housekeeping_clean_next_layout);

		// Views must be bound first, because setUpDatas writes to cleanLayout, ncleanLayout and
		// desc_et, which stay null until setUpViews runs.
		setUpViews();
		setUpDatas();
	}

	private void setUpDatas() {
		if (getIntent() != null) {
			// typeCode decides which input layout is shown here, and later how serviceWay is
			// filled when the go button is pressed.
			code = getIntent().getExtras().getString("typeCode");
			title = getIntent().getExtras().getString("title");
			shopId = getIntent().getExtras().getString("shopId");
			typeId = getIntent().getExtras().getString("typeId");
			serviceName=getIntent().getExtras().getString("serviceName");
			Logger.e("shopid" + shopId);
			Logger.e("typeId" + typeId);
			mRootView.showTitle(title);
			// Only st01 and st02 are handled; any other code leaves the visibility of both layouts
			// unchanged.
			if (ModuleType.TEMPCLEAN.typeName.equals(code)) {
				cleanLayout.setVisibility(View.VISIBLE);
				ncleanLayout.setVisibility(View.GONE);
				desc_et.setHint("如洗衣服、做饭...");
			} else if (ModuleType.NCLEAN.typeName.equals(code)) {
				cleanLayout.setVisibility(View.GONE);
				ncleanLayout.setVisibility(View.VISIBLE);
				desc_et.setHint("如：需洗窗...");
			}
		}
	}

	private void setUpViews() {
		initPickerView();
		mRootView.showTitleBar();
		timeLayout = (RelativeLayout) getView(R.id.time_layout);
		timeTv = (TextView) getView(R.id.timeTv);
		timeLayout.setOnClickListener(this);
		monthTv = (TextView) getView(R.id.monthTv);
		subBtn = (ImageView) getView(R.id.subBtn);
		addBtn = (ImageView) getView(R.id.addBtn);
		subBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		cleanLayout = (LinearLayout) getView(R.id.temp_clean_layout);
		ncleanLayout = (LinearLayout) getView(R.id.n_clean_layout);
		goBtn = (Button) getView(R.id.goBtn);
		goBtn.setOnClickListener(this);
		cleanMoreTv = (TextView) getView(R.id.cleanMoreTv);
		checkBox=(CheckBox) getView(R.id.checkBox);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					isTake="1";
				}else{
					isTake="0";
				}
			}
		});
		desc_et=(EditText) getView(R.id.desc_et);
		numEt=(EditText) getView(R.id.numEt);
		ncleanMoreTv=(TextView) getView(R.id.ncleanMoreTv);
		// The address fragment is looked up by id after setContentView; getInfos later pushes the
		// fetched address into it.
		addressFragment=(AddressFragment) getSupportFragmentManager().findFragmentById(R.id.addressFragment);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not just once, so returning to this screen reloads the
		// default address and prices.
		getInfos();
	}
	
	/**
	 * 获取默认地址和服务价格信息
	 */
	private void getInfos() {
		AjaxParams params = new AjaxParams();
		// typeId and shopId come from the intent read in setUpDatas, which onCreate runs before
		// the first onResume.
		params.put("customerId", AppContext.uid);
		params.put("typeId", typeId);
		params.put("shopId", shopId);
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onStart() {
				mRootView.showLoadDialog();

			}

			@Override
			public void onSuccess(String strResult) {
				
				mRootView.hideLoadDialog();
			}

			@Override
			public void onFalure() {
				mRootView.hideLoadDialog();
			}

			@Override
			public void onCodeSuccess(String strResult) {
				try {
					JSONObject obj = new JSONObject(strResult);
					// optJSONObject returns null for a missing or null "address", so a reply
					// without an address still sets the price fields.
					JSONObject listObj = obj.getJSONObject("list");
					JSONObject addressObj = obj.optJSONObject("address");
					if (addressObj != null) {
						// Gson maps the address object's keys onto MyAdress fields, and the
						// fragment is updated only when a non-null object comes back.
						myAdress = new Gson().fromJson(addressObj.toString(),
								MyAdress.class);
						if(myAdress!=null){
							addressFragment.setDatas(myAdress);
						}
					} else {
						// With no address in the reply, an empty MyAdress is stored, so myAdress
						// is non-null and the go button reaches its field checks instead of doing
						// nothing.
						myAdress = new Gson().fromJson("{}", MyAdress.class);
					}
					if (listObj != null) {
						// When a key is missing, cleanser_price falls back to "0" and the other
						// fields to an empty string. service_name from the reply replaces the name
						// passed in the intent. For example, cleanser_price 10 makes the label
						// read 自带清洁剂（+10元）.
						clean_price = listObj.optString("cleanser_price", "0");
						serviceName=listObj.optString("service_name", "");
						price_unit=listObj.optString("price_unit","");
						price= listObj.optString("price","");
						cleanMoreTv.setText("自带清洁剂（+" + clean_price + "元）");
						ncleanMoreTv.setText("服务单价："+price+price_unit);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onCodeFail(String strResult) {

			}
		});
		util.getData(params, Constans.REQUEST_HOUSETOCLEANER_URL,
				"getinfos", PostType.POST.typeName);
	}

	/**
	 * Opens the visit-time dialog seeded with the current timeTv text. Only OK writes back; cancel
	 * keeps the previous time.
	 */
	private void setTime() {
		final TimeConformDialog myDialog = new TimeConformDialog(this,
				R.style.mydialog);
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.showDailog();

		final ShowCleanTimeData timeData = new ShowCleanTimeData(this, myDialog,
				timeTv.getText().toString(), 15);

		TextView ok = (TextView) myDialog.findViewById(R.id.time_ok);
		TextView cancel = (TextView) myDialog.findViewById(R.id.time_cancel);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both dialog buttons act only when ViewClickFilter.filter() returns false.
				// Otherwise the tap is ignored and the dialog stays open.
				if (!ViewClickFilter.filter()) {
					timeTv.setText(timeData.getSelectedResult());
					myDialog.dismiss();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!ViewClickFilter.filter()) {
					myDialog.dismiss();
				}
			}
		});
	}

	private void initPickerView() {
		pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
		// 设置当前时间
		pvTime.setTime(new Date());
		// 是否循环滚动
		pvTime.setCyclic(false);
		// 设置是否可以取消
		pvTime.setCancelable(true);
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// Writes the picked moment into timeTv down to the second, using the device's
				// default locale and time zone.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String time = sdf.format(date);
				timeTv.setText(time);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.goBtn:
			// While myAdress is null, as it is before the first reply has been parsed, the button
			// does nothing.
			if(myAdress!=null){
				
			
			// The checks run in order and stop at the first failure: address, then visit time,
			// then area.
			if(myAdress.address==null){
				showToast("请添加常用地址");
			}else if(timeTv.getText().toString().length()==0){
				showToast("请选择服务上门时间");
			}else if(numEt.getText().toString().equals("0") || ModuleType.NCLEAN.typeName.equals(code) && numEt.length() == 0){
				showToast("平米数必须大于0");
			}
			else{
			
			ConfirmDetailBean confirmDetailBean = new ConfirmDetailBean();
			confirmDetailBean.myAdress = myAdress;
			confirmDetailBean.shop_id = shopId;
			confirmDetailBean.type_id = typeId;
			confirmDetailBean.cleanser_price = clean_price;
			confirmDetailBean.isTake=isTake;
			confirmDetailBean.orderDesc=desc_et.getText().toString();
			confirmDetailBean.price=price;
			confirmDetailBean.price_unit=price_unit;
			// For st01, serviceWay holds the hour count as text, so num 3 gives "3". For st02 it
			// holds the raw area text.
			if (ModuleType.TEMPCLEAN.typeName.equals(code)) {
				confirmDetailBean.serviceWay=(num)+"";
			} else if (ModuleType.NCLEAN.typeName.equals(code)) {
				confirmDetailBean.serviceWay=numEt.getText().toString();
			}
			confirmDetailBean.service_name=serviceName;
			confirmDetailBean.visitTime=timeTv.getText().toString();
			confirmDetailBean.code=code;
			if (confirmDetailBean != null) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The bean travels as a Serializable extra under "confirmBean", so a non-null
				// myAdress must also be serializable for the bundle to be written.
				bundle.putSerializable("confirmBean", confirmDetailBean);
				intent.putExtras(bundle);
				startActivity(intent, ConfirmBuyOrderActivity.class);
			}
			}
			}
			break;
		case R.id.time_layout:

			setTime();

			break;
		case R.id.subBtn:
			// From 3 the count goes to 2, and from 2 or below it is reset to 2, so it never drops
			// under 2.
			if(num<=2){
				num=2;
			}else{
			num--;
			if(num==1){
				num=2;
			}
			}
			setNumTv();
			break;
		case R.id.addBtn:
			// From 8 the count goes to 9 and straight back to 8, which caps it at 8.
			num++;
			if(num==9){
				num=8;
			}
			setNumTv();
			break;

		default:
			break;
		}
	}

	/**
	 * monthTv changes only through the sub and add buttons, and shows num followed by the hours
	 * suffix.
	 */
	private void setNumTv() {
		monthTv.setText(num + "小时");
	}
}
