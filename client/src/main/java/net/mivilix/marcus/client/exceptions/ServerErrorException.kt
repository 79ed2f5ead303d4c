/*
 * Concrete MarcusException with a status code, a response body and an optional underlying cause.
 */
package net.mivilix.marcus.client.exceptions

import io.ktor.http.HttpStatusCode

class ServerErrorException(
    override val code: HttpStatusCode,
    override val body: String,
    override val cause: Throwable? = null
) : MarcusException()
