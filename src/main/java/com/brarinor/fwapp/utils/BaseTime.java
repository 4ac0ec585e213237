/*
 * Wraps Android's Time with Serializable support. It parses several date-string patterns, converts
 * to and from Calendar and Date, and snaps to the start or end of a minute, hour, day, month or
 * year. It also shifts by hours, days, months or years, compares dates, and formats with or
 * without zero padding. Shifts and Date/Calendar input go through a java.util.Calendar in the
 * device's default time zone. Resets and comparisons work directly on the inherited year, 0-based
 * month, monthDay, hour, minute and second fields. In each set/get pair the set form changes this
 * object and the get form returns a new BaseTime.
 */
package com.brarinor.fwapp.utils;

import android.text.format.Time;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期对象(子类对象)
 * A BaseTime object represents a wall-clock time, such as "2007-12-31 23:59:59".
 */
public class BaseTime extends Time implements Serializable {

	private static final long serialVersionUID = -1967283369963891003L;

	public BaseTime() {
		super();
	}
	
	public BaseTime(Time temp){
		super(temp);
	}
	
	/**
	 * The string goes to Time's String constructor, which takes a time zone id, not a date;
	 * set(String) is what parses a date.
	 */
	public BaseTime(String str){
		super(str);
	}

	/**
	 * Time itself is not Serializable, so defaultWriteObject stores none of its fields; each one
	 * is written here explicitly, and readObject must read them back in exactly this order and
	 * with the same types.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(timezone);
		out.writeBoolean(allDay);
		out.writeInt(year);
		out.writeInt(month);
		out.writeInt(monthDay);
		out.writeInt(hour);
		out.writeInt(minute);
		out.writeInt(second);
		out.writeInt(isDst);
		out.writeInt(weekDay);
		out.writeInt(yearDay);
		out.writeLong(gmtoff);
	}

	/**
	 * Mirrors writeObject field for field; changing the order or a type in one method without the
	 * other makes earlier streams unreadable.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		timezone = (String) in.readObject();
		allDay = in.readBoolean();
		year = in.readInt();
		month = in.readInt();
		monthDay = in.readInt();
		hour = in.readInt();
		minute = in.readInt();
		second = in.readInt();
		isDst = in.readInt();
		weekDay = in.readInt();
		yearDay = in.readInt();
		gmtoff = in.readLong();
	}

	/** 通过Calendar设置时间 */
	public void set (Calendar temp) {
		// Calendar.MONTH is 0-based like Time.month, so it is copied without adjustment; a null
		// Calendar leaves this object unchanged.
		if (temp != null)
			this.set(temp.get(Calendar.SECOND), temp.get(Calendar.MINUTE), temp.get(Calendar.HOUR_OF_DAY), temp.get(Calendar.DAY_OF_MONTH), temp.get(Calendar.MONTH), temp.get(Calendar.YEAR));
	}
	
	public void set (Date date) {
		if (date != null) {
			// The Date is broken into fields using the device's default time zone.
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			this.set(cal);
		}
	}
	
	public void set (String str) {
		// Null or empty input leaves every field unchanged.
		if (str == null || "".equals(str)) return;
		// All six formatters use the default locale and the default time zone, so the text is read
		// as local wall-clock time.
		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		SimpleDateFormat formatter3 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		SimpleDateFormat formatter4 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());	// 20130521093414
		SimpleDateFormat formatter5 = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());	// 201305210934
		SimpleDateFormat formatter6 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());	// 20130521
		
		// Patterns are tried from most to least detailed because parse may stop before the end of
		// the text: a full yyyy-MM-dd HH:mm:ss string would also match formatter2 and lose its
		// seconds if that were tried first. The first pattern that parses wins, each failure
		// prints a stack trace, and if none match the fields keep their old values.
		try {
			this.set(formatter1.parse(str));
			return;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		try {
			this.set(formatter2.parse(str));
			return;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		try {
			this.set(formatter3.parse(str));
			return;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		try {
			this.set(formatter4.parse(str));
			return;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		try {
			this.set(formatter5.parse(str));
			return;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		try {
			this.set(formatter6.parse(str));
			return;
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	public void setNoYear(String str) {
		// Prepends this object's year, so "MM-dd" becomes yyyy-MM-dd for formatter3 and "MMdd"
		// becomes yyyyMMdd for formatter6. The parsed value is at midnight, so hour, minute and
		// second become 0.
		if (str == null || "".equals(str)) return;
		if (str.contains("-"))
			this.set(this.year + "-" + str);
		else
			this.set(this.year + str);
	}
	
	public void setTime(String str) {
		// With colons, the text is appended to the yyyy-MM-dd from format3339(true), so "HH:mm" or
		// "HH:mm:ss" is read by formatter2 or formatter1. Without colons it is appended to the
		// padded yyyyMMdd from formatD(true), so "HHmm" or "HHmmss" falls through to formatter5 or
		// formatter4; the date part is kept either way.
		if (str == null || "".equals(str)) return;
		if (str.contains(":"))
			this.set(this.format3339(true) + " " + str);
		else
			this.set(this.formatD(true) + str);
	}
	
	public void setTime (int second, int minute, int hour) {
		// Stores the values as given, with no range check or normalization.
		this.second = second;
		this.minute = minute;
		this.hour = hour;
	}
	
	public Date getDate() {
		// Built from getCalendar, so it carries the device time zone and the milliseconds of the
		// current moment.
		return this.getCalendar().getTime();
	}
	
	/** 通过Time创建Calendar */
	public Calendar getCalendar() {
		// Calendar.set with these six fields does not clear MILLISECOND, so the result keeps the
		// milliseconds of the moment getInstance ran. The fields are read in the device's default
		// time zone, not this object's timezone.
		Calendar now = Calendar.getInstance();
		now.set(this.year, this.month, this.monthDay, this.hour, this.minute, this.second);
		return now;
	}
	
//setBegin & setEnds --------------------------------------------------------------------------
	
	public void setToBeginMinute() {
		second = 0;
	}
	
	public void setToBeginHour() {
		minute = 0;
		second = 0;
	}
	
	public void setToBeginDay() {
		hour = 0;
		minute = 0;
		second = 0;
	}
	
	public BaseTime getBeginDay() {
		// Works on a copy, so this object is untouched; the copy keeps the date and only its time
		// is reset.
		BaseTime temp = new BaseTime();
		temp.set(this);
		temp.setToBeginDay();
		return temp;
	}
	public BaseTime getEndDay() {
		BaseTime temp = new BaseTime();
		temp.set(this);
		temp.setToEndDay();
		return temp;
	}
	
	public void setToBeginMonth() {
		monthDay = 1;
		hour = 0;
		minute = 0;
		second = 0;
	}
	
	public void setToBeginYear() {
		month = 0;
		monthDay = 1;
		hour = 0;
		minute = 0;
		second = 0;
	}
	
	public void setToEndMinute() {
		second = 59;
	}
	
	public void setToEndHour() {
		minute = 59;
		second = 59;
	}
	
	public void setToEndDay() {
		hour = 23;
		minute = 59;
		second = 59;
	}
	
	public void setToEndMonth() {
		// Months are 0-based: 0, 2, 4, 6, 7, 9 and 11 end on the 31st, and 3, 5, 8 and 10 on the
		// 30th. Any other value gets 28 or 29 from the leap-year test below.
		String[] date1 = { "0", "2", "4", "6", "7", "9", "11" };
		String[] date2 = { "3", "5", "8", "10" };
		List<String> list1 = Arrays.asList(date1);
		List<String> list2 = Arrays.asList(date2);
		if (list1.contains(String.valueOf(month)))
			monthDay = 31;
		else if (list2.contains(String.valueOf(month)))
			monthDay = 30;
		else {
			if (((year + 1900) % 4 == 0 && (year + 1900) % 100 != 0) || (year + 1900) % 400 == 0)
				monthDay = 29;
			else
				monthDay = 28;
		}
		hour = 23;
		minute = 59;
		second = 59;
	}
	
	public void setToEndYear() {
		// Month 11 is December, so the result is the 31st at 23:59:59.
		month = 11;
		monthDay = 31;
		hour = 23;
		minute = 59;
		second = 59;
	}

//set & get --------------------------------------------------------------------------
	
	/**
	 * 用现在的时间往前的N个小时
	 * @param n
	 */
	public void setTheHourBefore(int n) {
		// Calendar.add lets hours roll over into the day, month and year: 2 hours before 01:00 is
		// 23:00 on the previous day. set(Date) then rebuilds every field from that instant.
		Calendar now = getCalendar();
		now.add(Calendar.HOUR_OF_DAY, -n);
		this.set(now.getTime());
	}
	
	public BaseTime getTheHourBefore(int n) {
		// Same arithmetic as setTheHourBefore, but the result goes into a new BaseTime; a negative
		// n shifts forward instead.
		Calendar now = getCalendar();
		now.add(Calendar.HOUR_OF_DAY, -n);
		BaseTime temp = new BaseTime();
		temp.set(now.getTime());
		return temp;
	}
	
	/**
	 * 用现在的时间往后的N个小时
	 * @param n
	 */
	public void setTheHourAfter(int n) {
		Calendar now = getCalendar();
		now.add(Calendar.HOUR_OF_DAY, n);
		this.set(now.getTime());
	}
	
	public BaseTime getTheHourAfter(int n) {
		Calendar now = getCalendar();
		now.add(Calendar.HOUR_OF_DAY, n);
		BaseTime temp = new BaseTime();
		temp.set(now.getTime());
		return temp;
	}
	
	/**
	 * 用现在的时间往前的N天
	 * @param n
	 */
	public void setTheDayBefore(int n) {
		Calendar now = getCalendar();
		now.add(Calendar.DAY_OF_MONTH, -n);
		this.set(now.getTime());
	}
	
	public BaseTime getTheDayBefore(int n) {
		Calendar now = getCalendar();
		now.add(Calendar.DAY_OF_MONTH, -n);
		BaseTime temp = new BaseTime();
		temp.set(now.getTime());
		return temp;
	}
	
	/**
	 * 用现在的时间往后的N天
	 * @param n
	 */
	public void setTheDayAfter(int n) {
		Calendar now = getCalendar();
		now.add(Calendar.DAY_OF_MONTH, n);
		this.set(now.getTime());
	}
	
	public BaseTime getTheDayAfter(int n) {
		Calendar now = getCalendar();
		now.add(Calendar.DAY_OF_MONTH, n);
		BaseTime temp = new BaseTime();
		temp.set(now.getTime());
		return temp;
	}
	
	/**
	 * 用现在的时间往前的N个月
	 * @param n
	 */
	public void setTheDayOfLastMonth(int n) {
		// Calendar.add on MONTH clamps the day to the target month's length, so one month before
		// March 31st lands on the last day of February.
		Calendar now = getCalendar();
		now.add(Calendar.MONTH, -n);
		this.set(now.getTime());
	}
	
	public BaseTime getTheDayOfLastMonth(int n) {
		Calendar now = getCalendar();
		now.add(Calendar.MONTH, -n);
		BaseTime temp = new BaseTime();
		temp.set(now.getTime());
		return temp;
	}
	
	/**
	 * 用现在的时间往后的N个月
	 * @param n
	 */
	public void setTheDayOfNextMonth(int n) {
		Calendar now = getCalendar();
		now.add(Calendar.MONTH, n);
		this.set(now.getTime());
	}
	
	public BaseTime getTheDayOfNextMonth(int n) {
		Calendar now = getCalendar();
		now.add(Calendar.MONTH, n);
		BaseTime temp = new BaseTime();
		temp.set(now.getTime());
		return temp;
	}
	
	/**
	 * 用现在的时间往前的N年
	 * @param n
	 */
	public void setTheDayOfLastYear(int n) {
		Calendar now = getCalendar();
		now.add(Calendar.YEAR, -n);
		this.set(now.getTime());
	}
	
	public BaseTime getTheDayOfLastYear(int n) {
		Calendar now = getCalendar();
		now.add(Calendar.YEAR, -n);
		BaseTime temp = new BaseTime();
		temp.set(now.getTime());
		return temp;
	}
	
	/**
	 * 用现在的时间往后的N年
	 * @param n
	 */
	public void setTheDayOfNextYear(int n) {
		Calendar now = getCalendar();
		now.add(Calendar.YEAR, n);
		this.set(now.getTime());
	}
	
	public BaseTime getTheDayOfNextYear(int n) {
		Calendar now = getCalendar();
		now.add(Calendar.YEAR, n);
		BaseTime temp = new BaseTime();
		temp.set(now.getTime());
		return temp;
	}
	
//is & was --------------------------------------------------------------------------
	
	/**
	 * 判断是不是同一时期
	 * @param t2
	 * @param date 是否只判断到“日”
	 * @return
	 */
	public boolean isSame (Time t2, boolean date) {
		// A null argument yields false. With date true only year, month and monthDay are compared;
		// otherwise the time down to the second, never milliseconds or time zone.
		if (t2 == null) return false;
		if (date)
			return (this.year == t2.year && this.month == t2.month && this.monthDay == t2.monthDay);
		else
			return (this.year == t2.year && this.month == t2.month && this.monthDay == t2.monthDay && this.hour == t2.hour && this.minute == t2.minute && this.second == t2.second);
	}
	
	/**
	 * 判断this时间是否靠后一天
	 * @param t2
	 * @return
	 */
	public boolean isDayAfter(Time t2) {
		// Compares year, then month, then monthDay, ignoring the time of day. It is true only for
		// a strictly later calendar date; the same date gives false, and t2 must not be null.
		if (this.year > t2.year) return true;
		else if (this.year == t2.year) {
			if (this.month > t2.month) return true;
			else if (this.month == t2.month) {
				if (this.monthDay > t2.monthDay) return true;
				else return false;
			} else 
				return false;
		} else
			return false;
	}
	
	/**
	 * 判断this时间是否靠前一天
	 * @param t2
	 * @return
	 */
	public boolean isDayBefore(Time t2) {
		// Mirror of isDayAfter: true only for a strictly earlier date, false for the same date.
		if (this.year < t2.year) return true;
		else if (this.year == t2.year) {
			if (this.month < t2.month) return true;
			else if (this.month == t2.month) {
				if (this.monthDay < t2.monthDay) return true;
				else return false;
			} else
				return false;
		} else
			return false;
	}
	
	/**
	 * 时间是否在两者之间
	 * @param t1 前
	 * @param t2 后
	 * @return
	 */
	public boolean isDayBetween(Time t1, Time t2) {
		// t2.before(t1) compares full instants, but the bounds are exclusive by date: with t1 on
		// the 1st and t2 on the 3rd of one month, only a time on the 2nd returns true.
		if (t1 == null || t2 == null || t2.before(t1)) return false;
		return this.isDayAfter(t1) && this.isDayBefore(t2);
	}
	
	/**
	 * 检验是否在同一月
	 * @param t2
	 * @return
	 */
	public boolean isMonthSame(Time t2) {
		return (this.year == t2.year && this.month == t2.month) ? true : false;
	}
	
	/**
	 * 时间是否靠后一月
	 * @param t2
	 * @return
	 */
	public boolean isMonthAfter(Time t2) {
		// True when this year is later, or the year is the same and the month later; the same
		// month gives false.
		if (this.year > t2.year) return true;
		else if (this.year == t2.year)
			return this.month > t2.month ? true : false;
		else return false;
	}
	
	/**
	 * 时间是否靠前一月
	 * @param t2
	 * @return
	 */
	public boolean isMonthBefore(Time t2) {
		if (this.year < t2.year) return true;
		else if (this.year == t2.year)
			return this.month < t2.month ? true : false;
		else return false;
	}
	
	/**
	 * 判断这个月是否处于两月之中
	 * @param t1 前
	 * @param t2 后
	 * @return
	 */
	public boolean isMonthBetween(Time t1, Time t2) {
		// Bounds are exclusive: with t1 in January and t2 in March of one year, only February
		// returns true.
		if (t1 == null || t2 == null || t2.before(t1)) return false;
		return this.isMonthAfter(t1) && this.isMonthBefore(t2);
	}
	
//format & parse --------------------------------------------------------------------------
	
	/**
	 * 根据所输入的数字设置小时和分钟
	 * 前两位为小时，其后为分钟；解析失败时不做任何修改
	 * 
	 * @param HM
	 * @param zeroSecond true时另外还设置秒数为0
	 */
	public void setHM(String HM, boolean zeroSecond) {
		// Hour comes from the first one or two characters and minute from the rest, allowing one
		// separator. "0930" gives 9 and 30. "09:30" skips the colon at index 2 and reads indexes 3
		// and 4. "9:30" stops the hour at the colon and reads minutes from indexes 2 and 3.
		int m, n;
		String h1 = null, h2 = null, m1 = null, m2 = null, m3 = null;
		// Shorter than three characters leaves h1 null, so the first parseInt throws and the
		// method returns unchanged; HM itself must not be null.
		if (HM.length() >= 3) {
			h1 = HM.substring(0, 1);
			h2 = HM.substring(1, 2);
			m1 = HM.substring(2, 3);
			m2 = HM.length() > 3 ? HM.substring(3, 4) : null;
			m3 = HM.length() > 4 ? HM.substring(4, 5) : null;
		}
		try {
			m = Integer.parseInt(h1);
			try {
				m = m * 10 + Integer.parseInt(h2);
			} catch (Exception e) {
				// 第二位不是数字时只取一位小时
			}
			
			try {
				n = Integer.parseInt(m1);
				try {
					n = n * 10 + Integer.parseInt(m2);
				} catch (Exception e) {
					// 只有一位分钟
				}
			} catch (Exception e) {
				// 第三位是分隔符时，分钟从第四位开始
				n = Integer.parseInt(m2);
				try {
					n = n * 10 + Integer.parseInt(m3);
				} catch (Exception e1) {
					// 只有一位分钟
				}
			}
			// Fields are written only after both numbers parsed, so any failed parse leaves hour,
			// minute and second as they were; the parsed values are stored without a range check.
			if (zeroSecond) second = 0;
			hour = m;
			minute = n;
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * 关于日期的格式化
	 */

	public String formatD(boolean link) {
		// link true pads through strftime; false joins unpadded numbers, so for May 5th the tail
		// is "0505" versus "55". month+1 converts the 0-based month.
		if (link)
			return this.format("%Y%m%d");
		else
			return "" + year +( month+1)+ monthDay;
	}
	
	public String formatMD(boolean link) {
		if (link)
			return this.format("%m%d");
		else
			return "" + (month + 1) + monthDay;
	}
	public String format3339MD(boolean link){
		if(link){
			return this.format("%m-%d");
		}else{
			return "" + (month + 1) + "-" + monthDay;
		}
		
	}
	
	/**
	 * 关于时间的格式化
	 */
	public String formatT(boolean link) {
		// Unpadded output loses positions: 9:05:07 gives "957" here but "090507" with link true.
		if (link)
			return this.format("%H%M%S");
		else
			return "" + hour + minute + second;
	}
	
	public String format3339T(boolean link) {
		if (link)
			return this.format("%H:%M:%S");
		else
			return hour + ":" + minute + ":" + second;
	}
	
	/**
	 * 关于时分的格式化
	 */
	public String formatHM(boolean link) {
		if (link)
			return this.format("%H%M");
		else
			return "" + hour + minute;
	}
	
	public String format3339HM(boolean link) {
		if (link)
			return this.format("%H:%M");
		else
			return hour + ":" + minute;
	}
	
	/**
	 * 关于日期时间的格式化
	 * @param diff
	 * @param second 是否包含秒
	 * @return
	 */
	public String format (boolean diff, boolean second) {
		// The boolean parameter second shadows the field, so the field is reached as this.second;
		// diff true gives zero-padded output through Time.format.
		if (diff) {
			if (second) return this.format("%Y-%m-%d %H:%M:%S");
			else return this.format("%Y-%m-%d %H:%M");
		} else {
			if (second) return year + "-" + (month + 1) + "-" + monthDay + " " + hour + ":" + minute + ":" + this.second;
			else return year + "-" + (month + 1) + "-" + monthDay + " " + hour + ":" + minute;
		}
	}
	
//static --------------------------------------------------------------------------
	
	/**
	 * 通过一个Time创建一个Calendar
	 * @return
	 */
	public static Calendar getCalendar(Time time) {
		// Same construction as the instance getCalendar, including the kept milliseconds and the
		// device time zone.
		Calendar now = Calendar.getInstance();
		now.set(time.year, time.month, time.monthDay, time.hour, time.minute, time.second);
		return now;
	}
	
	/**
	 * 判断两个是不是同一时期
	 * @param t1
	 * @param t2
	 * @param date 是否只判断到“日”
	 * @return
	 */
	public static boolean isSame (Time t1, Time t2, boolean date) {
		// Only t2 is null-checked; t1 must not be null.
		if (t2 == null) return false;
		if (date)
			return (t1.year == t2.year && t1.month == t2.month && t1.monthDay == t2.monthDay);
		else
			return (t1.year == t2.year && t1.month == t2.month && t1.monthDay == t2.monthDay && t1.hour == t2.hour && t1.minute == t2.minute && t1.second == t2.second);
	}
}
