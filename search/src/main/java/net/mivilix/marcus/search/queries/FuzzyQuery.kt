/*
 * Serializable query data holding one field value, with an optional boost and maxEdits.
 */
package net.mivilix.marcus.search.queries

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * If boost or maxEdits is missing from decoded input, it stays null.
 */
@Serializable
@SerialName("fuzzy")
data class FuzzyQuery(
    val fieldName: String,
    val value: String,
    val boost: Float? = null,
    val maxEdits: Int? = null
) : Query
