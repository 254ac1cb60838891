package com.brivitra.patientengagement.core.web

/**
 * MIME types the web views treat specially, with their raw header value.
 */
enum class MimeType(val rawValue: String) {
    PDF("application/pdf"),
    HTML("text/html"),
    OCTET_STREAM("application/octet-stream");

    companion object {
        /** The type whose raw value matches (ignoring case and parameters such as charset), or null. */
        @JvmStatic
        fun fromRawValue(value: String?): MimeType? {
            val bare = value?.substringBefore(';')?.trim() ?: return null
            return entries.firstOrNull { it.rawValue.equals(bare, ignoreCase = true) }
        }
    }
}
