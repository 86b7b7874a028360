/*
 * Builds the contents of a three-wheel date and time picker inside a dialog: a list of days
 * starting today, then hours and minutes. On today's date the earliest hour and minute offered
 * depend on the current clock and on the type string. The constructor finds the wheels, registers
 * itself as their change listener and fills today's restricted lists. When a preset time is given,
 * it switches to full-day lists if that day or hour is not the first entry, then selects the
 * matching labels. onChanged rebuilds the hour and minute lists as the day or hour wheel moves and
 * records each wheel's index. getSelectedResult reads those indexes back into the shared arrays to
 * build the result.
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

public class ShowNewTimeData implements OnWheelChangedListener {

	/**
	 * Number of selectable days, counting today. The months initializer below reads it, so the
	 * default of 7 sizes that array unless the second constructor reallocates it.
	 */
	private int MAX_DAYS = 7;
	/**
	 * Threshold in minutes compared against the distance of the current minute from 30 by the
	 * repair and tempclean rules; it is not read by the security rules.
	 */
	private int timeBucket = 15;
	/**
	 * Chooses the rule set: only "repair", "tempclean" and "security" build hour or minute lists;
	 * any other value leaves hours and minutes unset.
	 */
	private String type = "";

	private Context context;
	private WheelView mMonth;// 日期
	private WheelView mHour;// 小时
	private WheelView mMinute;// 分钟
	private Button mBtnConfirm;

	String[] months = new String[MAX_DAYS];
	String[] hours;
	String[] minutes;
	/**
	 * Indexes recorded by onChanged and read by getSelectedResult; they stay 0 until a wheel
	 * reports a change.
	 */
	private int monthIndex;
	private int hourIndex;
	private int minuteIndex;
	/**
	 * True while the day wheel is on index 0 (today), which is the only day whose hours and
	 * minutes are restricted by the clock.
	 */
	private boolean ismonth = true;
	private boolean isHour = true;
	private boolean isMinute = true;
	private TimeConformDialog view;

	/**
	 * Preset time in "yyyy-MM-dd HH:mm", or empty; onChanged clears it when a wheel returns to
	 * index 0, so later rebuilds stop restoring the preset selection.
	 */
	private String currSelectTime;
	/**
	 * Labels parsed from the preset time, in the same form as the wheel entries, so equals() can
	 * find their positions; for example 09:00 gives "9时" and "0分".
	 */
	private String day;
	private String hour;
	private String minute;

	/**
	 * 初始化日期、小时、分钟三个滚轮
	 * 
	 * @param ctx
	 * @param v 包含滚轮的对话框
	 * @param time 已选时间，格式 yyyy-MM-dd HH:mm，可为空串
	 */
	public ShowNewTimeData(Context ctx, TimeConformDialog v, String time,
			int timebucket, String type) {
		super();
		this.context = ctx;
		this.view = v;
		this.currSelectTime = time;
		this.timeBucket = timebucket;
		this.type = type;
		// An empty string skips parsing; a string that fails to parse leaves day, hour and minute
		// null, so the equals() lookups later match nothing.
		if (currSelectTime.length() != 0) {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			try {
				Date currtime = formatter.parse(currSelectTime);
				// The date part is taken textually so it compares directly with the "yyyy-MM-dd"
				// strings produced by getAllDays.
				day = currSelectTime.split(" ")[0];
				hour = currtime.getHours() + "时";
				minute = currtime.getMinutes() + "分";
				Log.e("day:", day);
				Log.e("hour:", hour);
				Log.e("minute:", minute);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Order matters: the wheels must be looked up before any list is attached, and the day
		// list must exist before the search below runs.
		setUpViews();
		getAllDays();
		getAllHours(0, 0);
		getAllMinutes(0, 0);
		// Passing 0 above builds today's limited lists; when the preset day is not index 0, both
		// lists are rebuilt for a full day by passing a nonzero value.
		if (currSelectTime.length() != 0) {
			for (int i = 0; i < months.length; i++) {
				if (months[i].equals(day)) {
					// A preset of today keeps the clock-limited lists.
					if (i > 0) {
						getAllHours(-1, -1);
						getAllMinutes(-1, -1);
					}
				}
			}

			// With a preset hour other than the first offered hour, minutes are rebuilt as the
			// full list so a preset such as "0分" can be found.
			for (int i = 0; i < hours.length; i++) {
				if (hours[i].equals(hour)) {
					if (i > 0) {
						getAllMinutes(-1, -1);
					}
				}
			}
		}
	}

	public ShowNewTimeData(Context ctx, TimeConformDialog v, String time,
			int timebucket, String type, int maxday) {
		super();
		this.context = ctx;
		this.view = v;
		this.currSelectTime = time;
		this.timeBucket = timebucket;
		this.type = type;
		// Replaces the default day count; the months array was already sized from the default by
		// the field initializer, hence the reallocation.
		this.MAX_DAYS = maxday;
		// 按可选天数分配日期数组
		this.months = new String[Math.max(MAX_DAYS, 0)];
		// From here the steps match the first constructor.
		if (currSelectTime.length() != 0) {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			try {
				Date currtime = formatter.parse(currSelectTime);
				day = currSelectTime.split(" ")[0];
				hour = currtime.getHours() + "时";
				minute = currtime.getMinutes() + "分";
				Log.e("day:", day);
				Log.e("hour:", hour);
				Log.e("minute:", minute);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		setUpViews();
		getAllDays();
		getAllHours(0, 0);
		getAllMinutes(0, 0);
		if (currSelectTime.length() != 0) {
			for (int i = 0; i < months.length; i++) {
				if (months[i].equals(day)) {
					if (i > 0) {
						getAllHours(-1, -1);
						getAllMinutes(-1, -1);
					}
				}
			}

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
	 * Depends on view already holding the dialog; the lookups use layout ids id_month, id_hour and
	 * id_minute.
	 */
	private void setUpViews() {
		mMonth = (WheelView) view.findViewById(R.id.id_month);
		mHour = (WheelView) view.findViewById(R.id.id_hour);
		mMinute = (WheelView) view.findViewById(R.id.id_minute);

		mMonth.setVisibleItems(6);// 设置显示行数
		mHour.setVisibleItems(6);// 设置显示行数
		mMinute.setVisibleItems(6);// 设置显示行数

		mMonth.addChangingListener(this);
		mHour.addChangingListener(this);
		mMinute.addChangingListener(this);
	}

	// 从今天起依次列出可选日期
	private void getAllDays() {
		// Builds one "yyyy-MM-dd" label per selectable day; currhour is computed but not used in
		// the loop.
		SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		int currhour = cal.get(Calendar.HOUR_OF_DAY);
		Date date;
		long currtime = System.currentTimeMillis();
		for (int i = 0; i < MAX_DAYS; i++) {
			if (i != 0) {
				// Adds 86400000 ms, one day, per step, so entry 0 is today and entry i is i days
				// later.
				currtime = currtime + 86400000;
			}
			date = new Date(currtime);
			months[i] = timeformat.format(date);
		}

		mMonth.setViewAdapter(new ArrayWheelAdapter<String>(context, months));
		if (currSelectTime.length() == 0) {
			mMonth.setCurrentItem(0);
		} else {
			// If no label equals the preset day, the wheel's current item is not changed here.
			for (int i = 0; i < months.length; i++) {
				if (months[i].equals(day)) {
					mMonth.setCurrentItem(i);
				}
			}
		}
	}

	/**
	 * A newvalue of 0 builds today's hours starting from the current hour or the next one; any
	 * other value builds all 24 hours. An oldvalue of 0 means the day wheel is leaving today.
	 */
	private void getAllHours(int newvalue, int oldvalue) {
		Calendar cal = Calendar.getInstance();
		int currhour = cal.get(Calendar.HOUR_OF_DAY);
		int currminute = cal.get(Calendar.MINUTE);
		if (newvalue == 0) {
			if ("repair".equals(type)) {
				// With timeBucket 15 this holds for minutes 0 to 15: at 10:10 the list starts at
				// "10时"; at 10:20 the else branch starts it at "11时".
				if (currminute - 30 <= -timeBucket
						&& currminute - 30 <= timeBucket) {
					if (currhour != 23) {
						hours = new String[24 - currhour];
						for (int i = 0; i < 24 - currhour; i++) {
							hours[i] = String.valueOf(i + currhour + "时");
						}
					} else {
						if (currminute < 15) {
							hours = new String[24 - currhour];
							for (int i = 0; i < 24 - currhour; i++) {
								hours[i] = String.valueOf(i + currhour + "时");
							}
						} else {
							// At 23 with minute 15 or later, the current hour is still listed.
							hours = new String[24 - currhour];
							for (int i = 0; i < 24 - currhour; i++) {
								hours[i] = String.valueOf(i + currhour + "时");
							}
						}
					}
				} else {
					// Skips the current hour. At 23 the list would be empty, so from minute 15 on
					// it keeps "23时" instead.
					if (currhour != 23) {
						hours = new String[24 - currhour - 1];
						for (int i = 0; i < 24 - currhour - 1; i++) {
							hours[i] = String
									.valueOf(i + currhour + 1 + "时");
						}
					} else {
						if (currminute < 15) {
							hours = new String[24 - currhour - 1];
							for (int i = 0; i < 24 - currhour - 1; i++) {
								hours[i] = String.valueOf(i + currhour + 1
										+ "时");
							}
						} else {
							hours = new String[24 - currhour];
							for (int i = 0; i < 24 - currhour; i++) {
								hours[i] = String.valueOf(i + currhour + "时");
							}
						}
					}
				}
			}

			if ("security".equals(type)) {
				// From minute 50 the current hour is dropped: at 14:52 the list starts at "15时".
				// At 23 it keeps "23时" so the list is not empty.
				if (currminute >= 50 && currminute < 55 || currminute >= 55) {
					if (currhour != 23) {
						hours = new String[24 - currhour - 1];
						for (int i = 0; i < 24 - currhour - 1; i++) {
							hours[i] = String
									.valueOf(i + currhour + 1 + "时");
						}
					} else {
						if (currminute < 50) {
							hours = new String[24 - currhour - 1];
							for (int i = 0; i < 24 - currhour - 1; i++) {
								hours[i] = String.valueOf(i + currhour + 1
										+ "时");
							}
						} else {
							hours = new String[24 - currhour];
							for (int i = 0; i < 24 - currhour; i++) {
								hours[i] = String.valueOf(i + currhour + "时");
							}
						}
					}
				} else {
					// Before minute 50 the current hour stays available; all three branches here
					// build the same list.
					if (currhour != 23) {
						hours = new String[24 - currhour];
						for (int i = 0; i < 24 - currhour; i++) {
							hours[i] = String.valueOf(i + currhour + "时");
						}
					} else {
						if (currminute < 50) {
							hours = new String[24 - currhour];
							for (int i = 0; i < 24 - currhour; i++) {
								hours[i] = String.valueOf(i + currhour + "时");
							}
						} else {
							hours = new String[24 - currhour];
							for (int i = 0; i < 24 - currhour; i++) {
								hours[i] = String.valueOf(i + currhour + "时");
							}
						}
					}
				}
			}

			if ("tempclean".equals(type)) {
				if (currminute - 30 <= -timeBucket
						&& currminute - 30 <= timeBucket) {
					if (currhour != 23) {
						hours = new String[24 - currhour];
						for (int i = 0; i < 24 - currhour; i++) {
							hours[i] = String.valueOf(i + currhour + "时");
						}
					} else {
						if (currminute < 15) {
							hours = new String[24 - currhour];
							for (int i = 0; i < 24 - currhour; i++) {
								hours[i] = String.valueOf(i + currhour + "时");
							}
						} else {
							hours = new String[24 - currhour];
							for (int i = 0; i < 24 - currhour; i++) {
								hours[i] = String.valueOf(i + currhour + "时");
							}
						}
					}
				} else {
					if (currhour != 23) {
						hours = new String[24 - currhour - 1];
						for (int i = 0; i < 24 - currhour - 1; i++) {
							hours[i] = String
									.valueOf(i + currhour + 1 + "时");
						}
					} else {
						if (currminute < 15) {
							hours = new String[24 - currhour - 1];
							for (int i = 0; i < 24 - currhour - 1; i++) {
								hours[i] = String.valueOf(i + currhour + 1
										+ "时");
							}
						} else {
							hours = new String[24 - currhour];
							for (int i = 0; i < 24 - currhour; i++) {
								hours[i] = String.valueOf(i + currhour + "时");
							}
						}
					}
				}
			}

			mHour.setViewAdapter(new ArrayWheelAdapter<String>(context, hours));
			// Without a preset, the first (earliest) hour is selected; with one, the matching
			// label is selected if it is offered today.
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
			// Full-day labels "0时" to "23时" for any day after today.
			hours = new String[24];
			for (int i = 0; i < 24; i++) {
				hours[i] = String.valueOf(i + "时");
			}
			mHour.setViewAdapter(new ArrayWheelAdapter<String>(context, hours));
			// Coming from today, both wheels reset to the top so an index from the shorter list
			// does not carry over.
			if (oldvalue == 0) {
				mHour.setCurrentItem(0);
				mMinute.setCurrentItem(0);
			}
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
	 * Mirrors getAllHours: newvalue 0 gives today's first-hour minutes from the clock; any other
	 * value gives the full list for the type.
	 */
	private void getAllMinutes(int newvalue, int oldvalue) {
		Calendar cal = Calendar.getInstance();
		int currhour = cal.get(Calendar.HOUR_OF_DAY);
		int currminute = cal.get(Calendar.MINUTE);
		if (newvalue == 0) {
			if ("repair".equals(type)) {
				// With timeBucket 15 this matches minutes 0 to 15 and 46 to 59, offering only
				// "30分"; at 10:10 the earliest slot is 10:30, at 10:50 it is 11:30.
				if (currminute - 30 <= -timeBucket || currminute - 30 > timeBucket) {
					minutes = new String[1];
					for (int i = 0; i < 1; i++) {
						if (currminute - 30 <= -timeBucket || currminute - 30 > timeBucket) {
							minutes[0] = String.valueOf("30分");
						}
					}
				} else {
					// Minutes 16 to 45: the hour list already starts at the next hour, so both
					// half-hour slots are offered.
					minutes = new String[2];
					for (int i = 0; i < 2; i++) {
						minutes[0] = String.valueOf("0分");
						minutes[1] = String.valueOf("30分");
					}
				}
			}

			if ("tempclean".equals(type)) {
				if (currminute - 30 <= -timeBucket || currminute - 30 > timeBucket) {
					minutes = new String[1];
					for (int i = 0; i < 1; i++) {
						if (currminute - 30 <= -timeBucket || currminute - 30 > timeBucket) {
							minutes[0] = String.valueOf("30分");
						}
					}
				} else {
					minutes = new String[2];
					for (int i = 0; i < 2; i++) {
						minutes[0] = String.valueOf("0分");
						minutes[1] = String.valueOf("30分");
					}
				}
			}

			// Five-minute slots at least about ten minutes ahead: at minute 12 the list is "20分"
			// to "55分".
			if ("security".equals(type)) {
				// At minute 0 the following currminute < 5 block also matches, so the list ends as
				// "10分" to "55分".
				if (currminute == 0) {
					minutes = new String[12];
					for (int i = 0; i < 12; i++) {
						minutes[i] = i * 5 + "分";
					}
				}
				if (currminute < 5) {
					minutes = new String[10];
					for (int i = 0; i < 10; i++) {
						minutes[i] = (i + 2) * 5 + "分";
					}
				}
				if (currminute >= 5 && currminute < 10) {
					minutes = new String[9];
					for (int i = 0; i < 9; i++) {
						minutes[i] = (i + 3) * 5 + "分";
					}
				}
				if (currminute >= 10 && currminute < 15) {
					minutes = new String[8];
					for (int i = 0; i < 8; i++) {
						minutes[i] = (i + 4) * 5 + "分";
					}
				}
				if (currminute >= 15 && currminute < 20) {
					minutes = new String[7];
					for (int i = 0; i < 7; i++) {
						minutes[i] = (i + 5) * 5 + "分";
					}
				}
				if (currminute >= 20 && currminute < 25) {
					minutes = new String[6];
					for (int i = 0; i < 6; i++) {
						minutes[i] = (i + 6) * 5 + "分";
					}
				}
				if (currminute >= 25 && currminute < 30) {
					minutes = new String[5];
					for (int i = 0; i < 5; i++) {
						minutes[i] = (i + 7) * 5 + "分";
					}
				}
				if (currminute >= 30 && currminute < 35) {
					minutes = new String[4];
					for (int i = 0; i < 4; i++) {
						minutes[i] = (i + 8) * 5 + "分";
					}
				}
				if (currminute >= 35 && currminute < 40) {
					minutes = new String[3];
					for (int i = 0; i < 3; i++) {
						minutes[i] = (i + 9) * 5 + "分";
					}
				}
				if (currminute >= 40 && currminute < 45) {
					minutes = new String[2];
					for (int i = 0; i < 2; i++) {
						minutes[i] = (i + 10) * 5 + "分";
					}
				}
				if (currminute >= 45 && currminute < 50) {
					minutes = new String[1];
					for (int i = 0; i < 1; i++) {
						minutes[i] = (i + 11) * 5 + "分";
					}
				}
				// From minute 50 the hour list starts at the next hour, so its minutes start again
				// at "0分"; from 55 they start at "5分".
				if (currminute >= 50 && currminute < 55) {
					minutes = new String[12];
					for (int i = 0; i < 12; i++) {
						minutes[i] = i * 5 + "分";
					}
				}
				if (currminute >= 55) {
					minutes = new String[11];
					for (int i = 0; i < 11; i++) {
						minutes[i] = (i + 1) * 5 + "分";
					}
				}
			}

			mMinute.setViewAdapter(new ArrayWheelAdapter<String>(context,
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
			// Full-day minute lists: half hours for repair and tempclean, five-minute steps for
			// security.
			if ("repair".equals(type) || "tempclean".equals(type)) {
				minutes = new String[2];
				for (int i = 0; i < 2; i++) {
					minutes[0] = String.valueOf("0分");
					minutes[1] = String.valueOf("30分");
				}
			}
			if ("security".equals(type)) {
				minutes = new String[12];
				for (int i = 0; i < 12; i++) {
					minutes[i] = i * 5 + "分";
				}
			}
			mMinute.setViewAdapter(new ArrayWheelAdapter<String>(context,
					minutes));
			// Coming from index 0 of the day or hour wheel, the minute wheel returns to the top.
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

	/**
	 * 滚轮变化时，更新小时和分钟列表
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Identity comparison, since each wheel instance was stored by setUpViews.
		if (wheel == mMonth) {
			monthIndex = newValue;
			// Returning to today restores the clock-limited lists; oldValue is passed on so the
			// hour and minute wheels reset when coming from another day.
			if (newValue == 0) {
				currSelectTime = "";
				ismonth = true;
				getAllHours(0, oldValue);
				getAllMinutes(0, oldValue);
			} else {
				// Any later day uses full-day lists; a nonzero newValue selects that branch in
				// both builders.
				ismonth = false;
				getAllHours(newValue, oldValue);
				getAllMinutes(newValue, oldValue);
			}
		} else if (wheel == mHour) {
			hourIndex = newValue;
			if (newValue == 0) {
				currSelectTime = "";
				isHour = true;
				if (ismonth) {// 选中的是今天
					getAllMinutes(0, oldValue);
				} else {
					// On a later day the first hour uses the full minute list; -1 selects it
					// because it is nonzero.
					getAllMinutes(-1, oldValue);
				}
			} else {
				isHour = false;
				// A later hour of today gets the full minute list; on other days the minute list
				// is already full and is left as it is.
				if (ismonth) {
					getAllMinutes(newValue, oldValue);
				}
			}

		} else if (wheel == mMinute) {
			minuteIndex = newValue;
			// Minute changes only record the index and never rebuild other lists.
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
	 * Strips the suffixes and zero-pads: day index 0, "9时" and "0分" give today's date plus "
	 * 09:00". It assumes the stored indexes are within the current arrays.
	 */
	public String getSelectedResult() {
		String month = months[monthIndex];
		String hour = hours[hourIndex].replace("时", "");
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
