/*
 * Pins down the two helpers used to sign account requests. Md5Util.md5 must give lower-case
 * 32-character hex, and "" for empty or null input. SortMapUtil.sortMapByValue must join a map's
 * values in ascending string order, and return null for an empty or null map.
 */
package com.valrobex.lupingds.fromwjm.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Md5Util and SortMapUtil: the two rules the account requests are signed with. */
@RunWith(RobolectricTestRunner.class)
public class HashAndSortTest {
    @Test
    public void md5IsLowerCaseHexOf32CharactersAndEmptyForNoInput() {
        // The known MD5 digest of "abc" checks the hex format and lower case.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));
        // a digest with a leading zero byte keeps its "0" padding
        assertEquals("0cc175b9c0f1b6a831c399e269772661", Md5Util.md5("a"));
        // Both empty and null input give "", not a digest and not an exception.
        assertEquals("", Md5Util.md5(""));
        assertEquals("", Md5Util.md5(null));
    }

    @Test
    public void sortMapByValueJoinsTheValuesInAscendingOrder() {
        Map<String, String> map = new HashMap<>();
        // Two keys share the value "9", to show that duplicate values are each kept.
        map.put("phone", "9");
        map.put("pwd", "10");
        map.put("code", "a");
        map.put("other", "9");

        // The values are compared as strings, so "10" sorts before "9". Sorting "9", "10", "a",
        // "9" gives "10", "9", "9", "a", which joins to "1099a".
        assertEquals("1099a", SortMapUtil.sortMapByValue(map));
        assertNull(SortMapUtil.sortMapByValue(new HashMap<>()));
        assertNull(SortMapUtil.sortMapByValue(null));
    }
}
