/*
 * Wraps an Android edit-text view for Compose so text input is checked by a validator before it
 * reaches the caller. The factory block builds and configures the view once; after that, only the
 * transformation method is reapplied on recomposition. The other parameters, including
 * startingValue and the callbacks, are read only when the view is created. A text watcher keeps
 * the last accepted text in a closure variable. Input the validator rejects is rolled back to that
 * text, and accepted input is passed to onTextChangedCallback.
 */
package com.brivitra.patientengagement.core.compose

import android.text.Editable
import android.text.TextWatcher
import android.text.method.TransformationMethod
import android.view.inputmethod.EditorInfo
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.brivitra.patientengagement.core.ui.MyChartEditTextView

@Suppress("UndocumentedPublicClass", "UndocumentedPublicFunction")
@Composable
fun MyChartTextField(
    modifier: Modifier = Modifier,
    hintResId: Int? = null,
    hint: String? = null,
    onTextChangedCallback: (newText: String) -> Unit,
    startingValue: String,
    singleLine: Boolean? = null,
    transformationMethod: TransformationMethod? = null,
    inputType: Int? = null,
    validator: Validator = Validator.None,
    onEditorAction: (() -> Unit)? = null,
    errorResId: Int? = null,
) {
    AndroidView(
        factory = { context ->
            MyChartEditTextView(context).apply {
                // The hint resource id is tried first, then the hint string, and an empty hint is
                // used when neither is given.
                hintResId?.let { setHint(it) } ?: hint?.let { setHint(it) } ?: setHint("")

                editText.setText(startingValue)

                singleLine?.let { editText.setSingleLine(it) }

                // Per-view state captured by the watcher below, starting from startingValue and
                // updated only when text is accepted.
                var lastText = startingValue

                editText.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // A missing validator or a true result both count as accepted, because
                        // only an explicit false rejects the text.
                        if (validator.getValidator()?.validateText(s.toString()) != false) {
                            lastText = s.toString()
                            onTextChangedCallback(s.toString())
                        } else if (s.toString() != lastText) {
                            // Rejected input: restore the last accepted text, keeping the cursor in range
                            val cursorPosition = editText.selectionStart
                            // This runs the watcher again with the restored text, which equals
                            // lastText, so the else branch does not loop; the first branch may
                            // report lastText again if it still validates.
                            editText.setText(lastText)
                            // The cursor is moved back by the inserted length. For example, if
                            // lastText is "abc" and "x" is typed to give "abxc" with the cursor at
                            // 3, then 3 - (4 - 3) = 2. The result is clamped to 0..3.
                            editText.setSelection(
                                (cursorPosition - (s.toString().length - lastText.length)).coerceIn(0, lastText.length)
                            )
                        }
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                })

                inputType?.let { editText.inputType = it }

                onEditorAction?.let { callback ->
                    editText.setOnEditorActionListener { _, actionId, _ ->
                        when (actionId) {
                            // Only the Done action is consumed and fires the callback; other
                            // actions return false so default handling still runs.
                            EditorInfo.IME_ACTION_DONE -> { callback(); true }
                            else -> false
                        }
                    }
                }

                // A null value clears any transformation on the field.
                editText.transformationMethod = transformationMethod
                // The error is set only when the view is built, so later changes to errorResId are
                // ignored.
                errorResId?.let { editText.error = context.getString(it) }
            }
        },
        modifier = modifier,
        update = { view ->
            // Changing the transformation method can move the cursor, so put it back
            val cursorPosition = view.editText.selectionStart
            view.editText.transformationMethod = transformationMethod
            if (view.editText.selectionStart != cursorPosition) {
                view.editText.setSelection(cursorPosition)
            }
        }
    )
}

/**
 * Renders hint/value combinations: hint with empty text, hint with text, empty hint, and no hint,
 * which falls back to an empty hint.
 */
@Preview
@Composable
private fun PreviewMyChartTextField() {
    Column(
        modifier = Modifier
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        MyChartTextField(
            modifier = Modifier.fillMaxWidth(),
            hint = "Hint",
            onTextChangedCallback = {},
            startingValue = "",
        )

        MyChartTextField(
            modifier = Modifier.fillMaxWidth(),
            hint = "Hint",
            onTextChangedCallback = {},
            startingValue = "Value",
        )

        MyChartTextField(
            modifier = Modifier.fillMaxWidth(),
            hint = "",
            onTextChangedCallback = {},
            startingValue = "",
        )

        MyChartTextField(
            modifier = Modifier.fillMaxWidth(),
            onTextChangedCallback = {},
            startingValue = "Value",
        )
    }
}
