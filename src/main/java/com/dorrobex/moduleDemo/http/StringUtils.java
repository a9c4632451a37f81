/*
 * Two null-tolerant emptiness checks; isBlank also treats whitespace-only text such as "  " as
 * empty.
 */
package com.dorrobex.moduleDemo.http;

public class StringUtils {

    /**
     * null, "" 或只含空白
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * null 或 ""
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
