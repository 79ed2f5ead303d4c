/*
 * Holds one pattern string as an analyzer config, serialized under the name "pattern-split".
 */
package net.mivilix.marcus.search.schema

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("pattern-split")
data class PatternSplitAnalyzerConfig(
    val pattern: String
) : AnalyzerConfig
