/*
 * Joins a map's values in ascending string order, dropping the keys, and returns null for a null
 * or empty map.
 */
package com.valrobex.lupingds.fromwjm.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据集合中字典的值进行排序的工具类
 */
public class SortMapUtil {
    public static String sortMapByValue(Map<String, String> oriMap) {
        if (oriMap == null || oriMap.isEmpty()) {
            return null;
        }
        Map<String, String> sortedMap = new LinkedHashMap<String, String>();
        List<Map.Entry<String, String>> entryList = new ArrayList<Map.Entry<String, String>>(oriMap.entrySet());
        // Values compare lexicographically, so "10" sorts before "9"; the sort is stable, so equal
        // values keep the input map's order, and a null value throws NullPointerException.
        Collections.sort(entryList, new MapValueComparator());

        for (Map.Entry<String, String> entry : entryList) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }
        StringBuilder sort = new StringBuilder();
        for (String value : sortedMap.values()) {
            sort.append(value);
        }
        // For {a=3, b=1, c=2} the result is "123".
        return "" + sort;
    }

    public static class MapValueComparator implements Comparator<Map.Entry<String, String>> {
        @Override
        public int compare(Map.Entry<String, String> me1, Map.Entry<String, String> me2) {
            return me1.getValue().compareTo(me2.getValue());
        }
    }

}
