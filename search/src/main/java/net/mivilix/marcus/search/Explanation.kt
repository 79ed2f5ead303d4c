/*
 * Recursive serializable tree where each node holds a match flag, a numeric value, a description
 * and child explanations.
 */
package net.mivilix.marcus.search

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class Explanation(
    val isMatch: Boolean,
    @Contextual val value: Float,
    val description: String,
    val details: List<Explanation>
)
