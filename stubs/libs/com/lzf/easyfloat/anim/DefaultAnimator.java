// Stand-in for EasyFloat, com.lzf.easyfloat (not served by any registry): only the members this project calls.
package com.lzf.easyfloat.anim;

/** Accepted by the builder; the stand-in shows and removes floats without animation. */
public class DefaultAnimator {
}
