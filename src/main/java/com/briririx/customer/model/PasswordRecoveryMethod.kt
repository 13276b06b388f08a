/*
 * Picks email or phone for password recovery and turns the choice into request parameters.
 */
package com.briririx.customer.model

sealed class PasswordRecoveryMethod(
    val value: String, val paramName: String, val procedureCode: Int
) {

    /**
     * Pairs the method's field name with its value, plus the procedure code (0 email, 1 phone).
     */
    fun toParamList() =
        listOf(paramName to value, "PasswordRecoveryProcedures" to procedureCode)

    data class ByEmail(val email: String) : PasswordRecoveryMethod(
        email, "Email", PROCEDURE_EMAIL
    )

    data class ByPhone(val phoneNumber: String) : PasswordRecoveryMethod(
        phoneNumber, "PhoneNumber", PROCEDURE_PHONE
    )

    companion object {
        const val PROCEDURE_EMAIL = 0
        const val PROCEDURE_PHONE = 1
    }
}
