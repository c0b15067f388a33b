/*
 * Three Int counters defaulting to zero; unlike the sibling models here, it is not Serializable.
 */
package com.calladex.health.function.home.model

class MineCountBean {
    var no_pay = 0
    var no_receive = 0
    var shopping = 0
}
