package net.mivilix.marcus.search.schema

import kotlinx.serialization.Serializable

/**
 * Field type and config definition.
 */
@Serializable
public data class FieldSchema(
    val type: FieldSchemaType,
    val store: Boolean = true,
    val indexed: Boolean = true,
    val useKeyValueStorage: Boolean = false,
    val docValues: Boolean? = null,
    val analyzer: String? = null,
    val normalized: Boolean = true,
    val subfields: Map<String, FieldSchema> = emptyMap(),
)
