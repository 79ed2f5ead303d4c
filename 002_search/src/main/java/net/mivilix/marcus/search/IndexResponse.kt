package net.mivilix.marcus.search

import kotlinx.serialization.Serializable

/**
 * internalId has no default, so decoding fails when the field is missing.
 */
@Serializable
internal data class IndexResponse(
    val internalId: String
)
