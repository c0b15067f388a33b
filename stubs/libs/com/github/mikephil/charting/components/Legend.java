// Stand-in for MPAndroidChart (not served by any registry): only the members this project calls.
package com.github.mikephil.charting.components;

/** The chart's legend; this project only switches it off, so it draws nothing. */
public class Legend extends ComponentBase {
}
