/*
 * Pins the text StringUtils produces for countdowns, reward durations and email checks, using the
 * application context for the unit words.
 */
package com.dalravio.gemvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalravio.gemvpn.utils.StringUtils;

import org.junit.Test;

public class StringUtilsTest extends AppTestBase {

    @Test
    public void countdownDisplay() {
        Context c = app();
        // Countdowns under an hour show mm:ss, and negatives clamp to 00:00. From 3600 s on, only
        // the largest whole unit shows, rounded down, so 86399 s is 23 hours and 172799 s, just
        // short of two days, is 1 day.
        assertEquals("00:00", StringUtils.format_for_countdown_display(c, -5));
        assertEquals("00:59", StringUtils.format_for_countdown_display(c, 59));
        assertEquals("59:59", StringUtils.format_for_countdown_display(c, 3599));
        assertEquals("1 hour", StringUtils.format_for_countdown_display(c, 3600));
        assertEquals("23 hours", StringUtils.format_for_countdown_display(c, 86399));
        assertEquals("1 day", StringUtils.format_for_countdown_display(c, 172799));
        assertEquals("2 days", StringUtils.format_for_countdown_display(c, 172800));
    }

    @Test
    public void rewardDisplay() {
        Context c = app();
        // Rewards also round down to the largest whole unit, and anything under a minute gives an
        // empty string: 7199 s is 1 hour, while 59 s is nothing.
        assertEquals("", StringUtils.format_for_reward_display(c, 59));
        assertEquals("1 minute", StringUtils.format_for_reward_display(c, 60));
        assertEquals("30 minutes", StringUtils.format_for_reward_display(c, 1800));
        assertEquals("1 hour", StringUtils.format_for_reward_display(c, 7199));
        assertEquals("2 hours", StringUtils.format_for_reward_display(c, 7200));
        assertEquals("1 day", StringUtils.format_for_reward_display(c, 86400));
        assertEquals("3 days", StringUtils.format_for_reward_display(c, 3 * 86400));
    }

    @Test
    public void validEmail() {
        // The rejected forms cover a missing @, a doubled @, a leading dot, a space, a host
        // without a dot and a top-level part containing a digit.
        assertTrue(StringUtils.isValidEmail("john.doe@mail.example.com"));
        assertTrue(StringUtils.isValidEmail("ab_c-1@my-host.org"));
        assertFalse(StringUtils.isValidEmail(null));
        assertFalse(StringUtils.isValidEmail(""));
        assertFalse(StringUtils.isValidEmail("plain.example.com"));
        assertFalse(StringUtils.isValidEmail("ab@example"));
        assertFalse(StringUtils.isValidEmail("ab@@example.com"));
        assertFalse(StringUtils.isValidEmail(".ab@example.com"));
        assertFalse(StringUtils.isValidEmail("ab@example.c0m"));
        assertFalse(StringUtils.isValidEmail("a b@example.com"));
    }
}
