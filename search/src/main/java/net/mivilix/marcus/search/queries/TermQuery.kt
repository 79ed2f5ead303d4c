package net.mivilix.marcus.search.queries

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents a `term` query against a single field.
 *
 * [boost] is optional and omitted when not set.
 */
@Serializable
@SerialName("term")
data class TermQuery(
    val fieldName: String,
    val value: String,
    val boost: Float? = null
) : Query
