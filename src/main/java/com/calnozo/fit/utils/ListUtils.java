/*
 * Treats a null list and a list of size zero both as empty.
 */
package com.calnozo.fit.utils;

import java.util.List;

public class ListUtils {

    public static boolean isEmpty(List list) {
        if (list == null || list.size() <= 0) {
            return true;
        }
        return false;
    }
}
