/*
 * Kotlin property forms of the ComponentAPIGlobals lookups; each getter calls its function anew,
 * so every read reflects the registry at that moment and may be null.
 */
package com.brivitra.patientengagement.core.component.util

import com.brivitra.patientengagement.core.component.IApplicationComponentAPI
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI

val applicationApi: IApplicationComponentAPI?
    get() = getApplicationApi()

val refApi: IMyChartRefComponentAPI?
    get() = getRefApi()

val authenticationApi: IAuthenticationComponentAPI?
    get() = getAuthenticationApi()
