/*
 * Checks two helpers on fixed inputs: Sample.parseLookedXmlSampleCount counts the entries of a
 * JSON array, and SerUrlS.getStrTime formats epoch seconds with a 24-hour clock.
 */
package com.example.datiba.model;

import static org.junit.Assert.assertEquals;

import com.example.datiba.utils.SerUrlS;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Evaluated samples as the server lists them, and record times as they are shown. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    @Test
    public void evaluatedSamplesAreCounted() {
        String one = "{\"PrCode\":\"P001\",\"SCode\":%d,\"Uid\":1001,\"filds\":\"Q1\",\"results\":\"1\",\"pscode\":\"\"}";
        // Two objects that differ only in SCode count as two samples.
        assertEquals(2, Sample.parseLookedXmlSampleCount("[" + String.format(one, 1) + "," + String.format(one, 2) + "]"));
        assertEquals(0, Sample.parseLookedXmlSampleCount("[]"));
    }

    @Test
    public void afternoonTimesKeepTheirHour() {
        TimeZone zone = TimeZone.getDefault();
        // With UTC forced, 1700000000 s gives 22:13:20; a 12-hour pattern would print 10. The zone
        // in use before is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("2023-11-14 22:13:20", SerUrlS.getStrTime("1700000000"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
