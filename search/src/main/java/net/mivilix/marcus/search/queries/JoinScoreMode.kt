/*
 * Lists the five serializable score modes that a NestedQuery carries in its scoreMode field.
 */
package net.mivilix.marcus.search.queries

import kotlinx.serialization.Serializable

@Serializable
enum class JoinScoreMode {
    None, Avg, Max, Total, Min
}
