package com.garmeria.util;

import java.util.Locale;

/**
 * Converts Gregorian dates to the Solar Hijri (Persian) calendar. Months count from 0, as in
 * java.util.Calendar, on both sides.
 */
public class PersianDateConverter {

    private static final int[] DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    public static class SimpleDate {
        private final int year;
        private final int month;
        private final int day;

        public SimpleDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }

        /**
         * yyyy/MM/dd with the month counted from 1, e.g. 1396/01/01.
         */
        @Override
        public String toString() {
            return String.format(Locale.US, "%04d/%02d/%02d", year, month + 1, day);
        }
    }

    /**
     * Counts the days from a fixed origin and lays them out over the Persian 33-year leap cycle
     * (12053 days), its 4-year sub-cycles (1461 days) and months of 31 then 30 days.
     */
    public static SimpleDate gregorianToPersian(SimpleDate gregorian) {
        int gy = gregorian.getYear();
        int gm = gregorian.getMonth() + 1;
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400
                + gregorian.getDay() + DAYS_BEFORE_MONTH[gm - 1];
        long year = -1595 + 33 * (days / 12053);
        days %= 12053;
        year += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            year += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int month = days < 186 ? (int) (days / 31) : 6 + (int) ((days - 186) / 30);
        int day = 1 + (int) (days < 186 ? days % 31 : (days - 186) % 30);
        return new SimpleDate((int) year, month, day);
    }
}
