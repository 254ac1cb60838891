/*
 * Launches work in the process-wide lifecycle scope, so it is not tied to any single activity or
 * fragment.
 */
package com.brivitra.patientengagement.core.mychartweb

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal fun newCoroutine(block:suspend CoroutineScope.()->Unit): Job = ProcessLifecycleOwner.get().lifecycleScope.launch { block() }
