/*
 * Lists the value types a FieldSchema field can declare, each encoded under the lowercase name in
 * its SerialName rather than its constant name.
 */
package net.mivilix.marcus.search.schema

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class FieldSchemaType {
    @SerialName("string") String,
    @SerialName("text") Text,
    @SerialName("int") Int,
    @SerialName("long") Long,
    @SerialName("float") Float,
    @SerialName("double") Double,
}
