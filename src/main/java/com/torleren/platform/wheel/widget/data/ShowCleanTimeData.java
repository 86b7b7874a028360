/*
 * Drives a three-wheel picker inside a dialog: one wheel for five consecutive dates, one for hours
 * and one for minutes in half-hour steps. The constructor parses an optional preset time, finds
 * the three wheels in the dialog, fills them and selects the preset values. The class listens to
 * its own wheels. onChanged rebuilds the hour and minute lists when the day or hour changes,
 * because only the first day is trimmed by the current clock. getSelectedResult reads months,
 * hours and minutes at the stored indices and formats them as yyyy-MM-dd HH:mm.
 */
package com.torleren.platform.wheel.widget.data;

import android.content.Context;
import android.util.Log;

import com.torleren.platform.R;
import com.torleren.platform.wheel.widget.OnWheelChangedListener;
import com.torleren.platform.wheel.widget.WheelView;
import com.torleren.platform.wheel.widget.adapters.ArrayWheelAdapter;
import com.torleren.platform.widget.time.TimeConformDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ShowCleanTimeData implements OnWheelChangedListener{
	private int MAX_DAYS = 5;// 显示最大天数
	private int timeBucket =15;//时间间隔
	private WheelView mHour;// 小时
	private WheelView mMinute;// 分钟
	private WheelView mMonth;// 天数
	/**
	 * Sized from MAX_DAYS, which is already set because field initializers run in declaration
	 * order; changing MAX_DAYS afterwards would not resize this array.
	 */
	String[] months = new String[MAX_DAYS];//存放近五天的数据
	String[] hours;
	String[] minutes;
	/**
	 * These indices change only in onChanged and are read by getSelectedResult, so each stays 0
	 * until its wheel reports a change.
	 */
	private int hourIndex;//小时选择位置
	private int minuteIndex;//分钟选择位置
	private int monthIndex;//日期选择位置
	
	private Context context;
	private TimeConformDialog view;
	//当前选择的时间
	private String currSelectTime = "";
	/**
	 * The preset is kept in the same text the wheels show, so it can be matched with equals: 09:05
	 * gives hour "9时" and minute "5分", with no leading zero.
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
	
	
	public ShowCleanTimeData(Context paramContext ,TimeConformDialog view,String currtime,int timeBucket) {
		context = paramContext;
		this.view = view;
		currSelectTime = currtime;
		this.timeBucket = timeBucket;
		// An empty preset skips parsing. If parsing fails, day, hour and minute stay null and no
		// wheel item will match them.
		if(currSelectTime.length()!=0){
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
		// The lists built above are trimmed for the first day. If the preset day or hour is not
		// the first item, the lists are rebuilt in full with -1 so the preset value can be found
		// and selected.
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
	 * Must run before any list is built, because every fill method writes into these three wheels.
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
	private void getAllDays() {
		SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar ca = Calendar.getInstance();   
		int hour = ca.get(Calendar.HOUR_OF_DAY);
		long currtime = System.currentTimeMillis();
		// From 18:00 onward the list starts tomorrow; otherwise it starts today. Each step adds
		// 86400000 ms, which is 24 hours, so at 19:00 it holds tomorrow and the next four days.
		if (hour > 17) {
		    for(int i=0; i<MAX_DAYS;i++){
		    	currtime += 86400000;
		    	Date date=new Date(currtime);
			    months[i] = timeformat.format(date);
		    }
		} else {
			for (int i = 0; i < MAX_DAYS; i++) {
				if(i != 0){
				  currtime += 86400000;
				}
				Date date = new Date(currtime);
				months[i] = timeformat.format(date);
			}
		}
		mMonth.setViewAdapter(new ArrayWheelAdapter<String>(context, months));
		// With a preset, the wheel moves to the matching date; if no date matches, it keeps its
		// current item.
		if(currSelectTime.length()==0){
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
       // For the first day between 8 and 17 o'clock, the list starts at the current hour when the
       // minute is at most 30 - timeBucket, otherwise at the next hour, and it ends at 18时. With
       // timeBucket 15, 10:05 gives 10时..18时 (9 items) and 10:40 gives 11时..18时 (8 items).
       if(position == 0){
    	   if(hour>=8&&hour<=17){
    		   if((minute-30)<=-timeBucket&&(minute-30)<=timeBucket){
    			   if(hour == 18 ){
    				   if(minute < 15){
    					   hours = new String[18-hour+1];
        				   for (int i = 0; i < 18-hour+1; i++) {
        				        hours[i] = String.valueOf(i+hour+"时");
        			       }
    				   }else{
    					   hours = new String[8+2+1];
    					   for (int i = 0; i < 8+2+1; i++) {
     				        hours[i] = String.valueOf(i+i+"时");
     			       }
    				   }
    			   }else{
    				   hours = new String[18-hour+1];
				       for (int i = 0; i < 18-hour+1; i++) {
			              hours[i] = String.valueOf(i+hour+"时");
		                }
    			   }
    			
    		   }else{
    			   if(hour == 18 ){
    				   if(minute < 15){
    					   hours = new String[18-hour];
    					   for (int i = 0; i < 18-hour; i++) {
        				        hours[i] = String.valueOf(i+hour+1+"时");
        			       }
    				   }else{
    					   hours = new String[8+2+1];
    					   for (int i = 0; i < 8+2+1; i++) {
     				        hours[i] = String.valueOf(i+i+"时");
     			       }
    				   }
    			   }else{
    				   hours = new String[18-hour];
					   for (int i = 0; i < 18-hour; i++) {
				          hours[i] = String.valueOf(i+hour+1+"时");
			           }
    			   }
    		   }
    		   mHour.setViewAdapter(new ArrayWheelAdapter<String>(context, hours));
    			if(currSelectTime.length()==0){
    				mHour.setCurrentItem(0);
    			}else{
    				for(int i=0; i<hours.length; i++) {
    					if(hours[i].equals(this.hour)) {
    						mHour.setCurrentItem(i);
    					}
    				}
    			} 
    		   
    	   }else{
    		   // Outside 8 to 17 o'clock, the first day offers the whole 8时..18时 range, which is
    		   // 11 items.
    		   hours = new String[8+2+1];
		       for (int i = 0; i < 8+2+1; i++) {
	              hours[i] = String.valueOf(i+8+"时");
             }
		       mHour.setViewAdapter(new ArrayWheelAdapter<String>(context, hours));
				if(currSelectTime.length()==0){
					mHour.setCurrentItem(0);
				}else{
					for(int i=0; i<hours.length; i++) {
						if(hours[i].equals(this.hour)) {
							mHour.setCurrentItem(i);
						}
					}
				} 
	     }
       }else{
    	   // Any other day gets 8时..18时. When previousposition is 0, for example when the day
    	   // wheel leaves the first day, both the hour and minute wheels go back to their first
    	   // item.
    	   hours = new String[8+2+1];
	       for (int i = 0; i < 8+2+1; i++) {
              hours[i] = String.valueOf(i+8+"时");
         }
	       mHour.setViewAdapter(new ArrayWheelAdapter<String>(context, hours));
			if(previousposition == 0){
				mHour.setCurrentItem(0);
				mMinute.setCurrentItem(0);
			}
			if(currSelectTime.length()!=0){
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
		if(position == 0){
			if(hour>=8&&hour<=17){
				// On the first day between 8 and 17 o'clock, only 30分 is offered when the minute
				// is at most 30 - timeBucket or above 30 + timeBucket. With timeBucket 15, 10:10
				// and 10:50 give just 30分, and 10:30 gives 0分 and 30分.
				if((minute-30) <= -timeBucket || (minute-30) > timeBucket){
					 minutes = new String[2-1];
					 for (int i = 0; i < 2-1; i++) {
						  if((minute-30) <= -timeBucket || (minute-30) > timeBucket) {
						    minutes[0] = String.valueOf("30分");  
						  }
			       }
				}else{
					 minutes = new String[2];
					 for (int i = 0; i < 2; i++) {
				       minutes[0] = String.valueOf("0分");  
				       minutes[1] = String.valueOf("30分");
			       }
				}
			}else{
				minutes = new String[2];
				 for (int i = 0; i < 2; i++) {
				       minutes[0] = String.valueOf("0分");  
				       minutes[1] = String.valueOf("30分");
				 }
			}
			mMinute.setViewAdapter(new ArrayWheelAdapter<String>(context, minutes));
			// With no preset the first item is selected; with a preset the matching minute is
			// selected, if there is one.
			if(currSelectTime.length()==0){
				  mMinute.setCurrentItem(0);
			}else{
				for(int i=0; i<minutes.length; i++) {
					if(minutes[i].equals(this.minute)) {
						mMinute.setCurrentItem(i);
					}
				}
			} 
		}else{
			// Any other day offers both 0分 and 30分, and resets to 0分 when previousposition is 0.
			minutes = new String[2];
	       for (int i = 0; i < 2; i++) {
		       minutes[0] = String.valueOf("0分");  
		       minutes[1] = String.valueOf("30分");
	         }
	       mMinute.setViewAdapter(new ArrayWheelAdapter<String>(context, minutes));
			if(previousposition == 0){
				  mMinute.setCurrentItem(0);
			}
			if(currSelectTime.length()!=0){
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

		// Moving back to the first day clears currSelectTime, so the rebuilt, trimmed lists select
		// their first item instead of the preset. The old day index is passed on as
		// previousposition.
		if(wheel == mMonth){
			monthIndex = newValue ;
			if(newValue == 0){
			  currSelectTime = "";
			  ismonth = true;
			  getAllHours(0,oldValue);
			  getAllMinutes(0,oldValue);
			}else{
			  // A later day gets the full lists, and they reset to their first items only when the
			  // day wheel came from index 0.
			  ismonth=false;
			  getAllHours(newValue,oldValue);
			  getAllMinutes(newValue,oldValue);
			}
		}else if(wheel == mHour){
			hourIndex = newValue;
			// Hour index 0 on the first day may be the current hour, so the minutes are trimmed
			// again; on a later day the full minute list is rebuilt instead.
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
			  // On the first day, a later hour passes its nonzero index, so getAllMinutes builds
			  // the full list. On later days the minutes are already full and nothing is rebuilt.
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
	 * Depends on the indices stored by onChanged falling inside the current lists. It strips the
	 * suffixes and pads each part to two digits, so "9时" and "0分" become 09:00 after the date.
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
