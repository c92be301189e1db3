package com.tallenex.apppin.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UtilsTest {

    @Test
    public void readUsageIsTheBusyShareBetweenTwoReads() {
        // 1000 ticks pass, 300 of them idle or iowait; guest time is already in user time.
        String first = "cpu  1000 100 500 8000 200 10 20 30 400 0";
        String second = "cpu  1300 150 800 8250 250 30 40 40 600 0";
        assertEquals(0.7f, Utils.readUsage(first, second), 1e-6f);

        float live = Utils.readUsage();
        assertTrue(live >= 0 && live <= 1);
    }

    @Test
    public void filterNumberKeepsTheDigits() {
        assertEquals("1024", FilterNumberString.filterNumber("1,024 MB"));
    }
}
