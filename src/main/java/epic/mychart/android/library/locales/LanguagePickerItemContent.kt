package epic.mychart.android.library.locales

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * List item that adds 50dp of empty space.
 */
val languagePickerSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(50.dp))
}
