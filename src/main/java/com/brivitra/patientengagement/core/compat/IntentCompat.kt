package com.brivitra.patientengagement.core.compat

import android.content.Intent
import android.os.Build
import android.os.Parcelable

/** The parcelable list extra of the given type on every API level. */
fun <T : Parcelable> Intent.getParcelableArrayListExtraCompat(name: String, clazz: Class<T>): ArrayList<T>? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelableArrayListExtra(name, clazz)
    } else {
        @Suppress("DEPRECATION")
        getParcelableArrayListExtra(name)
    }

/**
 * The serializable extra if it is of the given type (any class or interface the stored object
 * implements), else null.
 */
fun <T> Intent.getSerializableExtraCompat(name: String, clazz: Class<T>): T? {
    @Suppress("DEPRECATION")
    val value = getSerializableExtra(name) ?: return null
    return if (clazz.isInstance(value)) clazz.cast(value) else null
}
