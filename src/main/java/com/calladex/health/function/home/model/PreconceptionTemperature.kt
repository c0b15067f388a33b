/*
 * One temperature reading with Fahrenheit, bbt and ctime strings, each starting empty.
 */
package com.calladex.health.function.home.model

import java.io.Serializable

class PreconceptionTemperature : Serializable {
    var fahrenheit = ""

    var bbt = ""

    /**
     * ctime
     */
    var ctime = ""
}
