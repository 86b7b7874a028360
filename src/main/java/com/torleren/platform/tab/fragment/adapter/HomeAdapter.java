/*
 * Backs the home screen's icon grid: each ModuleBean becomes an image cell sized to a quarter of
 * the screen width, whose icon FinalBitmap loads from the mall request URL plus the bean's icon
 * path. A per-cell touch listener darkens the icon while it is pressed. When the finger is
 * released inside the icon, the listener calls setOnclick, which routes by index_code. Code v09
 * fetches mall products and opens the product screen without checking login. Every other code
 * needs login, reports the tap through modelHit, and then shows the village dialog for user type
 * "0" or opens the matching screen; v08 first asks for confirmation before it posts an alarm.
 */
package com.torleren.platform.tab.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.gift.GiftListActivity;
import com.torleren.platform.lifepay.MainLifeActivity;
import com.torleren.platform.mall.tmall.MallProductsActivity;
import com.torleren.platform.mall.tmall.bean.tmall.TmallMainBean;
import com.torleren.platform.realtymanagement.environment.ReportEnvironmentSActivity;
import com.torleren.platform.realtymanagement.repairService.RepairSubmitActivity;
import com.torleren.platform.realtymanagement.security.SecuritySubmitActivity;
import com.torleren.platform.register.LoginActivity;
import com.torleren.platform.tab.fragment.bean.ModuleBean;
import com.torleren.platform.user.UserLifeAddressActivity;
import com.torleren.platform.user.help.AssueActivity;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.village.VillageSelectAvtivity;
import com.torleren.platform.widget.MyDialog;
import com.torleren.platform.widget.ViewClickFilter;
import com.torleren.platform.wuye.WuyeActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeAdapter extends BaseAdapter {
    /**
     * Width-to-height ratio of each icon; getView divides the cell width by it, so each icon comes
     * out slightly wider than it is tall.
     */
    private float rate = 1.03f;
    /** 当前Context */
    private Context myContext;
    /**
     * Backing list for getCount and getItem; setOnclick looks a position up in it only when the
     * finger lifts, not when the cell was bound.
     */
    private List<ModuleBean> lists;
    /** 图片加载 */
    private FinalBitmap finalBitmap;
    private AppContext appContext;
    /**
     * Holds the dialog from the most recent showVillageDialog call, and its button listeners
     * dismiss whatever this field refers to; each call replaces it.
     */
    MyDialog villageDialog;

    /**
     * The cast requires the application object to be an AppContext, otherwise a ClassCastException
     * is thrown while the adapter is being built.
     */
    public HomeAdapter(Context context, List<ModuleBean> list) {
        this.lists = list;
        this.myContext = context;
        finalBitmap = FinalBitmap.create(myContext);
        appContext = (AppContext) myContext.getApplicationContext();
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Touch handler for one grid cell; it keeps the cell's position so the bean can be resolved at
     * release time.
     */
    public class OnTouchListener implements View.OnTouchListener {

        private int pos;

        public OnTouchListener(int pos) {
            super();
            this.pos = pos;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Pressing adds -10 to each RGB channel as press feedback, e.g. a red value of
                    // 200 becomes 190.
                    changeLight((ImageView) view, -10);
                    break;
                // A cancelled gesture only restores the icon with a zero offset and runs no
                // action.
                case MotionEvent.ACTION_CANCEL:
                    changeLight((ImageView) view, 0);
                    break;
                case MotionEvent.ACTION_UP:
                    changeLight((ImageView) view, 0);
                    // Rebinds the visible cells, which also attaches fresh touch listeners through
                    // getView.
                    notifyDataSetChanged();
                    // The action runs on release inside the icon. Because this view consumed
                    // ACTION_DOWN, ACTION_UP arrives even if the finger slid off the icon.
                    if (event.getX() >= 0 && event.getX() < view.getWidth()
                            && event.getY() >= 0 && event.getY() < view.getHeight()) {
                        setOnclick(pos);
                    }
                    
                    break;

                default:
                    break;
            }
            // Consuming every event is what lets the later UP and CANCEL events reach this
            // listener; it also means no click listener set on the image would ever fire.
            return true;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(myContext).inflate(
                    R.layout.home_gridview_item, parent, false);

        }
        ImageView image = (ImageView) BaseViewHolder
                .get(convertView, R.id.home_image);

        // Worked example: a screenWidth of 1080 gives a cell 270 wide and (int)(270 / 1.03) = 262
        // tall. The cast below requires the image's parent to be a RelativeLayout.
        int width = AppContext.screenWidth / 4;
        int height = (int) (width / rate);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
        params.width = width;
        params.height = height;
        image.setLayoutParams(params);

        ModuleBean bean = lists.get(position);
        // A new listener is attached on every bind, so a recycled view always carries the position
        // it currently shows.
        image.setOnTouchListener(new OnTouchListener(position));
        if (finalBitmap != null) {
            finalBitmap.display(image,
                    Constans.TMALL_REQUEST_URL + bean.icon);
        }
        return convertView;
    }

    /**
     * Dispatches a tap on the item at position. For v09 the login check is skipped. For every
     * other code a logged-out user is sent to login. A logged-in user always triggers modelHit
     * first, even when the user type "0" path then shows only the village dialog or the code
     * matches no branch.
     */
    private void setOnclick(int position) {
        ModuleBean bean = (ModuleBean) getItem(position);
        if ("v09".equals(bean.index_code)) {//商城
            getProducts(bean);
        } else {
            if (appContext.isLogin()) {
                modelHit(bean);
                if ("0".equals(appContext.getUserType())) {
                    showVillageDialog();
                } else {
                    if ("v01".equals(bean.index_code)) {
                      //报修
                        MobclickAgent.onEvent(myContext, "v01");
                        Intent repairsIntent = new Intent(myContext,
                                RepairSubmitActivity.class);
                        myContext.startActivity(repairsIntent);
                    } else if ("v02".equals(bean.index_code)) {
                        //安保
                        MobclickAgent.onEvent(myContext, "v02");
                        Intent anbaoIntent = new Intent(myContext,
                                SecuritySubmitActivity.class);
                        myContext.startActivity(anbaoIntent);
                    } else if ("v03".equals(bean.index_code)) {
                        //环境
                        MobclickAgent.onEvent(myContext, "v03");
                        Intent dirIntent = new Intent(myContext,
                                ReportEnvironmentSActivity.class);
                        myContext.startActivity(dirIntent);
                    } else if ("v04".equals(bean.index_code)) {
                        //建议
                        MobclickAgent.onEvent(myContext, "v04");
                        Intent sugIntent = new Intent(myContext,
                                AssueActivity.class);
                        myContext.startActivity(sugIntent);
                    } else if ("v05".equals(bean.index_code)) {
                        //物业
                        MobclickAgent.onEvent(myContext, "v05");
                        Intent dynIntent = new Intent(myContext,
                                WuyeActivity.class);
                        dynIntent.putExtra("paramType", "1");
                        myContext.startActivity(dynIntent);
                    } else if ("v06".equals(bean.index_code)) {
                        //礼品
                        MobclickAgent.onEvent(myContext, "v06");
                        // Within v06, user type "3" gets a toast instead of the gift list.
                        if ("3".equals(appContext.getUserType())) {
                            Toast.makeText(myContext, "您的物业还未开通此服务。", Toast.LENGTH_SHORT)
                            .show();
                        } else {
                            Intent giftIntent = new Intent(myContext,
                                    GiftListActivity.class);
                            myContext.startActivity(giftIntent);
                        }
                    } else if ("v07".equals(bean.index_code)) {
                        //生活
                        MobclickAgent.onEvent(myContext, "v07");
                        Intent lifeIntent = new Intent(myContext,
                                MainLifeActivity.class);
                        myContext.startActivity(lifeIntent);
                    } else if ("v08".equals(bean.index_code)) {
                        // No analytics event is sent here for v08; submitCallNow records it only
                        // after the alarm request reports a success code.
                        showCallDialog();
                    }
                }
            } else {
                gotoLogin();
            }

        }
    }

    private void gotoLogin() {
        Intent loginIntent = new Intent(myContext, LoginActivity.class);
        myContext.startActivity(loginIntent);
    }

    /**
     * 选择小区
     */

    private void showVillageDialog() {
        // A new dialog is built on every call, and a touch outside it can close it.
        villageDialog = new MyDialog(myContext, R.style.mydialog, R.layout.village_dialog);
        villageDialog.setCanceledOnTouchOutside(true);

        if (villageDialog != null && !villageDialog.isShowing()) {
            villageDialog.show();
        }

        TextView villageDialogBt = (TextView) villageDialog.findViewById(R.id.village_dialog_bt);
        villageDialogBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Resets the static HOUSE_ID before VillageSelectAvtivity starts, then closes the
                // dialog.
                UserLifeAddressActivity.HOUSE_ID="";
                Intent intent = new Intent(myContext, VillageSelectAvtivity.class);
                myContext.startActivity(intent);
                villageDialog.dismiss();

            }
        });
        ImageView villageDialogCancel = (ImageView) villageDialog.findViewById(R.id.village_dialog_cancel);
        villageDialogCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                villageDialog.dismiss();

            }
        });

    }

    /**
     * Requests page 1 of products for the category held in module_params. Only onCodeSuccess acts:
     * it opens MallProductsActivity with the parsed TmallMainBean. The start, transport-failure
     * and failure-code callbacks do nothing visible.
     */
    private void getProducts(final ModuleBean bean) {
        AjaxParams params = new AjaxParams();
        params.put("customerId", appContext.getUid());
        params.put("pageNumber", "1");
        params.put("mainCategoryId", bean.module_params);
        Logger.e("params"+params.toString());

        PostParamsUtil utils = new PostParamsUtil(myContext);
        utils.setRequestCallback(new PostParamsUtil.RequestCallback() {

            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFalure() {

            }

            @Override
            public void onCodeSuccess(String result) throws JSONException {
                MobclickAgent.onEvent(myContext, "mall");
                // A response that is not a JSON object throws JSONException out of this callback
                // before startActivity, so no screen opens.
                JSONObject obj = new JSONObject(result);
                if (obj != null) {
                    TmallMainBean tmallMainBean = new Gson().fromJson(
                            obj.toString(), TmallMainBean.class);
                    if (tmallMainBean != null) {
                        Intent intent = new Intent(myContext,
                                MallProductsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("tmallMainBean", tmallMainBean);
                        // The screen receives the bean's id under mainCategoryId, whereas the
                        // request sent module_params under that name.
                        bundle.putString("mainCategoryId", bean.id);
                        bundle.putString("title", bean.name);
                        bundle.putString("from", "init");
                        intent.putExtras(bundle);
                        myContext.startActivity(intent);
                    }
                }

            }

            @Override
            public void onCodeFail(String result) {

            }
        });
        utils.getData(params, Constans.REQUEST_TMALLDEFAULTQUERY_URL,
                "tmallproducts:", "POST");

    }

    /**
     * Reports the tapped module's id and name with the customer id to the model-hit endpoint.
     * Every callback is empty, so the response is ignored and navigation in setOnclick proceeds
     * without waiting for it.
     */
    private void modelHit(ModuleBean bean) {

        AjaxParams params = new AjaxParams();
        params.put("categoryId", bean.id);
        params.put("categoryName", bean.name);
        params.put("customerId", appContext.getUid());

        PostParamsUtil util = new PostParamsUtil(myContext);
        util.setRequestCallback(new PostParamsUtil.RequestCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onCodeSuccess(String result) throws JSONException {

            }

            @Override
            public void onCodeFail(String result) {

            }

            @Override
            public void onFalure() {

            }
        });
        util.getData(params, Constans.REQUEST_MODELHIT_URL, "modelhit",
                "POST");

    }

    /**
     * Confirmation dialog for v08; outside touches cannot close it, so the user must press ok or
     * cancel. Each button acts only when ViewClickFilter.filter() returns false.
     */
    private void showCallDialog() {
        final MyDialog myDialog = new MyDialog(myContext, R.style.mydialog,
                R.layout.call_now_layout);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
        TextView ok = (TextView) myDialog.findViewById(R.id.ok);
        TextView cancel = (TextView) myDialog.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!ViewClickFilter.filter()) {
                    // The alarm request starts before the dialog closes; its outcome shows up
                    // later as a toast on success.
                    submitCallNow();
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

    /**
     * Posts only the customer id to the alarm endpoint. A success code records the v08 analytics
     * event and shows a confirmation toast; onSuccess just logs the raw response, and the
     * remaining callbacks are empty.
     */
    private void submitCallNow() {

        AjaxParams params = new AjaxParams();
        params.put("customerId", appContext.getUid());
        PostParamsUtil util = new PostParamsUtil(myContext);
        util.setRequestCallback(new PostParamsUtil.RequestCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                Logger.e("success:" + result);
            }

            @Override
            public void onFalure() {

            }

            @Override
            public void onCodeSuccess(String result) {
                MobclickAgent.onEvent(myContext, "v08");
                Toast.makeText(myContext, "报警成功", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCodeFail(String result) {

            }
        });
        util.getData(params, Constans.REQUEST_SUBMITALARM_URL, "alarm", "POST");

    }
    
    // 根据亮度值改变图片
    private void changeLight(ImageView imageview, int brightness) {
        // Builds a 4x5 matrix that keeps each channel's scale at 1 and adds brightness to red,
        // green and blue while leaving alpha unchanged. A brightness of 0 gives the identity
        // matrix, which is how the pressed shade is removed.
        ColorMatrix matrix = new ColorMatrix();
        matrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0,
                brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0 });
        imageview.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

}
