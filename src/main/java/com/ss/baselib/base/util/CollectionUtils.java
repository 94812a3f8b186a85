/*
 * A null collection counts as empty, so callers need no separate null check.
 */
package com.ss.baselib.base.util;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isListEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
