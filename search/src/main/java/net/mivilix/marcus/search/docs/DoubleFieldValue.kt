/*
 * Wraps a Double as a FieldValue, tagged "double" in polymorphic serialized output.
 */
package net.mivilix.marcus.search.docs

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("double")
data class DoubleFieldValue(val value: Double): FieldValue
