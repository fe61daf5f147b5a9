package com.renvozo.webview.utils;

/**
 * Marker for the parameter models that scripts fill from the page's JSON (kept from obfuscation).
 */
public interface UnProguard {
}
