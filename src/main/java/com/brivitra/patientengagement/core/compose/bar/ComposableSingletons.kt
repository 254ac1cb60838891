/*
 * Holds seven shared composable lambdas for a top bar's trailing slot. Each one draws a close icon
 * button, and `lambda-1`, `lambda-5` and `lambda-7` also draw a bar menu after it. Each instance
 * is created once, when the object is first initialized, with a fixed key and `tracked = false`,
 * so callers reuse one lambda object instead of building a new one on each composition. When a
 * lambda runs, it either skips or does four things in order: it opens a trace section if tracing
 * is on, gets or creates its close callback from a remembered slot inside a replace group, emits
 * its children, and closes the trace section. The lambdas share no state, and each keeps its own
 * remembered callback under its own group key.
 */
package com.brivitra.patientengagement.core.compose.bar

import androidx.compose.foundation.layout.z0
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.brivitra.patientengagement.core.compose.bar.menu.CoreBarMenu
import com.brivitra.patientengagement.core.compose.button.icon.CoreCloseIconButton

/*
 * Cached composable lambdas for the close button (and optional menu) slots of CoreTopBar.
 * Each close action is a remembered no-op.
 */
@Suppress("FunctionName", "UNCHECKED_CAST")
internal object `ComposableSingletons$CoreTopBarKt` {
    /**
     * Draws a close button followed by a bar menu. The scope parameter is never read, so the
     * lambda behaves the same in any caller.
     */
    internal val `lambda-1` = composableLambdaInstance(
        key = -93914885,
        tracked = false,
        { scope: z0, `$composer`: Composer, `$changed`: Int ->
            if ((`$changed` and 0x11) == 0x10 && `$composer`.skipping)
                // This branch runs when the `$changed` bits masked with 0x11 equal 0x10 and the
                // composer reports skipping. The previous output is kept and no child is
                // re-emitted; in every other case the full body below runs.
                `$composer`.skipToGroupEnd()
            else {
                if (isTraceInProgress())
                    // A trace section is recorded only while a trace is in progress. The label
                    // passed here is what appears in the trace for this lambda.
                    traceEventStart(-93914885, `$changed`, -1, "com.brivitra.patientengagement.core.compose.bar.ComposableSingletons\$CoreTopBarKt.lambda-1.<anonymous> (CoreTopBar.kt:227)")
                // The replace group gives the remembered slot a stable position. Its start and end
                // calls must stay balanced around the remember logic, or the slot table reads
                // shift for everything that follows.
                `$composer`.startReplaceGroup(-2080346107)
                var onClose = `$composer`.rememberedValue()
                // On first composition the slot still holds `Composer.Empty`, so a no-op lambda is
                // created and stored. Later compositions return that same stored object, so the
                // close button receives an identical callback each time.
                if (onClose === Composer.Empty) {
                    onClose = {}
                    `$composer`.updateRememberedValue(onClose)
                }
                `$composer`.endReplaceGroup()
                // The unchecked cast holds because the only value this code writes to the slot is
                // the `() -> Unit` stored just above.
                CoreCloseIconButton(onClose as () -> Unit, null, `$composer`, 6, 2)
                // The menu is emitted after the close button, so it comes second in composition
                // order within the slot.
                CoreBarMenu(null, `$composer`, 0, 1)
                if (isTraceInProgress())
                    // Closes the trace section opened at the start of this branch, after every
                    // child has been emitted.
                    traceEventEnd()
            }
        },
    )
    /**
     * Does the same as `lambda-1` but without the menu, so only the close button is emitted.
     */
    internal val `lambda-2` = composableLambdaInstance(
        key = 2019999831,
        tracked = false,
        { scope: z0, `$composer`: Composer, `$changed`: Int ->
            if ((`$changed` and 0x11) == 0x10 && `$composer`.skipping)
                `$composer`.skipToGroupEnd()
            else {
                if (isTraceInProgress())
                    traceEventStart(2019999831, `$changed`, -1, "com.brivitra.patientengagement.core.compose.bar.ComposableSingletons\$CoreTopBarKt.lambda-2.<anonymous> (CoreTopBar.kt:242)")
                // This group key differs from the one in every other lambda here, so each lambda's
                // remembered callback lives in its own group.
                `$composer`.startReplaceGroup(-572779290)
                var onClose = `$composer`.rememberedValue()
                if (onClose === Composer.Empty) {
                    onClose = {}
                    `$composer`.updateRememberedValue(onClose)
                }
                `$composer`.endReplaceGroup()
                CoreCloseIconButton(onClose as () -> Unit, null, `$composer`, 6, 2)
                if (isTraceInProgress())
                    traceEventEnd()
            }
        },
    )
    /**
     * Emits only the close button and follows the same remember-and-emit steps as `lambda-2`. It
     * differs only in its keys and trace label.
     */
    internal val `lambda-3` = composableLambdaInstance(
        key = 240248445,
        tracked = false,
        { scope: z0, `$composer`: Composer, `$changed`: Int ->
            if ((`$changed` and 0x11) == 0x10 && `$composer`.skipping)
                `$composer`.skipToGroupEnd()
            else {
                if (isTraceInProgress())
                    traceEventStart(240248445, `$changed`, -1, "com.brivitra.patientengagement.core.compose.bar.ComposableSingletons\$CoreTopBarKt.lambda-3.<anonymous> (CoreTopBar.kt:255)")
                `$composer`.startReplaceGroup(934781767)
                var onClose = `$composer`.rememberedValue()
                if (onClose === Composer.Empty) {
                    onClose = {}
                    `$composer`.updateRememberedValue(onClose)
                }
                `$composer`.endReplaceGroup()
                CoreCloseIconButton(onClose as () -> Unit, null, `$composer`, 6, 2)
                if (isTraceInProgress())
                    traceEventEnd()
            }
        },
    )
    /**
     * Emits only the close button, with its own instance key and its own replace-group key.
     */
    internal val `lambda-4` = composableLambdaInstance(
        key = 558558552,
        tracked = false,
        { scope: z0, `$composer`: Composer, `$changed`: Int ->
            if ((`$changed` and 0x11) == 0x10 && `$composer`.skipping)
                `$composer`.skipToGroupEnd()
            else {
                if (isTraceInProgress())
                    traceEventStart(558558552, `$changed`, -1, "com.brivitra.patientengagement.core.compose.bar.ComposableSingletons\$CoreTopBarKt.lambda-4.<anonymous> (CoreTopBar.kt:268)")
                `$composer`.startReplaceGroup(-1852624184)
                var onClose = `$composer`.rememberedValue()
                if (onClose === Composer.Empty) {
                    onClose = {}
                    `$composer`.updateRememberedValue(onClose)
                }
                `$composer`.endReplaceGroup()
                CoreCloseIconButton(onClose as () -> Unit, null, `$composer`, 6, 2)
                if (isTraceInProgress())
                    traceEventEnd()
            }
        },
    )
    /**
     * Emits a close button plus a menu, in the same order as `lambda-1`.
     */
    internal val `lambda-5` = composableLambdaInstance(
        key = -1289182387,
        tracked = false,
        { scope: z0, `$composer`: Composer, `$changed`: Int ->
            if ((`$changed` and 0x11) == 0x10 && `$composer`.skipping)
                `$composer`.skipToGroupEnd()
            else {
                if (isTraceInProgress())
                    traceEventStart(-1289182387, `$changed`, -1, "com.brivitra.patientengagement.core.compose.bar.ComposableSingletons\$CoreTopBarKt.lambda-5.<anonymous> (CoreTopBar.kt:280)")
                `$composer`.startReplaceGroup(-345062007)
                var onClose = `$composer`.rememberedValue()
                if (onClose === Composer.Empty) {
                    onClose = {}
                    `$composer`.updateRememberedValue(onClose)
                }
                `$composer`.endReplaceGroup()
                CoreCloseIconButton(onClose as () -> Unit, null, `$composer`, 6, 2)
                CoreBarMenu(null, `$composer`, 0, 1)
                if (isTraceInProgress())
                    traceEventEnd()
            }
        },
    )
    /**
     * Emits only the close button, and its remembered no-op callback is independent of the one in
     * every other lambda.
     */
    internal val `lambda-6` = composableLambdaInstance(
        key = -421106033,
        tracked = false,
        { scope: z0, `$composer`: Composer, `$changed`: Int ->
            if ((`$changed` and 0x11) == 0x10 && `$composer`.skipping)
                `$composer`.skipToGroupEnd()
            else {
                if (isTraceInProgress())
                    traceEventStart(-421106033, `$changed`, -1, "com.brivitra.patientengagement.core.compose.bar.ComposableSingletons\$CoreTopBarKt.lambda-6.<anonymous> (CoreTopBar.kt:294)")
                `$composer`.startReplaceGroup(1162498794)
                var onClose = `$composer`.rememberedValue()
                if (onClose === Composer.Empty) {
                    onClose = {}
                    `$composer`.updateRememberedValue(onClose)
                }
                `$composer`.endReplaceGroup()
                CoreCloseIconButton(onClose as () -> Unit, null, `$composer`, 6, 2)
                if (isTraceInProgress())
                    traceEventEnd()
            }
        },
    )
    /**
     * Emits a close button followed by a menu, the third lambda here that includes the menu.
     */
    internal val `lambda-7` = composableLambdaInstance(
        key = 1180307069,
        tracked = false,
        { scope: z0, `$composer`: Composer, `$changed`: Int ->
            if ((`$changed` and 0x11) == 0x10 && `$composer`.skipping)
                `$composer`.skipToGroupEnd()
            else {
                if (isTraceInProgress())
                    traceEventStart(1180307069, `$changed`, -1, "com.brivitra.patientengagement.core.compose.bar.ComposableSingletons\$CoreTopBarKt.lambda-7.<anonymous> (CoreTopBar.kt:306)")
                `$composer`.startReplaceGroup(-1624907509)
                var onClose = `$composer`.rememberedValue()
                if (onClose === Composer.Empty) {
                    onClose = {}
                    `$composer`.updateRememberedValue(onClose)
                }
                `$composer`.endReplaceGroup()
                CoreCloseIconButton(onClose as () -> Unit, null, `$composer`, 6, 2)
                // This menu call gets the same arguments as the menu calls in `lambda-1` and
                // `lambda-5`, so all three menus are built the same way.
                CoreBarMenu(null, `$composer`, 0, 1)
                if (isTraceInProgress())
                    traceEventEnd()
            }
        },
    )
}
