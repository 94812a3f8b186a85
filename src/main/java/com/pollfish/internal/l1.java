/*
 * Maps code 1 to "close" and 2 to "redirect"; any other code throws NullPointerException.
 */
package com.pollfish.internal;

public final class l1 {
    public static String a(int i) {
        if (i == 1) {
            return "close";
        }
        if (i == 2) {
            return "redirect";
        }
        throw null;
    }
}
