/*
 * Serializable wrapper holding a single internal identifier string.
 */
package net.mivilix.marcus.search

import kotlinx.serialization.Serializable

/**
 * The kotlinx serialization plugin generates this class's serializer.
 */
@Serializable
data class IndexResponse(
    val internalId: String
)
