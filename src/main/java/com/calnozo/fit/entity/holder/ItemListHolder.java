/*
 * Pairs IntHolder's int with an untyped ArrayList, stored by reference in setItems.
 */
package com.calnozo.fit.entity.holder;

import java.util.ArrayList;

public class ItemListHolder extends IntHolder {
	private ArrayList items;

	public void setItems(ArrayList items) {
		this.items = items;
	}
}
