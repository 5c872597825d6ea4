/*
 * Lists six date and time format kinds, with no data or behavior.
 */
package com.alvira.datingapp.date;

public enum DateFormatType {
    BACKEND_DATE,
    FRONTEND_DATE_SHORT,
    FRONTEND_DATE_LONG,
    FRONTEND_DATE_SHORT_WITH_TODAY,
    FRONTEND_DATE_LONG_WITH_TODAY,
    FRONTEND_TIME
}
