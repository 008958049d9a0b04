/*
 * Checks how PaySms.getSupportUrl builds the support address from the record stored in the
 * rmsMoneySpent store, after a fresh game start. A record of value and locale joined by an
 * underscore adds extra_1, the value encrypted and URL-safe Base64 encoded, and extra_2, the
 * locale. With no record the address is the bare base, and a record with no underscore gives null.
 */
package com.solsatra.android.GAND.GloftSIGU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import compat.storage.rms.RecordStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaySmsTest {
    static final String BASE = "http://localhost/support?game=GloftSIGU";

    @Before
    public void startGame() {
        GameRun.start("game");
    }

    static void store(String record) throws Exception {
        RecordStorage.open("rmsMoneySpent", true).addRecord(record.getBytes(), 0, record.length());
    }

    @Test
    public void theAddressCarriesTheStoredGgiAndLocale() throws Exception {
        store("123_EN");
        String url = PaySms.getSupportUrl();
        assertTrue(url.startsWith(BASE + "&extra_1="));
        assertTrue(url.endsWith("&extra_2=EN"));
        // Cuts out the text between the extra_1 and extra_2 markers; it must differ from 123, so
        // the value is not sent in clear.
        String ggi = url.substring((BASE + "&extra_1=").length(), url.indexOf("&extra_2"));
        assertNotEquals("123", ggi);
        byte[] crypted = Base64.decode(ggi, Base64.URL_SAFE);
        // URL-safe Base64 decoding, then formatBr64 with the same key and the flag false, must
        // give back 123.
        assertEquals("123", new String(GameEngine.formatBr64(crypted, "SUPPORT_KEY_PLACEHOLDER", false)));
    }

    @Test
    public void withNoRecordItIsTheBareAddress() {
        assertEquals(BASE, PaySms.getSupportUrl());
    }

    @Test
    public void aRecordWithoutSeparatorGivesNull() throws Exception {
        store("123EN");
        assertNull(PaySms.getSupportUrl());
    }
}
