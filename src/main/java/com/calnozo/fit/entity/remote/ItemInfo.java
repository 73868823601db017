/*
 * Room entity stored in the configs table, with one row per itemType because that field is the
 * primary key. Room reads and writes the private fields through these getters and setters, and a
 * label may be null.
 */
package com.calnozo.fit.entity.remote;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "configs")
public class ItemInfo {
	@PrimaryKey
	private int itemType;

	private String itemLabel;

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public String getItemLabel() {
		return itemLabel;
	}

	public void setItemLabel(String itemLabel) {
		this.itemLabel = itemLabel;
	}
}
