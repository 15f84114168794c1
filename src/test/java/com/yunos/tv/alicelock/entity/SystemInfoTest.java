/*
 * Checks SystemInfo's static helpers: MD5 hex of strings and bytes, URL encoding both ways,
 * width-aware truncation, and the device values read when no system property is set. The hashing
 * and URL helpers return null for null input rather than throw.
 */
package com.yunos.tv.alicelock.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoTest {

    @Test
    public void md5HexOfTextAndBytes() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SystemInfo.encode("abc"));
        // The string and byte forms agree when the string is taken as UTF-8, so encode hashes the
        // UTF-8 bytes of non-ASCII text.
        assertEquals(SystemInfo.encode("童锁"), SystemInfo.md5Hex("童锁".getBytes(StandardCharsets.UTF_8)));
        assertNull(SystemInfo.encode(null));
        assertNull(SystemInfo.md5Hex(null));
    }

    @Test
    public void urlEncodeAndDecode() {
        // Spaces become "+" and reserved characters and the Chinese character become %XX escapes
        // of their UTF-8 bytes.
        assertEquals("a+b%26c%3D%E9%94%81", SystemInfo.encodeUrl("a b&c=锁"));
        assertEquals("a b&c=锁", SystemInfo.decodeUrl("a+b%26c%3D%E9%94%81"));
        assertNull(SystemInfo.encodeUrl(null));
        assertNull(SystemInfo.decodeUrl(null));
    }

    @Test
    public void subStrCountsWideCharactersTwiceAndEllipsisFollowsStrLength() throws Exception {
        // Both "abc" and "ab中" measure 4, with 中 counted as two. getSubStr appends "..." when
        // strLength exceeds the limit, so "abc" against 3 keeps all three letters and still gets
        // the ellipsis.
        assertEquals(4, SystemInfo.strLength("abc"));
        assertEquals(4, SystemInfo.strLength("ab中"));
        assertEquals("ab...", SystemInfo.getSubStr("ab中", 3));
        // With the flag false and a limit of 4, "ab中" fits at 2 + 2, so the text comes back whole.
        assertEquals("ab中", SystemInfo.getSubStr("ab中", 4, false));
        assertEquals("abc...", SystemInfo.getSubStr("abc", 3));
    }

    @Test
    public void deviceDefaultsWhenNoPropertyIsSet() {
        // Under Robolectric no device property is set. The name is therefore null, the UUID falls
        // back to the fixed "unknow_tv_imei", and the system version is the release string cut at
        // its first hyphen.
        assertNull(SystemInfo.getDeviceName());
        assertEquals("unknow_tv_imei", SystemInfo.getUUID());
        assertEquals(android.os.Build.VERSION.RELEASE.split("-")[0], SystemInfo.getSystemVersion());
    }
}
