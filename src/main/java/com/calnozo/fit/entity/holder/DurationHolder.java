/*
 * Immutable wrapper for one int, fixed at construction with no setter.
 */
package com.calnozo.fit.entity.holder;

public class DurationHolder {
	private int duration;

	public int getDuration() {
		return duration;
	}

	public DurationHolder(int duration) {
		this.duration = duration;
	}
}
