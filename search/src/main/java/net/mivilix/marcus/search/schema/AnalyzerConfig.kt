/*
 * Defines a closed, serializable family of analyzer settings that kotlinx.serialization can encode
 * polymorphically.
 */
package net.mivilix.marcus.search.schema

import kotlinx.serialization.Serializable

@Serializable
public sealed interface AnalyzerConfig
