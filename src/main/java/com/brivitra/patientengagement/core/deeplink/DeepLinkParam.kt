package com.brivitra.patientengagement.core.deeplink

/**
 * Values a deep link carries besides its URL.
 */
enum class DeepLinkParam {
    DataLoader,
    AlertProvider,
    OrgId,
    WprId,
    Context,
    RemoteOrgId,
    RemoteOrgName,
    RemoteOrgImageUrl,
    EncryptedAccountId,
}
