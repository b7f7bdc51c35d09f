/*
 * Represents one day's schedule of Time slots, where status true marks a slot as available; the
 * helpers scan the hour array from the start.
 */
package com.aldezo.base.module;

import java.util.Date;

public class Lesson {
	public Date dateday;
	public int week;
	public Time[] hour;

	public static class Time {
		public String time;
		public boolean status;

		@Override
		public boolean equals(Object obj) {
			return obj != null && obj instanceof Time ? ((Time) obj).time.equals(this.time) && ((Time) obj).status == this.status : false;
		}
	}

	public Time getFirstAvailableTime() {
		for (int i = 0; i < hour.length; i++) {
			if (hour[i].status) {
				return hour[i];
			}
		}
		return null;
	}

	public int getAvailableTimeCount() {
		int count = 0;
		for (int i = 0; i < hour.length; i++) {
			if (hour[i].status) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Matches through Time.equals, which needs both the time string and status to agree, so a slot
	 * with the same time but another status gives -1.
	 */
	public int indexTime(Time time) {
		for (int i = 0; i < hour.length; i++) {
			if (hour[i].equals(time)) {
				return i;
			}
		}
		return -1;
	}
}
