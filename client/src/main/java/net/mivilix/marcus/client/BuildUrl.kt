/*
 * Points a request at an endpoint plus path segments, joined by single slashes.
 */
package net.mivilix.marcus.client

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url

fun HttpRequestBuilder.buildUrl(endpoint: String, vararg paths: String) {
    url("${endpoint.removeSuffix("/")}/${paths.joinToString("/") { it.removeSurrounding("/") }}")
}
