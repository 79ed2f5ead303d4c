/*
 * Runs the client against a stub search server started once for the class, checking search,
 * getFields, explain, the mapping of error statuses and reuse of the shared HTTP client. All tests
 * share that server and its shards, so each test uses its own index name, and indexed gives each
 * the same one-document fixture.
 */
package net.mivilix.marcus.client

import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respondError
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.kotlinx.json.json
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import net.mivilix.marcus.client.exceptions.ClientErrorException
import net.mivilix.marcus.client.exceptions.ServerErrorException
import net.mivilix.marcus.search.CreateShardRequest
import net.mivilix.marcus.search.ExplainRequest
import net.mivilix.marcus.search.GetFieldsRequest
import net.mivilix.marcus.search.SearchRequest
import net.mivilix.marcus.search.builders.indexRequest
import net.mivilix.marcus.search.queries.JoinScoreMode
import net.mivilix.marcus.search.queries.NestedQuery
import net.mivilix.marcus.search.queries.TermQuery
import net.mivilix.marcus.search.schema.FieldSchema
import net.mivilix.marcus.search.schema.FieldSchemaType
import net.mivilix.marcus.search.schema.PatternSplitAnalyzerConfig
import net.mivilix.marcus.stubs.serve

class MarcusClientTest {
    companion object {
        private val server = serve(0).start()
        /**
         * Port 0 was asked for, so the port actually bound is read back from the running
         * connector.
         */
        private val endpoint = "http://localhost:${runBlocking { server.engine.resolvedConnectors().first().port }}"
    }

    /**
     * Every test wraps the shared MarcusClient.defaultClient, which must stay open after each use
     * block closes its wrapper.
     */
    private fun client() = MarcusClient(endpoint, MarcusClient.defaultClient)

    /** Creates [index] with one document that has one nested note; returns the document's id. */
    private suspend fun MarcusClient.indexed(index: String): String {
        // The dash analyzer splits "red-fox" into "red" and "fox", which the term queries in the
        // tests below rely on.
        createShard(index, CreateShardRequest(
            mapOf(
                "title" to FieldSchema(FieldSchemaType.Text, analyzer = "dash"),
                "year" to FieldSchema(FieldSchemaType.Int, useKeyValueStorage = true),
            ),
            mapOf("dash" to PatternSplitAnalyzerConfig("-")),
        ))
        return index(index, indexRequest {
            text("title", "red-fox")
            field("year", 2020)
            nested("notes") { string("author", "ann") }
        }).internalId
    }

    @Test
    fun search() = runBlocking {
        client().use { client ->
            val id = client.indexed("search")
            val hits = client.search("search", SearchRequest(TermQuery("title", "fox"), fields = listOf("year")))
            // Only the parent counts here; the nested note joins the total, giving 2, only when
            // includeNestedDocuments is set.
            assertEquals(1, hits.total)
            assertEquals(id, hits.docs.single().id)
            // Only year was asked for, so title is left out of the returned fields.
            assertEquals(mapOf("year" to JsonPrimitive(2020)), hits.docs.single().fields)
            assertTrue(hits.docs.single().score > 0)
            val nested = NestedQuery("notes", TermQuery("author", "ann"), JoinScoreMode.Max)
            assertEquals(id, client.search("search", SearchRequest(nested)).docs.single().id)
            assertEquals(2, client.search("search", SearchRequest(includeNestedDocuments = true)).total)
        }
    }

    @Test
    fun getFields() = runBlocking {
        client().use { client ->
            val id = client.indexed("fields")
            // The id "unknown" is left out of the result map rather than failing the call.
            val docs = client.getFields("fields", GetFieldsRequest(listOf(id, "unknown"), listOf("title"))).docs
            assertEquals(mapOf(id to mapOf("title" to JsonPrimitive("red-fox"))), docs.mapValues { it.value.fields })
        }
    }

    @Test
    fun explain() = runBlocking {
        client().use { client ->
            client.indexed("explain")
            val query = TermQuery("title", "red")
            val score = client.search("explain", SearchRequest(query)).docs.single().score
            // With null as the second argument, the same term query is explained against the one
            // matching document, so its value should equal the search score.
            assertEquals(score, client.explain("explain", ExplainRequest(query, null)).explanation.value)
        }
    }

    @Test
    fun errors() = runBlocking {
        // The server answers 404 for an index that was never created, and the client raises that
        // as ClientErrorException.
        val missing = assertFailsWith<ClientErrorException> { client().use { it.search("never-created", SearchRequest()) } }
        assertTrue(missing.message.startsWith("404 Not Found:\n"))
        // The mock engine answers every request with 503 without reaching the endpoint.
        val unavailable = HttpClient(MockEngine { respondError(HttpStatusCode.ServiceUnavailable) }) {
            install(ContentNegotiation) { json() }
        }
        assertFailsWith<ServerErrorException> { MarcusClient(endpoint, unavailable).use { it.search("any", SearchRequest()) } }
        // Makes the test return Unit rather than the exception that assertFailsWith gives back.
        Unit
    }

    @Test
    fun defaultClientOutlivesAClosedOne() = runBlocking {
        // The second search only succeeds if closing the first wrapper left defaultClient usable.
        client().use { it.indexed("reuse") }
        client().use { assertEquals(1, it.search("reuse", SearchRequest()).total) }
    }
}
