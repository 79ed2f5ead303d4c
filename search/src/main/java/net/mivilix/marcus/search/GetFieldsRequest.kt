/*
 * Serializable request carrying ids and fields; omitting fields yields an empty list.
 */
package net.mivilix.marcus.search

import kotlinx.serialization.Serializable

@Serializable
data class GetFieldsRequest(
    val ids: List<String>,
    val fields: List<String> = emptyList()
)
