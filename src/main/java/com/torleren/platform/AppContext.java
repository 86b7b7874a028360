/*
 * Application class that, when the process starts, stores the screen size in static fields, loads
 * the saved uid, and starts the JPush and Bugly SDKs. The remaining methods are thin wrappers over
 * private SharedPreferences files. "user" holds login and village data, "push" holds the push
 * registration id, "identify" holds a verification flag, and "guidecover", "gift" and "wallet"
 * hold one-time prompt flags and last-prompt dates. Every setter calls commit, which writes
 * synchronously, so a getter called right afterwards sees the new value. The public static fields
 * are process-wide state that any class can read or write, and they return to their initial values
 * whenever the process restarts.
 */
package com.torleren.platform;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.torleren.library.BaseApplication;
import com.torleren.platform.utils.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Field;

public class AppContext extends BaseApplication {
	/**
	 * Pixel size of the display, filled in by getScreenSize during onCreate and zero before that.
	 */
	public static int screenWidth ;
	public static int screenHeight ;
	public static String city = "北京";
	public static String mainfrom = "";
	public static String shareType = "";
	public static String orderdetail = "";
	public static String todetail = "";
	public static String wgdetail = "";
	public static String tmallOrder = "";
	public static String tmallPaySuccess = "";
	public static String taskShare = "";
	public static String coin = "0";
	public static String isShowCoin = "0";
	public static String money = "0.00";
	public static String isFinish = "0";
	public static boolean isPause = false;
	public static String tmallOrderStatus = "os01";
	/**
	 * In-memory copy of the stored uid, set in onCreate and refreshed on every isLogin call.
	 * setUser does not update it.
	 */
	public static String uid = "";
	@SuppressWarnings("static-access")
	@Override
	public void onCreate() {
		super.onCreate();
		// 获取屏幕尺寸
		getScreenSize();
		// Runs after super.onCreate and reads the "user" file, so the static uid is filled before
		// any activity starts.
		uid = getUid();
		JPushInterface.setDebugMode(false); 	// 设置开启日志,发布时请关闭日志
		JPushInterface.init(this);     		// 初始化 JPush
		// The last argument false turns off Bugly's debug logging.
		CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
		
	}
  /**
   * Reads versionName from the package manager. Any exception, such as the package not being
   * found, is swallowed and null is returned.
   */
  public String getAppInfo(){
	   try {
		String version = "";
		// 包名
	    String pkName = this.getPackageName();
		// 版本名
	    version = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
	    int versionCode = this.getPackageManager().getPackageInfo(pkName, 0).versionCode;
	    return version;
	} catch (Exception e) {
	  }
	    return null;
   }
  /**
   * Looks up the internal status_bar_height dimension id through reflection and converts it to
   * pixels with getDimensionPixelSize. The result is only logged. Any reflection failure is caught
   * and its stack trace printed.
   */
  public void getStatusBarHeight() {     
      try {    
          Class<?> c = Class.forName("com.android.internal.R$dimen");     
          Object obj = c.newInstance();    
          Field field = c.getField("status_bar_height");    
          int x = Integer.parseInt(field.get(obj).toString());     
          int sbar = getResources().getDimensionPixelSize(x);
          Logger.e("sbar:"+sbar);
      } catch (Exception e1) {     
          e1.printStackTrace();    
      }    
  }
   /**
    * Returns "" when no mobile number has been stored.
    */
   public String getMobile() {
		return getLocalCache("user").getString("mobile", "");
   }
   public String getUid() {
		return getLocalCache("user").getString("uid", "");
   }

	private void getScreenSize() {
		DisplayMetrics dm = getApplicationContext().getResources()
				.getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * Opens the private preference file with the given name. getMobile and getUid call it with
	 * "user".
	 */
	public SharedPreferences getLocalCache(String key) {
		SharedPreferences pre = this.getSharedPreferences(key, Context.MODE_PRIVATE);
		return pre;
	}
    /**
     * A user counts as logged in when the stored uid is non-empty. As a side effect, the static
     * uid is overwritten with the stored value, so the static follows the file.
     */
    public boolean isLogin(){
		SharedPreferences psuser=this.getApplicationContext().getSharedPreferences("user",Context.MODE_PRIVATE); 
		uid=psuser.getString("uid", "");
		return !"".equals(uid);
	}
    /**
     * Returns false whenever isLogin is false, even if an isOneLogin flag is still stored.
     * Otherwise it returns the stored flag, defaulting to false.
     */
    public boolean isOneLogin(){
    	boolean isOneLogin = false;
    	if(isLogin()){
    		SharedPreferences psuser=this.getApplicationContext().getSharedPreferences("user",Context.MODE_PRIVATE); 
    		isOneLogin=psuser.getBoolean("isOneLogin", false);
    	}
    		
		return isOneLogin;
	}
	public void  setIsOneLogin(boolean isOneLogin){
		SharedPreferences psuser=getSharedPreferences("user", Context.MODE_PRIVATE); 
		Editor editor=psuser.edit();
		editor.putBoolean("isOneLogin", isOneLogin);
		editor.commit();
	}
	/**
	 * All six values go through one editor, so they are written in a single commit. The static uid
	 * only catches up on the next isLogin call or app start.
	 */
	public void setUser(String uid,String mobile,String villageId,String nickname,String userType,boolean isOneLogin){
		SharedPreferences psuser=getSharedPreferences("user", Context.MODE_PRIVATE); 
		Editor editor=psuser.edit();
		editor.putString("uid", uid);
		editor.putString("nickname", nickname);
		editor.putString("mobile", mobile);
		editor.putString("userType", userType);
		editor.putString("villageId", villageId);
		editor.putBoolean("isOneLogin", isOneLogin);
		editor.commit();
	}
	public void setUserType(String userType){
		SharedPreferences psuser=getSharedPreferences("user", Context.MODE_PRIVATE); 
		Editor editor=psuser.edit();
		editor.putString("userType", userType);
		editor.commit();
	}
	public String getUserType(){
		SharedPreferences psuser=getSharedPreferences("user", Context.MODE_PRIVATE); 
		String userType=psuser.getString("userType", "");
		return userType;
	}
	/**
	 * The village id is written under "villageId", the same key that setUser and setVillageId
	 * write, so whichever call runs last decides the value.
	 */
	public void setVillage(String village,String vid,String villageString){
		SharedPreferences psuser=getSharedPreferences("user", Context.MODE_PRIVATE); 
		Editor editor=psuser.edit();
		editor.putString("myvillage", village);
		editor.putString("villageId", vid);
		editor.putString("villageString", villageString);
		editor.commit();
	}
	public void setRegisterId(String registerid){
		SharedPreferences psuser=getSharedPreferences("push", Context.MODE_PRIVATE); 
		Editor editor=psuser.edit();
		editor.putString("registerid", registerid);
		editor.commit();
	}
	public String getRegisterId(){
		SharedPreferences psuser=getSharedPreferences("push", Context.MODE_PRIVATE); 
		String village=psuser.getString("registerid", "");
		return village;
	}
	/**
	 * Kept in a separate "identify" file and read back by getIdentify. It is not the userType that
	 * getIdentity returns.
	 */
	public void setIdentify(String isverify){
		SharedPreferences identify=getSharedPreferences("identify", Context.MODE_PRIVATE); 
		Editor editor=identify.edit();
		editor.putString("isverify", isverify);
		editor.commit();
	}
	public String getVillageName(){
		SharedPreferences psuser=getSharedPreferences("user", Context.MODE_PRIVATE); 
		String village=psuser.getString("myvillage", "");
		return village;
	}
	public String getNickName(){
		SharedPreferences psuser=getSharedPreferences("user", Context.MODE_PRIVATE); 
		String village=psuser.getString("nickname", "");
		return village;
	}
	public String getVillageString(){
		SharedPreferences psuser=getSharedPreferences("user", Context.MODE_PRIVATE); 
		String village=psuser.getString("villageString", "");
		return village;
	}
	/**
	 * Returns the same stored userType value as getUserType.
	 */
	public String getIdentity(){
		SharedPreferences psuser=getSharedPreferences("user", Context.MODE_PRIVATE); 
		String identify=psuser.getString("userType", "");
		return identify;
	}
	public void setVillageId(String villageId){
		SharedPreferences psuser=getSharedPreferences("user", Context.MODE_PRIVATE); 
		Editor editor=psuser.edit();
		editor.putString("villageId", villageId);
		editor.commit();
	}
	public String getVillageId(){
		SharedPreferences psuser=getSharedPreferences("user", Context.MODE_PRIVATE); 
		String villageid=psuser.getString("villageId", "");
		return villageid;
	}
	public String getIdentify(){
		SharedPreferences identify=getSharedPreferences("identify", Context.MODE_PRIVATE); 
		String isverify=identify.getString("isverify", "");
		return isverify;
	}
	public void setGuideCover(boolean flag){
		SharedPreferences psuser=getSharedPreferences("guidecover", Context.MODE_PRIVATE); 
		Editor editor=psuser.edit();
		editor.putBoolean("flag", flag);
		editor.commit();
	}
	/**
	 * Defaults to true, so the guide cover counts as pending until setGuideCover(false) has been
	 * stored.
	 */
	public boolean isGuideCover(){
		SharedPreferences psuser=getSharedPreferences("guidecover", Context.MODE_PRIVATE); 
		boolean flag=psuser.getBoolean("flag", true);
		return flag;
	}
	public void setScanStatus(boolean status){
		SharedPreferences psuser=getSharedPreferences("user", Context.MODE_PRIVATE); 
		Editor editor=psuser.edit();
		editor.putBoolean("scanstatus", status);
		editor.commit();
	}
	public boolean getScanStatus(){
		SharedPreferences psuser=getSharedPreferences("user", Context.MODE_PRIVATE); 
		// Defaults to true when nothing has been stored yet.
		boolean flag=psuser.getBoolean("scanstatus", true);
		return flag;
	}
	
	public void setGiftDay(String year,String month,String day){
		SharedPreferences psuser=getSharedPreferences("gift", Context.MODE_PRIVATE); 
		Editor editor=psuser.edit();
		editor.putString("year",year);
		editor.putString("month",month);
		editor.putString("day",day);
		editor.commit();
	}
	
	public void setGiftGuide(boolean flag){
		SharedPreferences psuser=getSharedPreferences("gift", Context.MODE_PRIVATE); 
		Editor editor=psuser.edit();
		editor.putBoolean("once",flag);
		editor.commit();
	}
	public boolean getGiftGuide(){
		SharedPreferences psuser=getSharedPreferences("gift", Context.MODE_PRIVATE); 
		// Defaults to true until setGiftGuide stores false.
		boolean flag=psuser.getBoolean("once",true);
		return flag;
	}
	/**
	 * Returns true when any argument is empty, or when the date differs from the one saved by
	 * setGiftDay. Example: saved "Y","M","D" and called with the same three strings gives false,
	 * while day "D2" gives true. The comparison is plain string equality, so "5" and "05" count as
	 * different. Nothing is written here; the caller must call setGiftDay to stop repeat prompts.
	 */
	public boolean isGiftDay(String year,String month,String day){
		boolean z = false;
		SharedPreferences psgift=getSharedPreferences("gift", Context.MODE_PRIVATE);
		String yearStr=psgift.getString("year","");
		String monthStr=psgift.getString("month","");
		String dayStr=psgift.getString("day","");
		// #日期为空时，自动提示
    	if ("".equals(year)||"".equals(month)||"".equals(day)) {
    		z = true;
		}else{
			// #当前日期与保存日期不匹配时，提示
			if (!(year.equals(yearStr)&&month.equals(monthStr)&&day.equals(dayStr))) {
				z = true;
			}
		}
		return z;
	}
	/**
	 * Same check as isGiftDay, but compared against the "wallet" file that setWalletDay writes.
	 */
	public boolean isWalletDay(String year,String month,String day){
		boolean z = false;
		SharedPreferences psgift=getSharedPreferences("wallet", Context.MODE_PRIVATE);
		String yearStr=psgift.getString("year","");
		String monthStr=psgift.getString("month","");
		String dayStr=psgift.getString("day","");
		// #日期为空时，自动提示
    	if ("".equals(year)||"".equals(month)||"".equals(day)) {
    		z = true;
		}else{
			// #当前日期与保存日期不匹配时，提示
			if (!(year.equals(yearStr)&&month.equals(monthStr)&&day.equals(dayStr))) {
				z = true;
			}
		}
		return z;
	}
	public void setWalletDay(String year,String month,String day){
		SharedPreferences psuser=getSharedPreferences("wallet", Context.MODE_PRIVATE); 
		Editor editor=psuser.edit();
		editor.putString("year",year);
		editor.putString("month",month);
		editor.putString("day",day);
		editor.commit();
	}
	/**
	 * Held only in memory on the application object, so it is lost when the process ends. Nothing
	 * in this class applies it to a window.
	 */
	public int brightness = 0;
	public void setScreenBrightness(int brightness){
		this.brightness = brightness;
	}
	public int getBrightness(){
		return brightness;
	}
}
