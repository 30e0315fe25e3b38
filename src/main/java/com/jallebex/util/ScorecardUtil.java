/*
 * Date helpers for scorecards: today's date as a java.sql.Date for the audit columns, and such a
 * date turned back into a yyyy-MM-dd string for the DTOs.
 */
package com.jallebex.util;

import java.text.SimpleDateFormat;

import org.springframework.stereotype.Component;

@Component
public class ScorecardUtil {

    private static final String DATE_FORMAT = "yyyy-MM-dd";

    public java.sql.Date getCurrentSqlDate() {
        return new java.sql.Date(System.currentTimeMillis());
    }

    /**
     * Returns null when the date is null.
     */
    public String convertSqlDateToStringDate(java.sql.Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(DATE_FORMAT).format(date);
    }

}
