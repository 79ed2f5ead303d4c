/*
 * Collects clauses into four lists plus an optional minimum-should-match count, then builds a
 * BoolQuery from them; boolQuery runs a configuration block on a new builder and returns its build
 * result.
 */
package net.mivilix.marcus.search.queries.builders

import net.mivilix.marcus.search.queries.BoolQuery
import net.mivilix.marcus.search.queries.Query

class BoolQueryBuilder : QueryBuilder<BoolQuery> {
    val must = mutableListOf<Query>()
    val mustNot = mutableListOf<Query>()
    val should = mutableListOf<Query>()
    val filter = mutableListOf<Query>()
    var minimumShouldMatch: Int? = null

    fun must(query: Query) { must.add(query) }
    fun mustNot(query: Query) { mustNot.add(query) }
    fun should(query: Query) { should.add(query) }
    fun filter(query: Query) { filter.add(query) }

    /**
     * Arguments are passed by position with should first, so this order must match the BoolQuery
     * constructor's parameters.
     */
    override fun build(): BoolQuery =
        BoolQuery(should, must, mustNot, filter, minimumShouldMatch)
}

inline fun boolQuery(builder: BoolQueryBuilder.() -> Unit): BoolQuery {
    val queryBuilder = BoolQueryBuilder()
    queryBuilder.builder()

    return queryBuilder.build()
}
