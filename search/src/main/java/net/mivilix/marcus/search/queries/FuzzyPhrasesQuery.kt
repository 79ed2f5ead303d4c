/*
 * Serializable query data holding one field name, a list of phrases and an optional boost.
 */
package net.mivilix.marcus.search.queries

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Encoded under the serial name fuzzy-phrases.
 */
@Serializable
@SerialName("fuzzy-phrases")
data class FuzzyPhrasesQuery(
    val fieldName: String,
    val phrases: List<String>,
    val boost: Float? = null
) : Query
