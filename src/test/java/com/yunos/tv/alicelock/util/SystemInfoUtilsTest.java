/*
 * Checks SystemInfoUtils and ChildLockConfig against packages installed into Robolectric's package
 * manager. It also covers zero padding, date formatting and the common property map. The tests
 * rely on a later install of the same package name replacing the earlier one, which lets them step
 * a version up.
 */
package com.yunos.tv.alicelock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.yunos.tv.alicelock.ChildLockConfig;
import com.yunos.tv.app.tools.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void install(String name, String versionName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = versionName;
        info.versionCode = versionCode;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void settingsVersionOneIsTheOnlyOneBeforeFota2() {
        // An uninstalled package gives a null version name, while a null package name gives an
        // empty string.
        assertNull(SystemInfoUtils.getVersionName(context, "com.android.settings"));
        assertEquals("", SystemInfoUtils.getVersionName(context, null));
        // With no settings package installed, isFota2XLater is true. A settings version name of
        // 1.3.2 turns it false, and installing 2.0 turns it back true.
        assertTrue(SystemInfoUtils.isFota2XLater(context));
        install("com.android.settings", "1.3.2", 7);
        assertFalse(SystemInfoUtils.isFota2XLater(context));
        install("com.android.settings", "2.0", 8);
        assertTrue(SystemInfoUtils.isFota2XLater(context));
    }

    @Test
    public void versionCodesOfInstalledPackages() {
        // getVersioncode gives 0 for a missing package, and with null it reads the code of
        // com.yunos.account, which is 3. getSettingsVersion stays 0 even with settings at code 8.
        assertEquals(0, ChildLockConfig.getVersioncode(context, "com.android.settings"));
        install("com.android.settings", "2.0", 8);
        install("com.yunos.account", "1.0", 3);
        assertEquals(8, ChildLockConfig.getVersioncode(context, "com.android.settings"));
        assertEquals(3, ChildLockConfig.getVersioncode(context, null));
        assertEquals(0, ChildLockConfig.getSettingsVersion(context));
    }

    @Test
    public void zeroPaddingAndDates() {
        // getStringWith0 left-pads with zeros up to the width and never shortens: "7" becomes
        // "07", "123" stays as it is, and null gives "".
        assertEquals("07", SystemInfoUtils.getStringWith0("7", 2));
        assertEquals("123", SystemInfoUtils.getStringWith0("123", 2));
        assertEquals("", SystemInfoUtils.getStringWith0(null, 2));
        assertEquals("2010-03-05", SystemInfoUtils.getFormattedDate("2010", "3", "5"));
        // An empty year drops both the year and its hyphen. All three values null give just "-".
        assertEquals("03-05", SystemInfoUtils.getFormattedDate("", "3", "5"));
        assertEquals("-", SystemInfoUtils.getFormattedDate(null, null, null));
    }

    @Test
    public void commonPropertiesKeepTheGivenMapAddTheSignedInAccountAndNoRoleWithoutKidsSettings() {
        Map<String, String> given = new HashMap<String, String>();
        given.put("from", "home");
        // The given map is returned as the same object. Nothing is added to it while no account is
        // signed in.
        assertSame(given, SystemInfoUtils.getCommonProperties(given));
        assertEquals("{from=home}", given.toString());
        assertTrue(SystemInfoUtils.getCommonProperties(null).isEmpty());

        // A signed-in account adds yk_id and yk_name. The TreeMap sorts the keys so the string
        // comparison does not depend on HashMap order. The finally block resets the shared
        // LoginManager so later tests see no account.
        LoginManager.instance().setAccount("kid", "42");
        try {
            assertEquals("{yk_id=42, yk_name=kid}", new TreeMap<String, String>(SystemInfoUtils.getCommonProperties(null)).toString());
        } finally {
            LoginManager.instance().setAccount(null, null);
        }
    }
}
