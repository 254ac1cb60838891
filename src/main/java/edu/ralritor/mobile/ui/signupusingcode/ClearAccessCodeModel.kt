package edu.ralritor.mobile.ui.signupusingcode

data class ClearAccessCodeModel(
    val clearAccessCodeResult: Boolean,
    val message: String
) {
    /**
     * Mapped to ClearAccessCode.Identifier with iD first, then iDType.
     */
    data class Identifier(
        val iD: String,
        val iDType: String
    ) {
        override fun toString(): String {
            return "Identifier(iD=$iD, iDType=$iDType)"
        }
    }
}
