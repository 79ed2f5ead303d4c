/*
 * Serializable result pairing a string-keyed map of Document values with a Timing value.
 */
package net.mivilix.marcus.search

import kotlinx.serialization.Serializable

@Serializable
data class GetFieldsResponse(
    val docs: Map<String, Document>,
    val timing: Timing
)
