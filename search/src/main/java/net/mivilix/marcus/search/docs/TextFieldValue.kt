/*
 * Holds a string like StringFieldValue but serializes under the distinct name "text".
 */
package net.mivilix.marcus.search.docs

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("text")
data class TextFieldValue(
    val value: String,
): FieldValue
