/*
 * Shows a ViewPager of banner ads from a list of AdBean items, with one inflated image page per
 * item, and turns a tap on a page into navigation. A tap must come from a logged-in user and pass
 * ViewClickFilter. The banner hit is then reported to the server with the village id and banner id
 * before any target is chosen. Type "1" banners open their link in AdCotentActivity, and type "2"
 * banners pick a service screen from their classes string, unless the user type is "0". The
 * adapter keeps the caller's list object and addList refills that same object in place.
 */
package com.torleren.platform.ad;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.carmaintain.MaintainActivity;
import com.torleren.platform.housekeeping.HouseMainActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.user.WebContentActivity;
import com.torleren.platform.express.ExpressSubmitActivity;
import com.torleren.platform.homerepair.RepairHomeActivity;
import com.torleren.platform.identify.IdentifyActivity;
import com.torleren.platform.newhouse.NewHouseAppointMentActivity;
import com.torleren.platform.register.LoginActivity;
import com.torleren.platform.shop.ShopActivity;
import com.torleren.platform.user.AlterAddressActivity;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.ViewClickFilter;
import com.torleren.platform.wuye.WuyeActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * Pager adapter whose pages are the inflated item layouts themselves, so the page view is also the
 * key object the pager tracks.
 */
public class MainAdAdapter extends PagerAdapter {
    /**
     * Backing data. getCount and instantiateItem index straight into it, so it must be non-null
     * before the pager asks for pages.
     */
    private ArrayList<AdBean> list = null;
    private Context context = null;
    private List<ImageView> mViewList;

    /**
     * Reassigned from the context's layout inflater service on every instantiateItem call rather
     * than once in the constructor.
     */
    LayoutInflater inflater;
    /**
     * Supplies the login state, user type, village id and village name that the click handler
     * reads each time it runs. The constructor's cast throws ClassCastException if the application
     * object is not an AppContext.
     */
    private AppContext mAppContext;

    public MainAdAdapter(Context context, ArrayList<AdBean> list) {
        this.context = context;
        this.list = list;
        mViewList = new ArrayList<ImageView>();
        mAppContext = (AppContext) context.getApplicationContext();
    }

    /**
     * Clears and refills the shared list instead of swapping the reference, then asks the pager to
     * refresh. Because getItemPosition returns POSITION_NONE, every page is rebuilt. If the list
     * field is null, nothing is copied, but the refresh still fires.
     */
    public void addList(ArrayList<AdBean> ls) {
        if (list != null) {
            list.clear();
            list.addAll(ls);
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page's root view as the key, so an identity comparison is
        // enough to match a view to its page.
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        // One page per list entry. An empty list gives an empty pager.
        return list.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the root view that instantiateItem returned, so it can be removed from the
        // pager directly.
        View view = (View) object;
        ((ViewPager) container).removeView(view);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page after notifyDataSetChanged,
        // so each page shows the current image and click target.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Logger.e("zoulema");
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the view is added to the container explicitly further
        // down, and the inflater must not add it a second time.
        View viewLayout = inflater.inflate(R.layout.activity_main_ad_item,
                container, false);
        ImageView imgDisplay = (ImageView) viewLayout
                .findViewById(R.id.ad_image);

        // Captured as final so the click listener reports and routes for the bean this page was
        // built from.
        final AdBean bean = list.get(position);
        imgDisplay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap from a user who is not logged in skips both reporting and routing and goes
                // to gotoLogin.
                if (mAppContext.isLogin()) {
                    // When the filter returns true, the tap is dropped before any report or
                    // navigation.
                    boolean b = ViewClickFilter.filter();
                    if (b) {
                        return;
                    } else {
                        // A null bean ends the tap silently. Otherwise the hit is reported before
                        // the type is checked, so every accepted tap is counted, including type
                        // "1" banners whose link is empty.
                        if (bean != null) {
                            // 统计
                            getBannerCount(mAppContext.getVillageId(), bean.id);
                            Logger.e("bean.type:" + bean.type);
                            // A null type throws here. Type "1" with a non-empty link opens
                            // AdCotentActivity and ends the click. An empty link ends the click
                            // there.
                            if (bean.type.equals("1")) {
                                if(!"".equals(bean.link_url)){
                                    // The banner's name and link travel as the "name" and "url"
                                    // extras.
                                    Intent intent = new Intent(context, AdCotentActivity.class);
                                    intent.putExtra("name", bean.name);
                                    intent.putExtra("url", bean.link_url);
                                    context.startActivity(intent);
                                    return;
                                }else {
                                    return;
                                }

                            }

                            // Only banners whose type is not "1" reach this point. A user type of
                            // "0" gets the tip toast and no screen, whatever the banner's type or
                            // classes. A type other than "2", or null classes, ends the tap with
                            // only the hit report.
                            if ("0".equals(mAppContext.getUserType())) {
                                Toast.makeText(context, context.getResources().getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();

                            } else {
                                // 大图的跳转
                                if (bean.type.equals("2") && bean.classes != null) {
                                    // Classes values are compared as exact strings. A value with
                                    // no branch below, such as "14", does nothing beyond the hit
                                    // report already sent.
                                    if (bean.classes.equals("1")) {
                                        // 家庭维修主页
                                        MobclickAgent.onEvent(context, "st01_02");
                                        if ("0".equals(mAppContext.getUserType())) {
                                            Toast.makeText(context, context.getResources().getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();

                                        } else {
                                            Intent repairintent = new Intent(context,
                                                    RepairHomeActivity.class);
                                            // The repair home screen receives the current village
                                            // name as its "vname" extra.
                                            repairintent.putExtra("vname", mAppContext.getVillageName());
                                            context.startActivity(repairintent);
                                        }
                                    } else if (bean.classes.equals("2")) {
                                        // 保洁主页
                                        MobclickAgent.onEvent(context, "st19");
                                        if ("0".equals(mAppContext.getUserType())) {
                                            Toast.makeText(context, context.getResources().getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();

                                        } else {
                                            Intent repairintent = new Intent(context,
                                                    HouseMainActivity.class);
                                            context.startActivity(repairintent);
                                        }
                                    } else if (bean.classes.equals("3")) {
                                        // 代收代送主页
                                        MobclickAgent.onEvent(context, "st05");
                                        if ("0".equals(mAppContext.getUserType())) {
                                            Toast.makeText(context, context.getResources().getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();

                                        } else {
                                            // Classes "3" and "10" both open ExpressSubmitActivity
                                            // and log the same "st05" event.
                                            Intent repairintent = new Intent(context,
                                                    ExpressSubmitActivity.class);
                                            context.startActivity(repairintent);
                                        }
                                    } else if (bean.classes.equals("4")) {
                                        //洋村学堂
                                        MobclickAgent.onEvent(context, "st10");
                                        if ("0".equals(mAppContext.getUserType())) {
                                            Toast.makeText(context, context.getResources().getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();

                                        } else {
                                            // NewHouseAppointMentActivity serves several banners,
                                            // which are told apart by its "type" extra and a
                                            // "title": type "1" here, "0" for classes "7", "2" for
                                            // "8" and "4" for "13". Classes "4", "7", "8" and "13"
                                            // all log "st10".
                                            Intent newintent = new Intent(
                                                    context,
                                                    NewHouseAppointMentActivity.class);
                                            newintent.putExtra("title", "洋村学堂");
                                            newintent.putExtra("type", "1");
                                            context.startActivity(newintent);
                                        }
                                    } else if (bean.classes.equals("5")) {
                                        // 商城
                                        if ("0".equals(mAppContext.getUserType())) {
                                            Toast.makeText(context, context.getResources().getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();

                                        } else {
                                            Intent shopintent = new Intent(
                                                    context, ShopActivity.class);
                                            // The shop opens with type "3" and paramType "2".
                                            shopintent.putExtra("type", "3");
                                            shopintent.putExtra("paramType", "2");
                                            context.startActivity(shopintent);
                                        }

                                    } else if (bean.classes.equals("6")) {
                                        if ("0".equals(mAppContext.getUserType())) {
                                            Toast.makeText(context, context.getResources().getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();

                                        } else {
                                            Intent classintent = new Intent(
                                                    context, IdentifyActivity.class);
                                            // Classes "6" logs no analytics event before opening
                                            // IdentifyActivity.
                                            context.startActivity(classintent);
                                        }

                                    } else if (bean.classes.equals("7")) {
                                        //家具换新
                                        MobclickAgent.onEvent(context, "st10");
                                        if ("0".equals(mAppContext.getUserType())) {
                                            Toast.makeText(context, context.getResources().getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();

                                        } else {
                                            Intent newintent = new Intent(
                                                    context,
                                                    NewHouseAppointMentActivity.class);
                                            newintent.putExtra("title", "家具换新");
                                            newintent.putExtra("type", "0");
                                            context.startActivity(newintent);
                                        }
                                    } else if (bean.classes.equals("8")) {
                                        //电脑维修
                                        MobclickAgent.onEvent(context, "st10");
                                        if ("0".equals(mAppContext.getUserType())) {
                                            Toast.makeText(context, context.getResources().getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();

                                        } else {
                                            Intent newintent = new Intent(
                                                    context,
                                                    NewHouseAppointMentActivity.class);
                                            newintent.putExtra("type", "2");
                                            newintent.putExtra("title", "电脑维修");

                                            context.startActivity(newintent);
                                        }
                                    } else if (bean.classes.equals("9")) {
                                        // 美食预订

                                        if ("0".equals(mAppContext.getUserType())) {
                                            Toast.makeText(context, context.getResources().getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();

                                        } else {
                                            Intent bxintent = new Intent(
                                                    context,
                                                    WebContentActivity.class);
                                            // The web screen chooses its content from the
                                            // "webfrom" extra. This branch logs no analytics
                                            // event.
                                            bxintent.putExtra("webfrom", "dingcanwaimai");
                                            context.startActivity(bxintent);
                                        }

                                    } else if (bean.classes.equals("10")) {
                                        MobclickAgent.onEvent(context, "st05");

                                        if ("0".equals(mAppContext.getUserType())) {
                                            Toast.makeText(context, context.getResources().getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();

                                        } else {
                                            Intent repairintent = new Intent(context,
                                                    ExpressSubmitActivity.class);
                                            context.startActivity(repairintent);
                                        }

                                    } else if (bean.classes.equals("11")) {
                                        // 常用地址
                                        if ("0".equals(mAppContext.getUserType())) {
                                            Toast.makeText(context, context.getResources().getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();

                                        } else {
                                            Intent intent = new Intent(context,
                                                    AlterAddressActivity.class);
                                            // The address screen is told it was opened from
                                            // "main".
                                            intent.putExtra("from", "main");
                                            context.startActivity(intent);
                                        }

                                    } else if (bean.classes.equals("12")) {
                                        //物业缴费
                                        MobclickAgent.onEvent(context, "st07");

                                        if ("0".equals(mAppContext.getUserType())) {
                                            Toast.makeText(context, context.getResources().getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();

                                        } else {
                                            // Example: a logged-in user whose type is "1" taps a
                                            // type "2" banner with classes "12". The hit is
                                            // reported, "st07" is logged, and WuyeActivity opens
                                            // with type "1" and paramType "1".
                                            Intent wuyeintent = new Intent(context,
                                                    WuyeActivity.class);
                                            wuyeintent.putExtra("type", "1");
                                            wuyeintent.putExtra("paramType", "1");
                                            context.startActivity(wuyeintent);
                                        }
                                    } else if (bean.classes.equals("13")) {
                                        //我要洗衣
                                        MobclickAgent.onEvent(context, "st10");
                                        if ("0".equals(mAppContext.getUserType())) {
                                            Toast.makeText(context, context.getResources().getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();

                                        } else {
                                            Intent newintent = new Intent(context,
                                                    NewHouseAppointMentActivity.class);
                                            newintent.putExtra("title", "我要洗衣");
                                            newintent.putExtra("type", "4");
                                            context.startActivity(newintent);
                                        }
                                    } else if (bean.classes.equals("100")) {
                                        //车辆保养
                                        MobclickAgent.onEvent(context, "st20");

                                        if ("0".equals(mAppContext.getUserType())) {
                                            Toast.makeText(context, context
                                                    .getResources().getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();
                                        } else {
                                            // Classes "100" is the only value outside "1" to "13"
                                            // that has a branch. It logs "st20" before opening
                                            // MaintainActivity.
                                            Intent intentmaintain = new Intent(
                                                    context, MaintainActivity.class);
                                            context.startActivity(intentmaintain);

                                        }
                                    }
                                }

                            }
                        } else {
                            return;
                        }
                    }


                } else {
                    // Not logged in: no hit report is sent, and the user is sent to the login
                    // screen.
                    gotoLogin();
                }

            }

        });
        Logger.e("pics:" + list.get(position).pic);
        // An empty pic skips loading, so the image view keeps whatever the layout gives it.
        if (!list.get(position).pic.equals("")) {
            // The image URL is Constans.HOME_REQUEST_URL followed by the pic value.
            // tmall_class_default is passed for both drawable arguments.
            ShowImgUtil.setIcon(context, Constans.HOME_REQUEST_URL + list.get(position).pic,
                    imgDisplay, R.drawable.tmall_class_default, R.drawable.tmall_class_default);
        }
        // The view is added to the container and returned, so the pager can match it to this
        // position through isViewFromObject and later hand it back to destroyItem.
        container.addView(viewLayout, 0);
        return viewLayout;
    }

    /**
     * Reports one banner click by sending the village id and banner id. Nothing is returned to the
     * click handler, which continues right after the call.
     */
    private void getBannerCount(String villageId, String id) {
        AjaxParams ajaxParams = new AjaxParams();
        // 小区id
        ajaxParams.put("villageId", villageId);
        // 广告id
        ajaxParams.put("bannerId", id);
        // 上报广告点击
        PostParamsUtil getlistdata = new PostParamsUtil(context);
        // Every callback is empty, so neither success nor failure of the report changes what the
        // tap does next.
        getlistdata.setRequestCallback(new PostParamsUtil.RequestCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String t) {
            }

            @Override
            public void onFalure() {
            }

            @Override
            public void onCodeSuccess(String info) throws JSONException {
            }

            @Override
            public void onCodeFail(String info) {
            }

        });

        // The request goes to Constans.REQUEST_BANNERHIT_URL as a POST tagged "getbannercount".
        getlistdata.getData(ajaxParams, Constans.REQUEST_BANNERHIT_URL,
                "getbannercount", "POST");
    }


    /**
     * Tells the user they are not logged in, then opens LoginActivity. No banner navigation
     * happens on this path.
     */
    private void gotoLogin() {
        Toast.makeText(context, "您尚未登录", Toast.LENGTH_SHORT).show();
        Intent loginIntent = new Intent(context, LoginActivity.class);
        context.startActivity(loginIntent);
    }

}
