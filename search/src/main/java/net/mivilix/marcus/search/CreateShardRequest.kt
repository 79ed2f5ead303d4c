/*
 * Serializable payload holding two string-keyed maps, one of FieldSchema values and one of
 * AnalyzerConfig values.
 */
package net.mivilix.marcus.search

import kotlinx.serialization.Serializable
import net.mivilix.marcus.search.schema.AnalyzerConfig
import net.mivilix.marcus.search.schema.FieldSchema

@Serializable
data class CreateShardRequest(
    val schema: Map<String, FieldSchema>,
    val analyzers: Map<String, AnalyzerConfig>,
)
