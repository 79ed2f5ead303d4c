/*
 * Serializable record pairing a string id and float score with JSON primitive field values.
 */
package net.mivilix.marcus.search

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonPrimitive

@Serializable
data class Document(val id: String, val fields: Map<String, JsonPrimitive>, val score: Float)
