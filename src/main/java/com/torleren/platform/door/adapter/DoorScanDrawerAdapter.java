/*
 * Pager adapter that shows one page per door entry, each with the door's address, an optional
 * points message and a QR code image. instantiateItem builds a page and picks the QR text from the
 * entry's own house list or, offline, from the local door_code table; getCodes then draws it. Both
 * sources pick the code whose validity window contains the current time plus five minutes. Because
 * getItemPosition always reports POSITION_NONE, each notifyDataSetChanged makes the pager rebuild
 * its pages.
 */
package com.torleren.platform.door.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.db.DBManager;
import com.torleren.platform.door.bean.CodeLogBean;
import com.torleren.platform.door.bean.DoorBean;
import com.torleren.platform.utils.EncodingHandler;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.MyDialog;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.List;

public class DoorScanDrawerAdapter extends PagerAdapter {

    private Context context;
    private DoorBean bean;
    private ImageView codeIv;
    private CodeLogBean logBean;
    private boolean isNet = true;
    LayoutInflater inflater;
    /**
     * Five minutes in milliseconds (300000), added to the current time so the chosen code is one
     * still valid five minutes from now; the local SQL query uses the same '+5 minute' offset.
     */
    private final int TIME_OFF = 5 * 60 * 1000;
    private List<DoorBean> list;
    /**
     * Flags arrive as strings and are compared to "1" and "0"; any other value, including null,
     * counts as neither.
     */
    private String isShow, coin, money, isFinish;
    private DBManager dbManager;
    public AMapLocationClient mLocationClient = null;

    /**
     * @param isShow   是否显示积分
     * @param coin     积分个数
     * @param isFinish 积分是否领完
     */
    public DoorScanDrawerAdapter(Activity context, List<DoorBean> list,
                                 boolean isnet, String isShow, String coin, String money, String isFinish) {
        this.context = context;
        this.list = list;
        // With a null context dbManager stays null, so getCodeByVillageId returns "" and the
        // offline path draws no code.
        if (context != null)
            dbManager = new DBManager(context);
        this.isNet = isnet;
        this.isShow = isShow;
        this.coin = coin;
        this.money = money;
        this.isFinish = isFinish;
    }

    public void inflateDatas() {
        Toast.makeText(context, "zouleme", Toast.LENGTH_SHORT).show();
        // Clears the caller's list object itself; with POSITION_NONE the following notify removes
        // every page.
        if (list != null)
            list.clear();
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // list must not be null here; the constructor accepts null without checking.
        return list.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        ((ViewPager) container).removeView(view);
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every existing page as stale, so notifyDataSetChanged destroys and re-instantiates
        // them instead of keeping old views.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.drawer_scan_item, container, false);
        codeIv = (ImageView) viewLayout.findViewById(R.id.scan_code_img);
        final TextView nameTv = (TextView) viewLayout.findViewById(R.id.doors_village_nameTV);
        final TextView coinTv = (TextView) viewLayout.findViewById(R.id.door_coin_tv);
        // bean, logBean and codeIv are fields overwritten on every call, and the pager also
        // instantiates neighbouring pages, so they hold the most recently built page, not
        // necessarily the visible one.
        bean = list.get(position);
        logBean = new CodeLogBean();
        if (bean != null) {
            // Points text only shows for the default door: isFinish "0" with isShow "1" gives the
            // coin/money line, isFinish "0" otherwise hides it, any other isFinish shows the "none
            // left" message.
            if ("1".equals(bean.isDefault)) {
                if ("0".equals(isFinish)) {
                    if ("1".equals(isShow)) {
                        coinTv.setVisibility(View.VISIBLE);
                        String tvInfo = "获得积分<font color='#ffbd36'>+" + coin + "</fo" +
                                "nt>，可抵现金<font color= '#ffbd36'>" + money + "</font>元";
                        coinTv.setText(Html.fromHtml(tvInfo));
                    } else {
                        coinTv.setVisibility(View.GONE);
                    }
                } else {
                    coinTv.setVisibility(View.VISIBLE);
                    coinTv.setText("已经没有了，明天再试！");
                }
            } else {
                coinTv.setVisibility(View.GONE);
            }


            nameTv.setText(bean.villageName + bean.partitionName
                    + bean.buildingName + bean.cellName
                    + bean.roomName);
            if (isNet) {
                createNetCodeString(bean, codeIv);
            } else {
                createLocalCodeString(bean, codeIv);
            }
        }
        container.addView(viewLayout, 0);
        return viewLayout;
    }

    /**
     * 根据网络数据生成二维码
     */
    private void createNetCodeString(DoorBean bean, ImageView codeIv) {

        // Example: at 10:00 currTime is 10:05, so a window 10:00–11:00 matches and so does one
        // starting at 10:03; both bounds are strict here.
        long currTime = System.currentTimeMillis() + TIME_OFF;
        if (bean.house != null) {
            // The loop does not stop at a match, so every matching entry redraws the same
            // ImageView and the last match wins.
            for (int i = 0; i < bean.house.size(); i++) {
                if (currTime > Utils.convertToTimeMillis(bean.house.get(i).beginTime)
                        && currTime < Utils.convertToTimeMillis(bean.house.get(i).endTime)) {
                    String codeString = bean.house.get(i).qrcode;
                    Logger.e("netQrcode:" + codeString);
                    if (codeString != null && !codeString.equals("")) {
                        getCodes(codeString, codeIv);
                    }
                }
            }
        }
    }

    /**
     * 根据本地数据生成二维码
     */
    private void createLocalCodeString(DoorBean bean, ImageView codeIv) {
        // The door's houseId is what the query matches against.
        String codeString = getCodeByVillageId(bean.houseId);
        Logger.e("codeslocaltaring:" + codeString);
        if (codeString != null && !codeString.equals("")) {
            getCodes(codeString, codeIv);
        }
    }

    /**
     * 生成二维码
     */
    private void getCodes(String urlString, ImageView iv) {
        // 获取图片资源
        Bitmap qrCodeBitmap = EncodingHandler.createQRImage(
                EncodingHandler.trans2Binary(urlString),
                AppContext.screenWidth - Utils.px2dip(context, 200),
                AppContext.screenWidth - Utils.px2dip(context, 200),
                BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_launcher));
        // 获取到生成的扫描二维码bitmap
        if (qrCodeBitmap != null) {
            // The ImageView gets the bitmap returned by getBitmap; the source QR bitmap is then
            // recycled to free its pixels.
            Bitmap whiteBitmap = EncodingHandler.getBitmap(qrCodeBitmap);
            iv.setImageBitmap(whiteBitmap);
            if (qrCodeBitmap != null && !qrCodeBitmap.isRecycled()) {
                qrCodeBitmap.recycle();
            }
        }
    }

    /**
     * dialog提示框
     */
    private void showDialog() {
        final MyDialog myDialog = new MyDialog(context,
                R.style.mydialog, R.layout.door_dialog);
        // The dialog can only be closed through the cancel image, and only when
        // ViewClickFilter.filter() returns false.
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
        ImageView dialogImage = (ImageView) myDialog
                .findViewById(R.id.door_dialog_cancel);
        dialogImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ViewClickFilter.filter()) {
                    myDialog.dismiss();
                }
            }
        });
        TextView dialogTv = (TextView) myDialog
                .findViewById(R.id.door_dialog_tv);
        // Shows the address name of logBean, which instantiateItem replaces with a new CodeLogBean
        // on every page it builds.
        dialogTv.setText(logBean.addrName);
    }

    private void dews() {
        // Does nothing unless a location client has been assigned to the public field.
        if (null != mLocationClient) {
            // 停止定位
            mLocationClient.stopLocation();
            // 销毁定位客户端，同时销毁本地定位服务。
            mLocationClient.onDestroy();
        }
    }

    /**
     * 根据房子查询二维码
     */
    private String getCodeByVillageId(String vid) {
        // Stays "" when there is no DBManager; otherwise the row with beginTime at or before, and
        // endTime strictly after, local time plus five minutes is returned.
        String value = "";
        if (dbManager != null) {
            value = dbManager
                    .queryString(
                            "select qrcode from door_code where houseId = ? and beginTime <= datetime('now','localtime','+5 minute') AND endTime > datetime('now','localtime','+5 minute')",
                            new String[]{vid});
        }
        return value;
    }

    private ViewPager mViewPager;

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    private View mCurrentView;

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // ViewPager calls this with the object returned by instantiateItem for the current page,
        // which is the page view itself.
        mCurrentView = (View) object;// 位置改变
    }

    public View getPrimaryItem() {
        // null until the pager has called setPrimaryItem once.
        return mCurrentView;
    }


}
