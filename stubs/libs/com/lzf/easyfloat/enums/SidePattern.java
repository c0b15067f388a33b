// Stand-in for EasyFloat, com.lzf.easyfloat (not served by any registry): only the members this project calls.
package com.lzf.easyfloat.enums;

/** Where a dragged float settles; RESULT_SIDE: at the nearer side. */
public enum SidePattern {
    RESULT_SIDE
}
