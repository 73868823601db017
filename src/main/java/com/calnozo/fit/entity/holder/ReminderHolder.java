/*
 * Wraps one Reminder reference that is fixed at construction; the same object the caller passed is
 * returned.
 */
package com.calnozo.fit.entity.holder;

import com.calnozo.fit.entity.model.Reminder;

public class ReminderHolder {
	private Reminder reminder;

	public ReminderHolder(Reminder reminder) {
		this.reminder = reminder;
	}

	public Reminder getReminder() {
		return reminder;
	}
}
