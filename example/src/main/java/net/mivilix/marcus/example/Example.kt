/*
 * Creates a "books" shard on the server given as the first argument, or localhost:8080, and
 * indexes three books. It then prints the results of a search, a getFields call and an explain,
 * all for one bool query. The ids returned by indexing feed getFields, so indexing must finish
 * first.
 */
package net.mivilix.marcus.example

import kotlinx.coroutines.runBlocking
import net.mivilix.marcus.client.MarcusClient
import net.mivilix.marcus.search.CreateShardRequest
import net.mivilix.marcus.search.ExplainRequest
import net.mivilix.marcus.search.GetFieldsRequest
import net.mivilix.marcus.search.SearchRequest
import net.mivilix.marcus.search.builders.indexRequest
import net.mivilix.marcus.search.queries.TermQuery
import net.mivilix.marcus.search.queries.builders.boolQuery
import net.mivilix.marcus.search.schema.FieldSchema
import net.mivilix.marcus.search.schema.FieldSchemaType
import net.mivilix.marcus.search.schema.PatternSplitAnalyzerConfig

/** Creates a shard, indexes three books and queries them on the server at the first argument. */
fun main(args: Array<String>) = runBlocking {
    MarcusClient(args.firstOrNull() ?: "http://localhost:8080", MarcusClient.defaultClient).use { client ->
        client.createShard("books", CreateShardRequest(
            schema = mapOf(
                "tags" to FieldSchema(FieldSchemaType.Text, analyzer = "comma"),
                "author" to FieldSchema(FieldSchemaType.String),
                "year" to FieldSchema(FieldSchemaType.Int),
            ),
            analyzers = mapOf("comma" to PatternSplitAnalyzerConfig(",")),
        ))
        // Requests are sent one at a time in list order; only the first book has a nested review.
        val ids = listOf(
            indexRequest {
                text("tags", "sea,whales")
                string("author", "Melville")
                field("year", 1851)
                nested("reviews") { text("body", "a long voyage") }
            },
            indexRequest { text("tags", "sea,war"); string("author", "Conrad"); field("year", 1900) },
            indexRequest { text("tags", "war,peace"); string("author", "Tolstoy"); field("year", 1869) },
        ).map { client.index("books", it).internalId }
        println("indexed: $ids")

        // Only the Melville and Conrad books carry the tag "sea", split out by the comma analyzer.
        // The should clause names 1851, the Melville book's year, given as a string.
        val query = boolQuery {
            must(TermQuery("tags", "sea"))
            should(TermQuery("year", "1851"))
        }
        val found = client.search("books", SearchRequest(query))
        println("search: $found")
        // Asks for the author field of all three indexed ids.
        println("getFields: ${client.getFields("books", GetFieldsRequest(ids, listOf("author")))}")
        println("explain: ${client.explain("books", ExplainRequest(query, null)).explanation}")
    }
}
