/*
 * Immutable wrapper for one int quantity, fixed at construction with no setter.
 */
package com.calnozo.fit.entity.holder;

public class QuantityHolder {
	private int quantity;

	public QuantityHolder(int quantity) {
		this.quantity = quantity;
	}

	public int getQuantity() {
		return quantity;
	}
}
