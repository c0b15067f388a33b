// Stand-in for EasyFloat, com.lzf.easyfloat (not served by any registry): only the members this project calls.
package com.lzf.easyfloat.enums;

/** When a float is visible; FOREGROUND: while the app is in front. */
public enum ShowPattern {
    FOREGROUND
}
