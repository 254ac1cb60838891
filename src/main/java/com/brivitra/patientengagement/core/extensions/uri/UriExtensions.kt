package com.brivitra.patientengagement.core.extensions.uri

import android.net.Uri

/**
 * Whether this is a blob: URI (an in-page object URL such as blob:https://host/uuid).
 */
fun Uri.isBlobUri(): Boolean = "blob".equals(scheme, ignoreCase = true)

/**
 * The origin a blob: URI was created by (blob:https://host/uuid gives https://host), or null when
 * this is no blob URI or the origin part is no absolute URI.
 */
fun Uri.getBlobOriginUri(): Uri? {
    if (!isBlobUri()) return null
    val origin = Uri.parse(schemeSpecificPart ?: return null)
    if (origin.scheme.isNullOrEmpty() || origin.host.isNullOrEmpty()) return null
    return Uri.Builder().scheme(origin.scheme).encodedAuthority(origin.encodedAuthority).build()
}
