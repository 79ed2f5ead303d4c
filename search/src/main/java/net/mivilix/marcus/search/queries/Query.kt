package net.mivilix.marcus.search.queries

import kotlinx.serialization.Serializable

/**
 * Root contract for a serializable query node.
 *
 * Implementations include leaf queries such as [TermQuery] and compound
 * queries such as [BoolQuery].
 */
@Serializable
sealed interface Query
