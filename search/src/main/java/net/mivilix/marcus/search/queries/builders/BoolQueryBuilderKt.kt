@file:JvmName("BoolQueryBuilderKt")

package net.mivilix.marcus.search.queries.builders

import net.mivilix.marcus.search.queries.BoolQuery

/**
 * The block runs once on a fresh builder, and the query is built only after it returns.
 */
inline fun boolQuery(builder: BoolQueryBuilder.() -> Unit): BoolQuery {
    val queryBuilder = BoolQueryBuilder()
    queryBuilder.builder()

    return queryBuilder.build()
}
