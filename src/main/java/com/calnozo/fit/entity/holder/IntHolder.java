/*
 * Mutable int box starting at 0; the field is protected, so subclasses read it directly.
 */
package com.calnozo.fit.entity.holder;

public class IntHolder {
	protected int value;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
