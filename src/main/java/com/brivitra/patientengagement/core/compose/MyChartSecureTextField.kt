/*
 * Builds a password entry field on top of MyChartTextField, with an eye icon laid over its end
 * edge. Two remembered states, passwordVisible and transformation, are flipped together in the
 * icon's click handler. A PasswordTransformationMethod masks the text, and a null transformation
 * shows it plainly. The icon image and its accessibility description are chosen from
 * passwordVisible on each recomposition. The label, hint, starting value, error, validator and
 * editor action are passed straight through to MyChartTextField.
 */
package com.brivitra.patientengagement.core.compose

import android.text.method.PasswordTransformationMethod
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.brivitra.patientengagement.core.R

@Composable
fun MyChartSecureTextField(
    @StringRes labelResId: Int? = null,
    hint: String? = null,
    onTextChangedCallback: (String) -> Unit,
    startingValue: String,
    @StringRes errorResId: Int? = null,
    validator: Validator? = Validator.None,
    onAction: (() -> Unit)? = null,
) {
    // true while the entered text is masked
    val passwordVisible = remember { mutableStateOf(true) }
    // Starts with a masking transformation to match passwordVisible starting as true. If the click
    // handler updated only one of the two states, the icon and the masking would fall out of step.
    val transformation = remember { mutableStateOf<PasswordTransformationMethod?>(PasswordTransformationMethod()) }
    // A Box lets the icon sit on top of the text field's end edge instead of beside it.
    Box {
        // A null validator is replaced with Validator.None, so MyChartTextField always gets a
        // non-null validator. onAction is forwarded as onEditorAction.
        MyChartTextField(
            modifier = Modifier.fillMaxWidth(),
            hintResId = labelResId,
            hint = hint,
            startingValue = startingValue,
            onTextChangedCallback = onTextChangedCallback,
            transformationMethod = transformation.value,
            errorResId = errorResId,
            validator = validator ?: Validator.None,
            onEditorAction = onAction
        )

        // The 44dp size with a 1:1 aspect ratio, minus 8dp padding on each side, leaves a 28dp
        // drawn icon. Because clickable comes after padding, taps register only inside that inner
        // area. While the text is masked, the crossed-out eye shows with the "show" description.
        // When the text is plain, the open eye shows with the "hide" description.
        Image(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .size(44.dp)
                .aspectRatio(1F, true)
                .padding(8.dp)
                .clickable(
                    onClick = {
                        passwordVisible.value = !passwordVisible.value
                        transformation.value =
                            if (passwordVisible.value) PasswordTransformationMethod() else null
                    }
                ),
            painter = painterResource(if (!passwordVisible.value) R.drawable.wp_eye else R.drawable.wp_eye_crossed_out),
            colorFilter = ColorFilter.tint(Color(LocalContext.current.getColor(R.color.wp_Grey))),
            contentDescription = LocalContext.current.getString(
                if (passwordVisible.value) R.string.wp_secure_text_field_show_text_entry
                else R.string.wp_secure_text_field_hide_text_entry
            )
        )
    }
}

/**
 * Covers an empty and a filled starting value with a text hint, an empty hint, and a null hint.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewMyChartSecureTextField() {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        MyChartSecureTextField(
            hint = "Hint",
            startingValue = "",
            onTextChangedCallback = {},
        )
        MyChartSecureTextField(
            hint = "Hint",
            startingValue = "Value",
            onTextChangedCallback = {},
        )
        MyChartSecureTextField(
            hint = "",
            startingValue = "",
            onTextChangedCallback = {},
        )
        MyChartSecureTextField(
            hint = null,
            startingValue = "Value",
            onTextChangedCallback = {},
        )
    }
}
