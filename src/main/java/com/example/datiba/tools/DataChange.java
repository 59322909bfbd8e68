/*
 * Turns a Date into a short display string relative to now. Times from today show only the clock
 * time, and yesterday and the day before get a Chinese prefix. Anything older shows the full date
 * and time. The lower bound starts at today's hour 0, minute 0 and is stepped back one day per
 * check.
 */
package com.example.datiba.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DataChange {
	
	public static String getTime(Date date) {
		String todySDF = "HH:mm:ss";// 今天
		String houres = "yyyy-MM-dd HH:mm:ss ";
		SimpleDateFormat smp = new SimpleDateFormat(houres);
		String timeas = smp.format(date);
		// The pattern ends in a space, so this cuts from the first space to that trailing one; a
		// time of 14:05:09 gives " 14:05:09", keeping its leading space.
		String shijian = timeas.substring(timeas.indexOf(" "),timeas.lastIndexOf(" "));

		String yesterDaySDF = "昨天 ";// 昨天
		String beforYesterDaySDF = "前天 ";// 前天
		String otherSDF = "MM-dd";// 本年内其他的天
		String otherYearSDF = "yyyy-MM-dd";// 本年之外的年

		String time;

		Calendar dateCalendar = Calendar.getInstance();
		dateCalendar.setTime(date);

		// 今天凌晨00:00的时间
		Date now = new Date();
		Calendar todayCalendar = Calendar.getInstance();
		todayCalendar.setTime(now);
		todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
		todayCalendar.set(Calendar.MINUTE, 0);

		boolean sameYear = dateCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR);

		if (dateCalendar.after(todayCalendar)) {// 今天比较,时间在今天00:00之后,为今天之内
			SimpleDateFormat sdf = new SimpleDateFormat(todySDF);
			time = shijian;
		} else {
			todayCalendar.add(Calendar.DATE, -1);
			if (dateCalendar.after(todayCalendar)) {// 时间在昨天00:00之后,为昨天
				SimpleDateFormat sdf = new SimpleDateFormat(yesterDaySDF);
				time = yesterDaySDF + shijian;
			} else {
				todayCalendar.add(Calendar.DATE, -1);
				if (dateCalendar.after(todayCalendar)) {// 时间在前天00:00之后,为前天
					SimpleDateFormat sdf = new SimpleDateFormat(beforYesterDaySDF);
					time = beforYesterDaySDF + shijian;
				} else if (sameYear) {
					SimpleDateFormat sdf = new SimpleDateFormat(otherSDF);
					// Older times return the whole formatted string, trailing space included, both
					// in this year and in earlier years.
					time = timeas;
				} else {
					SimpleDateFormat sdf = new SimpleDateFormat(otherYearSDF);
					time = timeas;
				}
			}
		}
		return time;
	}
}
