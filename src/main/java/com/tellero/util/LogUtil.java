/*
 * Logging entry point whose method body is empty, so every call has no effect.
 */
package com.tellero.util;

public class LogUtil {
    public static void log(String tag, String msg) {
    }
}
