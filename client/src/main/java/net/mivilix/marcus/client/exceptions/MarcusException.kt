/*
 * Base throwable for failures that carry an HTTP status and body, which subclasses supply and the
 * message is built from.
 */
package net.mivilix.marcus.client.exceptions

import io.ktor.http.HttpStatusCode

abstract class MarcusException : Throwable() {
    abstract val code: HttpStatusCode
    abstract val body: String

    /**
     * For status 404 with body "x", the message is "404 Not Found", a newline, then "x".
     */
    override val message: String
        get() = "${code.value} ${code.description}:\n$body"
}
