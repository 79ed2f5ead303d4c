/*
 * Wraps a string field value, serialized under the name "string" as a FieldValue.
 */
package net.mivilix.marcus.search.docs

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("string")
data class StringFieldValue(
    val value: String,
): FieldValue
