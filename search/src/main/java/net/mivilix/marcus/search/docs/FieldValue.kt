/*
 * Sealed root of field values, so kotlinx serialization writes each subtype with its serial-name
 * tag.
 */
package net.mivilix.marcus.search.docs

import kotlinx.serialization.Serializable

@Serializable
sealed interface FieldValue
