/*
 * Holds a serializable boolean combination of sub-queries as four clause lists, plus an optional
 * should-match count.
 */
package net.mivilix.marcus.search.queries

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized under the name "bool"; any omitted field decodes to an empty list or null.
 */
@Serializable
@SerialName("bool")
data class BoolQuery(
    val should: List<Query> = emptyList(),
    val must: List<Query> = emptyList(),
    val mustNot: List<Query> = emptyList(),
    val filter: List<Query> = emptyList(),
    val minimumShouldMatch: Int? = null,
) : Query
