package com.calladex.health.lib.utils;

import com.calladex.health.db.model.data.Data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListUtil {

    /** True for null or a collection with no elements. */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * The rows of a greenDAO query on a data table (weight or body fat), as Data; null gives an
     * empty list.
     */
    public static List<Data> perform(List<?> list) {
        List<Data> result = new ArrayList<>();
        if (list != null) {
            for (Object item : list) {
                result.add(((Data) item).perform());
            }
        }
        return result;
    }

    /** A new list holding the same elements; null gives an empty list. */
    public static <T> List<T> copy(List<T> list) {
        return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }
}
