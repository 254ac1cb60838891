package com.brivitra.patientengagement.core.mychartweb;

import java.util.ArrayList;
import java.util.List;

/** Helpers for lists of strings. */
public final class StringListUtils {

    private StringListUtils() {
    }

    /** A new, modifiable list holding the array's items in order. */
    public static List<String> toList(String[] items) {
        List<String> list = new ArrayList<>();
        if (items != null) {
            for (String item : items) {
                list.add(item);
            }
        }
        return list;
    }
}
