/*
 * Wraps a Boolean as a FieldValue, tagged "bool" in polymorphic serialized output.
 */
package net.mivilix.marcus.search.docs

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("bool")
data class BoolFieldValue(val value: Boolean): FieldValue
