/*
 * Wraps a Float as a FieldValue; the "float" tag keeps it apart from "double" values.
 */
package net.mivilix.marcus.search.docs

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("float")
data class FloatFieldValue(val value: Float): FieldValue
