/*
 * Immutable wrapper for one string, fixed at construction with no setter.
 */
package com.calnozo.fit.entity.holder;

public class TextHolder {
	private String text;

	public String getText() {
		return text;
	}

	public TextHolder(String text) {
		this.text = text;
	}
}
