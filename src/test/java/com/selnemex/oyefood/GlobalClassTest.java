/*
 * Checks GlobalClass's static helpers on fixed inputs: password hashing, date ranges, date
 * comparison and reformatting, and the OS name.
 */
package com.selnemex.oyefood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The helpers that login, checkout, the daily-needs and the thali screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class GlobalClassTest {

    @Test
    public void passwordIsLowerCaseHexMd5WithLeadingZeros() {
        // The first digest begins with 0, so this checks that the hex string keeps all 32
        // characters.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", GlobalClass.MD5PassConvert("a"));
        assertEquals("5eb65d433a752f20d1da4eb86c784c8a", GlobalClass.MD5PassConvert("secret"));
    }

    @Test
    public void datesRangeIsInclusiveAndCrossesTheYear() {
        // Both ends are included: Dec 30, Dec 31, Jan 1 and Jan 2 give 4 dates.
        ArrayList<String> dates = GlobalClass.getDates("2026-December-30", "2027-January-02");
        assertEquals(4, dates.size());
        assertEquals("30-December-2026-Wednesday", dates.get(0));
        assertEquals("02-January-2027-Saturday", dates.get(3));
        // An end before the start gives an empty list, not an error.
        assertTrue(GlobalClass.getDates("2027-January-02", "2026-December-30").isEmpty());
    }

    @Test
    public void datesCompareByDay() {
        assertTrue(GlobalClass.CheckDatesEqual("2026-December-05", "2026-December-05"));
        assertFalse(GlobalClass.CheckDatesEqual("2026-December-05", "2026-December-06"));
    }

    @Test
    public void dateReformatsAndToleratesNull() {
        assertEquals("2026-12-05", GlobalClass.getRequiedformatDate("dd MMM yyyy", "yyyy-MM-dd", "05 Dec 2026"));
        // The literal text "null" yields an empty string.
        assertEquals("", GlobalClass.getRequiedformatDate("dd MMM yyyy", "yyyy-MM-dd", "null"));
    }

    @Test
    public void osNameIsTheRunningSdksVersionCode() {
        // Robolectric's SDK 35 runtime has the version code name VANILLA_ICE_CREAM.
        assertEquals("VANILLA_ICE_CREAM", GlobalClass.getAndroidOSNm());
    }
}
