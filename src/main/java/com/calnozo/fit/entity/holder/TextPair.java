/*
 * Holds two strings that are set independently; only the second one can be read back through this
 * class.
 */
package com.calnozo.fit.entity.holder;

public class TextPair {
	private String first;
	private String second;

	public void setFirst(String first) {
		this.first = first;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	public String getSecond() {
		return second;
	}
}
