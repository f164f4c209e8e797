/*
 * Checks the conversion helpers against known values: UTM zones and metres, a UTM round trip, Web
 * Mercator metres, Gregorian to Persian dates with months counted from 0, server date strings
 * carrying offsets, and a gzip body decoded as UTF-8.
 */
package com.garmeria.util;

import com.garmeria.esupcommon.Utils;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.assertEquals;

public class ConvertersTest {

    @Test
    public void utmGivesTheKnownZoneAndEastingOfAPoint() {
        double[] utm = new double[2];
        // The zone is floor((lng + 180) / 6) + 1, so 0° gives 31, whose central meridian is 3°E. A
        // point 3° west of it on the equator has an easting of about 166021 m (below the 500000 m
        // false easting) and a northing of 0.
        assertEquals(31, UtmConverter.toUtm(0, 0, utm));
        assertEquals(166021.44, utm[0], 0.01);
        assertEquals(0, utm[1], 0.01);
        assertEquals(39, UtmConverter.toUtm(35.6997, 51.3380, utm));
        // For -172.5 the zone is floor(7.5 / 6) + 1 = 2. South of the equator the northing is
        // 10,000,000 m minus the distance to the equator, here about 3,752,000 m.
        assertEquals(2, UtmConverter.toUtm(-33.9, -172.5, utm));
        assertEquals(10000000 - 3752000, utm[1], 2000);
    }

    @Test
    public void utmRoundTripStaysWithinAMetre() {
        double[] utm = new double[2];
        double[] back = new double[2];
        for (double[] point : new double[][]{{35.6997, 51.3380}, {36.2880, 59.6157}, {-33.8688, 151.2093}}) {
            int zone = UtmConverter.toUtm(point[0], point[1], utm);
            // The southern flag comes from the latitude's sign, so the false northing is taken off
            // again. A tolerance of 1e-5 degrees is about a metre.
            UtmConverter.toLatLng(utm[0], utm[1], zone, point[0] < 0, back);
            assertEquals(point[0], back[0], 1e-5);
            assertEquals(point[1], back[1], 1e-5);
        }
    }

    @Test
    public void webMercatorMetres() {
        double[] xy = new double[2];
        GeoConverter.convert(0, 0, xy);
        assertEquals(0, xy[0], 1e-6);
        assertEquals(0, xy[1], 1e-6);
        // 85.0511287798° is where Web Mercator's square ends, so both axes reach pi × 6378137 ≈
        // 20037508.34 m. Latitude goes in first, longitude second, and x (from longitude) comes
        // out first.
        GeoConverter.convert(85.0511287798, 180, xy);
        assertEquals(20037508.34, xy[0], 0.01);
        assertEquals(20037508.34, xy[1], 0.01);
        GeoConverter.convert(35.7, 51.3, xy);
        assertEquals(5710689.9, xy[0], 0.1);
        assertEquals(4259420.0, xy[1], 0.1);
    }

    @Test
    public void persianDatesWithMonthsFromZero() {
        // Months count from 0 on both sides, so 1396/0/1 is 2017, Calendar.MARCH (2), 21. In the
        // leap year 1395, month 11 has a 30th day.
        assertPersian(1396, 0, 1, 2017, Calendar.MARCH, 21);
        assertPersian(1395, 11, 30, 2017, Calendar.MARCH, 20);
        assertPersian(1357, 10, 22, 1979, Calendar.FEBRUARY, 11);
        assertPersian(1403, 0, 1, 2024, Calendar.MARCH, 20);
        assertPersian(1399, 6, 1, 2020, Calendar.SEPTEMBER, 22);
        // The string form prints months from 1 with two digits: month 0 shows as 01.
        assertEquals("1396/01/01", DateConverter.convert(new GregorianCalendar(2017, Calendar.MARCH, 21, 12, 0).getTime()).toString());
    }

    @Test
    public void serverDatesKeepTheirInstantWithAnOffsetOfEitherSign() {
        // The offset after the milliseconds does not move the instant: +0330 and -0500 both give
        // 1500000000000, and a negative count before 1970 parses too.
        assertEquals(1500000000000L, Utils.parseDate("/Date(1500000000000+0330)/").getTime());
        assertEquals(1500000000000L, Utils.parseDate("/Date(1500000000000-0500)/").getTime());
        assertEquals(-86400000L, Utils.parseDate("/Date(-86400000)/").getTime());
    }

    @Test
    public void aGzipBodyIsReadAsUtf8Whole() throws IOException {
        String text = "a" + "ب".repeat(40); // two-byte letters across the 32-byte reads
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        // The text is 1 + 40 × 2 = 81 UTF-8 bytes, so one two-byte letter spans bytes 31 and 32,
        // across the first 32-byte boundary, and must still come back intact.
        assertEquals(text, HttpUtil.readGzip(new ByteArrayInputStream(zipped.toByteArray())));
    }

    /**
     * The Gregorian month is a Calendar constant; year, zero-based month and day are compared
     * separately.
     */
    private static void assertPersian(int year, int month, int day, int gYear, int gMonth, int gDay) {
        PersianDateConverter.SimpleDate date = PersianDateConverter.gregorianToPersian(
                new PersianDateConverter.SimpleDate(gYear, gMonth, gDay));
        assertEquals(year, date.getYear());
        assertEquals(month, date.getMonth());
        assertEquals(day, date.getDay());
    }
}
