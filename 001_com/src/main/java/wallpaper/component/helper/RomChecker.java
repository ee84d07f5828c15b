/*
 * Tells ROM families apart by reading system properties through reflection, trying the most
 * specific keys first and falling back to weaker signals. Properties that are missing or
 * unreadable come back as an empty string, which every check treats as "not set".
 */
package wallpaper.component.helper;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * ROM系统检测工具类
 * 检测澎湃OS/HyperOS和荣耀MagicOS
 */
public class RomChecker {

    private static final String TAG = "RomChecker";

    /**
     * 检测是否为澎湃OS或HyperOS (小米ROM)
     * 识别字段: ro.mi.os.version.name, ro.mi.os.version.code
     */
    public static boolean isPengPaiOS_HyperOS() {
        // 方法1: 检测 ro.mi.os.version.name (最准确)
        String osVersion = getSystemProperty("ro.mi.os.version.name");
        // A non-empty name returns at once: true if its lowercase form contains "os" or the
        // Chinese term, false otherwise, without trying the code property.
        if (!TextUtils.isEmpty(osVersion)) {
            String version = osVersion.toLowerCase();
            // HyperOS 版本名包含 OS 或包含 hyper
            return version.contains("os") || version.contains("hyperos") || version.contains("澎湃");
        }
        
        // 方法2: 检测 ro.mi.os.version.code
        String osVersionCode = getSystemProperty("ro.mi.os.version.code");
        // Reached only when the name is empty: a set code property counts as a match unless the
        // older UI version name is also set, in which case the result is false.
        if (!TextUtils.isEmpty(osVersionCode)) {
            // 注意：MIUI 也有 ro.mi.os.version.code，需要结合其他字段判断
            // 如果有 ro.miui.ui.version.name 则是MIUI，不是HyperOS
            String miuiVersion = getSystemProperty("ro.miui.ui.version.name");
            if (TextUtils.isEmpty(miuiVersion)) {
                // 如果有 ro.mi.os.version.code 但没有 ro.miui.ui.version.name，很可能是HyperOS
                return true;
            }
        }
        
        return false;
    }

    /**
     * 检测是否为荣耀 MagicOS
     * 识别字段: ro.vendor.msc.config.magic.version
     */
    public static boolean isHonorMagicOS() {
        // 方法1: 检测 ro.vendor.msc.config.magic.version (最准确)
        String magicVersion = getSystemProperty("ro.vendor.msc.config.magic.version");
        // Any non-empty value of either version key is enough on its own.
        if (!TextUtils.isEmpty(magicVersion)) {
            return true;
        }
        
        // 方法2: 检测 ro.magic.version (旧版本MagicOS)
        String oldMagicVersion = getSystemProperty("ro.magic.version");
        if (!TextUtils.isEmpty(oldMagicVersion)) {
            return true;
        }
        
        // 方法3: 检测系统属性中是否包含 magic
        String systemVersion = getSystemProperty("ro.magic.systemversion");
        // This comparison is case-sensitive, so a value containing only "magic" in lowercase does
        // not match.
        if (!TextUtils.isEmpty(systemVersion) && systemVersion.contains("Magic")) {
            return true;
        }
        
        // 方法4: 检测荣耀/Honor 特有的系统特征
        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;
        
        // 荣耀品牌标识
        boolean isHonorBrand = manufacturer.equalsIgnoreCase("HONOR") 
                || brand.equalsIgnoreCase("HONOR")
                || manufacturer.equalsIgnoreCase("honor");
        
        // 同时也检测是否可能是荣耀手机（但不是华为手机）
        boolean isHuaweiBrand = manufacturer.equalsIgnoreCase("HUAWEI") 
                || brand.equalsIgnoreCase("HUAWEI");
        
        // The brand fallback is true only when the manufacturer or brand equals the first brand
        // string (ignoring case) and neither equals the second.
        if (isHonorBrand && !isHuaweiBrand) {
            // 是荣耀品牌且不是华为，很可能是MagicOS
            return true;
        }
        
        return false;
    }

    /**
     * 反射获取系统属性
     */
    private static String getSystemProperty(String key) {
        // SystemProperties is not public API, so it is reached by reflection; any failure is
        // logged and turned into "", which callers read as unset.
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method getMethod = systemProperties.getMethod("get", String.class);
            return (String) getMethod.invoke(null, key);
        } catch (Exception e) {
            Log.w(TAG, "Get prop failed: " + key, e);
            return "";
        }
    }

    /**
     * 打印所有相关系统信息 (调试用)
     */
    public static void logRomInfo() {
        // Both detectors run again here, and each property read goes through reflection anew,
        // since nothing is cached.
        Log.d(TAG, "isPengPaiOS_HyperOS: " + isPengPaiOS_HyperOS());
        Log.d(TAG, "isHonorMagicOS: " + isHonorMagicOS());
        Log.d(TAG, "ro.mi.os.version.name: " + getSystemProperty("ro.mi.os.version.name"));
        Log.d(TAG, "ro.miui.ui.version.name: " + getSystemProperty("ro.miui.ui.version.name"));
        Log.d(TAG, "ro.vendor.msc.config.magic.version: " + getSystemProperty("ro.vendor.msc.config.magic.version"));
        Log.d(TAG, "Build.MANUFACTURER: " + Build.MANUFACTURER);
        Log.d(TAG, "Build.BRAND: " + Build.BRAND);
    }
}
