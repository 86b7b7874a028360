/*
 * Fills a grid of category tiles from MallMoudleBean entries, sizing each icon to a quarter of the
 * screen width and loading it from the mall base URL plus the bean's icon path. A per-row touch
 * listener darkens the icon while it is pressed and restores it on release or cancel. On release
 * it also posts a first-page product query for that category. When the response code is
 * successful, the JSON is parsed into a TmallMainBean and passed, with the category id and name,
 * to MallProductsActivity. No request is made when the constructor could not resolve the
 * application context.
 */
package com.torleren.platform.mall.tmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.MallProductsActivity;
import com.torleren.platform.mall.tmall.bean.MallMoudleBean;
import com.torleren.platform.mall.tmall.bean.tmall.TmallMainBean;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 天猫模块管理
 */
public class MallModuleAdapter extends BaseAdapter {
    /**
     * Width-to-height ratio of each icon: on a 1080-px-wide screen the width is 270 and the height
     * is (int)(270 / 1.1444445) = 235.
     */
    private float rate = 1.1444445f;
    private List<MallMoudleBean> moduleBeanList;
    private Context mContext;
    private AppContext appContext;

    public MallModuleAdapter(Context contex, List<MallMoudleBean> list) {
        this.moduleBeanList = list;
        this.mContext = contex;
        if (mContext != null) {
            // Assumes the application object is an AppContext; if the context is null this stays
            // null and getProducts then sends nothing.
            appContext = (AppContext) mContext.getApplicationContext();
        }
    }

    @Override
    public int getCount() {
        // The list must be non-null; there is no guard here or in getItem.
        return moduleBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return moduleBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled view keeps its old size, listener and image, but all three are rewritten
            // below for the new position.
            convertView = View.inflate(mContext, R.layout.mall_top__module_item, null);
        }
        final ImageView iv = BaseViewHolder.get(convertView, R.id.mall_topModule_iv);
        // Integer division, so any remainder of the screen width is dropped before the height is
        // derived.
        int width = AppContext.screenWidth / 4;
        int height = (int) (width / rate);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        params.width = width;
        params.height = height;
        iv.setLayoutParams(params);
        MallMoudleBean bean = moduleBeanList.get(position);
        // A fresh listener per bind keeps pos matched to the row now shown, even when the view is
        // recycled from another position.
        iv.setOnTouchListener(new OnTouchListener(position));
        ShowImgUtil.setNoBgIcon(mContext, Constans.TMALL_REQUEST_URL + bean.icon, iv);
        return convertView;
    }

    public class OnTouchListener implements View.OnTouchListener {
        private int pos;

        public OnTouchListener(int pos) {
            this.pos = pos;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    changeLight((ImageView) view, -10);
                    break;
                case MotionEvent.ACTION_UP:
                    changeLight((ImageView) view, 0);
                    // Rebinds the visible rows before the request for the tapped position is
                    // started.
                    notifyDataSetChanged();
                    setOnclick(pos);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    changeLight((ImageView) view, 0);
                    break;

                default:
                    break;
            }
            // Consuming every event ensures this listener receives ACTION_UP and ACTION_CANCEL.
            // The view's own onTouchEvent is skipped, so a click listener on the icon would not
            // fire.
            return true;
        }

    }

    /**
     * 通过修改像素颜色矩阵来达到图片变亮变暗的功能
     *
     * @param imageview  要处理的ImageView
     * @param brightness 亮度
     */
    private void changeLight(ImageView imageview, int brightness) {
        // The colour rows are the identity, with brightness added to the red, green and blue
        // offsets. With -10, a channel value of 200 becomes 190; with 0, the original colours
        // return. Alpha is unchanged.
        ColorMatrix matrix = new ColorMatrix();
        matrix.set(new float[]{1, 0, 0, 0, brightness, 0,
                1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0});

        imageview.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    private void setOnclick(int position) {
        MallMoudleBean mallMoudleBean = (MallMoudleBean) getItem(position);
        getProducts(mallMoudleBean);
    }

    private void getProducts(final MallMoudleBean bean) {
        AjaxParams params = new AjaxParams();
        if (appContext != null) {
            params.put("customerId", appContext.getUid());
            // Always asks for the first page.
            params.put("pageNumber", "1");
            params.put("mainCategoryId", bean.id);
            Logger.e("params" + params.toString());
            PostParamsUtil utils = new PostParamsUtil(mContext);
            utils.setRequestCallback(new PostParamsUtil.RequestCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onFalure() {
                }

                @Override
                public void onCodeSuccess(String result) throws JSONException {
                    // Only the code-success callback acts; the start, success and failure
                    // callbacks are empty, so a failed request leaves the screen unchanged.
                    MobclickAgent.onEvent(mContext, "mall");
                    // Malformed text makes the JSONObject constructor throw JSONException, which
                    // leaves this method as declared.
                    JSONObject object = new JSONObject(result);
                    if (object != null) {
                        TmallMainBean tmallMainBean = new Gson().fromJson(object.toString(), TmallMainBean.class);
                        if (tmallMainBean != null) {
                            // The parsed bean travels as a Serializable extra, so TmallMainBean
                            // must stay serializable for this bundle to work.
                            Intent intent = new Intent(mContext, MallProductsActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("tmallMainBean", tmallMainBean);
                            bundle.putString("mainCategoryId", bean.id);
                            bundle.putString("title", bean.name);
                            bundle.putString("from", "init");
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }
                    }
                }

                @Override
                public void onCodeFail(String result) {
                }
            });
            // The request is posted to the default-query URL; the call returns at once and the
            // result arrives through the callback above.
            utils.getData(params, Constans.REQUEST_TMALLDEFAULTQUERY_URL, "tmallproducts:", "POST");
        }
    }

}
