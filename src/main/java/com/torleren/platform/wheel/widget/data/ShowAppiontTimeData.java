/*
 * Drives three linked wheels (day, hour, minute) inside a TimeAppiontConformDialog for picking an
 * appointment slot. The constructor parses an optional preset time, binds the wheels, then fills
 * the day, hour and minute lists in that order; each fill installs a new ArrayWheelAdapter and
 * picks a current item. onChanged, registered on all three wheels, rebuilds the hour and minute
 * lists when the day or hour moves, narrowing them by the current clock when the first day is
 * selected. getSelectedResult reads the indexes onChanged recorded and joins the chosen labels
 * into yyyy-MM-dd HH:mm.
 */
package com.torleren.platform.wheel.widget.data;

import android.content.Context;
import android.util.Log;
import android.widget.Button;

import com.torleren.platform.R;
import com.torleren.platform.wheel.widget.OnWheelChangedListener;
import com.torleren.platform.wheel.widget.WheelView;
import com.torleren.platform.wheel.widget.adapters.ArrayWheelAdapter;
import com.torleren.platform.widget.time.TimeAppiontConformDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

//时间预约时间
public class ShowAppiontTimeData implements OnWheelChangedListener{

	/**
	 * 3*365 gives 1095 entries, one per day.
	 */
	private int MAX_DAYS = 3*365 ;//预约的天数
	/**
	 * Replaced by the constructor argument; used as the tolerance around the half hour in the
	 * minute checks.
	 */
	private int timeBucket = 15;
	private Context context ;
	private WheelView mMonth;
	private WheelView mHour;
	private WheelView mMinute;
	
	/**
	 * Holds yyyy-MM-dd day strings; it can be sized from MAX_DAYS because field initializers run
	 * in textual order.
	 */
	String[] months = new String[MAX_DAYS];//三年内时间
	String[] hours;
	String[] minutes;
	
	/**
	 * Start at 0 and change only in onChanged.
	 */
	private int monthIndex,hourIndex,minuteIndex;
	
	private Button mBtnConfirm;
	
	/**
	 * ismonth stays true while the first day is selected and decides whether hour changes narrow
	 * the minute list.
	 */
	private boolean ismonth=true,isHour=true,isMinute=true;
	
	private TimeAppiontConformDialog view;
	
	/**
	 * Preset labels in the same unpadded form as the wheel labels, so a preset hour of 9 becomes
	 * "9时" and can match by text.
	 */
	private String day,hour,minute;
	private String currSelectTime;//传过来的时间

	
	public String[] getMonths(){
		return	months;
	}
	public String[] getHours(){
		return	hours;
	}
	public String[] getMinutes(){
		return	minutes;
	}
	/**
	 * if time is empty, means it is a new date
	 * @param time
	 */
	public ShowAppiontTimeData(Context ctx,TimeAppiontConformDialog  view, String time,int timeBucket){
		this.context=ctx;
		this.view=view;
		
		this.currSelectTime = time;
		this.timeBucket=timeBucket;
		
		// An empty string means a fresh pick; a null time throws here. On ParseException hour and
		// minute stay null and no hour or minute label matches them later.
		if(currSelectTime.length()!=0) {
		SimpleDateFormat timeformat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date;
		try {
			date = timeformat.parse(currSelectTime);
			// The text before the first space must already be in yyyy-MM-dd to match an entry of
			// months.
			day=currSelectTime.split(" ")[0];
			hour=date.getHours()+"时";
			minute=date.getMinutes()+"分";
			Log.e("day:", day);
			Log.e("hour:", hour);
			Log.e("minute:", minute);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		}
		// setUpViews must run first because every fill uses the wheels.
		setUpViews();
		getAllDays();
		// The first fill treats the first day as selected.
		getAllHours(0,0);
		getAllMinutes(0,0);
		
		// If the preset day or hour is not the first entry, the lists are rebuilt with -1, which
		// gives the full ranges.
		if(currSelectTime.length()!=0){
			for (int i = 0; i < months.length; i++) {
				if(months[i].equals(day)){
					if(i>0){
					getAllHours(-1,-1);
					getAllMinutes(-1,-1);
					}
				}
			}
			for (int i = 0; i < hours.length; i++) {
				
				if(hours[i].equals(hour)){
					if(i>0){
					getAllMinutes(-1,-1);
					}
				}
			}
		}
	}
	
	private void setUpViews() {
		mMonth=(WheelView) view.findViewById(R.id.id_month);
		mHour=(WheelView) view.findViewById(R.id.id_hour);
		mMinute=(WheelView) view.findViewById(R.id.id_minute);
		
		mMonth.setVisibleItems(6);
		mHour.setVisibleItems(6);
		mMinute.setVisibleItems(6);
		
		// One listener for all three wheels; onChanged tells them apart by identity.
		mMonth.addChangingListener(this);
		mHour.addChangingListener(this);
		mMinute.addChangingListener(this);
	}
	
	
	
	
	/**
	 * 获取近三年的时间
	 */
	private void getAllDays() {
		SimpleDateFormat timeformat=new SimpleDateFormat("yyyy-MM-dd");
		// From 18:00 on (h>17) the list starts tomorrow, otherwise today; at 17:59 the first entry
		// is today, at 18:05 it is tomorrow.
		int h=Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		long currtime=System.currentTimeMillis();
		Date date;
		if(h>17){//判断是否超过17点
			for(int i=0;i<MAX_DAYS;i++){
				// 1000*60*60*24 is 86,400,000, which fits in an int before it is added to the
				// long.
				currtime+=1000 * 60 * 60 * 24;
				date=new Date(currtime);
				months[i]=timeformat.format(date);
			}
		}else{
			for(int i=0;i<MAX_DAYS;i++){
				if(i!=0){
					currtime+=1000 * 60 * 60 * 24;
				}
				date=new Date(currtime);
				months[i]=timeformat.format(date);
			}
		}
		mMonth.setViewAdapter(new ArrayWheelAdapter<String>(context,months));
		if(currSelectTime.length()==0){
			mMonth.setCurrentItem(0);//初始化日期
		}else{
			// Selects the last matching index; a preset day outside the list leaves the current
			// item unchanged.
			for (int i = 0; i < months.length; i++) {
				if(months[i].equals(day)){
					mMonth.setCurrentItem(i);
				}
			}
		}
	}
	
	/**
	 * 可选小时为8-18点
	 * @param newvalue
	 * @param oldvalue
	 */
	
	private void getAllHours(final int newvalue,int oldvalue) {
		Calendar calendar=Calendar.getInstance();
		int h=calendar.get(Calendar.HOUR_OF_DAY);
		int m=calendar.get(Calendar.MINUTE);
			// Any value other than 0, including -1, takes the full 8 to 18 branch below.
			if(newvalue==0){//当选取的是第一个可选日期时
				if(h>=8&&h<=17){
					// Both tests together mean m <= 30 - timeBucket; with 15 that is minutes 0 to
					// 15, so the list starts at the current hour, and later minutes start it one
					// hour on.
					if(m-30<=-timeBucket&&m-30<=timeBucket){//判断是否是0或者30分,超过此时间段
							if(h==18){//判断是否为18点
								if(m>=15){//判断是否大于等于15分钟
						hours=new String[11];
						for (int i = 0; i < 11; i++) {
							hours[i]=String.valueOf(i+i+"时");
						}
					}else{
						// 19-h labels end at "18时"; at 9:10 this gives 10 labels, "9时" to "18时".
						hours=new String[19-h];
						for (int i = 0; i < 19-h; i++) {
							hours[i]=String.valueOf(i+h+"时");
						}
					}
					}else{
						hours=new String[19-h];
						for (int i = 0; i < 19-h; i++) {
							hours[i]=String.valueOf(i+h+"时");
						}
					}
					}else{
						if(h==18){//判断是否为18点
							if(m>=15){//判断是否大于等于15分钟
					hours=new String[11];
					for (int i = 0; i < 11; i++) {
						hours[i]=String.valueOf(i+i+"时");
					}
						}else{
							// Starts one hour on; at 9:40 this gives 9 labels, "10时" to "18时".
							hours=new String[19-h-1];
							for (int i = 0; i < 19-h-1; i++) {
								hours[i]=String.valueOf(i+h+1+"时");
							}
						}
						}else{
					hours=new String[19-h-1];
					for (int i = 0; i < 19-h-1; i++) {
						hours[i]=String.valueOf(i+h+1+"时");
					}
					}
					}
				}else{
					// Before 8:00 or from 18:00 on, all 11 hours from "8时" to "18时" are offered.
					hours=new String[11];
					for (int i = 0; i < 11; i++) {
						hours[i]=String.valueOf(i+8+"时");
					}
				}
				mHour.setViewAdapter(new ArrayWheelAdapter<String>(context,hours));
				
				if(currSelectTime.length()==0){
					mHour.setCurrentItem(0);
				}else{
					for (int i = 0; i < hours.length; i++) {
						if(hours[i].equals(hour)){
							mHour.setCurrentItem(i);
						}
					}
				}
			}else{//当选取的不是第一个可选日期时
				hours=new String[11];
				for (int i = 0; i < 11; i++) {
					hours[i]=String.valueOf(i+8+"时");
				}
				
				mHour.setViewAdapter(new ArrayWheelAdapter<String>(context,hours));
				
				// Leaving the first day (old index 0) resets hour and minute to their first items.
				if(oldvalue==0){
					mHour.setCurrentItem(0);
					mMinute.setCurrentItem(0);
				}
				
				if(currSelectTime.length()!=0){
					for (int i = 0; i < hours.length; i++) {
						
						if(hours[i].equals(hour)){
							mHour.setCurrentItem(i);
						}
					}
				}
				}
	}
	
	
	/**
	 * 设定分钟
	 * @param newvalue
	 * @param oldvalue
	 */
	private void getAllMinutes(int newvalue,int oldvalue) {
		Calendar calendar=Calendar.getInstance();
		int h=calendar.get(Calendar.HOUR_OF_DAY);
		int m=calendar.get(Calendar.MINUTE);
		// With timeBucket 15, minutes 0 to 15 or 46 to 59 leave only "30分", because the hour list
		// already moved past the full hour; minutes 16 to 45 keep both options.
		if(newvalue==0){//当选取的是最早可选的时间时
			String s = "0分";
			String s2 = "30分";
			if(h>=8&&h<=17){  //小于8点，和大于17点时分钟时不设置下拉
				if(m-30<=-timeBucket||m-30>timeBucket){
					minutes=new String[1];
					for (int i = 0; i < 1; i++) {
						if(m-30<=-timeBucket||m-30>timeBucket){
						minutes[i]=String.valueOf(s2);
						}
					}
				}else{
				   minutes=new String[2];
					for (int i = 0; i < 2; i++) {
						minutes[0]=String.valueOf(s);
						minutes[1]=String.valueOf(s2);
					}
				}
			}else{//8点到17点之外的时间段
				minutes=new String[2];
				for (int i = 0; i < 2; i++) {
					minutes[0]=String.valueOf(s);
					minutes[1]=String.valueOf(s2);
				}
			}
			mMinute.setViewAdapter(new ArrayWheelAdapter<String>(context,minutes));
			if(currSelectTime.length()==0){
				mMinute.setCurrentItem(0);
			}else{
				for (int i = 0; i < minutes.length; i++) {
					if(minutes[i].equals(minute)){
						mMinute.setCurrentItem(i);
					}
				}
			}
		}else{//当选取的不是最早可选的时间时
			String s = "0分";
			String s2 = "30分";
				minutes=new String[2];
				for (int i = 0; i < 2; i++) {
					minutes[0]=String.valueOf(s);
					minutes[1]=String.valueOf(s2);
				}
			
			mMinute.setViewAdapter(new ArrayWheelAdapter<String>(context,minutes));
			
			// Coming from index 0 resets the minute to its first item.
			if(oldvalue==0){
				mMinute.setCurrentItem(0);
				
			}
			if(currSelectTime.length()!=0){
				for (int i = 0; i < minutes.length; i++) {
					
					if(minutes[i].equals(minute)){
						mMinute.setCurrentItem(i);
					}
				}
			}
		}
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if(wheel==mMonth){
			
			monthIndex=newValue;
			// Returning to the first day clears the preset, so the rebuilt narrowed lists select
			// their first items instead of the preset labels.
			if(newValue==0){
				currSelectTime="";
				ismonth=true;
				getAllHours(0,oldValue);
				getAllMinutes(0,oldValue);
				
				
			}else{
				// Later days get the full hour and minute lists.
				ismonth=false;
				
				getAllHours(newValue,oldValue);
				getAllMinutes(newValue, oldValue);
				
			}
			
		}else if(wheel==mHour){
			hourIndex=newValue;
			if(newValue==0){
				currSelectTime="";
				isHour=true;
				// On the first day, hour index 0 is the earliest slot and gets the narrowed
				// minutes; on later days -1 gives both options.
				if(ismonth){//是否是当天
					getAllMinutes(0,oldValue);
				}else{
					getAllMinutes(-1,oldValue);
				}
			}else{
				isHour=false;
			// A later hour on the first day gets both minute options; on later days the minutes
			// are left as they are.
			if(ismonth){
				getAllMinutes(newValue,oldValue);
			}
			}
			
			
		}else  if(wheel==mMinute){
			// The minute wheel only records its index and flag.
			minuteIndex=newValue;
			if(newValue==0){
				currSelectTime="";
				isMinute=true;
			}else{
				isMinute=false;
			}
		}
		
		Log.e("mindex:", ""+monthIndex);
		Log.e("hindex:", ""+hourIndex);
		Log.e("mmindex:", ""+minuteIndex);
	}
	
	/**
	 * The indexes are those last reported by onChanged and must lie within the current arrays. The
	 * result is the selected day and time as yyyy-MM-dd HH:mm.
	 */
	public String getSelectedResult() {
		String str;
			String month=months[monthIndex];
			// These locals shadow the preset fields. The suffixes are stripped and values below 10
			// are zero-padded, so "9时" and "0分" become "09" and "00".
			String hour=hours[hourIndex].replace("时", "");
			String minute=minutes[minuteIndex].replace("分", "");
			
			if(Integer.parseInt(hour)<10){
				hour="0"+hour;
			}
			if(Integer.parseInt(minute)<10){
				minute="0"+minute;
			}
		str=month+" "+hour+":"+minute;
		return str;	
	}
}
