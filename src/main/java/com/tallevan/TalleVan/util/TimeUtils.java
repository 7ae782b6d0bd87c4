/*
 * Formats a timestamp as a date (MM.dd.yyyy) or a time (HH:mm:ss) in a whole-hour UTC offset. Both
 * public methods hand their pattern to one private formatter, which first normalizes the offset
 * and the timestamp unit.
 */
package com.tallevan.TalleVan.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class TimeUtils {
    /**
     * 时间戳转普通日期
     */
    public static String getDateString(int hoursZone, long timestamp) {
        return getFormatDateString(hoursZone, timestamp, "MM.dd.yyyy");
    }


    /**
     * Offsets outside -12..+13 become 0. A 10-digit value is read as seconds and multiplied by
     * 1000. A 13-digit value is used as milliseconds, and so is any other length, including a
     * 9-digit second count.
     */
    private static String getFormatDateString(int hoursZone, long timestamp, String format) {
        LogUtil.i("skyHuang","timestamp="+timestamp);
        //验证时区,超出-12~+13时使用0时区
        if (hoursZone > 13 || hoursZone < -12) {
            hoursZone = 0;
        }
        //10位时间戳按秒处理
        if (Long.toString(timestamp).length() == 10) {
            timestamp *= 1000;
        }


        // The offset is in milliseconds, so +8 gives 28,800,000. If no zone ID has that offset,
        // the device default zone is used with its own offset. Otherwise a SimpleTimeZone with
        // that fixed offset and no daylight rules is built under the first matching ID.
        String[] availableIds = TimeZone.getAvailableIDs(hoursZone * 60 * 60 * 1000);
        TimeZone timeZone = availableIds.length == 0 ? TimeZone.getDefault() : new SimpleTimeZone(hoursZone * 60 * 60 * 1000, availableIds[0]);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        simpleDateFormat.setTimeZone(timeZone);
        return simpleDateFormat.format(new Date(timestamp));
    }

    public static String getTimeString(int hoursZone, long timestamp) {
        return getFormatDateString(hoursZone, timestamp, "HH:mm:ss");
    }

}
