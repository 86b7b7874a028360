/*
 * Runs the quick repair-order screen. onCreate inflates the form, wires the views, sets the title
 * and loads the village and repair labels. onResume reloads the customer's default address. The
 * user picks a label through setLabelHandler, a time through getTime and photos through
 * PopupWindows; photo paths go into the static Bimp lists, and GridAdapter.loading turns them into
 * bitmaps on a worker thread. Submitting validates the form, uploads the first photo if there is
 * one through submitFile, and then calls placePrder with the returned URL; onDestroy empties the
 * shared Bimp state.
 */
package com.torleren.platform.realtymanagement.repairService;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.photos.AllPicActivity;
import com.torleren.platform.photos.Bimp;
import com.torleren.platform.photos.FileUtils;
import com.torleren.platform.photos.PhotoActivity;
import com.torleren.platform.realtymanagement.repairService.adapter.SerGridviewAdapter;
import com.torleren.platform.realtymanagement.repairService.bean.GetLabelBean;
import com.torleren.platform.realtymanagement.repairService.bean.GetVillageBean;
import com.torleren.platform.realtymanagement.security.SecurityAddressActivity;
import com.torleren.platform.realtymanagement.security.fragment.AddressFragment;
import com.torleren.platform.user.AddAdressActivity;
import com.torleren.platform.user.MyAlterAdressActivity;
import com.torleren.platform.user.bean.MyAdress;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.wheel.widget.data.ShowNewTimeData;
import com.torleren.platform.widget.MyGridView;
import com.torleren.platform.widget.ViewClickFilter;
import com.torleren.platform.widget.spiner.AbstractSpinerAdapter;
import com.torleren.platform.widget.spiner.SpinerPopWindow;
import com.torleren.platform.widget.spiner.SpinnerObject;
import com.torleren.platform.widget.time.TimeConformDialog;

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
 * @description: 物业管理社区服务维修界面
 */
public class RepairSubmitActivity extends TopActivity implements View.OnClickListener,
        AbstractSpinerAdapter.IOnItemSelectListener, AddressFragment.GetAddressListener {

    /**
     * Disabled from the start of a photo upload until the upload request reports back.
     */
    private TextView submitBt;
    // 标签适配器
    private SerGridviewAdapter labelAdapter;
    /**
     * Shown while the label and default-address requests run.
     */
    private ProgressBar progressBar;
    // 维修时间
    private TextView serviceTimeTv;
    // 所有的标签数据
    private List<GetLabelBean> labelData;
    private RelativeLayout chickTimeLayout;
    /**
     * Shows the village name followed by its address. It is filled from the label response or from
     * the address picker's result.
     */
    private TextView addressTv;
    private EditText repair_desc_et;
    private EditText chickDetailText;
    private GetVillageBean villageBean;

    private List<SpinnerObject> nameList = new ArrayList<SpinnerObject>();
    private AbstractSpinerAdapter<SpinnerObject> mAdapter;
    private SpinerPopWindow mSpinerPopWindow;
    private ScrollView scrollview;
    private MyGridView gridView;
    private GridAdapter adapter;
    private final int MAX_NUMBER = 5;
    /**
     * Request code 0 for the camera. It keeps the camera result apart from request code 1, which
     * is used for the address picker in onActivityResult.
     */
    private static final int TAKE_PICTURE = 0x000000;
    //发送两个Type=2
    private String type = "2";
    /**
     * Written by the getLabel response, the getId callback and the address picker result; the last
     * write wins, and placePrder sends whatever value is current.
     */
    private String village_id = "";
    /**
     * Written by the same three sources as village_id; after getLabel it equals the text shown in
     * addressTv.
     */
    private String addr = "";
    /**
     * Set only when submit is pressed: "AT_ONCE" for the "立即" label, otherwise the time text as
     * shown.
     */
    private String service_time = "";
    /**
     * label_id and label_name are set together by setLabelHandler; both empty means no label is
     * chosen.
     */
    private String label_id = "";
    private String label_name = "";
    private String order_desc = "";
    private String img = "";
    /**
     * Checked on submit; text longer than 30 characters blocks the order.
     */
    private String addText = "";
    /**
     * Holds the first URL returned by the upload; while it is empty, placePrder sends an empty img
     * value.
     */
    private String picUrl = "";
    private String villageName;
    private String address;
    private TextView nameTv;
    private TextView telTv;
    private TextView addrTv;
    private RelativeLayout addrRelLaout;
    private TextView addAddrTv;
    private MyGridView serviceGridview;
    int pos = -1;

    /**
     * Order matters: initView must run before initData, which attaches listeners to submitBt, and
     * before getLabel, whose callbacks touch addressTv and progressBar. ADJUST_PAN keeps the
     * layout size when the keyboard opens.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        addView(View.inflate(RepairSubmitActivity.this,
                R.layout.service_submit_layout, null));
        initView();
        initData();
        getLabel();
    }

    /**
     * Posts the fixed type and the customer id. The reply holds a village object and a label
     * array; the village fills the address line, village_id and addr, and the labels are parsed
     * with Gson into GetLabelBean items for the label grid. onCodeFail does nothing, so the
     * address and labels stay empty on a rejected request.
     */
    private void getLabel() {
        AjaxParams params = new AjaxParams();
        params.put("type", type);
        params.put("customerId", appContext.getUid());
        PostParamsUtil util = new PostParamsUtil(RepairSubmitActivity.this);
        util.setRequestCallback(new PostParamsUtil.RequestCallback() {

            @Override
            public void onSuccess(String t) {
                progressBar.setVisibility(View.GONE);
                bgView.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {
                bgView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFalure() {
                progressBar.setVisibility(View.GONE);
                bgView.setVisibility(View.GONE);
            }

            @Override
            public void onCodeSuccess(String t) throws JSONException {
                //获取到标签
                JSONObject obj = new JSONObject(t);
                // getJSONObject and getString throw JSONException when a key is missing, which is
                // why this callback declares it.
                JSONObject jsonObject = obj.getJSONObject("village");
                villageName = jsonObject.getString("village_name");
                village_id = jsonObject.getString("village_id");
                address = jsonObject.getString("address");
                addressTv.setText(villageName + address);
                // addr is read back from the view, so it is exactly the two parts joined with no
                // separator: village "A" and address "B" give "AB".
                addr = addressTv.getText().toString();

                JSONArray labelArray = obj.getJSONArray("label");

                labelData = new Gson().fromJson(labelArray.toString(), new TypeToken<ArrayList<GetLabelBean>>() {
                }.getType());
                // Builds the label grid only when Gson produced a list.
                if (labelData != null) {
                    fillLabelData();
                }

            }

            @Override
            public void onCodeFail(String t) {

            }

        });
        util.getData(params, Constans.REQUEST_GETLABEL_URL, "getLabelList", "POST");
    }

    private void fillLabelData() {
        // The adapter is given setLabelHandler, which lets label choices update label_id and
        // label_name here.
        labelAdapter = new SerGridviewAdapter(RepairSubmitActivity.this, labelData, setLabelHandler);
        serviceGridview.setAdapter(labelAdapter);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Selection callback from the spinner adapter interface; the position is passed on to
     * setClass.
     */
    @Override
    public void onItemClick(int pos) {
        setClass(pos);

    }

    private void setClass(int pos) {
    }

    private void initView() {
        // The lookup is scoped to the repair_address_fragment container rather than the whole
        // window.
        addressTv = (TextView) findViewById(R.id.repair_address_fragment).findViewById(R.id.anbao_chick_village);
        progressBar = (ProgressBar) findViewById(R.id.service_progress_bar);
        repair_desc_et = (EditText) findViewById(R.id.service_detail_tv);
        serviceGridview = (MyGridView) findViewById(R.id.service_gridView);
        serviceTimeTv = (TextView) findViewById(R.id.service_time_text);
        chickTimeLayout = (RelativeLayout) findViewById(R.id.chick_time_layout);
        chickTimeLayout.setOnClickListener(this);
        submitBt = (TextView) findViewById(R.id.submit_service_order);

        gridView = (MyGridView) findViewById(R.id.noScrollgridview);
        //将GridView 的selector 设置一个透明色
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        gridView.setAdapter(adapter);
        // The last cell, at position Bimp.bmp.size(), is the add tile and opens the camera/album
        // popup after hiding the keyboard. Other cells open PhotoActivity for that index. With two
        // bitmaps, positions 0 and 1 preview and position 2 adds.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click proceeds only when ViewClickFilter.filter() returns false, which
                // throttles repeated taps.
                if (!ViewClickFilter.filter()) {
                    if (position == Bimp.bmp.size()) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);// 隐藏软键盘
                        imm.hideSoftInputFromWindow(gridView.getWindowToken(), 0);// 隐藏软键盘
                        new PopupWindows(RepairSubmitActivity.this, gridView);
                    } else {
                        Intent intent = new Intent(RepairSubmitActivity.this, PhotoActivity.class);
                        intent.putExtra("ID", position);
                        startActivity(intent);
                    }
                }

            }
        });
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //在这里执行隐藏操作。 这样 点击scrollview、禁止焦点弹出框。 已经弹出框隐藏
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);// 隐藏软键盘
                View focus = getCurrentFocus();
                // Consumes the touch only when a view has focus and the keyboard was actually
                // hidden; otherwise it returns false so the ScrollView still scrolls.
                return focus != null && imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);// 隐藏软键盘
            }
        });
        // The address card and the "add address" link are shown alternately by getDefaultAddress.
        addrRelLaout = (RelativeLayout) findViewById(R.id.addr_layout);
        nameTv = (TextView) findViewById(R.id.addr_name);
        telTv = (TextView) findViewById(R.id.addr_tel);
        addrTv = (TextView) findViewById(R.id.addr_addr);
        addAddrTv = (TextView) findViewById(R.id.addr_add);
        addrRelLaout.setOnClickListener(this);
        addAddrTv.setOnClickListener(this);

    }

    /**
     * Ceiling division for grid rows. For 7 items at 3 per row, 7 % 3 = 1, so 7 / 3 + 1 = 3 rows;
     * 6 items give exactly 2. A count or width below 1 gives 0.
     */
    public static int rowsOf(final int numberOfItems, final int items) {
        if (numberOfItems >= 1 && items >= 1) {
            final boolean divisiable = (numberOfItems % items) == 0;
            return divisiable ? numberOfItems / items : (numberOfItems / items) + 1;
        }
        return 0;
    }

    /**
     * The argument is sent as customerId. A reply body of the literal text null means no default
     * address, so the add link is shown; otherwise the body is parsed as MyAdress and fills the
     * name, phone and address card.
     */
    private void getDefaultAddress(String isDefAddr) {
        AjaxParams params = new AjaxParams();
        params.put("customerId", isDefAddr);
        PostParamsUtil util = new PostParamsUtil(RepairSubmitActivity.this);
        util.setRequestCallback(new PostParamsUtil.RequestCallback() {

            @Override
            public void onSuccess(String t) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFalure() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCodeSuccess(String t) {
                if (!t.equals("null")) {
                    addAddrTv.setVisibility(View.GONE);
                    addrRelLaout.setVisibility(View.VISIBLE);
                    MyAdress addr = new Gson().fromJson(t, MyAdress.class);
                    Logger.e("json:" + t);
                    nameTv.setText(addr.name);
                    telTv.setText(addr.mobile);
                    addrTv.setText(addr.address);
                } else {
                    addAddrTv.setVisibility(View.VISIBLE);
                    addrRelLaout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onCodeFail(String t) {

            }

        });
        util.getData(params, Constans.REQUEST_DEFAULTADDR_URL, "getDefaultAddr", "POST");
    }

    /**
     * AddressFragment callback; it overwrites the village id used by placePrder.
     */
    @Override
    public void getId(String addressId) {
        village_id = addressId;
    }

    /**
     * AddressFragment callback; it overwrites the address sent with the order without changing
     * addressTv.
     */
    @Override
    public void getAddress(String address) {
        addr = address;
    }

    /**
     * Request code 1 sends the picked address back through onActivityResult, which updates the
     * text, village_id and addr together.
     */
    @Override
    public void onClickItem() {
        Intent intent = new Intent(RepairSubmitActivity.this, SecurityAddressActivity.class);
        startActivityForResult(intent, 1);
    }

    public String getString(final String s) {
        String result = null;
        if (s == null) {
            result = "";
        } else {
            for (int i = s.length() - 1; i > 0; i--) {
                s.charAt(i);
            }
        }

        return result;
    }

    /**
     * Reloads pending photo paths into the grid when the activity comes back from another screen.
     */
    @Override
    protected void onRestart() {
        if (adapter != null) {
            adapter.update();
        }
        super.onRestart();
    }

    /**
     * Chooses a file named by the current milliseconds plus .jpg under servantimage on external
     * storage and has the camera write to it. The path is kept in the path field so
     * onActivityResult can queue it once the camera returns RESULT_OK.
     */
    public void photo() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(Environment.getExternalStorageDirectory() + "/servantimage/", String.valueOf(System.currentTimeMillis()) + ".jpg");
        // A fresh timestamp name normally does not exist yet, so this mainly makes sure the parent
        // directory exists; the mkdirs result is ignored.
        if (!file.exists()) {
            File vDirPath = file.getParentFile();
            vDirPath.mkdirs();
        }
        path = file.getPath();
        Uri imageUri = Uri.fromFile(file);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    /**
     * Camera target path, kept between photo() and the TAKE_PICTURE result.
     */
    private String path = "";

    private void initData() {
        getIntent();
        // Sets up the shared title bar from TopActivity and attaches the back and submit
        // listeners.
        titleView.setText("快速报修");
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);
        submitBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every button on the screen goes through the same click throttle.
        if (!ViewClickFilter.filter()) {
            switch (v.getId()) {
                case R.id.submit_service_order:
                    // 提交订单
                    order_desc = repair_desc_et.getText().toString();
                    // "立即" is sent as the token AT_ONCE; any other text is sent unchanged.
                    if ("立即".equals(serviceTimeTv.getText().toString())) {
                        service_time = "AT_ONCE";
                    } else {
                        service_time = serviceTimeTv.getText().toString();
                    }
                    // Checks run in a fixed order: address length, then an empty time, then
                    // whether both label and description are missing. A chosen label with an empty
                    // description passes.
                    if (addText.length() > 30) {
                        showToast("详细地址不能超过30个字");
                        return;
                    } else if ("".equals(service_time)) {
                        showToast("请选择服务时间");
                        return;
                    } else if ("".equals(label_name) && "".equals(order_desc)) {
                        showToast("请选择标签或者填写维修事项");
                        return;
                    }
                    File cFile = null;
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);// 隐藏软键盘
                    imm.hideSoftInputFromWindow(gridView.getWindowToken(), 0);// 隐藏软键盘
                    // Each queued path is mapped to the compressed copy saved by
                    // GridAdapter.loading: SDPATH plus the base name plus .jpg, so
                    // "/a/b/IMG_1.png" becomes SDPATH + "IMG_1.jpg". Only the first file is
                    // uploaded.
                    if (Bimp.drr.size() > 0) {
                        List<String> list = new ArrayList<String>();
                        for (int i = 0; i < Bimp.drr.size(); i++) {
                            String Str = Bimp.drr.get(i).substring(Bimp.drr.get(i).lastIndexOf("/") + 1, Bimp.drr.get(i).lastIndexOf("."));
                            list.add(FileUtils.SDPATH + Str + ".jpg");
                        }
                        List<File> files = new ArrayList<File>();
                        for (int i = 0; i < list.size(); i++) {
                            File file = new File(list.get(i).toString());
                            files.add(file);
                        }
                        cFile = files.get(0);
                    }
                    // With a photo, the order is placed from the upload callback; without one, it
                    // is placed at once with the current picUrl.
                    if (cFile != null) {
                        try {
                            submitFile(cFile);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            showToast("图片上传失败");
                        }
                    } else {
                        placePrder(picUrl);
                    }
                    break;
                // The address list opens without a result; onResume reloads the default address
                // when this screen returns.
                case R.id.addr_layout:
                    Intent addrlistIntent = new Intent(RepairSubmitActivity.this, MyAlterAdressActivity.class);
                    startActivity(addrlistIntent);
                    break;
                // The extras isSize=false and addfrom=addone are read by AddAdressActivity.
                case R.id.addr_add:
                    Intent addrIntent = new Intent(RepairSubmitActivity.this, AddAdressActivity.class);
                    addrIntent.putExtra("isSize", false);
                    addrIntent.putExtra("addfrom", "addone");
                    startActivity(addrIntent);
                    break;
                case R.id.title_btn_left:
                    finish();
                    break;
                case R.id.chick_time_layout:
                    // A time dialog is not opened while the activity is finishing.
                    if (!isFinishing()) {
                        getTime();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void onResume() {
        // bgView may still be showing if a request was in flight when another screen opened; it is
        // hidden on return. The default address is loaded here, so it also refreshes after the
        // address screens opened from addr_layout/addr_add.
        super.onResume();
        if (bgView != null && bgView.isShown()) {
            bgView.setVisibility(View.GONE);
        }
        getDefaultAddress(appContext.getUid());
    }

    /**
     * @Description: 给服务报修下订单
     */
    private void placePrder(String picurl) {
        // Sends the fixed order_type st01 with the current village, address, time, label,
        // description and image URL. On success it reads order_no, opens RepairSubmitOkActivity
        // with the order number, label and time, and finishes, so Back does not return to the
        // filled form. onCodeFail does nothing.
        AjaxParams params = new AjaxParams();
        params.put("customerId", appContext.getUid());
        params.put("order_type", "st01");
        params.put("village_id", village_id);
        params.put("addr", addr);
        params.put("service_time", service_time);
        params.put("label_id", label_id);
        params.put("label_name", label_name);
        params.put("order_desc", order_desc);
        params.put("img", picurl);
        Logger.e("params:" + params.toString());
        PostParamsUtil util = new PostParamsUtil(RepairSubmitActivity.this);
        util.setRequestCallback(new PostParamsUtil.RequestCallback() {

            @Override
            public void onSuccess(String t) {
                bgView.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {
                bgView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFalure() {
                bgView.setVisibility(View.GONE);
            }

            @Override
            public void onCodeSuccess(String t) throws JSONException {
                // A reply without order_no throws JSONException here, and no confirmation screen
                // opens.
                String order_id = new JSONObject(t).getString("order_no");
                Logger.e("order_id===" + order_id);
                showToast("下单成功");
                Intent intent = new Intent(RepairSubmitActivity.this, RepairSubmitOkActivity.class);
                intent.putExtra("order_no", order_id);
                intent.putExtra("label_name", label_name);
                intent.putExtra("label_id", label_id);
                intent.putExtra("service_time", service_time);
                startActivity(intent);
                finish();
            }

            @Override
            public void onCodeFail(String t) {

            }


        });
        util.getData(params, Constans.REQUEST_PLACEORDER_URL, "PlaceOrder", "POST");

    }

    /**
     * Uploads a single file in the myfile field. The reply's picurl array supplies the image URL,
     * and the first entry is passed to placePrder. If the array is empty, submit is enabled again
     * but no order is placed.
     */
    private void submitFile(File file) throws FileNotFoundException {
        AjaxParams params = new AjaxParams();
        params.put("myfile", file);
        Logger.e("params:" + params.toString());
        PostParamsUtil util = new PostParamsUtil(RepairSubmitActivity.this);
        util.setRequestCallback(new PostParamsUtil.RequestCallback() {

            @Override
            public void onSuccess(String t) {
                bgView.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {
                // Submit stays disabled from upload start until the server answers. onFalure and
                // onCodeFail enable it again.
                submitBt.setEnabled(false);
                bgView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFalure() {
                submitBt.setEnabled(true);
                bgView.setVisibility(View.GONE);
            }

            @Override
            public void onCodeSuccess(String t) throws JSONException {
                JSONObject dataObject = new JSONObject(t);
                submitBt.setEnabled(true);
                if (dataObject != null) {
                    //上传后返回的图片地址
                    JSONArray array = dataObject.getJSONArray("picurl");
                    List<String> imgUrls = new ArrayList<String>();
                    if (array != null && array.length() > 0) {
                        String imgUrl;
                        for (int i = 0; i < array.length(); i++) {
                            imgUrl = (String) array.get(i);
                            Logger.e("urlurl=====" + imgUrl);
                            imgUrls.add(imgUrl);
                        }
                    }
                    // For picurl ["u1", "u2"], picUrl becomes "u1" and only that URL goes with the
                    // order.
                    if (imgUrls != null && imgUrls.size() > 0) {
                        picUrl = imgUrls.get(0);
                        placePrder(picUrl);
                    }

                }
            }

            @Override
            public void onCodeFail(String t) {
                submitBt.setEnabled(true);
            }

        });
        util.getData(params, Constans.REQUEST_UPLOADFILES_URL, "uploadfiles", "POST");
    }

    /**
     * Passed to the label adapter. A message with what 0 that carries a GetLabelBean selects that
     * label; any other what clears both fields. A what 0 message with a null obj keeps the
     * previous choice.
     */
    Handler setLabelHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                GetLabelBean bean = (GetLabelBean) msg.obj;
                if (bean != null) {
                    label_id = bean.id;
                    label_name = bean.label_name;
                }
            } else {
                label_name = "";
                label_id = "";
            }
            Logger.e("name:" + label_name);
            Logger.e("id:" + label_id);
        }
    };

    /**
     * Only RESULT_OK results are handled. TAKE_PICTURE queues the camera file, and request 1 takes
     * address and villageId from the picker's extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    // At most 9 paths are queued; a photo taken beyond that is not added.
                    if (Bimp.drr.size() < 9 && resultCode == RESULT_OK) {
                        Bimp.drr.add(path);
                    }
                    break;
                case 1:
                    if (data != null) {
                        addressTv.setText(data.getExtras().getString("address"));
                        village_id = data.getExtras().getString("villageId");
                        addr = data.getExtras().getString("address");
                    }
                    break;
            }
        }
    }

    /**
     * Builds a full-screen bottom sheet and shows it from its constructor, so creating one
     * displays it. The camera button calls photo(), the album button opens AllPicActivity, and
     * cancel only dismisses.
     */
    public class PopupWindows extends PopupWindow {
        public PopupWindows(Context mContext, View parent) {

            View view = View.inflate(mContext, R.layout.item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A background drawable is needed on older platforms for outside touches and Back to
            // dismiss the window.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();
            Button bt1 = (Button) view
                    .findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view
                    .findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);
            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!ViewClickFilter.filter()) {
                        photo();
                        dismiss();
                    }
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!ViewClickFilter.filter()) {
                        Intent intent = new Intent(RepairSubmitActivity.this,
                                AllPicActivity.class);
                        startActivity(intent);
                        dismiss();
                    }
                }
            });
            bt3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!ViewClickFilter.filter()) {
                        dismiss();
                    }
                }
            });

        }

    }

    private void getTime() {
        final TimeConformDialog myDialog = new TimeConformDialog(
                RepairSubmitActivity.this, R.style.mydialog);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
        // The picker starts from the current time text. On OK, the chosen value is written into
        // serviceTimeTv, and service_time reads that text when submit is pressed.
        final ShowNewTimeData timeData = new ShowNewTimeData(
                RepairSubmitActivity.this, myDialog, serviceTimeTv.getText().toString(), 15, "repair");
        TextView ok = (TextView) myDialog.findViewById(R.id.time_ok);
        TextView cancel = (TextView) myDialog.findViewById(R.id.time_cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!ViewClickFilter.filter()) {
                    serviceTimeTv.setText(timeData
                            .getSelectedResult());
                    myDialog.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!ViewClickFilter.filter()) {
                    myDialog.dismiss();
                }
            }
        });
    }

    /**
     * Shows every decoded bitmap plus one trailing add tile; its data is the static Bimp.bmp list,
     * not a list of its own.
     */
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private int selectedPosition = -1;
        private LayoutInflater inflater;
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void update() {
            loading();
        }

        public int getCount() {
            // One more than the bitmap count, for the add tile: 3 bitmaps give 4 cells.
            return Bimp.bmp.size() + 1;
        }

        public Object getItem(int arg0) {

            return null;
        }

        public long getItemId(int arg0) {

            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {

                convertView = inflater.inflate(
                        R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            Logger.e("Bimp.bmp.size():" + Bimp.bmp.size());
            // The add tile is hidden when it sits at position 1, which is when one bitmap is
            // present, so the grid offers just one photo; with no bitmaps it is shown at position
            // 0.
            if (position == Bimp.bmp.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_addpic_focused1));
                if (position == 1) {
                    holder.image.setVisibility(View.GONE);
                }
                if (position == 0) {
                    holder.image.setVisibility(View.VISIBLE);
                }
            } else {
                // Recycled cells may have been hidden as the add tile, so visibility is reset for
                // photo cells.
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setImageBitmap(Bimp.bmp.get(position));
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Created on the main thread when the adapter is built in initView, so
         * notifyDataSetChanged runs on the UI thread even though loading posts from a worker.
         */
        Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * Worker thread that processes Bimp.drr from index Bimp.max until max equals its size.
         * Each path is resized, added to Bimp.bmp, saved by its base name, and then max advances
         * and the grid is refreshed. With 3 paths and max 1, it handles indexes 1 and 2 and then
         * stops.
         */
        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    // Locking on Bimp.class makes concurrent loading calls run one after another
                    // over the shared lists.
                    synchronized (Bimp.class) {
                    while (true) {
                        if (Bimp.max == Bimp.drr.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else {
                            try {
                                String path = Bimp.drr.get(Bimp.max);
                                System.out.println(path);
                                Bitmap bm = Bimp.revitionImageSize(path);
                                Bimp.bmp.add(bm);
                                // The saved name must match the SDPATH + name + ".jpg" mapping
                                // used on submit, or the upload would look for a different file.
                                String newStr = path.substring(
                                        path.lastIndexOf("/") + 1,
                                        path.lastIndexOf("."));
                                FileUtils.saveBitmap(bm, "" + newStr);
                                Bimp.max += 1;
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            } catch (IOException e) {

                                e.printStackTrace();
                                // A path that fails to load is removed while max stays the same,
                                // so the next path moves into that index and is tried on the next
                                // pass.
                                Bimp.drr.remove(Bimp.max);
                            }
                        }
                    }
                    }
                }
            }).start();
        }
    }

    /**
     * Bimp is static and would carry photos into the next form, so its lists and counter are reset
     * and the saved copies deleted.
     */
    protected void onDestroy() {
        super.onDestroy();
        Bimp.bmp.clear();
        Bimp.drr.clear();
        Bimp.max = 0;
        FileUtils.deleteDir();
    }

}
