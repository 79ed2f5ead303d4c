package net.mivilix.marcus.search

import kotlinx.serialization.Serializable
import net.mivilix.marcus.search.docs.FieldValue

/**
 * A payload without nested still decodes, since nested then defaults to an empty map.
 */
@Serializable
data class IndexRequest(
    val fields: Map<String, FieldValue>,
    /**
     * Named list of nested documents, e.g. `notes` -> [ {fields}, ... ].
     * Each inner map is a flat set of field name -> FieldValue.
     */
    val nested: Map<String, List<Map<String, FieldValue>>> = emptyMap()
)
