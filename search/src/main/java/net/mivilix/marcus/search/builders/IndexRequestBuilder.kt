/*
 * Builds an IndexRequest from top-level fields plus named lists of nested field maps, filled
 * through Kotlin receiver lambdas.
 */
package net.mivilix.marcus.search.builders

import net.mivilix.marcus.search.IndexRequest
import net.mivilix.marcus.search.docs.FieldValue

class IndexRequestBuilder : FieldsBuilder() {
    private val nested = mutableMapOf<String, MutableList<Map<String, FieldValue>>>()

    fun nested(name: String, callback: FieldsBuilder.() -> Unit) {
        val builder = FieldsBuilder()
        callback(builder)
        // Repeated names accumulate: two nested("x") calls give a two-element list under x.
        nested.getOrPut(name) { mutableListOf() }.add(builder.buildFields())
    }

    fun build() = IndexRequest(buildFields(), nested)
}

fun indexRequest(
    callback: IndexRequestBuilder.() -> Unit
): IndexRequest {
    val builder = IndexRequestBuilder()
    // The callback runs fully before build, so every field and nested entry it adds is included.
    callback(builder)
    return builder.build()
}
