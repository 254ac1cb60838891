/*
 * Keeps the full list-of-Provider type for Gson despite generic type erasure.
 */
package edu.ralritor.mobile.data.repository

import com.google.gson.reflect.TypeToken

internal class ProviderTypeToken : TypeToken<List<Provider>>()
