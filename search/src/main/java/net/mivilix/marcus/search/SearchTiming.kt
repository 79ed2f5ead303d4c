/*
 * Serializable split of a search's timing into separate query, read and database Timing values.
 */
package net.mivilix.marcus.search

import kotlinx.serialization.Serializable

@Serializable
data class SearchTiming(
    val queryTime: Timing,
    val readTime: Timing,
    val dbTime: Timing,
)
