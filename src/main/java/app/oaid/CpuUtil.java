/*
 * Describes the CPU for analytics as display strings: the supported ABI list, the min and max
 * clock of cpu0, the core count and a model name. Every getter first checks the
 * C_HARDWARE_ACCESSORIES item on the passed SdkConfig. The file-based getters also require the
 * context to hold the permission passed to RefreshChecker.hasPermission, then read from a sysfs or
 * procfs file. Any exception during reading is swallowed and the getter returns its placeholder
 * text. The reader chain is closed in finally on every path.
 */
package app.oaid;

import android.content.Context;
import android.os.Build;

import com.renvozo.library.analytics.base.content.PrivacyControl;

import sdk.library.stats.base.core.config.SdkConfig;
import app.guard.RefreshChecker;
import account.sdk.util.AccountSdkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

/**
 * CPU相关的工具类
 */
public final class CpuUtil {
    /**
     * Locale.US symbols with a literal GHz suffix and one decimal, so 1.804 prints as 1.8GHz.
     */
    public static final DecimalFormat ghzFormat = new DecimalFormat("0.0GHz", new DecimalFormatSymbols(Locale.US));

    /**
     * 系统使用Abi
     */
    public static String getCpuAbis(SdkConfig sdkConfig) {
        if (sdkConfig != null && sdkConfig.checkPrivacy(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            // Arrays.toString gives the bracketed comma-separated form, e.g. [arm64-v8a,
            // armeabi-v7a]; without consent the result is an empty string.
            return Arrays.toString(Build.SUPPORTED_ABIS);
        } else {
            return "";
        }
    }


    /**
     * 获取CPU最大频率
     */
    public static String getMaxCpuFreq(Context context, SdkConfig sdkConfig) {
        String maxFreqStr = "未知频率";
        if (sdkConfig != null && sdkConfig.checkPrivacy(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            FileInputStream freqStream = null;
            InputStreamReader isReader = null;
            BufferedReader reader = null;
            try {
                // Returns the placeholder before touching the file unless the context holds this
                // permission; the finally block still runs on this return.
                if (!RefreshChecker.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    return maxFreqStr;
                }
                // Only cpu0 is read; the file holds its frequency in kHz.
                File maxFreqFile = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
                if (maxFreqFile.exists()) {
                    freqStream = new FileInputStream(maxFreqFile);
                    isReader = new InputStreamReader(freqStream, "UTF-8");
                    reader = new BufferedReader(isReader);
                    String maxFreq = reader.readLine();
                    // Dividing kHz by 1,000,000 gives GHz, so 2841600 becomes 2.8416 and prints as
                    // 2.8GHz; a null or non-numeric line throws and leaves the placeholder.
                    maxFreqStr = ghzFormat.format(Long.parseLong(maxFreq) / 1000000.0D);
                }
            } catch (Exception ignore) {
            } finally {
                AccountSdkUtils.closeQuietly(reader, isReader, freqStream);
            }
        }

        return maxFreqStr;
    }

    /**
     * 取得设备CPU最小频率
     */
    public static String getMinCpuFreq(Context context, SdkConfig sdkConfig) {
        String minFreqStr = "未知频率";
        if (sdkConfig != null && sdkConfig.checkPrivacy(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            FileInputStream freqStream = null;
            InputStreamReader isReader = null;
            BufferedReader reader = null;
            try {
                if (!RefreshChecker.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    return minFreqStr;
                }
                File minFreqFile = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
                if (minFreqFile.exists()) {
                    freqStream = new FileInputStream(minFreqFile);
                    isReader = new InputStreamReader(freqStream, "UTF-8");
                    reader = new BufferedReader(isReader);
                    String minFreq = reader.readLine();
                    // Same kHz-to-GHz conversion as the maximum, so 300000 prints as 0.3GHz.
                    minFreqStr = ghzFormat.format(Long.parseLong(minFreq) / 1000000.0D);
                }
            } catch (Exception ignore) {
            } finally {
                AccountSdkUtils.closeQuietly(reader, isReader, freqStream);
            }
        }

        return minFreqStr;
    }


    /**
     * 取得设备CPU核心数目
     */
    public static String getCpuCoreCount(Context context, SdkConfig sdkConfig) {
        String maxNumStr = "未知数目";
        if (sdkConfig != null && sdkConfig.checkPrivacy(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            FileInputStream freqStream = null;
            InputStreamReader isReader = null;
            BufferedReader reader = null;
            try {
                if (!RefreshChecker.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    return maxNumStr;
                }
                // The number in this file is treated as a zero-based index, hence the plus one
                // below.
                File maxNumFile = new File("/sys/devices/system/cpu/kernel_max");
                if (maxNumFile.exists()) {
                    freqStream = new FileInputStream(maxNumFile);
                    isReader = new InputStreamReader(freqStream, "UTF-8");

                    reader = new BufferedReader(isReader);
                    String maxNum = reader.readLine();
                    // The integer addition happens before string concatenation, so a value of 7
                    // yields 8 followed by the core suffix, not 71.
                    maxNumStr = Integer.parseInt(maxNum) + 1 + "核";
                }
            } catch (Exception ignore) {
            } finally {
                AccountSdkUtils.closeQuietly(reader, isReader, freqStream);
            }
        }

        return maxNumStr;
    }

    /**
     * 取得设备CPU型号
     */
    public static String getCpuModel(Context context, SdkConfig sdkConfig) {
        String model = "未知型号";
        if (sdkConfig != null && sdkConfig.checkPrivacy(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            FileInputStream freqStream = null;
            InputStreamReader isReader = null;
            BufferedReader reader = null;
            try {
                // Without the permission, /proc/cpuinfo is not read and Build.BOARD is returned,
                // or the placeholder when the board is empty.
                if (!RefreshChecker.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    if (Build.BOARD != null && Build.BOARD.length() > 0) {
                        return Build.BOARD;
                    }

                    return model;
                }

                String processor = null;
                String cpuInfo = "/proc/cpuinfo";
                File cpuInfoFile = new File(cpuInfo);
                if (!cpuInfoFile.exists()) {
                    return model;
                }

                freqStream = new FileInputStream(cpuInfoFile);
                isReader = new InputStreamReader(freqStream, "UTF-8");
                reader = new BufferedReader(isReader);
                String hardware = null;
                String line = reader.readLine();
                // Scans line by line, remembering the very first line and returning as soon as a
                // Hardware line yields a non-empty value.
                while (line != null) {
                    if (processor == null) {
                        processor = line;
                    }

                    String hwName = "Hardware";
                    if (line.startsWith(hwName)) {
                        // Splits at the first colon followed by whitespace, so a line such as
                        // Hardware, tab, colon, space, ABC123 yields ABC123; a line without that
                        // separator has no second element, throws, and ends with the placeholder.
                        String[] cols = line.split(":\\s+", 2);
                        hardware = cols[1];
                    }

                    if (hardware != null && hardware.length() > 0) {
                        return hardware;
                    }

                    line = reader.readLine();
                }

                // With no usable Hardware line, Build.BOARD takes priority over the first line of
                // the file.
                if (Build.BOARD != null && Build.BOARD.length() > 0) {
                    return Build.BOARD;
                }

                if (processor == null || processor.length() <= 0) {
                    return model;
                }

                // 没有Hardware行时取首行冒号后的内容
                String[] cols = processor.split(":\\s+", 2);
                // For a first line such as processor, tab, colon, space, 0 this gives 0; a first
                // line without the separator throws and keeps the placeholder.
                model = cols[1];
            } catch (Exception ignore) {
            } finally {
                // Closes all three reader layers on every path, including the early returns inside
                // the try.
                AccountSdkUtils.closeQuietly(reader, isReader, freqStream);
            }
        }

        return model;
    }

}
