/*
 * Holds four unread counters; getTotalUnread adds them and hasUnread checks the sum is above zero,
 * e.g. 2 + 0 + 1 + 0 = 3 gives true.
 */
package com.aldezo.base.module;

public class UnreadInfo {

	public int invitation;
	public int userlike;
	public int comment;
	public int course_comment;

	public boolean hasUnread() {
		return getTotalUnread() > 0;
	}

	public int getTotalUnread() {
		return invitation + userlike + comment + course_comment;
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o instanceof UnreadInfo ? ((UnreadInfo) o).invitation == this.invitation && ((UnreadInfo) o).userlike == this.userlike && ((UnreadInfo) o).comment == this.comment : false;
	}
}
