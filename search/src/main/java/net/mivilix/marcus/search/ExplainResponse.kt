/*
 * Serializable response that wraps a single Explanation value.
 */
package net.mivilix.marcus.search

import kotlinx.serialization.Serializable

@Serializable
data class ExplainResponse(val explanation: Explanation)
