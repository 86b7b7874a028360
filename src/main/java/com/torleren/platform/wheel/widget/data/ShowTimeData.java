/*
 * Fills three wheels in a TimeConformDialog (date, hour and minute) and reports the choice as
 * "yyyy-MM-dd HH:mm". The constructor builds the seven-date list once. After that, onChanged has
 * getAllHours and getAllMinutes rebuild the hour and minute arrays each time the date or hour
 * wheel moves. On the first listed date the ranges start at the current hour and minute; on later
 * dates they run from 6 to 19 and from 0 to 59. An optional preset time is split into day, hour
 * and minute strings that each rebuild tries to reselect, until a wheel lands on index 0 and
 * clears it. getSelectedResult reads the three arrays at the indices onChanged last stored.
 */
package com.torleren.platform.wheel.widget.data;

import android.content.Context;
import android.util.Log;
import android.widget.Button;

import com.torleren.platform.R;
import com.torleren.platform.wheel.widget.OnWheelChangedListener;
import com.torleren.platform.wheel.widget.WheelView;
import com.torleren.platform.wheel.widget.adapters.ArrayWheelAdapter;
import com.torleren.platform.widget.time.TimeConformDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ShowTimeData implements OnWheelChangedListener {

	private Context context;
	private TimeConformDialog view;
	private WheelView mMonth;
	private WheelView mHour;
	private WheelView mMinute;
	private Button mBtnConfirm;
	private final int MAX_DAYS = 7;
	/**
	 * Holds seven "yyyy-MM-dd" strings filled by getAllDays. The hours and minutes arrays below
	 * are reallocated on every rebuild, so their lengths change with the selection.
	 */
	String[] months = new String[MAX_DAYS];
	String[] hours;
	String[] minutes;
	/**
	 * The preset in "yyyy-MM-dd HH:mm" form, or empty for none. onChanged sets it to empty
	 * whenever a wheel lands on index 0, so later rebuilds stop reselecting the preset.
	 */
	private String currSelectTime;
	/**
	 * Wheel positions as last reported to onChanged; each stays 0 until its wheel reports a
	 * change.
	 */
	private int monthIndex;
	private int hourIndex;
	private int minuteIndex;

	/**
	 * Preset parts in the same text form as the wheel entries, e.g. "9点" and "5分", with no leading
	 * zeros because they come from int values. They stay null if the preset fails to parse.
	 */
	private String day;
	private String hour;
	private String minute;

	/**
	 * Records whether the date wheel is on its first entry; onChanged uses it to decide whether
	 * minutes must start at the current minute.
	 */
	private boolean ismonth = true;
	private boolean isHour = true;
	private boolean isMinute = true;

	public ShowTimeData(Context ctx, TimeConformDialog view, String time) {
		this.context = ctx;
		this.view = view;
		this.currSelectTime = time;
		// length() is called on the time argument here, so callers pass an empty string when there
		// is no preset.
		if (currSelectTime.length() != 0) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				Date date = format.parse(currSelectTime);
				// The date part is taken from the raw text, not reformatted, so it must already
				// match the zero-padded "yyyy-MM-dd" entries to be found.
				day = currSelectTime.split(" ")[0];
				hour = date.getHours() + "点";
				minute = date.getMinutes() + "分";
				Log.e("day:", day);
				Log.e("hour:", hour);
				Log.e("minute:", minute);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// The wheels must be bound before the list builders run, because each builder sets an
		// adapter on its wheel.
		setUpViews();
		getAllDays();

		// Builds hours and minutes as for the first date, where index 0 selects the narrowed
		// ranges.
		getAllHours(0, 0);
		getAllMinutes(0, 0);
		if (currSelectTime.length() != 0) {
			// If the preset day is a later date, hours and minutes are rebuilt with -1, which
			// takes the non-first-day branch and gives the full 6-19 hour and 0-59 minute ranges.
			for (int i = 0; i < months.length; i++) {
				if (months[i].equals(day)) {
					if (i > 0) {
						getAllHours(-1, -1);
						getAllMinutes(-1, -1);
					}
				}
			}
			// In the same way, a preset hour past the first entry needs the full minute list,
			// because only the first hour of the first date starts at the current minute.
			for (int i = 0; i < hours.length; i++) {
				if (hours[i].equals(hour)) {
					if (i > 0) {
						getAllMinutes(-1, -1);
					}
				}
			}
		}

	}

	public String[] getMonths() {
		return months;
	}

	public String[] getHours() {
		return hours;
	}

	public String[] getMinutes() {
		return minutes;
	}

	/**
	 * Calendar view initializing
	 */
	private void setUpViews() {
		mMonth = (WheelView) view.findViewById(R.id.id_month);
		mHour = (WheelView) view.findViewById(R.id.id_hour);
		mMinute = (WheelView) view.findViewById(R.id.id_minute);

		mMonth.setVisibleItems(6);
		mHour.setVisibleItems(6);
		mMinute.setVisibleItems(6);

		mMonth.addChangingListener(this);
		mHour.addChangingListener(this);
		mMinute.addChangingListener(this);
	}

	/**
	 * 获取可选的7天日期（20点以后从明天开始）
	 */
	private void getAllDays() {
		// From 20:00 on (hour above 19) the seven dates start tomorrow, otherwise today. Each step
		// adds 86,400,000 ms, which is one day.
		SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);// 当前时间的小时数(24小时)
		long currtime = System.currentTimeMillis();
		// For example, at hour 20 the first step already adds a day, so entry 0 is tomorrow; at
		// hour 19 entry 0 is today.
		if (currentHour > 19) {
			for (int i = 0; i < MAX_DAYS; i++) {
				currtime = currtime + 1000 * 60 * 60 * 24;
				Date date = new Date(currtime);
				months[i] = timeformat.format(date);
			}
		} else {
			for (int i = 0; i < MAX_DAYS; i++) {
				if (i != 0) {
					currtime = currtime + 1000 * 60 * 60 * 24;
				}
				Date date = new Date(currtime);
				months[i] = timeformat.format(date);
			}
		}

		mMonth.setViewAdapter(new ArrayWheelAdapter<String>(context, months));
		// With no preset the first date is selected. Otherwise the entry equal to the preset day
		// is selected, and nothing is selected if that day is outside the seven.
		if (currSelectTime.length() == 0) {
			mMonth.setCurrentItem(0);
		} else {
			for (int i = 0; i < months.length; i++) {
				if (months[i].equals(day)) {
					mMonth.setCurrentItem(i);
				}
			}
		}
	}

	/**
	 * 获取可选的小时（6点到19点）
	 */
	private void getAllHours(int newvalue, int oldvalue) {
		Calendar calendar = Calendar.getInstance();
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);// 当前时间的小时数(24小时)
		// newvalue 0 means the first listed date. Any other value, including the -1 the
		// constructor passes, gives the full 14-hour list.
		if (newvalue == 0) { // 第一天
			// Between 6 and 19 the list runs from the current hour to 19; at 15 it has 19 - 15 + 1
			// = 5 entries, "15点" to "19点". Outside that window (early morning, or after 19 when
			// the first date is tomorrow) all hours from 6 to 19 are offered.
			if (currentHour >= 6 && currentHour <= 19) {
				int MAX_HOURS = 19 - currentHour + 1;// 只能显示到20点之前的时间
				hours = new String[MAX_HOURS];
				for (int i = 0; i < MAX_HOURS; i++) {
					// The int addition runs before the concatenation, so i = 2 with current hour
					// 15 gives "17点".
					hours[i] = String.valueOf(i + currentHour + "点");
				}
			} else {
				int MAX_HOURS = 14;
				hours = new String[MAX_HOURS];
				for (int j = 0; j < MAX_HOURS; j++) {
					hours[j] = String.valueOf(j + 6+ "点");
				}
			}
			mHour.setViewAdapter(new ArrayWheelAdapter<String>(context, hours));

			if (currSelectTime.length() == 0) {
				mHour.setCurrentItem(0);
			} else {
				for (int i = 0; i < hours.length; i++) {
					if (hours[i].equals(hour)) {
						mHour.setCurrentItem(i);
					}
				}
			}
		} else {
			int MAX_HOURS = 14;
			hours = new String[MAX_HOURS];
			for (int j = 0; j < MAX_HOURS; j++) {
				hours[j] = String.valueOf(j + 6+ "点");
			}
			mHour.setViewAdapter(new ArrayWheelAdapter<String>(context, hours));
			// Moving off the first date (old index 0) puts both the hour wheel and the minute
			// wheel back on their first entries.
			if (oldvalue == 0) {
				mHour.setCurrentItem(0);
				mMinute.setCurrentItem(0);
			}

			// A preset that is still in place reselects its hour in the new list.
			if (currSelectTime.length() != 0) {
				for (int i = 0; i < hours.length; i++) {
					if (hours[i].equals(hour)) {
						mHour.setCurrentItem(i);
					}
				}
			}
		}
	}

	/**
	 * 获取可选的分钟：当前时段从当前分钟开始，否则为完整的60分
	 */
	private void getAllMinutes(int newvalue, int oldvalue) {
		Calendar calendar = Calendar.getInstance();
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);// 当前时间的小时数(24小时)
		int currentMinute = calendar.get(Calendar.MINUTE);// 当前时间分钟数
		// newvalue 0 means the first hour of the first date, since callers pass the hour index, 0
		// or -1. In the 6-19 window only the rest of the current hour is offered: at minute 45
		// that is 60 - 45 = 15 entries, "45分" to "59分". Otherwise all 60 minutes are offered.
		if (newvalue == 0) {
			if (currentHour >= 6 && currentHour <= 19) {
				int MAX_MINITE = 60 - currentMinute;
				minutes = new String[MAX_MINITE];
				for (int i = 0; i < 60 - currentMinute; i++) {
					minutes[i] = String.valueOf(i + currentMinute + "分");
				}
			} else {
				int MAX_MINITE = 60;
				minutes = new String[MAX_MINITE];
				for (int j = 0; j < MAX_MINITE; j++) {
					minutes[j] = String.valueOf(j + "分");
				}
			}
			mMinute
					.setViewAdapter(new ArrayWheelAdapter<String>(context,
							minutes));
			if (currSelectTime.length() == 0) {
				mMinute.setCurrentItem(0);
			} else {
				for (int i = 0; i < minutes.length; i++) {
					if (minutes[i].equals(minute)) {
						mMinute.setCurrentItem(i);
					}
				}
			}
		} else {
			int MAX_MINITE = 60;
			minutes = new String[MAX_MINITE];
			for (int j = 0; j < MAX_MINITE; j++) {
				minutes[j] = String.valueOf(j + "分");
			}

			 mMinute.setViewAdapter(new ArrayWheelAdapter<String>(context,minutes));

			// Old index 0 means the wheel that moved has just left its first entry, so the minute
			// wheel goes back to its start.
			if (oldvalue == 0) {
				mMinute.setCurrentItem(0);
			}

			if (currSelectTime.length() != 0) {
				for (int i = 0; i < minutes.length; i++) {
					if (minutes[i].equals(minute)) {
						mMinute.setCurrentItem(i);
					}
				}
			}
		}

	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// The date wheel rebuilds both lower wheels: index 0 gets the narrowed lists and every
		// other index gets the full ones.
		if (wheel == mMonth) {
			monthIndex = newValue;
			if (newValue == 0) {
				currSelectTime = "";
				ismonth = true;// 选中第一天
				getAllHours(0, oldValue);
				getAllMinutes(0, oldValue);
			} else {
				ismonth = false;// 选中之后的日期
				getAllHours(newValue, oldValue);
				getAllMinutes(newValue, oldValue);
			}

		} else if (wheel == mHour) {
			hourIndex = newValue;
			if (newValue == 0) {
				currSelectTime = "";
				isHour = true;
				// Hour index 0 needs narrowed minutes only on the first date; passing -1 forces
				// the full list on later dates.
				if (ismonth) {
					getAllMinutes(0, oldValue);
				} else {
					getAllMinutes(-1, oldValue);
				}
			} else {
				isHour = false;

				// On a later date the minutes are already the full 0-59 list, so moving to another
				// hour there needs no rebuild.
				if (ismonth) {
					getAllMinutes(newValue, oldValue);
				}
			}
		} else if (wheel == mMinute) {
			minuteIndex = newValue;
			if (newValue == 0) {
				currSelectTime = "";
				isMinute = true;
			} else {
				isMinute = false;
			}
		}
		Log.e("mindex:", "" + monthIndex);
		Log.e("hindex:", "" + hourIndex);
		Log.e("mmindex:", "" + minuteIndex);
	}

	/**
	 * Strips the "点" and "分" suffixes and pads single digits: "9点" and "5分" become "09" and "05",
	 * giving "<date> 09:05", the same form the constructor parses.
	 */
	public String getSelectedResult() {

		String month = months[monthIndex];
		String hour = hours[hourIndex].replace("点", "");
		String minute = minutes[minuteIndex].replace("分", "");
		if (Integer.parseInt(hour) < 10) {
			hour = "0" + hour;
		}
		if (Integer.parseInt(minute) < 10) {
			minute = "0" + minute;
		}
		return month + " " + hour + ":" + minute;
	}
}
