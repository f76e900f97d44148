package com.dorronix.libaray.utils.eventbus

object C {

    /**
     * A: refresh the account, B: account loaded, C: refresh the user, E: coupon type chosen.
     */
    enum class EventCode(val code: Int) {
        A(1), B(2), C(3), E(5)
    }
}
