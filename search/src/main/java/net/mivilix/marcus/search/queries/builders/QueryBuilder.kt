/*
 * Contract for builders that each produce one Query subtype through build.
 */
package net.mivilix.marcus.search.queries.builders

import net.mivilix.marcus.search.queries.Query

interface QueryBuilder<TQuery: Query> {
    fun build(): TQuery
}
