package com.brivitra.patientengagement.authentication.login.utilities

import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI

/** The registered MyChart reference component, or null when none is registered. */
val myChartRefApi: IMyChartRefComponentAPI?
    get() = ComponentAPIProvider.get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI::class.java)

/** The application hosting the login component, or null when none is registered. */
val authHostingApi: com.brivitra.patientengagement.authentication.IAuthenticationComponentHostingApplication?
    get() = com.brivitra.patientengagement.authentication.IAuthenticationComponentHostingApplication.getInstance()
