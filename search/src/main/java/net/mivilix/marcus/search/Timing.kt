/*
 * Serializable min/max/sum/count summary whose average is computed on each read.
 */
package net.mivilix.marcus.search

import kotlinx.serialization.Serializable

@Serializable
data class Timing(
    val min: Long,
    val max: Long,
    val sum: Long,
    val count: Long,
) {
    /**
     * Long division truncates (sum 7, count 2 gives 3); a count of zero throws
     * ArithmeticException.
     */
    val avg: Long get() = sum / count
}
