package com.garmeria.util;

import java.util.Calendar;
import java.util.Date;

public class DateConverter {

    /**
     * The Persian date of the day the date falls on in the default time zone. Its toString() is
     * yyyy/MM/dd.
     */
    public static PersianDateConverter.SimpleDate convert(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return PersianDateConverter.gregorianToPersian(new PersianDateConverter.SimpleDate(
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));
    }
}
