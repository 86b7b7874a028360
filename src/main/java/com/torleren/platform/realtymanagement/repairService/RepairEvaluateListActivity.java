/*
 * Shows one person's profile header and the comments about them, with an icon that offers to phone
 * them. onCreate inflates the layout, initView binds every view, initData fills the header from
 * intent extras and reads empId and moble, and getCommenList posts empId and fills the list from
 * the reply. The order matters because initData writes to views bound by initView, and the request
 * needs the empId that initData reads.
 */
package com.torleren.platform.realtymanagement.repairService;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.realtymanagement.repairService.adapter.AssessListAdapter;
import com.torleren.platform.realtymanagement.repairService.bean.AssessListBean;
import com.torleren.platform.realtymanagement.repairService.bean.ThorBean;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.CircleImageView;
import com.torleren.platform.widget.MyDialog;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairEvaluateListActivity extends TopActivity implements View.OnClickListener{
    private TextView empName, empAge, empProvince, empPeople, assessText;
    private CircleImageView empIcon;
    private RatingBar empRatbar;
    private ThorBean thorBean;
    private ListView assessDetailListview;
    private AssessListAdapter adapter;
    /**
     * Comments parsed from the latest successful reply; each reply replaces the list and it goes
     * straight to a new adapter.
     */
    private List<AssessListBean> data;
    private AssessListBean bean;
    private ProgressBar progressBar;
    /**
     * Read from the intent extras; empId is the only request parameter and moble is the number
     * shown in the dial dialog.
     */
    private String empId;
    private String moble;
    private ImageView mobleIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.service_detail_layout,null);
        addView(view);
        initView();
        initData();
        getCommenList();
    }

    /**
     * Builds a POST whose only field is empId; the callbacks show the progress bar while the
     * request runs and hide it on both success and failure.
     */
    private void getCommenList(){
        AjaxParams params = new AjaxParams();
        params.put("empId", empId);

        PostParamsUtil commenParams = new PostParamsUtil(this);
        commenParams.setRequestCallback(new PostParamsUtil.RequestCallback() {

            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String arg0) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFalure() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCodeSuccess(String successJson)
                    throws JSONException {
                // The reply must hold a commentList array; getJSONArray throws JSONException if
                // that key is missing or is not an array, and the exception passes up to the
                // caller.
                JSONObject json = new JSONObject(successJson);
                JSONArray array = json.getJSONArray("commentList");
                Gson gson = new Gson();
                // Gson matches each array element to AssessListBean by field name, so reply keys
                // must equal those names exactly; keys with no matching field are ignored.
                data = gson.fromJson(array.toString(), new TypeToken<ArrayList<AssessListBean>>(){}.getType());
                if(data != null){
                    fillData();
                }
            }

            @Override
            public void onCodeFail(String failJson) {

            }

        });
        commenParams.getData(params, Constans.REQUEST_QUERYCOMMENTLIST_URLl, "commenlist", "POST");
    }

    /**
     * Hides the progress bar again and builds a fresh adapter instead of updating the old one, so
     * a later reply fully replaces what is shown.
     */
    private void fillData(){
        progressBar.setVisibility(View.GONE);
        adapter = new AssessListAdapter(this, data);
        assessDetailListview.setAdapter(adapter);
    }

    private void initData() {
        thorBean = (ThorBean)getIntent().getSerializableExtra("thorBean");
        // getExtras() is dereferenced directly, so the launching intent must carry extras; each id
        // is null if its key is absent.
        empId = getIntent().getExtras().getString("emp_id");
        moble = getIntent().getExtras().getString("emp_moble");

        Logger.e("---------"+empId);

        if(thorBean != null){
            empName.setText(thorBean.realName);
            empAge.setText(thorBean.age + "岁");
            empProvince.setText(thorBean.province);
            empRatbar.setRating(thorBean.star_num);
            empPeople.setText(thorBean.commentCount + "人评价");

            // Visibility follows the profile's count, not the fetched list: a commentCount of
            // exactly "0" hides the list and shows assessText, and any other value, null included,
            // shows the list.
            if("0".equals(thorBean.commentCount)){
                assessDetailListview.setVisibility(View.GONE);
                assessText.setVisibility(View.VISIBLE);
            }else{
                assessDetailListview.setVisibility(View.VISIBLE);
                assessText.setVisibility(View.GONE);
            }
            // The image address is headPic appended to the WG_REQUEST_URL base; the same default
            // drawable is passed for both image slots.
            ShowImgUtil.setIcon(this, Constans.WG_REQUEST_URL + thorBean.headPic, empIcon, R.drawable.tmall_class_default, R.drawable.tmall_class_default);
        }

        btnLeft.setOnClickListener(this);
        titleView.setText("评价详情");
    }

    private void initView() {
        assessText = (TextView) findViewById(R.id.assess_tv);
        progressBar = (ProgressBar) findViewById(R.id.assess_progress_bar);

        empIcon = (CircleImageView) findViewById(R.id.emp_detail_icon);
        empName = (TextView) findViewById(R.id.emp_detail_name);
        empAge = (TextView) findViewById(R.id.emp_detail_age);
        empProvince = (TextView) findViewById(R.id.emp_detail_province);
        empPeople = (TextView) findViewById(R.id.emp_detail_people);
        empRatbar = (RatingBar) findViewById(R.id.emp_detail_ratingBar);

        assessDetailListview = (ListView) findViewById(R.id.assess_detail_listview);

        mobleIcon = (ImageView) findViewById(R.id.moble_icon);

        // The dialog opens only when ViewClickFilter.filter() returns false and the activity is
        // not finishing.
        mobleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ViewClickFilter.filter() && !RepairEvaluateListActivity.this.isFinishing()) {
                    showDialDialog(moble);
                }
            }
        });

    }

    /**
     * Touching outside does not close this dialog, so it is closed through OK, which dials tel
     * before dismissing, or through Cancel.
     */
    private void showDialDialog(final String tel) {
        final MyDialog myDialog = new MyDialog(this, R.style.mydialog, R.layout.dial_dialog);
        myDialog.setCanceledOnTouchOutside(false);

        myDialog.show();
        TextView dialTv = (TextView) myDialog.findViewById(R.id.dial_tv);
        TextView ok = (TextView) myDialog.findViewById(R.id.ok);
        TextView cancel = (TextView) myDialog.findViewById(R.id.cancel);
        dialTv.setText(tel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!ViewClickFilter.filter()) {
                    Utils.dialTel(tel, RepairEvaluateListActivity.this);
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

    @Override
    public void onClick(View v) {
        // Only the inherited title back button is handled, and it finishes the activity.
        if (!ViewClickFilter.filter()) {
            switch (v.getId()) {
                case R.id.title_btn_left:
                    finish();
                    break;
            }
        }
    }

}
