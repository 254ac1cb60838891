package com.brivitra.patientengagement.core.compose

/**
 * Checks a text field's text as it is typed; text that fails is rejected.
 */
fun interface ITextValidator {
    fun validateText(text: String): Boolean
}

/**
 * The input rules a [MyChartTextField] can apply. [None] accepts everything.
 */
enum class Validator(private val validator: ITextValidator?) {
    None(null);

    fun getValidator(): ITextValidator? = validator
}
