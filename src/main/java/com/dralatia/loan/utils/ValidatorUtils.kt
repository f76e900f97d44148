package com.dralatia.loan.utils

object ValidatorUtils {

    private val PHONE = Regex("^1\\d{10}$")

    /** An 11-digit mainland mobile number starting with 1. */
    fun isValidPhone(mobile: String?): Boolean = mobile != null && PHONE.matches(mobile.trim())
}
