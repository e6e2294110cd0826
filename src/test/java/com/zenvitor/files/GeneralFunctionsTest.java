/*
 * Robolectric tests of GeneralFunctions helpers: JSON lookups that fall back to empty values, the
 * Action flag check, number parsing with defaults, language labels, stored key-value data with the
 * session built on it, and date and distance helpers. Each test works through a GeneralFunctions
 * made on the application context, and values it stores are read back within the same test.
 */
package com.zenvitor.files;

import com.utils.CommonUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GeneralFunctionsTest {
    GeneralFunctions generalFunc = new GeneralFunctions(RuntimeEnvironment.getApplication());

    @Test
    public void jsonHelpersGiveEmptyValuesForMissingKeysAndBadJson() {
        // One document holding a string, a number, a null, an array and an object, so each
        // helper's type handling and fallbacks are tried on the same input.
        String json = "{\"Action\":\"1\",\"count\":2,\"empty\":null,\"list\":[\"a\"],\"obj\":{\"k\":\"v\"}}";
        // A numeric value comes back as its text.
        assertEquals("2", GeneralFunctions.getJsonValue("count", json));
        assertEquals("", GeneralFunctions.getJsonValue("absent", json));
        // A JSON null gives an empty string rather than the text null.
        assertEquals("", GeneralFunctions.getJsonValue("empty", json));
        // Unparsable or null input also gives an empty string instead of throwing.
        assertEquals("", GeneralFunctions.getJsonValue("Action", "not json"));
        assertEquals("", GeneralFunctions.getJsonValue("Action", null));
        assertEquals(1, GeneralFunctions.getJsonArray("list", json).length());
        assertEquals(0, GeneralFunctions.getJsonArray("absent", json).length());
        // The one-argument form parses the whole text as an array; broken text gives an empty
        // array.
        assertEquals(0, GeneralFunctions.getJsonArray("[broken").length());
        assertEquals("v", GeneralFunctions.getJsonObject("obj", json).optString("k"));
        // An index past the end, here 5 in a one-item array, gives an empty object.
        assertEquals(0, GeneralFunctions.getJsonObject(GeneralFunctions.getJsonArray("list", json), 5).length());
        // The key counts as present even though its value is null, unlike getJsonValue above,
        // which returned empty for it.
        assertTrue(GeneralFunctions.isJSONkeyAvail("empty", json));
        assertFalse(GeneralFunctions.isJSONkeyAvail("absent", json));
    }

    @Test
    public void checkDataAvailIsTrueOnlyForOne() {
        // Action counts as set whether 1 is text or a number, but not for 0, 01, a missing key or
        // empty input, so 01 shows the value is compared as text rather than as a number.
        assertTrue(GeneralFunctions.checkDataAvail(CommonUtilities.action_str, "{\"Action\":\"1\"}"));
        assertTrue(GeneralFunctions.checkDataAvail(CommonUtilities.action_str, "{\"Action\":1}"));
        assertFalse(GeneralFunctions.checkDataAvail(CommonUtilities.action_str, "{\"Action\":\"0\"}"));
        assertFalse(GeneralFunctions.checkDataAvail(CommonUtilities.action_str, "{\"Action\":\"01\"}"));
        assertFalse(GeneralFunctions.checkDataAvail(CommonUtilities.action_str, "{}"));
        assertFalse(GeneralFunctions.checkDataAvail(CommonUtilities.action_str, ""));
    }

    @Test
    public void badNumbersGiveTheDefault() {
        // Text that is not a number gives the passed default, while surrounding spaces are
        // tolerated, so " 12 " parses to 12.
        assertEquals(7, generalFunc.parseIntegerValue(7, "x"));
        assertEquals(12, generalFunc.parseIntegerValue(0, " 12 "));
        assertEquals(3L, generalFunc.parseLongValue(3L, ""));
        assertEquals(0.0, generalFunc.parseDoubleValue(0.0, null), 0);
        assertEquals(5230.0, generalFunc.parseDoubleValue(0.0, "5230.0"), 0);
        // 4,5 with a comma is not a valid float here, so the default 1.5 comes back.
        assertEquals(1.5f, generalFunc.parseFloatValue(1.5f, "4,5"), 0);
    }

    @Test
    public void labelsFallBackToTheDefaultThenTheKey() {
        // A known key gives its label, an unknown key gives the default, and an empty default
        // falls back to the key itself.
        assertEquals("OK", generalFunc.retrieveLangLBl("Fine", "LBL_BTN_OK_TXT"));
        assertEquals("Fine", generalFunc.retrieveLangLBl("Fine", "LBL_NOT_A_LABEL"));
        assertEquals("LBL_NOT_A_LABEL", generalFunc.retrieveLangLBl("", "LBL_NOT_A_LABEL"));
    }

    @Test
    public void storedValuesAndSession() {
        assertEquals("", generalFunc.retrieveValue("nothing"));
        generalFunc.storedata("k", "v");
        assertTrue(generalFunc.containsKey("k"));
        // An instance made with a null context still reads what the other instance stored.
        assertEquals("v", new GeneralFunctions(null).retrieveValue("k"));
        generalFunc.removeValue("k");
        assertFalse(generalFunc.containsKey("k"));

        generalFunc.changeApptype("Driver");
        generalFunc.storeUserData("17");
        generalFunc.storedata(CommonUtilities.LANGUAGE_CODE_KEY, "vi");
        assertEquals("Driver", generalFunc.getAppType());
        assertEquals("17", generalFunc.getMemberId());
        // The channel is ONLINE_DRIVER_LOC_ followed by the member id, here 17.
        assertEquals("ONLINE_DRIVER_LOC_17", generalFunc.getLocationUpdateChannel());

        // Logging out clears the member id but keeps the language code.
        generalFunc.logOutUser();
        assertEquals("", generalFunc.getMemberId());
        assertEquals("vi", generalFunc.retrieveValue(CommonUtilities.LANGUAGE_CODE_KEY));
    }

    @Test
    public void datesAndDistances() {
        // Re-formats a date from the first pattern to the second, and empty input gives empty
        // output.
        assertEquals("09:05 01/02/2024", generalFunc.getDateFormatedType("2024-02-01 09:05:00", "yyyy-MM-dd HH:mm:ss", "HH:mm dd/MM/yyyy"));
        assertEquals("", generalFunc.getDateFormatedType("", "yyyy-MM-dd HH:mm:ss", "HH:mm dd/MM/yyyy"));
        // One degree of latitude at a fixed longitude is about 111.2, which matches kilometres on
        // an Earth radius near 6371 km; the tolerance is 0.1.
        assertEquals(111.2, generalFunc.CalculationByLocation(10, 106, 11, 106), 0.1);
    }
}
