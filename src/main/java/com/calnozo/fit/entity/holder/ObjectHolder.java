/*
 * Pairs IntHolder's int with an arbitrary payload object, and both can be reset at any time.
 */
package com.calnozo.fit.entity.holder;

public class ObjectHolder extends IntHolder {
	private Object payload;

	public Object getPayload() {
		return payload;
	}

	public void setPayload(Object payload) {
		this.payload = payload;
	}
}
