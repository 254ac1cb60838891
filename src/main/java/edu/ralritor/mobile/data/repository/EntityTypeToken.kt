/*
 * Captures the Entity type as a Gson TypeToken for reflective deserialization.
 */
package edu.ralritor.mobile.data.repository

import com.google.gson.reflect.TypeToken

internal class EntityTypeToken : TypeToken<Entity>()
