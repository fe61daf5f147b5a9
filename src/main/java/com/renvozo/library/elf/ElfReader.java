/*
 * Static wrappers that pass an ELF file path, a set of byte-array symbol names and a leading
 * symbol string to native code, and return the native result as a String array. Both wrappers
 * null-check their required arguments and call their native method. On UnsatisfiedLinkError they
 * call NativeLoader.load() again and retry once, so a second failure goes up to the caller.
 */
package com.renvozo.library.elf;

import android.content.Context;

import androidx.annotation.Keep;

import java.util.Objects;

import library.loader.internal.elf.NativeLoader;

/**
 * Elf文件中的符号值reader
 *
 */
public class ElfReader {
    static {
        // Runs once, when the class is first initialized, so the loader has been called before
        // either wrapper reaches its native method.
        NativeLoader.load();
    }

    /**
     * 读取ELF文件中的符号值
     *
     * @param elfPath             elf文件路径
     * @param symbolsArray        1个或多个字符串数组，声明期望读取的符号字符串
     * @param boundSymbolFirstStr 第一个符号字符串
     * @return 期望读取的符号的string值
     */
    public static String[] readElfV1(String elfPath, byte[][] symbolsArray, String boundSymbolFirstStr) {
        // symbolsArray is not checked here and is passed through to native code as given.
        Objects.requireNonNull(elfPath);
        Objects.requireNonNull(boundSymbolFirstStr);
        try {
            return nativeReadElfV1(elfPath, symbolsArray, boundSymbolFirstStr);
        } catch (UnsatisfiedLinkError e) {
            NativeLoader.load();
            return nativeReadElfV1(elfPath, symbolsArray, boundSymbolFirstStr);
        }
    }

    /**
     * 读取ELF文件中的符号值
     *
     * @param elfPath             elf文件路径
     * @param symbolsArray        1个或多个字符串数组，声明期望读取的符号字符串
     * @param boundSymbolFirstStr 第一个符号字符串
     * @param context             上下文
     * @return 期望读取的符号的string值
     */
    public static String[] readElf(String elfPath, byte[][] symbolsArray, String boundSymbolFirstStr, Context context) {
        Objects.requireNonNull(elfPath);
        Objects.requireNonNull(boundSymbolFirstStr);
        Objects.requireNonNull(context);
        try {
            return nativeReadElf(elfPath, symbolsArray, boundSymbolFirstStr, context);
        } catch (UnsatisfiedLinkError e) {
            NativeLoader.load();
            return nativeReadElf(elfPath, symbolsArray, boundSymbolFirstStr, context);
        }
    }

    @Keep
    private static native String[] nativeReadElfV1(String elfPath, byte[][] symbolsArray, String boundSymbolFirstStr);

    @Keep
    private static native String[] nativeReadElf(String elfPath, byte[][] symbolsArray, String boundSymbolFirstStr, Object Context);
}
