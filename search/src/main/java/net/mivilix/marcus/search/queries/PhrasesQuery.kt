/*
 * A serializable Query over one field's list of phrases, serialized as "phrases"; boost may be
 * absent and then stays null.
 */
package net.mivilix.marcus.search.queries

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("phrases")
data class PhrasesQuery(val fieldName: String, val phrases: List<String>, val boost: Float? = null) : Query
