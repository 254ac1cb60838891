/*
 * Wraps five callback-based page queries on MyChartJavascriptInterface as suspend functions, each
 * returning a Deferred<Boolean> that callers await to learn whether the page offers that action.
 */
package com.brivitra.patientengagement.core.mychartweb

import com.brivitra.patientengagement.core.webview.WebViewGlobals
import kotlinx.coroutines.Deferred

/**
 * The lambda passes its callback argument to the one-argument member of the same name, so the
 * extension does not call itself.
 */
suspend fun MyChartJavascriptInterface.checkIfCancelExists(): Deferred<Boolean> = WebViewGlobals.getValueFromWebFunctionCallbackAsync { this.checkIfCancelExists(it) }

suspend fun MyChartJavascriptInterface.checkIfLegacyMobileBackImplemented(): Deferred<Boolean> = WebViewGlobals.getValueFromWebFunctionCallbackAsync { this.checkIfLegacyMobileBackImplemented(it) }

suspend fun MyChartJavascriptInterface.checkIfMobileBackImplemented(): Deferred<Boolean> = WebViewGlobals.getValueFromWebFunctionCallbackAsync { this.checkIfMobileBackImplemented(it) }

suspend fun MyChartJavascriptInterface.checkIfPopupExists(): Deferred<Boolean> = WebViewGlobals.getValueFromWebFunctionCallbackAsync { this.checkIfPopupExists(it) }

suspend fun MyChartJavascriptInterface.checkIfPreviousStepExists(): Deferred<Boolean> = WebViewGlobals.getValueFromWebFunctionCallbackAsync { this.checkIfPreviousStepExists(it) }
