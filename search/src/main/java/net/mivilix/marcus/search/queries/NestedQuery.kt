/*
 * A serializable Query that pairs a path with a child Query and a JoinScoreMode.
 */
package net.mivilix.marcus.search.queries

import kotlinx.serialization.Serializable

@Serializable
data class NestedQuery(val path: String, val childQuery: Query, val scoreMode: JoinScoreMode) : Query
