package net.mivilix.marcus.search

import kotlinx.serialization.Serializable
import net.mivilix.marcus.search.queries.Query

/**
 * Every field has a default, so an empty object decodes to a null query with limit 10.
 */
@Serializable
data class SearchRequest(
    val query: Query? = null,
    /**
     * The number of documents to include in the results.
     */
    val limit: Int = 10,
    /*
     * An array of fields to include in the results.
     */
    val fields: List<String> = emptyList(),
    val includeNestedDocuments: Boolean = false
)
