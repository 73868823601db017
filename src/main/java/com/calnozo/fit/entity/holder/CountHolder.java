/*
 * A distinct type over IntHolder's value that adds no members.
 */
package com.calnozo.fit.entity.holder;

public class CountHolder extends IntHolder {
}
