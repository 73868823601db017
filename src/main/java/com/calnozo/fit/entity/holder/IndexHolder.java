package com.calnozo.fit.entity.holder;

/**
 * Gives an index its own type; getIndex reads IntHolder's value.
 */
public class IndexHolder extends IntHolder {

	public int getIndex() {
		return value;
	}
}
