/*
 * Drives a three-wheel picker of day, hour and minute inside a dialog, with a whole-day hour range
 * and one-minute steps. The constructor parses an optional preset, fills the wheels from today
 * onward and selects the preset values. onChanged rebuilds the hour and minute lists when the day
 * or hour changes, because only the first day is trimmed by the current clock. The getters expose
 * the current arrays, and getSelectedResult formats the chosen items as yyyy-MM-dd HH:mm.
 */
package com.torleren.platform.wheel.widget.data;

import android.content.Context;
import android.util.Log;
import android.widget.Button;

import com.torleren.platform.R;
import com.torleren.platform.wheel.widget.OnWheelChangedListener;
import com.torleren.platform.wheel.widget.WheelView;
import com.torleren.platform.wheel.widget.adapters.ArrayWheelAdapter;
import com.torleren.platform.widget.time.TimeHourMinuteDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ShowHourTimeData implements OnWheelChangedListener{
	private int MAX_DAYS = 5;// 显示最大天数
	private int timeBucket =15;//时间间隔
	private WheelView mHour;// 小时
	private WheelView mMinute;// 分钟
	private WheelView mMonth;// 天数
	private Button mBtnConfirm;// 确认
	
	String[] months = new String[MAX_DAYS];//存放近五天的数据
	String[] hours;
	String[] minutes;
	/**
	 * These return the field arrays themselves. Each rebuild assigns a new array rather than
	 * editing the old one, so a caller that keeps an earlier reference sees the old items.
	 */
	public String[] getMonths() {
		return months;
	}
	public String[] getHours() {
		return hours;
	}
	public String[] getMinutes() {
		return minutes;
	}
	
	private int hourIndex;//小时选择位置
	private int minuteIndex;//分钟选择位置
    private int monthIndex;//日期选择位置
	
	private Context context;
	private TimeHourMinuteDialog view;
	//当前选择的时间
	private String currSelectTime = "";
	/**
	 * The preset is kept in wheel text form, for example "7时" and "5分", so it can be compared with
	 * list items using equals.
	 */
	private String day;
	private String hour;
	private String minute;
	

	/**
	 * True while the first day is selected; onChanged uses it to decide whether an hour change
	 * must trim the minute list again.
	 */
	private boolean ismonth=true;
	private boolean isHour=true;
	private boolean isMinute=true;
	
	
    public ShowHourTimeData(Context paramContext ,TimeHourMinuteDialog view,String currtime,int timeBucket) {
    	 context = paramContext;
    	 this.view = view;
    	 currSelectTime = currtime;
    	 this.timeBucket = timeBucket;
    	 // If parsing fails, day, hour and minute stay null and nothing is preselected.
    	 if(currSelectTime.length() != 0){
    		 SimpleDateFormat timeSD = new SimpleDateFormat("yyyy-MM-dd HH:mm");   
  			Date date;
  			try {
  				date = timeSD.parse(currSelectTime);
  			    day = currSelectTime.split(" ")[0];
  				hour = date.getHours()+"时";
  				minute = date.getMinutes()+"分";
  				Log.e("day:", day);
  				Log.e("hour:", hour);
  				Log.e("minute:", minute);
  			} catch (ParseException e) {
  				e.printStackTrace();
  			}
    	 }
    	 
    	 //加载资源
 		 setUpViews();
 		//近五天
 		getAllDays();
 		//第一天的时间
 		getAllHours(0,0);
 		getAllMinutes(0,0);
 		
 		// If the preset day or hour is not the first item, the lists are rebuilt in full with -1
 		// so the preset value exists in them and can be selected.
 		if(currSelectTime.length()!=0){
			for(int i=0; i<months.length; i++) {
				if(months[i].equals(day)) {
					if(i > 0){
					  getAllHours(-1,-1);
					  getAllMinutes(-1,-1);
					}
				}
			}
			for(int i=0; i<hours.length; i++) {
				if(hours[i].equals(hour)) {
					if(i > 0){
					 getAllMinutes(-1,-1);
					}
				}
			}
		} 
     }
	
	/**
	 * Must run before the fill methods, which all write into these wheels.
	 */
	private void setUpViews() {
		mMonth = (WheelView)view.findViewById(R.id.id_month);
		mHour = (WheelView) view.findViewById(R.id.id_hour);
		mMinute = (WheelView)view.findViewById(R.id.id_minute);
		mMonth.setVisibleItems(6);
		mHour.setVisibleItems(6);
		mMinute.setVisibleItems(6);
		// add listeners
		mMonth.addChangingListener(this);
		mHour.addChangingListener(this);
		mMinute.addChangingListener(this);
	}
	
	//获取最近的五天日期
	private void getAllDays( ) {
		SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar ca = Calendar.getInstance();
		ca.get(Calendar.HOUR_OF_DAY);
		long currtime = System.currentTimeMillis();
			// Always five days starting today, whatever the hour; each later day adds 86400000 ms.
			for (int i = 0; i < MAX_DAYS; i++) {
				if(i != 0){
				  currtime += 86400000;
				}
				Date date = new Date(currtime);
				months[i] = timeformat.format(date);
			}
		mMonth.setViewAdapter(new ArrayWheelAdapter<String>(context, months));
		// With a preset, the wheel moves to the matching date; otherwise it stays on today.
		if(currSelectTime.length() == 0){
			 mMonth.setCurrentItem(0);
		}else{
			for(int i=0; i<months.length; i++) {
				if(months[i].equals(day)) {
					mMonth.setCurrentItem(i);
				}
			}
		}
	}
	
	/**
	 * 获取可用的小时
	 * position 为 0 表示第一天，只列出当前还可选的小时；否则列出全部小时
	 * previousposition 为 0 时重置选中项
	 */
	private void getAllHours(int position,int previousposition) {
		Calendar ca = Calendar.getInstance();  
        int hour = ca.get(Calendar.HOUR_OF_DAY); 
		int minute = ca.get(Calendar.MINUTE); 
		// For the first day with the minute at most 30 - timeBucket, the hours run from the
		// current hour to 23时; otherwise they start at the next hour. With timeBucket 15, 14:10
		// gives 14时..23时 (10 items) and 14:40 gives 15时..23时 (9 items).
		if(position == 0){
			if((minute-30)<=-timeBucket&&(minute-30)<=timeBucket){
				// At 23 o'clock with the minute under 15 only 23时 is listed; at exactly 15 the
				// full 0时..23时 list is used.
				if(hour == 23 ){
					if(minute < 15){
						hours = new String[23-hour+1];
						for (int i = 0; i < 23-hour+1; i++) {
					      hours[i] = String.valueOf(i+hour+"时");
				       }
					}else{
						hours = new String[12+12];
						for (int i = 0; i < 0+12+12; i++) {
						    hours[i] = String.valueOf(i+"时");
					   }
					}
				}else{
					hours = new String[23-hour+1];
					for (int i = 0; i < 23-hour+1; i++) {
				      hours[i] = String.valueOf(i+hour+"时");
			       }
				}
				
			}else{
				// At 23 o'clock past the cutoff no hour is left today, so all 24 hours are listed.
				if(hour == 23 ){
					 if(minute < 15){
						   hours = new String[12+12];
						   for (int i = 0; i < 0+12+12; i++) {
					           hours[i] = String.valueOf(i+"时");
				           }
					 }else{
						   hours = new String[12+12];
						   for (int i = 0; i < 0+12+12; i++) {
						      hours[i] = String.valueOf(i+"时");
					       }
					 }
				}else{
					hours = new String[23-hour];
					for (int i = 0; i < 23-hour; i++) {
					    hours[i] = String.valueOf(i+hour+1+"时");
				    }
				}
			}
			mHour.setViewAdapter(new ArrayWheelAdapter<String>(context, hours));
			if(currSelectTime.length() == 0){
				 mHour.setCurrentItem(0);
			}else{
				for(int i=0; i<hours.length; i++) {
					if(hours[i].equals(this.hour)) {
						mHour.setCurrentItem(i);
					}
				}
			}
		}else{
			// Any other day lists 0时..23时. When previousposition is 0, both the hour and minute
			// wheels return to their first item.
			hours = new String[23-0+1];
			 for (int i = 0; i < 23-0+1; i++) {
		       hours[i] = String.valueOf(i+"时");
			 }
		    mHour.setViewAdapter(new ArrayWheelAdapter<String>(context, hours));
		    if(previousposition == 0){
				  mHour.setCurrentItem(0);
				  mMinute.setCurrentItem(0);
			}
		    if(currSelectTime.length() != 0){
				for(int i=0; i<hours.length; i++) {
					if(hours[i].equals(this.hour)) {
						mHour.setCurrentItem(i);
					}
				}
			}
		
		}
		
	}
	

	
	/**
	 * 获取所有可用分钟
	 * position 为 0 表示第一天，只列出当前还可选的分钟；否则列出全部分钟
	 * previousposition 为 0 时重置选中项
	 */
	private void getAllMinutes(int position,int previousposition) {
		Calendar ca = Calendar.getInstance();  
        int hour = ca.get(Calendar.HOUR_OF_DAY); 
		int minute = ca.get(Calendar.MINUTE);
		
		if(position==0){
			// Between 6 and 19 inclusive, when the hour list starts at the current hour, the first
			// day lists minutes from now to 59. At 14:10 that is 10分..59分 (50 items); otherwise
			// it is 0分..59分.
			if(hour>=6&&hour<=19&&(minute-30)<=-timeBucket&&(minute-30)<=timeBucket){
				minutes = new String[60-minute];
				 for (int i = 0; i < 60-minute; i++) {
					 minutes[i] = String.valueOf(i+minute+"分");  
		         }
			}else{
				minutes = new String[60];
				 for (int i = 0; i < 60; i++) {
				    minutes[i] = String.valueOf(i+"分");  
				 }
			}
			// With no preset the first item is selected; with a preset the matching minute is
			// selected, if present.
			mMinute.setViewAdapter(new ArrayWheelAdapter<String>(context, minutes));
			if(currSelectTime.length() == 0){
				  mMinute.setCurrentItem(0);
			}else{
				for(int i=0; i<minutes.length; i++) {
					if(minutes[i].equals(this.minute)) {
						mMinute.setCurrentItem(i);
					}
				}
			}
		}else{
			// Any other day lists 0分..59分 and resets to 0分 when previousposition is 0.
			minutes = new String[60];
		       for (int i = 0; i < 60; i++) {
			     minutes[i] = String.valueOf(i+"分");  
		       }
		    mMinute.setViewAdapter(new ArrayWheelAdapter<String>(context, minutes));
		    if(previousposition == 0){
				  mMinute.setCurrentItem(0);
			}
		    
		    if(currSelectTime.length() != 0){
				for(int i=0; i<minutes.length; i++) {
					if(minutes[i].equals(this.minute)) {
						mMinute.setCurrentItem(i);
					}
				}
			}
		}
	}
	
	
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
        
        // Moving back to the first day clears currSelectTime so the trimmed lists select their
        // first item. A later day gets the full lists, reset only when leaving index 0.
        if(wheel == mMonth){
        	monthIndex = newValue;
			if(newValue == 0){
			  currSelectTime = "";
			  ismonth = true;
			  getAllHours(0,oldValue);
			  getAllMinutes(0,oldValue);
			}else{
			  ismonth=false;
			  getAllHours(newValue,oldValue);
			  getAllMinutes(newValue,oldValue);
			}
		}else if(wheel == mHour){
			hourIndex = newValue;
			// Hour index 0 on the first day may be the current hour, so the minutes are trimmed
			// again. On later days index 0 rebuilds the full list, and other indices leave it
			// unchanged.
			if(newValue == 0){
			  currSelectTime = "";
			  isHour = true;
			  if(ismonth){
				  getAllMinutes(0,oldValue);
			  }else{
				  getAllMinutes(-1,oldValue);				  
			  }
			}else{
			  isHour = false;
			  if(ismonth){
				  getAllMinutes(newValue,oldValue);
			  }
			}
		}else if(wheel == mMinute){
			minuteIndex = newValue;
			if(newValue == 0){
			  currSelectTime = "";
			  isMinute = true;
			}else{
			  isMinute = false;
			}
		}
		Log.e("mindex:", monthIndex+"");
		Log.e("hindex:", hourIndex+"");
		Log.e("mmindex:", minuteIndex+"");
	}
	
	/**
	 * Strips the suffixes and pads each part to two digits, so "5时" and "7分" become 05:07 after
	 * the chosen date.
	 */
	public String getSelectedResult() {
		String month = months[monthIndex];
		String hour = hours[hourIndex].replace("时","");
		String minute = minutes[minuteIndex].replace("分","");
		if(Integer.parseInt(hour)<10){
			hour = "0"+hour;
		}
		if(Integer.parseInt(minute)<10){
			minute = "0"+minute;
		}
		String result = month+" "+hour+":"+minute;
		return result;
	}
	
}
