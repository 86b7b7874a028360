/*
 * Shows one swipeable page per DoorBean, each with the house's names, an optional avatar and a QR
 * image built from a door code in the local door_code table whose validity window covers the time
 * five minutes from now. Tapping the QR image checks connectivity and starts a repeating location
 * request. The first fix with nonzero coordinates becomes a CodeLogBean, which is added to a
 * pending list, and the whole list is posted to the server. On a success reply the list is
 * cleared, the log goes to the activity's Handler and location stops. The share button posts the
 * stored code to fetch share info and opens a ShareDialog, while the public update and arrow
 * methods act on whichever page setPrimaryItem last reported.
 */
package com.torleren.platform.door.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.bean.ShareBean;
import com.torleren.platform.common.Constans;
import com.torleren.platform.db.DBManager;
import com.torleren.platform.door.DoorVillageActivity;
import com.torleren.platform.door.bean.CodeBean;
import com.torleren.platform.door.bean.CodeLogBean;
import com.torleren.platform.door.bean.DoorBean;
import com.torleren.platform.utils.EncodingHandler;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.StringUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.CircleImageView;
import com.torleren.platform.widget.MyDialog;
import com.torleren.platform.widget.ShareDialog;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own location listener, so the single client held in mLocationClient feeds
 * onLocationChanged no matter which page started it.
 */
public class DoorScansAdapter extends PagerAdapter implements
                AMapLocationListener {

       /**
        * Page index and list index are the same: getCount, every click handler, getShareContent
        * and hideRItem all index into this list by position.
        */
       private List<DoorBean> list;

       private FinalBitmap finalBitmap;

       private AppContext mAppContext;

       private Context context;

       private DBManager dbManager;

       private boolean isNet = true;

       /**
        * The house whose tap was handled last; the QR, share and refresh handlers write it and
        * onLocationChanged reads it when a fix arrives, so a log carries whichever house set it
        * most recently.
        */
       private DoorBean doorBean;

       private ProgressBar progressBar;

       private View bgview;

       /**
        * Logs waiting to be sent. Each post serializes the whole list, and only a success reply
        * empties it.
        */
       private List<CodeLogBean> lists;

       private float adWidthScreenWidthRatio = 1f;

       private float adWidthHeightRatio = (float) 2.352;

       /**
        * Holds the log most recently built by onLocationChanged; the success callback in postLogs
        * hands this same object to the Handler.
        */
       private CodeLogBean logBean;

       private String money;
       private String coin;
       private String isFinish;
       private String isShow;
       private String imgUrl = "";
       /**
        * Supplied by the activity; after a successful log post it receives a Message whose obj is
        * the CodeLogBean.
        */
       private Handler showdialogHandler;

       private TextView textAdd;

       private ShowImgUtil util;

       LayoutInflater inflater;

       /**
        * 5 * 60 * 1000 = 300,000 ms, added to the current time before comparing it with a house
        * entry's begin and end times.
        */
       private final int TIME_OFF = 5 * 60 * 1000;

       // 声明AMapLocationClient类对象
       public AMapLocationClient mLocationClient = null;
       // 声明mLocationOption对象
       public AMapLocationClientOption mLocationOption = null;
       /**
        * Reassigned on every instantiateItem, so this holds the image view of the page created
        * last. ViewPager may build that page ahead of the visible one, so a page's refresh draws
        * into that page's own image view instead.
        */
       private ImageView codeIv;

       /**
        * Both start at 0, and onLocationChanged treats 0 in either coordinate as no usable fix.
        */
       private Double geoLat = 0d;
       private Double geoLng = 0d;

       /**
        * Reassigned for each page that is built; the click handlers do not use it and read
        * list.get(position) instead.
        */
       private DoorBean bean;

       /**
        * The Activity is stored as a plain Context and later cast back to Activity for
        * ShareDialog, and its application object must be an AppContext or the cast below throws
        * ClassCastException.
        */
       public DoorScansAdapter(Activity context, List<DoorBean> list,
                       boolean nt, String isShow, String coin, String money,
                       String isFinish, Handler handle, String imgUrl) {
              this.context = (Context) context;
              showdialogHandler = handle;
              this.list = list;
              this.progressBar = progressBar;
              lists = new ArrayList<CodeLogBean>();
              this.finalBitmap = FinalBitmap.create(context);
              mAppContext = (AppContext) context.getApplicationContext();
              dbManager = new DBManager(context);
              this.isNet = nt;
              this.isShow = isShow;
              this.coin = coin;
              this.money = money;
              this.isFinish = isFinish;
              this.imgUrl = imgUrl;
              util = new ShowImgUtil();
       }

       /**
        * instantiateItem returns the inflated page view itself as the key object, so identity
        * comparison is enough.
        */
       @Override
       public boolean isViewFromObject(View arg0, Object arg1) {
              return arg0 == arg1;
       }

       @Override
       public int getCount() {
              return list.size();
       }

       /**
        * The key object is the page view, so removing it from the pager is the whole teardown.
        */
       @Override
       public void destroyItem(ViewGroup container, int position, Object object) {
              View view = (View) object;
              ((ViewPager) container).removeView(view);
       }

       /**
        * The default reports every page as unchanged, so notifyDataSetChanged does not rebuild
        * existing pages, and updateItem redraws the shown page's QR directly.
        */
       @Override
       public int getItemPosition(Object object) {
              return super.getItemPosition(object);
       }

       /**
        * Builds one page: it inflates the layout, fills the texts and avatar, wires the QR, share
        * and refresh taps to this position, draws the QR once, and adds the view to the container.
        */
       @Override
       public Object instantiateItem(ViewGroup container, final int position) {
              inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

              final View viewLayout = inflater.inflate(R.layout.scan_doorvillage_item, container, false);
              LinearLayout layout = (LinearLayout) viewLayout.findViewById(R.id.door_scan_top_layout);
              CircleImageView userIv = (CircleImageView) viewLayout.findViewById(R.id.door_user_iv);
              codeIv = (ImageView) viewLayout.findViewById(R.id.scan_code_img);
              TextView nameTv = (TextView) viewLayout.findViewById(R.id.doors_village_nameTV);
              TextView cellNameTv = (TextView) viewLayout.findViewById(R.id.doors_village_cellNameTv);

              codeIv.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                            // Taps the filter rejects do nothing, which keeps quick double taps
                            // from starting location twice.
                            if (!ViewClickFilter.filter()) {
                                   ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                                   NetworkInfo netInfo = cm.getActiveNetworkInfo();
                                   // With no active network no location request starts, and only
                                   // the optional overlay is hidden.
                                   if (netInfo == null) {// 未连接网络
                                          if (bgview != null) {
                                                 bgview.setVisibility(View.GONE);
                                          }
                                   } else {
                                          if (netInfo.isAvailable()) {// 已连接网络
                                                 if (bgview != null) {
                                                        bgview.setVisibility(View.VISIBLE);
                                                 }
                                                 // Records the tapped house before starting location,
                                                 // because onLocationChanged builds the log from
                                                 // doorBean.
                                                 doorBean = list.get(position);
                                                 // initLocation first releases any earlier client, so
                                                 // a second tap restarts location instead of running
                                                 // two clients.
                                                 initLocation();
                                          }
                                   }
                            }
                     }
              });
              // 在这里对条目的子View初始化
              bean = list.get(position);
              // Each page build resets logBean to an empty log; onLocationChanged then puts a
              // fully filled new one in its place before any post.
              logBean = new CodeLogBean();

              nameTv.setText(bean.villageName + bean.partitionName
                              + bean.buildingName);
              cellNameTv.setText(bean.cellName + bean.roomName);
              // A null or blank imgUrl skips loading, and the avatar view keeps whatever the
              // layout set. Otherwise the relative path is joined to Constans.HOME_REQUEST_URL,
              // and the same drawable serves as placeholder and error image.
              if(!StringUtil.isNullOrBlank(imgUrl)){
                  ShowImgUtil.setRoundOrCircleIcon(context, Constans.HOME_REQUEST_URL + imgUrl,
                          userIv, R.drawable.scan_default_user_icon, R.drawable.scan_default_user_icon);
              }
              // 分享
              LinearLayout shareIV = (LinearLayout) viewLayout.findViewById(R.id.door_share_layout);
              // 刷新二维码
              LinearLayout refreshIV = (LinearLayout) viewLayout.findViewById(R.id.door_refresh_layout);

              shareIV.setOnClickListener(new View.OnClickListener() {

                     @Override
                     public void onClick(View view) {
                            // The position is captured by the closure, so the share always uses
                            // this page's house even if another page is shown later.
                            getShareContent(position);
                     }
              });

              refreshIV.setOnClickListener(new View.OnClickListener() {

                     @Override
                     public void onClick(View view) {
                            // Also writes doorBean, so a location fix still pending from an
                            // earlier tap will log this page's house.
                            doorBean = list.get(position);
                            if (doorBean != null) {
                                   createLocalCodeString(doorBean, (ImageView) viewLayout.findViewById(R.id.scan_code_img));
                            }
                     }
              });
              if (isNet) {
                     // Draws this page's QR from the local table as soon as it is built; if no row
                     // is valid five minutes ahead, the image view is left as inflated.
                     createLocalCodeString(bean, codeIv);
              } else {
                     createLocalCodeString(bean, codeIv);
              }

              // The page view is returned as its own key object, matching isViewFromObject.
              container.addView(viewLayout, 0);

              return viewLayout;
       }

       /**
        * @描述：获取二维码高度
        */
       private void getCodeImgHeight(LinearLayout layout, ImageView iv) {
              ViewGroup.LayoutParams params = iv.getLayoutParams();
              int rate = Utils.dip2px(context, 324);
              int height = AppContext.screenHeight - rate;// 背景高度减去头部和尾部
              params.width = height;
              params.height = height;

              iv.setLayoutParams(params);

       }

       /**
        * @描述：分享给朋友
        */
       private void getShareContent(int position) {
              // Without a stored code valid five minutes ahead the method returns quietly, and no
              // request or dialog follows.
              doorBean = list.get(position);
              if (doorBean != null) {
                     CodeBean codeBean = getCodeBeanByVillageId(doorBean.houseId);
                     if (codeBean != null) {
                            AjaxParams params = new AjaxParams();
                            params.put("type", "B");
                            // The address sent is the five name parts run together with no
                            // separators, as on the page.
                            params.put("addr",
                                            doorBean.villageName + doorBean.partitionName
                                                            + doorBean.buildingName + doorBean.cellName
                                                            + doorBean.roomName);
                            params.put("qrcode", codeBean.qrcode);
                            Logger.e("qrcode" + codeBean.qrcode);

                            PostParamsUtil util = new PostParamsUtil(context);
                            util.setRequestCallback(new PostParamsUtil.RequestCallback() {

                                   @Override
                                   public void onSuccess(String msg) {

                                   }

                                   @Override
                                   public void onStart() {

                                   }

                                   @Override
                                   public void onFalure() {

                                   }

                                   @Override
                                   public void onCodeSuccess(String jsString)
                                                   throws JSONException {
                                          // Parsing into a JSONObject first makes malformed text
                                          // throw JSONException before Gson runs; the
                                          // re-serialized string is then mapped onto ShareBean.
                                          JSONObject jsObjJsonObject = new JSONObject(jsString);
                                          ShareBean bean = new Gson().fromJson(
                                                          jsObjJsonObject.toString(), ShareBean.class);
                                          if (bean != null) {
                                                 // The cast holds because the constructor only
                                                 // accepts an Activity.
                                                 ShareDialog dialog = new ShareDialog(
                                                                 (Activity) context, R.style.mydialog, bean);
                                                 dialog.show();
                                          }

                                   }

                                   @Override
                                   public void onCodeFail(String jsString) {

                                   }
                            });
                            // The success, start and failure callbacks are empty, so only
                            // onCodeSuccess gives the user any feedback.
                            util.getData(params,
                                            Constans.REQUEST_HOOMGETSHAREINFO_URL,
                                            "getShareContent", "POST");
                     }
              }
       }

       /**
        * Same window test as getCodeByVillageId, but maps the row onto a CodeBean so
        * getShareContent can read its qrcode field.
        */
       private CodeBean getCodeBeanByVillageId(String vid) {
              String sql = "select qrcode from door_code where houseId = ? "
                              + "and beginTime <= datetime('now','localtime','+5 minute') AND endTime > datetime('now','localtime','+5 minute')";
              CodeBean codeBean = (CodeBean) dbManager.sql2VO(sql, new String[] { vid },
                              CodeBean.class);
              return codeBean;
       }

       /**
        * @描述：定位
        */
       private void initLocation() {
              // 停止并销毁上一次的定位
              releaseLocation();
              // 初始化定位
              mLocationClient = new AMapLocationClient(context);
              // 初始化定位参数
              mLocationOption = new AMapLocationClientOption();
              // 设置定位模式为高精度模式
              mLocationOption
                              .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
              // 设置定位监听
              mLocationClient.setLocationListener(this);

              // Address lookup is turned on because the log stores aLocation.getAddress() as
              // addrName.
              mLocationOption.setNeedAddress(true);
              // Continuous mode: with the 2000 ms interval a fix arrives about every two seconds
              // until releaseLocation stops the client, which lets a zero-coordinate result be
              // followed by a retry.
              mLocationOption.setOnceLocation(false);
              mLocationOption.setWifiActiveScan(true);
              // Mock locations are refused, so logged coordinates come from real positioning.
              mLocationOption.setMockEnable(false);
              // 设置定位间隔,单位毫秒
              mLocationOption.setInterval(2000);
              // 设置定位参数
              mLocationClient.setLocationOption(mLocationOption);
              // 启动定位
              mLocationClient.startLocation();
       }

       /**
        * @描述：生成二维码(服务器请求)
        */
       private void createNetCodeString(DoorBean bean, ImageView codeIv) {
              long time = System.currentTimeMillis() + TIME_OFF;
              String qrcode = "";

              if (bean.house != null) {
                     for (int j = 0; j < bean.house.size(); j++) {
                            long bTime = Utils
                                            .convertToTimeMillis(bean.house.get(j).beginTime);
                            long eTime = Utils
                                            .convertToTimeMillis(bean.house.get(j).endTime);

                            if (time > bTime && time < eTime) {
                                   qrcode = bean.house.get(j).qrcode;
                                   Logger.e("netQrcode:" + qrcode);
                                   if (qrcode != null && !qrcode.equals("")) {
                                          getCodes(qrcode, codeIv);
                                   }
                            }
                     }
              }
       }

       /**
        * @描述：生成二维码(本地数据库)
        */
       private void createLocalCodeString(DoorBean bean, ImageView codeIv) {
              // Reads the code from the local table, not from bean.house, so the QR matches what
              // getShareContent would send for the same house.
              String qrcode = getCodeByVillageId(bean.houseId);
              Logger.e("codeslocaltaring:" + qrcode);
              // A null or empty code leaves the image view untouched instead of clearing it.
              if (qrcode != null && !qrcode.equals("")) {
                     getCodes(qrcode, codeIv);
              }
       }

       /**
        * @param qrcodeStr
        * @描述：根据字符串转成的二进制字节数组，生成二维码
        */
       private void getCodes(String qrcodeStr, ImageView codeIv) {
              // Encodes the binary form of the code into a square bitmap, with width and height
              // both set to the screen width minus Utils.px2dip(context, 200), and passes the
              // launcher icon as the last argument.
              final Bitmap qrcodeBitmap = EncodingHandler.createQRImage(
                              EncodingHandler.trans2Binary(qrcodeStr), AppContext.screenWidth
                                              - Utils.px2dip(context, 200),
                              AppContext.screenWidth - Utils.px2dip(context, 200),
                              BitmapFactory.decodeResource(context.getResources(),
                                              R.mipmap.ic_launcher)
              );// 返回Bitmap对象

              if (qrcodeBitmap != null) {
                     // The image view receives the bitmap returned by getBitmap, and the source QR
                     // bitmap is then recycled.
                     Bitmap newbm = EncodingHandler.getBitmap(qrcodeBitmap);
                     codeIv.setImageBitmap(newbm);

                     if (qrcodeBitmap != null && !qrcodeBitmap.isRecycled()) {
                            qrcodeBitmap.recycle();
                     }
              }

       }

       /**
        * Posts the serialized pending logs, and its callbacks keep the progress bar and overlay in
        * step with the request.
        */
       private void postLogs(String json) {
              AjaxParams params = new AjaxParams();
              params.put("logJson", json);
              params.put("phoneType", "0");
              Logger.e("logJson======" + json);
              PostParamsUtil utils = new PostParamsUtil(context);
              utils.setRequestCallback(new PostParamsUtil.RequestCallback() {

                     @Override
                     public void onSuccess(String msg) {
                            // This callback only hides the indicators; the list is cleared only in
                            // onCodeSuccess.
                            if (progressBar != null) {
                                   progressBar.setVisibility(View.GONE);
                            }
                            if (bgview != null) {
                                   bgview.setVisibility(View.GONE);
                            }
                     }

                     @Override
                     public void onStart() {
                            if (progressBar != null) {
                                   progressBar.setVisibility(View.VISIBLE);
                            }
                            if (bgview != null) {
                                   bgview.setVisibility(View.VISIBLE);
                            }
                     }

                     @Override
                     public void onFalure() {
                            // On failure the pending list is kept, so these logs go out again with
                            // the next successful fix.
                            if (progressBar != null) {
                                   progressBar.setVisibility(View.GONE);
                            }
                            if (bgview != null) {
                                   bgview.setVisibility(View.GONE);
                            }
                     }

                     @Override
                     public void onCodeSuccess(String jsString)
                                     throws JSONException {
                            if (progressBar != null) {
                                   progressBar.setVisibility(View.GONE);
                            }
                            if (bgview != null) {
                                   bgview.setVisibility(View.GONE);
                            }
                            // Sent: the next tap posts only its own log.
                            lists.clear();
                            // The Handler gets the log just confirmed, and releaseLocation then
                            // stops any client still running.
                            Message msg = new Message();
                            msg.obj = logBean;
                            showdialogHandler.sendMessage(msg);
                            releaseLocation();
                     }

                     @Override
                     public void onCodeFail(String jsString) {
                     }
              });
              // The tag string only labels this request for PostParamsUtil.
              utils.getData(params, Constans.REQUEST_DOOR_SYNCLOG_URL,
                              "posTDoorlogs:", "POST");
       }

       private void showDialog() {
              final MyDialog myDialog = new MyDialog(context, R.style.mydialog,
                              R.layout.door_dialog);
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
              dialogTv.setText(logBean.addrName);
       }

       /**
        * @描述：销毁定位
        */
       private void releaseLocation() {
              // Stops and destroys the client but keeps the reference, so initLocation always
              // builds a new client rather than reusing this one.
              if (mLocationClient != null) {
                     mLocationClient.stopLocation();
                     mLocationClient.onDestroy();
              }
       }

       /**
        * Finds the code whose window contains now plus five minutes. With local time 10:00 the
        * test time is 10:05: a row from 09:00 to 10:30 matches, while one ending at 10:03 fails
        * endTime > 10:05. Stored times must be text in the same form as SQLite's datetime()
        * output, because the comparison is between strings.
        */
       private String getCodeByVillageId(String vid) {
              String sql = "select qrcode from door_code where houseId = ? "
                              + "and beginTime <= datetime('now','localtime','+5 minute') AND endTime > datetime('now','localtime','+5 minute')";
              Logger.e("vid:" + vid);
              // If several rows match, the result comes from DBManager.queryString; when none
              // match, createLocalCodeString skips drawing on null or empty.
              String value = dbManager.queryString(sql, new String[] { vid });
              return value;
       }

       /**
        * Only checked against null; the page methods below work on mCurrentView and never read the
        * pager itself.
        */
       private ViewPager mViewPager;

       public void setViewPager(ViewPager viewPager) {
              this.mViewPager = viewPager;
       }

       private View mCurrentView;

       /**
        * The pager calls this with the page now shown, so mCurrentView always follows the visible
        * page.
        */
       @Override
       public void setPrimaryItem(ViewGroup container, int position,
                       Object object) {
              mCurrentView = (View) object;
       }

       public View getPrimaryItem() {
              return mCurrentView;
       }

       /**
        * 更新门禁二维码
        * @param bean
        */
       public void updateItem(DoorBean bean) {
              // Guards only on mViewPager, so setPrimaryItem must have run first or getPrimaryItem
              // returns null and findViewById throws.
              if (mViewPager != null) {
                     View view = getPrimaryItem();
                     ImageView codeIV = (ImageView) view
                                     .findViewById(R.id.scan_code_img);
                     createLocalCodeString(bean, codeIV);
              }
       }

       /**
        * Hides the left arrow only on the first page; with three pages, position 0 hides it and
        * positions 1 and 2 show it.
        */
       public void hideLeftItem(int position) {
              if (mViewPager != null) {
                     View view = getPrimaryItem();
                     ImageView leftIV = (ImageView) view.findViewById(R.id.scan_left_btn);
                     if(position == 0){
                            leftIV.setVisibility(View.GONE);
                     }else {
                            leftIV.setVisibility(View.VISIBLE);
                     }

              }
       }

       /**
        * Hides the right arrow only on the last index; with three pages only position 2 hides it,
        * and with a single page position 0 is both first and last.
        */
       public void hideRItem(int position) {
              if (mViewPager != null) {
                     View view = getPrimaryItem();
                     ImageView rightIV = (ImageView) view.findViewById(R.id.scan_right_btn);
                     if(position == list.size() -1){
                            rightIV.setVisibility(View.GONE);
                     }else {
                            rightIV.setVisibility(View.VISIBLE);
                     }

              }
       }

       /**
        * 隐藏左右箭头
        */
       public void hideArrow() {
              // Acts only on the shown page, so pages built later keep whatever arrow state their
              // layout gives them.
              if (mViewPager != null) {
                     View view = getPrimaryItem();
                     ImageView leftIV = (ImageView) view.findViewById(R.id.scan_left_btn);
                     ImageView rightIV = (ImageView) view
                                     .findViewById(R.id.scan_right_btn);
                     leftIV.setVisibility(View.GONE);
                     rightIV.setVisibility(View.GONE);
              }
       }

       /**
        * 显示左右箭头
        */
       public void showArrow() {
              // Shows both arrows on the shown page, whatever its position.
              if (mViewPager != null) {
                     View view = getPrimaryItem();
                     ImageView leftIV = (ImageView) view.findViewById(R.id.scan_left_btn);
                     ImageView rightIV = (ImageView) view
                                     .findViewById(R.id.scan_right_btn);
                     leftIV.setVisibility(View.VISIBLE);
                     rightIV.setVisibility(View.VISIBLE);
              }
       }

       /**
        * Turns the first good fix into a log for doorBean's house and posts it together with any
        * logs still pending.
        */
       @Override
       public void onLocationChanged(AMapLocation aLocation) {
              // A null location or a nonzero error code only hides the overlay, and the running
              // client keeps delivering fixes.
              if (aLocation != null
                              && aLocation.getErrorCode() == 0) {
                     geoLat = aLocation.getLatitude();
                     geoLng = aLocation.getLongitude();
                     Logger.e("LLLLLL" + geoLat);
                     Logger.e("ZZZZZZ" + geoLng);
                     // If either coordinate is exactly 0, the fix is skipped and location keeps
                     // running, so the next fix can still produce the log.
                     if (geoLat != 0 && geoLng != 0) {
                            // Location stops before the post, so the two-second interval cannot
                            // add a second log for the same tap.
                            releaseLocation();
                            logBean = new CodeLogBean();
                            // Also written to a static field on DoorVillageActivity, which is
                            // shared by every user of that class.
                            DoorVillageActivity.addr = aLocation.getAddress();
                            logBean.addrName = aLocation.getAddress();
                            logBean.lat = geoLat.toString();

                            logBean.lng = geoLng.toString();
                            logBean.openTime = Utils
                                            .convertToTime(System.currentTimeMillis());
                            // House fields come from doorBean as it stands when the fix arrives,
                            // and the user's name and mobile come from AppContext.
                            logBean.customerId = doorBean.customerId;
                            logBean.customerName = mAppContext.getNickName();
                            logBean.houseNum = doorBean.buildingName;
                            logBean.mobile = mAppContext.getMobile();
                            logBean.partition = doorBean.partitionName;
                            logBean.roomId = doorBean.roomId;
                            logBean.roomNum = doorBean.roomName;
                            logBean.unitNum = doorBean.cellName;
                            logBean.userIdentity = doorBean.userType;
                            logBean.villageId = doorBean.villageId;

                            // Logs not yet sent stay in the list and go again with the next tap.
                            lists.add(logBean);
                            // The whole list is serialized, so one post carries this log together
                            // with any earlier ones whose post did not succeed.
                            String json = new Gson().toJson(lists);
                            Logger.e("xxxxxx" + json);
                            postLogs(json);
                     } else {
                            // Hides the overlay but keeps the client running, so a later nonzero
                            // fix can still log.
                            if (bgview != null) {
                                   bgview.setVisibility(View.GONE);
                            }
                     }
              } else {
                     if (bgview != null) {
                            bgview.setVisibility(View.GONE);
                     }
              }
       }
}
