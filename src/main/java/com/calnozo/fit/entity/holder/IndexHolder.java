package com.calnozo.fit.entity.holder;

/**
 * Adds nothing to IntHolder; it gives an index its own type.
 */
public class IndexHolder extends IntHolder {
}
