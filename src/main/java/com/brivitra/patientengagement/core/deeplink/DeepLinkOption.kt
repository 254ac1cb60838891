/*
 * Eight launch options a deep link may hold in its option set; the enum carries no data or
 * behaviour.
 */
package com.brivitra.patientengagement.core.deeplink

/**
 * How a deep link is executed.
 */
enum class DeepLinkOption {
    SwitchPersonContext,
    AwaitSecurity,
    PreventSwitchOrgsOnLoginPage,
    ExternalDeepLink,
    RetrieveExtraDataFromServer,
    ShowAlertForMismatchedOrg,
    SuppressH2GUnsupportedAlert,
    FromFeatureAndCodeModule,
}
