/*
 * Device and storage helpers plus static string utilities for hashing, URL coding and width-aware
 * truncation. Callers must run init with a Context before getSystemInfo, and the storage and
 * package methods depend on that Context. The system property readers call the hidden
 * SystemProperties.get by reflection, passing a "falsenull" default so they can tell a missing
 * property from a real value. getSubStr and strLength share one width rule: CJK characters count
 * double.
 */
package com.yunos.tv.alicelock.entity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Locale;

public final class SystemInfo {

    public static final String TAG = "SystemInfo";
    private static SystemInfo systemInfo;
    /**
     * Lowercase hex digits that encode2Hex indexes with nibble values 0 to 15.
     */
    private static final char[] DIGITS = new char[] { //
    '0', '1', '2', '3', '4', '5', '6', '7', //
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' //
            };
    private Context context;
    private String cloudFrameVer;
    private String display;

    /**
     * Each call replaces the shared instance; until the first call, getSystemInfo returns null.
     */
    public static void init(Context context) {
        systemInfo = new SystemInfo(context);
    }

    public static SystemInfo getSystemInfo() {
        return systemInfo;
    }

    protected SystemInfo(Context context) {
        this.context = context;
    }

    public final String getDisplay() {
        return display;
    }

    public final Locale getLocale() {
        return Locale.getDefault();
    }

    public final boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public String getSDCardpath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * mkdir creates only the last level, so this relies on the storage root existing; the returned
     * path always ends with a separator.
     */
    public String getSDCardVideoPath() {
        String path = getSDCardpath() + File.separator + "video";
        File dir = new File(path);
        if (!dir.exists())
            dir.mkdir();
        return path + File.separator;
    }

    public String getVideCachePath() {
        String path = context.getDir("video_cache", Context.MODE_PRIVATE).getAbsolutePath();
        File dir = new File(path);
        if (!dir.exists())
            dir.mkdirs();
        return path + File.separator;
    }

    /**
     * exec starts chmod without waiting for it or checking its result, and any failure is only
     * printed, so the path comes back unchanged either way.
     */
    public String getPermissionPath(String path) {
        String[] command;
        try {
            command = new String[] {"chmod", "777", path};
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Returns true when the package is installed, because getPackageGids throws
     * NameNotFoundException only for unknown packages.
     */
    public final boolean constainer(String name) {
        PackageManager packageManager = context.getPackageManager();
        boolean flag = true;
        try {
            packageManager.getPackageGids(name);
        } catch (PackageManager.NameNotFoundException e) {
            flag = false;
        }
        return flag;
    }

    /**
     * toPackage is joined to filename with no separator, so it must already end with one; both
     * streams close on every path, and any IOException makes the result false.
     */
    public boolean copyAssetData(Context context, String filename, String toPackage) {
        try (InputStream is = context.getAssets().open(filename);
             FileOutputStream fos = new FileOutputStream(toPackage + filename)) {
            byte[] buffer = new byte[10240];
            int c = 0;
            while ((c = is.read(buffer)) > 0) {
                fos.write(buffer, 0, c);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setFrameVer(String frameVer) {
        this.cloudFrameVer = frameVer;
    }

    public String getFramever() {
        return cloudFrameVer;
    }

    /**
     * 获取设备名称
     * @return
     */
    public static String getDeviceName() {
        // Returns null when the property is unset (the sentinel comes back) or when the reflective
        // call fails.
        String yunosProduct = null;
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method getProperty = systemProperties.getMethod("get", String.class, String.class);
            yunosProduct =
                    (String) getProperty.invoke(null, "ro.yunos.product.board", "falsenull");
            yunosProduct = "falsenull".equals(yunosProduct) ? null : yunosProduct;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return yunosProduct;
    }

    /**
     * @return
     *
     * @description The user-visible version string up to the first "-".
     */
    public static String getSystemVersion() {
        // For example, a release of "4.4.4-r1" gives "4.4.4", and one with no dash comes back
        // whole.
        return Build.VERSION.RELEASE.split("-")[0];
    }

    /**
     * 获取UUID
     * @return
     */
    public static String getUUID() {

        // An unset property gives "unknow_tv_imei", but a reflection failure leaves the result
        // null.
        String uuid = null;
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method getProperty = systemProperties.getMethod("get", String.class, String.class);
            uuid =
                    (String) getProperty.invoke(null, "ro.aliyun.clouduuid", "falsenull");
            uuid = "falsenull".equals(uuid) ? "unknow_tv_imei" : uuid;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return uuid;
    }


    /**
     * Appends the ellipsis by default.
     */
    public static String getSubStr(String content, int length) throws Exception {
        return getSubStr(content, length, true);
    }


    /**
     * 提取字串
     * @param content
     * @param length
     * @return
     * @throws Exception
     */
    public static String getSubStr(String content, int length, Boolean isEllipsis) throws Exception {
        // The "Unicode" charset writes a two-byte byte-order mark, then two bytes per char with
        // the high byte first, which is why the scan starts at index 2.
        byte[] bytes = content.getBytes("Unicode");
        int j = 0;
        int i = 2;
        // Each char's low byte adds 1 and its high byte adds 1 only when nonzero, so ASCII counts
        // 1 and CJK counts 2 toward length.
        for (; i < bytes.length && j < length; i++) {
            if (i % 2 != 0) {
                j = j + 1;
            } else if (bytes[i] != 0) {
                j = j + 1;
            }
        }
        // An odd stop means a wide char's high byte was counted without its low byte, so that half
        // char is dropped. Example: "a中b" with length 2 stops at 5, backs up to 4 and keeps only
        // "a".
        if (i % 2 != 0) {
            if (bytes[i - 1] != 0) {
                i--;
            } else {
                i++;
            }
        }
        String returnString = new String(bytes, 0, i, "Unicode");
        // Continuing "a中b": strLength gives 4, which is more than 2, so the result is "a...".
        if (strLength(content) > length && true == isEllipsis)
            returnString += "...";
        return returnString;
    }

    /**
     * 计算字串长度
     * @param value
     * @return
     */
    public static int strLength(String value) {
        double valueLength = 0;
        for (int i = 0; i < value.length(); i++) {
            /* 获取一个字符 */
            String temp = value.substring(i, i + 1);
            /* 判断是否为中文字符 */
            if (temp.matches("[\u4E00-\u9FA5]")) {
                /* 中文字符长度为1 */
                valueLength += 1;
            } else {
                /* 其他字符长度为0.5 */
                valueLength += 0.5;
            }
        }
        return (int) Math.ceil(valueLength) * 2;
    }

    /**
     * MD5加密
     *
     * @param bytes
     * @return
     */
    public static byte[] encode2MD5(byte[] bytes) {
        // Stays empty if the MD5 digest cannot be obtained; otherwise the result holds 16 bytes.
        byte[] digest = new byte[0];
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            digest = md.digest();
        } catch (Exception e) {
        }
        return digest;
    }

    /**
     * Writes two chars per byte, high nibble first, so 0x3C becomes "3c" and the output is twice
     * the input length.
     */
    private static char[] encode2Hex(byte[] data) {
        int l = data.length;
        char[] out = new char[l << 1];
        for (int i = 0, j = 0; i < l; i++) {
            out[j++] = DIGITS[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS[0x0F & data[i]];
        }
        return out;
    }

    /**
     * MD5 hex string of the UTF-8 bytes of value
     *
     * @param value
     * @return
     */
    public static String encode(String value) {
        // Null input, or a failed UTF-8 conversion, gives null; otherwise the result is 32
        // lowercase hex chars.
        String str = null;
        if (value != null) {
            byte[] defaultBytes = null;
            try {
                defaultBytes = value.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e1) {
            }
            if (defaultBytes != null) {
                str = String.valueOf(encode2Hex(encode2MD5(defaultBytes)));
            }
        }
        return str;
    }

    public static String md5Hex(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else {
            return String.valueOf(encode2Hex(encode2MD5(bytes)));
        }
    }

    /**
     * 编码
     *
     * @param source
     *
     * @return String
     */
    public static String encodeUrl(String source) {
        // Form-style encoding, so a space becomes "+"; null input gives null.
        String result = null;
        if (source != null) {
            try {
                result = URLEncoder.encode(source, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return result;
    }

    /**
     * 解码
     *
     * @param source
     *
     * @return String
     */
    public static String decodeUrl(String source) {
        // Reverses encodeUrl, turning "+" back into a space; null input gives null.
        String result = null;
        if (source != null) {
            try {
                result = URLDecoder.decode(source, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return result;
    }
}
