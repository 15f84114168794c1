/*
 * Static helpers for page tracking and screen setup. getCommonProperties builds the tracking map:
 * it copies the account id and name when the user is logged in, then merges the first child
 * profile that getRoleMap reads from the app's kidssettingsprovider. In that profile the birth
 * date is zero-padded through getFormattedDate and getStringWith0. The other helpers layer a
 * translucent colour over a background image for a window and read the Settings app's version name
 * to tell major version 1 apart from later ones.
 */
package com.yunos.tv.alicelock.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.yunos.tv.alicelock.entity.SystemInfo;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.edu.EduApplication;
import com.yunos.tv.edu.bundle.childlock.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemInfoUtils {
    private static final String TAG = SystemInfoUtils.class.getSimpleName();

    public static void setBackground(Activity activity, Window window) {
        if(activity == null || window == null)
            return;

        // LayerDrawable draws the array in order, so the colour sits on top of the image.
        List<Drawable> drawables = new ArrayList<Drawable>();
        drawables.add(activity.getResources().getDrawable(R.drawable.management_bg));
        drawables.add(new ColorDrawable(0xa6112943));

        Drawable[] array = new Drawable[drawables.size()];
        drawables.toArray(array);
        LayerDrawable bgDrawable = new LayerDrawable(array);
        if (bgDrawable == null) {
            return;
        }
        window.setBackgroundDrawable(bgDrawable);
    }

    // true unless the settings app's major version is 1
    public static boolean isFota2XLater(Context context) {
        boolean ret = false;
        String settingsVersion = getVersionName(context, "com.android.settings");

        AliceLockLog.d(TAG, "isFota2XLater, settingsVersion:" + settingsVersion);
        if(!TextUtils.isEmpty(settingsVersion)) {
            // Splits on literal dots: "1.3.0" has first part "1" and returns false, "2.0" returns
            // true, and a missing or empty version name also returns true.
            String[] version = settingsVersion.split("\\.");
            if(version.length > 0) {
                if("1".equalsIgnoreCase(version[0])) {
                    return ret;
                }
            }
        }

        return true;
    }

    /**
     * Returns null when the package is not found and "" when packageName is null.
     */
    public static String getVersionName(Context context, String packageName) {
        String versionName = null;

        // 获取应用版本号
        try {
            versionName = (packageName != null) ? context.getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_CONFIGURATIONS).versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            AliceLockLog.d(TAG, "application: " + packageName + "is not found");
        }
        return versionName;
    }

    public static String getStringWith0(String input, int max) {
        String ret;

        if (TextUtils.isEmpty(input)) {
            ret = "";
        } else {
            StringBuilder sb = new StringBuilder();
            int len = input.length();
            // Prepends max minus length zeros, so ("7", 2) gives "07"; an input already max long
            // or longer, such as "12345" with max 4, comes back unchanged.
            for (int i = len; i < max; i++) {
                sb.append("0");
            }
            sb.append(input);
            ret = sb.toString();
        }

        return ret;
    }

    public static String getFormattedDate(String year, String month, String day) {
        StringBuilder birthday = new StringBuilder();
        // The year and its dash are left out when empty, but the month and day parts always
        // appear: ("2015", "3", "7") gives "2015-03-07", (null, "3", "7") gives "03-07", and
        // (null, "", "7") gives "-07".
        if (!TextUtils.isEmpty(year)) {
            birthday.append(SystemInfoUtils.getStringWith0(year, 4)).append("-");
        }
        birthday.append(SystemInfoUtils.getStringWith0(month, 2)).append("-")
                .append(SystemInfoUtils.getStringWith0(day, 2));
        return birthday.toString();
    }
    
    public static Map<String, String> getRoleMap() 
    {
    	// The authority is built from this app's own package name, so the query goes to a provider
    	// registered under that name.
    	String authority = EduApplication.getApplication().getPackageName()+".provider.kidssettingsprovider";
		Uri uri = Uri.parse("content://" + authority + "/Kidsinfos");
		ContentResolver resolver = EduApplication.getApplication().getContentResolver();
		Map<String, String> roleMap = new HashMap<String, String>();
	    // A null cursor or one with no rows leaves the map empty; otherwise only the first row is
	    // read.
	    Cursor cursor = resolver.query(uri, null, null, null, null);
	    if(cursor != null)
	    {
	    	if(cursor.getCount() > 0)
	    	{
	    		int index = -1;
	    		cursor.moveToFirst();
	    		index = cursor.getColumnIndex("nickname");
	    		// Each column is optional and a missing one is skipped, so the map may lack
	    		// owner_name or sex, while age is put whenever a row exists.
	    		if(index >= 0)
	    		{
	    			roleMap.put("owner_name", cursor.getString(index));
	    		}
	    		index = cursor.getColumnIndex("gender");
	    		if(index >= 0)
	    		{
	    			// gender is read as an int and stored as its decimal string.
	    			roleMap.put("sex", String.valueOf(cursor.getInt(index)));
	    		}
	    		String year = null;
	    		String month = null;
	    		String day = null;
	    		index = cursor.getColumnIndex("birthYear");
	    		if(index >= 0)
	    		{
	    			year = cursor.getString(index);
	    		}
	    		index = cursor.getColumnIndex("birthMonth");
	    		if(index >= 0)
	    		{
	    			month = cursor.getString(index);
	    		}
	    		index = cursor.getColumnIndex("birthDay");
	    		if(index >= 0)
	    		{
	    			day = cursor.getString(index);
	    		}
	    		String date = SystemInfoUtils.getFormattedDate(year, month, day);
	    		// The value under "age" is the formatted birth date, such as "2015-03-07".
	    		roleMap.put("age", date);
	    	}
	    	cursor.close();
	    }
	    return roleMap;
    }

    public static Map<String, String> getCommonProperties(Map<String, String> properties) {
        // A null argument is replaced with a new map; otherwise the caller's map is filled in
        // place and returned.
        if (properties == null)
            properties = new HashMap<String, String>();

        Bundle result = new Bundle();
        final LoginManager lm = LoginManager.instance();
        result.putString("username", lm.getUserName());
        result.putString("avatarUrl", lm.getAvatarUrl());
        result.putString("ykid", lm.getYkId());
        result.putString("uuid", SystemInfo.getUUID());
        // 200 marks a logged-in user; only then are the id and name copied below.
        result.putInt("code", lm.isLogin() ? 200 : 0);

        if (result != null) {
            if (result.getInt("code") == 200) {
                properties.put("yk_id", result.getString("ykid"));
                properties.put("yk_name", result.getString("username"));
            }
        }
        Map<String, String> roleMap = SystemInfoUtils.getRoleMap();
        // Role entries are added last, so owner_name, sex and age overwrite any same keys the
        // caller supplied.
        properties.putAll(roleMap);
        return properties;
    }
}
