/*
 * Wraps an integer field value; serializes under the name "int" among FieldValue kinds.
 */
package net.mivilix.marcus.search.docs

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("int")
data class IntFieldValue(
    val value: Int,
): FieldValue
