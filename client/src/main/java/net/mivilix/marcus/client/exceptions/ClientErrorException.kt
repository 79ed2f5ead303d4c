/*
 * Concrete MarcusException holding a status code, a response body and an optional cause.
 */
package net.mivilix.marcus.client.exceptions

import io.ktor.http.HttpStatusCode

class ClientErrorException(
    override val code: HttpStatusCode,
    override val body: String,
    override val cause: Throwable? = null
) : MarcusException()
