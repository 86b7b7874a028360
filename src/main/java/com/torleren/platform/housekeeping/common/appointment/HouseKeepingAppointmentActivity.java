/*
 * Collects a housekeeping booking, posts it to the appointment endpoint and, once the server
 * accepts it, opens the order detail screen. The intent extras read in onCreate set the service
 * code. That code decides which of the hour-worker and yuchanqiTv sections are visible and which
 * fields appoint requires. Every onResume fetches the customer's address and the option groups for
 * typeId again: the address goes to myAdress and the address fragment, and the groups go to
 * OptionsAdapter. Taps in each group's grid add or remove entries in paramBeanList. appoint later
 * sends those entries with the date, time range, count and description.
 */
package com.torleren.platform.housekeeping.common.appointment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torleren.platform.AppContext;
import com.torleren.platform.BasicActivity;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.common.PostType;
import com.torleren.platform.housekeeping.common.OrderDetailActivity;
import com.torleren.platform.housekeeping.common.bean.ModuleType;
import com.torleren.platform.housekeeping.common.bean.OptionParamBean;
import com.torleren.platform.housekeeping.common.bean.OptionsBean;
import com.torleren.platform.housekeeping.fragment.AddressFragment;
import com.torleren.platform.user.bean.MyAdress;
import com.torleren.platform.utils.ActivityManagerUtil;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.wheel.widget.data.ShowAppiontTimeData;
import com.torleren.platform.widget.MyGridView;
import com.torleren.platform.widget.MyListview;
import com.torleren.platform.widget.ViewClickFilter;
import com.torleren.platform.widget.time.TimeAppiontConformDialog;
import com.torleren.platform.widget.time.TimeHourMinuteDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseKeepingAppointmentActivity extends BasicActivity implements View.OnClickListener {

    private Button goBtn;
    private LinearLayout hour_work_layout;
    private LinearLayout month_women_layout;
    private MyListview lv;
    private RelativeLayout timeLayout;
    private TextView timeTv;
    private TextView yuchanqiTv;
    private ImageView addBtn, subBtn;
    private TextView monthTv;
    private RelativeLayout startLayout, endLayout;
    private TextView startTimeTv, endTimeTv;

    private EditText desc_et;
    private PullToRefreshScrollView refreshScrollView;
    /**
     * Taken from the shopId extra and posted unchanged with the booking.
     */
    private String shopId;
    private String serviceName;
    private String title;
    private TextView titleTv;
    /**
     * Service code from the typeCode extra. It is compared with ModuleType type names to pick the
     * visible sections and required fields, and it is passed on to OrderDetailActivity.
     */
    private String code;
    /**
     * Set only by the success callback of getOptions. appoint refuses to book while this is null
     * or its address is empty.
     */
    private MyAdress myAdress;

    private AddressFragment addressFragment;
    /**
     * Read in onResume rather than onCreate. It is used both to load the options and as the typeId
     * of the booking.
     */
    private String typeId;
    /**
     * Unit count, kept at 1 or more: subBtn clamps it and addBtn has no upper limit. monthTv shows
     * it with a 月 suffix, and appoint posts it as serviceHour.
     */
    private int num = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_keeping_appointment_layout);
        // setUpViews must run first, because setUpDatas writes titleTv and changes the visibility
        // of layouts that setUpViews looks up.
        setUpViews();
        setUpDatas();
    }

    /**
     * Selected options as key/value pairs: the key is an option group's catId and the value is the
     * chosen item's code. The grid click handlers add and remove entries, getOptions clears the
     * list on each reload, and appoint copies every entry into the request.
     */
    private List<OptionParamBean> paramBeanList;

    private void setUpDatas() {
        paramBeanList = new ArrayList<OptionParamBean>();
        // Reads the static extras once; typeId is read separately in onResume.
        if (getIntent() != null) {
            shopId = getIntent().getExtras().getString("shopId");
            code = getIntent().getExtras().getString("typeCode");
            title = getIntent().getExtras().getString("title");
            serviceName = getIntent().getExtras().getString("serviceName");
            titleTv.setText(title);
            showCodeLayout();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshScrollView.setFocusableInTouchMode(true);
        if (getIntent() != null) {
            typeId = getIntent().getExtras().getString("typeId");
            // Runs on every resume, so the address and option groups are fetched again each time
            // the screen comes back to the foreground.
            getOptions(typeId);
        }
    }

    /**
     * The two checks are independent. A code that matches neither leaves both sections untouched.
     */
    private void showCodeLayout() {
        if (ModuleType.HOURWORKER.typeName.equals(code)) {
            hour_work_layout.setVisibility(View.VISIBLE);
        }
        if (ModuleType.MONTHCHILDREN.typeName.equals(code)) {
            month_women_layout.setVisibility(View.VISIBLE);
        }
    }

    private void setUpViews() {
        // Registers this screen with ActivityManagerUtil, the same manager whose exit is called
        // after a successful booking.
        ActivityManagerUtil.getInstance().addActivity(this);
        goBtn = (Button) findViewById(R.id.goBtn);
        goBtn.setOnClickListener(this);
        hour_work_layout = (LinearLayout) findViewById(R.id.hour_work_layout);
        month_women_layout = (LinearLayout) findViewById(R.id.month_women_layout);
        month_women_layout.setOnClickListener(this);
        lv = (MyListview) findViewById(R.id.lv);
        lv.setFocusable(false);
        timeLayout = (RelativeLayout) findViewById(R.id.time_layout);
        timeLayout.setOnClickListener(this);
        timeTv = (TextView) findViewById(R.id.timeTv);
        addBtn = (ImageView) findViewById(R.id.addBtn);
        subBtn = (ImageView) findViewById(R.id.subBtn);
        addBtn.setOnClickListener(this);
        subBtn.setOnClickListener(this);
        monthTv = (TextView) findViewById(R.id.monthTv);
        startLayout = (RelativeLayout) findViewById(R.id.start_time_layout);
        endLayout = (RelativeLayout) findViewById(R.id.end_time_layout);
        startLayout.setOnClickListener(this);
        endLayout.setOnClickListener(this);
        startTimeTv = (TextView) findViewById(R.id.startTimeTv);
        endTimeTv = (TextView) findViewById(R.id.endTimeTv);
        desc_et = (EditText) findViewById(R.id.desc_et);
        yuchanqiTv = (TextView) findViewById(R.id.yuchanqiTimeTv);
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refresh);
        // Pull-to-refresh is switched off, so the container acts only as a scroll view.
        refreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        // This fragment comes from the layout, and the getOptions callback passes the loaded
        // address to it.
        addressFragment = (AddressFragment) getSupportFragmentManager().findFragmentById(R.id.addressFragment);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HouseKeepingAppointmentActivity.this.finish();
            }
        });
        titleTv = (TextView) findViewById(R.id.title);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goBtn:
                appoint();
                break;
            case R.id.time_layout:
                setTime(timeTv);
                break;
            case R.id.subBtn:
                // Going down from 1 gives 0, which is reset to 1, so the count never drops below
                // 1.
                num--;
                if (num == 0) {
                    num = 1;
                }
                setNumTv();
                break;
            case R.id.addBtn:
                num++;
                setNumTv();
                break;
            case R.id.start_time_layout:
                setHourMinuteTime(startTimeTv);
                break;
            case R.id.end_time_layout:
                setHourMinuteTime(endTimeTv);
                break;
            case R.id.month_women_layout:
                // Tapping the yuchanqiTv section opens the same date dialog as the start date, but
                // writes into yuchanqiTv.
                setTime(yuchanqiTv);
                break;
        }
    }

    private void setNumTv() {
        monthTv.setText(num + "月");
    }

    /**
     * Shows the date dialog for tv. ShowAppiontTimeData gets the dialog and tv's current text. OK
     * copies its getSelectedResult into tv and closes the dialog, while cancel only closes it.
     * Both buttons act only when ViewClickFilter.filter() returns false.
     */
    private void setTime(final TextView tv) {
        final TimeAppiontConformDialog myDialog = new TimeAppiontConformDialog(this, R.style.mydialog);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.showDailog();

        final ShowAppiontTimeData timeData = new ShowAppiontTimeData(this, myDialog, tv.getText().toString(), 15);

        TextView ok = (TextView) myDialog.findViewById(R.id.time_ok);
        TextView cancel = (TextView) myDialog.findViewById(R.id.time_cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ViewClickFilter.filter()) {
                    tv.setText(timeData.getSelectedResult());
                    myDialog.dismiss();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ViewClickFilter.filter()) {
                    myDialog.dismiss();
                }
            }
        });
    }

    /**
     * Shows a 24-hour TimePicker. Unlike setTime, the OK handler here does not consult
     * ViewClickFilter.
     */
    private void setHourMinuteTime(final TextView tv) {
        final TimeHourMinuteDialog myDialog = new TimeHourMinuteDialog(this, R.style.mydialog);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.showDailog();
        final TimePicker timePicker = (TimePicker) myDialog.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        TextView ok = (TextView) myDialog.findViewById(R.id.time_ok);
        TextView cancel = (TextView) myDialog.findViewById(R.id.time_cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int h = timePicker.getCurrentHour();
                int m = timePicker.getCurrentMinute();
                // Hour and minute are joined without zero padding, so 9 and 5 become "9:5".
                tv.setText(h + ":" + m);
                myDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ViewClickFilter.filter()) {
                    myDialog.dismiss();
                }
            }
        });
    }


    //预约
    private void appoint() {
        // An address is required. While getOptions has not loaded one, myAdress is null and the
        // prompt to add an address is shown.
        if (myAdress == null || TextUtils.isEmpty(myAdress.address)) {
            showToast("请添加常用地址");
            return;
        }
        // The checks run in order and stop at the first failure, showing one toast: address, then
        // start date, then the code-specific fields.
        if (TextUtils.isEmpty(timeTv.getText().toString())) {
            showToast("请输入开始日期");
            return;
        }
        // Only the hour-worker code requires start and end times. For other codes those fields are
        // posted with whatever text they hold.
        if (ModuleType.HOURWORKER.typeName.equals(code)) {
            if (TextUtils.isEmpty(startTimeTv.getText().toString())) {
                showToast("请输入开始时间");
                return;
            }
            if (TextUtils.isEmpty(endTimeTv.getText().toString())) {
                showToast("请输入结束日期");
                return;
            }
        }
        if (ModuleType.MONTHCHILDREN.typeName.equals(code)) {
            if (TextUtils.isEmpty(yuchanqiTv.getText().toString())) {
                showToast("请选择预产期");
                return;
            }
        }
        //老人
        if (ModuleType.OLD.typeName.equals(code)) {

        }
        //孩子
        if (ModuleType.CHILDREN.typeName.equals(code)) {

        }
        //家政服务
        if (ModuleType.HOMESERVICE.typeName.equals(code)) {

        }
        //护理人员
        if (ModuleType.PROTECTWORKER.typeName.equals(code)) {

        }

        // Every field is sent for every service code, including the time range and yuchanqiTv date
        // that only some codes ask for.
        AjaxParams params = new AjaxParams();
        params.put("customerId", AppContext.uid);
        params.put("typeId", typeId);
        if (myAdress != null) {
            params.put("customerName", myAdress.name);
            params.put("mobile", myAdress.mobile);
            params.put("address", myAdress.address);
        }
        params.put("shopId", shopId);
        params.put("serviceName", serviceName);
        params.put("startDate", timeTv.getText().toString());
        // The counter shown in monthTv is posted under the serviceHour key.
        params.put("serviceHour", num + "");
        params.put("rangStart", startTimeTv.getText().toString());
        params.put("rangEnd", endTimeTv.getText().toString());
        params.put("orderDesc", desc_et.getText().toString());
        params.put("expect_date", yuchanqiTv.getText().toString());
        Logger.e("yuchanqiTv.getText().toString():" + yuchanqiTv.getText().toString());
        // Selected options are added last, as catId=code pairs.
        if (paramBeanList != null && paramBeanList.size() > 0) {
            for (OptionParamBean bean : paramBeanList) {
                params.put(bean.key, bean.value);
            }
        }
        PostParamsUtil util = new PostParamsUtil(HouseKeepingAppointmentActivity.this);
        util.setRequestCallback(new PostParamsUtil.RequestCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFalure() {
            }

            @Override
            public void onSuccess(String json) {

            }

            @Override
            public void onCodeFail(String json) {

            }

            @Override
            public void onCodeSuccess(String json) {
                try {
                    // The success toast appears before parsing. A missing orderNo gives an empty
                    // string, and the detail screen still opens with it.
                    showToast("预约成功");
                    JSONObject object = new JSONObject(json);
                    String orderId = object.optString("orderNo", "");
                    startActivity(new Intent(HouseKeepingAppointmentActivity.this, OrderDetailActivity.class).putExtra("orderNo", orderId).putExtra("typeCode", code));
                    // exit is called only after the detail screen has been started. It is the same
                    // manager this activity registered with in setUpViews.
                    ActivityManagerUtil.getInstance().exit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        util.getData(params, Constans.REQUEST_HOUSEAPPOINTMENT_URL, "APPOINTMENT", PostType.POST.typeName);
    }

    /**
     * Posts customerId and typeId; the reply supplies both the saved address and the option
     * groups.
     */
    private void getOptions(String typeId) {
        AjaxParams params = new AjaxParams();
        params.put("customerId", AppContext.uid);
        params.put("typeId", typeId);
        PostParamsUtil util = new PostParamsUtil(HouseKeepingAppointmentActivity.this);
        util.setRequestCallback(new PostParamsUtil.RequestCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFalure() {
            }

            @Override
            public void onSuccess(String json) {
            }

            @Override
            public void onCodeFail(String json) {
            }

            @Override
            public void onCodeSuccess(String json) throws JSONException {
                // The reply carries an address object and a list array, and Gson parses each one.
                JSONObject object = new JSONObject(json);
                if (object != null) {
                    JSONObject addressObj = object.getJSONObject("address");
                    if (addressObj != null) {
                        // The parsed address is stored for appoint's checks and shown by the
                        // fragment.
                        myAdress = new Gson().fromJson(addressObj.toString(), MyAdress.class);
                        if (myAdress != null) {
                            addressFragment.setDatas(myAdress);
                        }
                    }

                    JSONArray array = object.getJSONArray("list");
                    if (array != null) {
                        List<OptionsBean> optionsBeanList = new Gson().fromJson(array.toString(), new TypeToken<ArrayList<OptionsBean>>() {
                        }.getType());
                        if (optionsBeanList != null) {
                            if (optionsBeanList.size() > 0) {
                                for (OptionsBean bean : optionsBeanList) {
                                    // Copies each group's catId onto its items, so a grid click,
                                    // which sees only the item, can key its parameter by the
                                    // group. For example, a group with catId 7 and two items gives
                                    // both items catId 7.
                                    for (int i = 0; i < bean.val.size(); i++) {
                                        bean.val.get(i).catId = bean.catId;
                                    }
                                }
                            }
                            // Earlier selections are dropped because the new list replaces the
                            // items they came from.
                            paramBeanList.clear();
                            fillDatas(optionsBeanList);
                        }
                    }
                }
            }
        });

        util.getData(params, Constans.REQUEST_HOUSETOAPPOINTMENT_URL, "getOptions", PostType.POST.typeName);
    }


    private void fillDatas(List<OptionsBean> optionsBeanList) {
        // A new adapter replaces the previous one on every load.
        OptionsAdapter adapter = new OptionsAdapter(this, optionsBeanList);
        lv.setAdapter(adapter);
    }


    /**
     * Binds one row per option group: the group's name and a grid of its items. The grid's click
     * handler updates the item flags and the paramBeanList it shares with the activity.
     */
    class OptionsAdapter extends BaseAdapter {

        private Context mContext;
        private List<OptionsBean> optionsBeanList;

        public OptionsAdapter(Context ctx, List<OptionsBean> list) {
            optionsBeanList = list;
            mContext = ctx;
        }

        @Override
        public int getCount() {
            return optionsBeanList.size();
        }

        @Override
        public Object getItem(int i) {
            return optionsBeanList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Row views are reused, but each bind creates a new item adapter and click listener
            // for that row's group.
            if (view == null) {
                view = View.inflate(mContext, R.layout.housekeeping_options_layout, null);
            }

            TextView nameTv = (TextView) BaseViewHolder.get(view, R.id.nameTv);
            MyGridView gv = (MyGridView) BaseViewHolder.get(view, R.id.gv);

            OptionsBean optionsBean = optionsBeanList.get(i);
            if (optionsBean != null) {
                nameTv.setText(optionsBean.name);
                final OptionsItemAdapter optionsItemAdapter = new OptionsItemAdapter(mContext, optionsBean.val);
                gv.setAdapter(optionsItemAdapter);
                gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        OptionsBean.OptionItemBean optionItemBean = (OptionsBean.OptionItemBean) parent.getItemAtPosition(position);
                        // Unchecking removes every paramBeanList entry whose key is this item's
                        // catId, which is the group's key.
                        if (optionItemBean.isChecked) {//取消选中
                            if (paramBeanList != null && paramBeanList.size() > 0) {
                                for (int i = 0; i < paramBeanList.size(); i++) {
                                    if (paramBeanList.get(i).key.equals(optionItemBean.catId)) {
                                        paramBeanList.remove(paramBeanList.get(i));
                                        // After a removal, i steps back so the next pass checks
                                        // the element that shifted into slot i. For example, with
                                        // matches at 0 and 1, removing 0 moves the second match to
                                        // 0; i becomes -1, the loop raises it to 0, and that entry
                                        // is removed too.
                                        i--;
                                    }
                                }
                            }
                            optionItemBean.isChecked = false;
                        } else {
                            // Otherwise the handler walks the positions below
                            // parent.getChildCount(), checking the clicked one and unchecking the
                            // rest.
                            int childCount = parent.getChildCount();
                            if (childCount > 0) {
                                for (int i = 0; i < childCount; i++) {
                                    OptionsBean.OptionItemBean bean = (OptionsBean.OptionItemBean) parent.getItemAtPosition(i);
                                    if (position == i) {
                                        bean.isChecked = true;
                                        // An item with an empty catId is marked checked but adds
                                        // no parameter.
                                        if (!TextUtils.isEmpty(bean.catId)) {
                                            OptionParamBean paramBean = new OptionParamBean();
                                            paramBean.key = bean.catId;
                                            paramBean.value = bean.code;
                                            paramBeanList.add(paramBean);
                                        }
                                    } else {
                                        bean.isChecked = false;
                                    }
                                }
                            }
                        }
                        // Redraws the grid so that the cell colours follow the changed isChecked
                        // flags.
                        optionsItemAdapter.notifyDataSetChanged();
                    }
                });
            }
            return view;
        }
    }

    /**
     * Binds one group's items as grid cells whose look follows isChecked. It holds the same item
     * objects that the click handler changes.
     */
    class OptionsItemAdapter extends BaseAdapter {

        private Context mContext;
        private List<OptionsBean.OptionItemBean> optionItemBeanList;

        public OptionsItemAdapter(Context ctx, List<OptionsBean.OptionItemBean> list) {
            optionItemBeanList = list;
            mContext = ctx;
        }

        @Override
        public int getCount() {
            return optionItemBeanList.size();
        }

        @Override
        public Object getItem(int i) {
            return optionItemBeanList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = View.inflate(mContext, R.layout.housekeeping_options_item_layout, null);
            }
            TextView nametV = (TextView) BaseViewHolder.get(view, R.id.nameTv);
            final OptionsBean.OptionItemBean optionItemBean = optionItemBeanList.get(i);
            if (optionItemBean != null) {
                // Checked cells get white text on the selected background. Others get the 333333
                // text colour on the plain stroke background.
                if (optionItemBean.isChecked) {
                    nametV.setTextColor(getResources().getColor(R.color.white));
                    nametV.setBackgroundResource(R.drawable.housekeeping_options_stroke_select_bg);
                } else {
                    nametV.setTextColor(getResources().getColor(R.color.textColor_333333));
                    nametV.setBackgroundResource(R.drawable.housekeeping_options_stroke_bg);
                }
                nametV.setText(optionItemBean.name);
            }
            return view;
        }
    }
}
