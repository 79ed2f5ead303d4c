/*
 * Serializable request holding one required query and one optional query that may be null.
 */
package net.mivilix.marcus.search

import kotlinx.serialization.Serializable
import net.mivilix.marcus.search.queries.Query

@Serializable
data class ExplainRequest(
    val docQuery: Query,
    val testedQuery: Query?,
)
