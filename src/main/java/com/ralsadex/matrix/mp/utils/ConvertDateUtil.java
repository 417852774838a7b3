/*
 * Converts between a Date and a compact timestamp of the form yyyyMMdd'T'HHmmss'Z' built from the
 * Date's local fields. Parsing reads the same fixed positions back into a Date through Calendar.
 */
package com.ralsadex.matrix.mp.utils;

import android.util.Log;

import java.util.Calendar;
import java.util.Date;

public class ConvertDateUtil {
    private static final String TAG = ConvertDateUtil.class.getSimpleName();

    /**
     *
     * @param curDate
     *            :要转换的时间
     * @return 格式化后的时间
     */
    public static String convertTimeToString(Date curDate) {
        // Fields are appended in the order year, month, day, hour, minute, second, each padded to
        // two digits when below 10, so a four-digit year gives 16 characters. getYear counts from
        // 1900 and getMonth from 0, which is why the two additions are needed.
        String dateStr = "";
        Log.i(TAG, "date:" + curDate);
        // 年月日时分秒
        dateStr = dateStr + (curDate.getYear() + 1900);

        if ((curDate.getMonth() + 1) < 10) {
            dateStr = dateStr + "0";
        }
        dateStr = dateStr + (curDate.getMonth() + 1);

        if ((curDate.getDate()) < 10) {
            dateStr = dateStr + "0";
        }
        dateStr = dateStr + (curDate.getDate()) + "T";

        if ((curDate.getHours()) < 10) {
            dateStr = dateStr + "0";
        }
        dateStr = dateStr + (curDate.getHours());

        if ((curDate.getMinutes()) < 10) {
            dateStr = dateStr + "0";
        }
        dateStr = dateStr + (curDate.getMinutes());

        if ((curDate.getSeconds()) < 10) {
            dateStr = dateStr + "0";
        }
        dateStr = dateStr + curDate.getSeconds() + "Z";
        Log.i(TAG, "date to str:" + dateStr);
        return dateStr;
    }

    /**
     *
     * @param dateStr
     *            : 要转换的string date
     * @return 格式化成后的时间
     */
    public static Date convertTimeToDate(String dateStr) {
        // Only lengths 16 or 19 pass; any other length returns null instead of throwing. A
        // non-digit inside a field still makes parseInt throw NumberFormatException.
        if (dateStr.length() != 16 && dateStr.length() != 19) {
            Log.i(TAG, "convertTimeToDate string length error! len = " + dateStr.length());
            return null;
        }
        Log.i(TAG, "date string = " + dateStr);
        // yyyyMMdd'T'HHmmss, the separator at index 8 is skipped
        int year = Integer.parseInt(dateStr.substring(0, 4));
        int month = Integer.parseInt(dateStr.substring(4, 6));
        int day = Integer.parseInt(dateStr.substring(6, 8));
        int hour = Integer.parseInt(dateStr.substring(9, 11));
        int minute = Integer.parseInt(dateStr.substring(11, 13));
        int second = Integer.parseInt(dateStr.substring(13, 15));

        Calendar cal = Calendar.getInstance();
        // Calendar months start at 0, so a parsed month of 03 is passed as 2. Characters from
        // index 15 on, such as the trailing Z, are never read.
        cal.set(year, month - 1, day, hour, minute, second);
        Log.i(TAG, "convert date = " + cal.getTime());
        return cal.getTime();
    }
}
