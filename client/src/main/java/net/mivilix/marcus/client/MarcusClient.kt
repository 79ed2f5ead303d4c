/*
 * Wraps an HTTP API for creating index shards, indexing documents, listing fields, searching and
 * explaining, and sends each request as a JSON body. Every public method builds its URL from the
 * endpoint and path segments, makes one call on the injected HttpClient, and passes the response
 * to getResponseDataOrThrow. That helper turns error statuses into exceptions and otherwise
 * decodes the body into the method's return type. Closing this object closes that client.
 */
package net.mivilix.marcus.client

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import java.io.Closeable
import net.mivilix.marcus.client.exceptions.ClientErrorException
import net.mivilix.marcus.client.exceptions.ServerErrorException
import net.mivilix.marcus.search.CreateShardRequest
import net.mivilix.marcus.search.ExplainRequest
import net.mivilix.marcus.search.ExplainResponse
import net.mivilix.marcus.search.GetFieldsRequest
import net.mivilix.marcus.search.GetFieldsResponse
import net.mivilix.marcus.search.IndexRequest
import net.mivilix.marcus.search.IndexResponse
import net.mivilix.marcus.search.SearchRequest
import net.mivilix.marcus.search.SearchResponse

class MarcusClient(
    private val endpoint: String,
    private val client: HttpClient
) : Closeable {

    companion object {
        /**
         * A new client instance on each read, so closing one MarcusClient leaves the others working.
         */
        val defaultClient
            get() = HttpClient {
                // The kotlinx JSON converter lets setBody serialize request objects and lets
                // body() decode replies, so a client passed to the constructor needs the same
                // setup.
                install(ContentNegotiation) {
                    json()
                }
            }
    }

    suspend fun createShard(
        index: String,
        request: CreateShardRequest
    ) {
        val response = client.put {
            buildUrl(endpoint, "index", index)
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        // The inferred result type is Unit, so callers only see the status check: a 4xx or 5xx
        // reply still throws.
        return response.getResponseDataOrThrow()
    }

    suspend fun index(
        index: String,
        request: IndexRequest
    ): IndexResponse {
        val response = client.post {
            buildUrl(endpoint, "index", index, "document")
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        return response.getResponseDataOrThrow()
    }

    suspend fun getFields(
        index: String,
        request: GetFieldsRequest
    ): GetFieldsResponse {
        val response = client.get {
            buildUrl(endpoint, "index", index, "document", "fields")
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        return response.getResponseDataOrThrow()
    }

    suspend fun search(
        index: String,
        searchRequest: SearchRequest
    ): SearchResponse {
        val response = client.get {
            buildUrl(endpoint, "index", index, "document")
            contentType(ContentType.Application.Json)
            setBody(searchRequest)
        }
        return response.getResponseDataOrThrow()
    }

    suspend fun explain(
        index: String,
        explainRequest: ExplainRequest
    ): ExplainResponse {
        val response = client.get {
            // Search and explain use the same GET path and differ only in their body type; the
            // reified return type decides how each reply is decoded.
            buildUrl(endpoint, "index", index, "document")
            contentType(ContentType.Application.Json)
            setBody(explainRequest)
        }
        return response.getResponseDataOrThrow()
    }

    // 4xx and 5xx statuses become exceptions carrying the response text
    private suspend inline fun <reified TResponse> HttpResponse.getResponseDataOrThrow(): TResponse {
        // For example, 404 throws ClientErrorException and 503 throws ServerErrorException, while
        // any status below 400, including 3xx, goes on to deserialization.
        if (status.value in 400..499) {
            throw ClientErrorException(status, bodyAsText())
        }
        if(status.value >= 500){
            throw ServerErrorException(status, bodyAsText())
        }
        // Because the function is inline and reified, body() receives TResponse at runtime without
        // a type argument at each call site.
        return body()
    }

    override fun close() {
        // This also closes the injected HttpClient, so an instance shared by several MarcusClients
        // stops working for all of them once any one is closed.
        client.close()
    }
}
