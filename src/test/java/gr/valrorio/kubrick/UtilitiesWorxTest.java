/*
 * Plain JUnit checks, with no Android runtime, that pin the exact rules of UtilitiesWorx's
 * validators and date helpers.
 */
package gr.valrorio.kubrick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.GregorianCalendar;

public class UtilitiesWorxTest {

    @Test
    public void validatorsKeepTheirRules() {
        assertTrue(UtilitiesWorx.validateEmail("sales@shop.gr"));
        // The two addresses differ only in their top-level domain, so the email check accepts some
        // domains and refuses others.
        assertFalse(UtilitiesWorx.validateEmail("sales@shop.example"));
        assertTrue(UtilitiesWorx.validateNumber("0"));
        // Digits only: a sign fails, and so does an empty string.
        assertFalse(UtilitiesWorx.validateNumber("+123"));
        assertFalse(UtilitiesWorx.validateNumber(""));
        assertTrue(UtilitiesWorx.validateTel("2101234567"));
        // Nine digits fail where ten pass.
        assertFalse(UtilitiesWorx.validateTel("210123456"));
    }

    @Test
    public void dateHelpersKeepTheirRules() {
        // Reorders yyyy-MM-dd into dd-MM-yyyy. Empty input gives empty output.
        assertEquals("15-03-2024", UtilitiesWorx.getDateFromString("2024-03-15"));
        assertEquals("", UtilitiesWorx.getDateFromString(""));
        // The expected value is the day's name as the helper spells it, for a date that fell on a
        // Friday.
        assertEquals("Παρασκευή", UtilitiesWorx.getDayOfWeek("2024-03-15"));
        // GregorianCalendar counts months from 0, so 2 is March.
        assertEquals("2024-03-15", UtilitiesWorx.getDateToString(new GregorianCalendar(2024, 2, 15).getTime()));
        // Empty input gives null here, unlike getDateFromString.
        assertNull(UtilitiesWorx.getHumanRelativeDateStringFromString(""));
    }
}
