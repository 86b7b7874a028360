/*
 * Binds one wheel in a MyDialog to a fixed list of 10950 consecutive "yyyy-MM-dd" dates counted
 * from the start of 2000, and preselects either today or a given date. The constructor binds the
 * wheel, then getAllDays fills the list and selects an entry. onChanged stores the index that
 * getSelectedResult reads back.
 */
package com.torleren.platform.wheel.widget.data;

import android.content.Context;

import com.torleren.platform.R;
import com.torleren.platform.wheel.widget.OnWheelChangedListener;
import com.torleren.platform.wheel.widget.WheelView;
import com.torleren.platform.wheel.widget.adapters.ArrayWheelAdapter;
import com.torleren.platform.widget.MyDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ShowVillageTimeData implements OnWheelChangedListener {

	private Context context;
	private MyDialog view;
	private WheelView mMonth;
	/**
	 * 10950 is 30 × 365, so the list spans about thirty years.
	 */
	private final int MAX_DAYS = 10950;
	String[] months = new String[MAX_DAYS];
	/**
	 * Empty means select today; any other value names the date to select.
	 */
	private String currSelectTime="";
	private int monthIndex;

	private boolean ismonth = true;

	public ShowVillageTimeData(Context ctx, MyDialog view, String time) {
		this.context = ctx;
		this.view = view;
		this.currSelectTime = time;
		setUpViews();
		getAllDays();
	}

	/**
	 * Calendar view initializing
	 */
	private void setUpViews() {
		mMonth = (WheelView) view.findViewById(R.id.id_month);

		mMonth.setVisibleItems(6);
		mMonth.addChangingListener(this);
	}

	/**
	 * 获取从2000年开始的所有日期，并选中给定日期或今天
	 */
	private void getAllDays() {
		SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd");
		long currtime = System.currentTimeMillis();
		Date d = new Date(currtime);
		String currString = timeformat.format(d);
		Calendar c = Calendar.getInstance();
		//2000年下 时间10950天
		c.set(2000, 0, 0, 0, 0, 0);
		// set(...) does not touch milliseconds, so they are cleared separately to start on a whole
		// second.
		c.set(Calendar.MILLISECOND, 0);
		long  startTime= c.getTime().getTime();
		// Entry 0 is the start time itself, and each later entry adds 86,400,000 ms.
		for (int i = 0; i < MAX_DAYS; i++) {
			if(i!=0){
				startTime = startTime + 1000 * 60 * 60 * 24;
			}
			Date date = new Date(startTime);
			months[i] = timeformat.format(date);
		}
	
		
		mMonth.setViewAdapter(new ArrayWheelAdapter<String>(context, months));
		// If no entry matches, the wheel stays on its current item; this happens when today lies
		// beyond the last listed date.
		if (currSelectTime.equals("")) {
			if (months!=null&&months.length>0) {
				for (int i = 0; i < months.length; i++) {
					if(months[i].equals(currString)){
						mMonth.setCurrentItem(i);
					}
				}
			}
		}else{
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date = format.parse(currSelectTime);
				// Parsing and then reformatting zero-pads the given text. DateFormat.parse reads
				// only the leading date, so input with a trailing time also matches. A failed
				// parse is printed and nothing is selected.
				String selectString = format.format(date);
				if (months!=null&&months.length>0) {
					for (int i = 0; i < months.length; i++) {
						if(months[i].equals(selectString)){
							mMonth.setCurrentItem(i);
						}
					}
				}
			
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mMonth) {
			// monthIndex starts at 0 and changes only here, so getSelectedResult returns the first
			// entry until the wheel reports a move.
			monthIndex = newValue;
			if (newValue == 0) {
				ismonth = true;// 选中第一项
			} else {
				ismonth = false;
			}
		}
	}

	public String getSelectedResult() {
		String month = months[monthIndex];
		return month;
	}
}
