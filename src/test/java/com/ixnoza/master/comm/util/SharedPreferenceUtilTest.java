/*
 * Checks that SharedPreferenceUtil rejects a double on save and an Object default on read with
 * IllegalArgumentException, and that a long can be saved and read back from the tm_config
 * preferences.
 */
package com.ixnoza.master.comm.util;

import com.ixnoza.master.APP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceUtilTest {

    @Test
    public void refusesTypesItCannotStoreOrRead() {
        assertThrows(IllegalArgumentException.class,
                () -> SharedPreferenceUtil.savePreference(APP.getInstance(), "tm_config", "key", 1.5d));
        assertThrows(IllegalArgumentException.class,
                () -> SharedPreferenceUtil.getPreference(APP.getInstance(), "tm_config", "key", new Object()));
        // Saved as a long and read with a long default of 0L, the stored 7L comes back instead of
        // the default.
        SharedPreferenceUtil.savePreference(APP.getInstance(), "tm_config", "key", 7L);
        assertEquals(7L, SharedPreferenceUtil.getPreference(APP.getInstance(), "tm_config", "key", 0L));
    }
}
