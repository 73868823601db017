/*
 * Immutable wrapper for one int level, fixed at construction with no setter.
 */
package com.calnozo.fit.entity.holder;

public class LevelHolder {
	private int level;

	public int getLevel() {
		return level;
	}

	public LevelHolder(int level) {
		this.level = level;
	}
}
