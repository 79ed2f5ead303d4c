/*
 * Collects named, typed field values into a map and hands out snapshots of it. Each setter wraps
 * its value in a FieldValue subtype and stores it under the name, so a later call with the same
 * name replaces the earlier entry even if its type differs.
 */
package net.mivilix.marcus.search.builders

import net.mivilix.marcus.search.docs.BoolFieldValue
import net.mivilix.marcus.search.docs.DoubleFieldValue
import net.mivilix.marcus.search.docs.FieldValue
import net.mivilix.marcus.search.docs.FloatFieldValue
import net.mivilix.marcus.search.docs.IntFieldValue
import net.mivilix.marcus.search.docs.StringFieldValue
import net.mivilix.marcus.search.docs.TextFieldValue

open class FieldsBuilder {
    private val fields = mutableMapOf<String, FieldValue>()

    // Plain string fields are stored as full-text values.
    fun field(name: String, value: String) = text(name, value)

    /**
     * Stores the value as a StringFieldValue, unlike field(name, String), which goes through text.
     */
    fun string(name: String, value: String) {
        fields[name] = StringFieldValue(value)
    }

    fun text(name: String, value: String) {
        fields[name] = TextFieldValue(value)
    }

    fun field(name: String, value: Int) {
        fields[name] = IntFieldValue(value)
    }

    fun field(name: String, value: Boolean) {
        fields[name] = BoolFieldValue(value)
    }

    fun field(name: String, value: Float) {
        fields[name] = FloatFieldValue(value)
    }

    fun field(name: String, value: Double) {
        fields[name] = DoubleFieldValue(value)
    }

    fun buildFields(): Map<String, FieldValue> {
        // toMap returns a new map in insertion order, so adding fields later does not change a map
        // already returned.
        return fields.toMap()
    }
}
