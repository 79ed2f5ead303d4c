@file:JvmName("IndexRequestBuilderKt")

package net.mivilix.marcus.search.builders

import net.mivilix.marcus.search.IndexRequest

fun indexRequest(
    callback: IndexRequestBuilder.() -> Unit
): IndexRequest {
    // Each call gets a fresh builder, built only after the callback returns.
    val builder = IndexRequestBuilder()
    callback(builder)
    return builder.build()
}
