/*
 * Checks AbTestStorage's two stores through its static methods: named preference strings and
 * longs, and text files under a base directory that must be set first. The preference test shows
 * that a missing key, a removed key and a null Context all read back as an empty string. The file
 * test shows that writes return null while no base directory is set, and that an empty text
 * returns null too.
 */
package app.car.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AbTestStorageTest {

    @Test
    public void prefsKeepValuesAndMissingReadsEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", AbTestStorage.getPrefString(context, "group"));
        AbTestStorage.putPrefString(context, "group", "B");
        AbTestStorage.putPrefLong(context, "time", 42L);
        assertEquals("B", AbTestStorage.getPrefString(context, "group"));
        assertEquals(42L, AbTestStorage.getPrefLong(context, "time"));
        AbTestStorage.removePref(context, "group");
        assertEquals("", AbTestStorage.getPrefString(context, "group"));
        assertEquals("", AbTestStorage.getPrefString(null, "group"));
    }

    @Test
    public void filesNeedTheBaseDirAndRoundTrip() {
        // baseDir is static, so it is reset here to start from the unset state whatever an earlier
        // test left.
        AbTestStorage.baseDir = null;
        assertNull(AbTestStorage.writeFile("ab.json", "{}"));
        assertFalse(AbTestStorage.fileExists("ab.json"));

        AbTestStorage.initBaseDir(RuntimeEnvironment.getApplication());
        assertNull(AbTestStorage.writeFile("ab.json", ""));
        AbTestStorage.writeFile("ab.json", "{\"g\":1}");
        assertTrue(AbTestStorage.fileExists("ab.json"));
        assertEquals("{\"g\":1}", AbTestStorage.readFileText("ab.json"));
        AbTestStorage.deleteFile("ab.json");
        assertFalse(AbTestStorage.fileExists("ab.json"));
        // A deleted file reads back as null, not as an empty string like the preference reads.
        assertNull(AbTestStorage.readFileText("ab.json"));
    }
}
