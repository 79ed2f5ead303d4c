/*
 * Serializable search result that carries a total count, the returned Document list and a
 * SearchTiming.
 */
package net.mivilix.marcus.search

import kotlinx.serialization.Serializable

@Serializable
data class SearchResponse(
    val total: Long,
    val docs: List<Document>,
    val timing: SearchTiming,
)
