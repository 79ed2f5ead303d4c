/*
 * Checks the JSON produced for an index request built with indexRequest, that boolQuery puts each
 * clause in the matching list, and that Query and FieldValue decode by their "type" key.
 */
package net.mivilix.marcus.search

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.serialization.json.Json
import net.mivilix.marcus.search.builders.indexRequest
import net.mivilix.marcus.search.docs.FieldValue
import net.mivilix.marcus.search.docs.StringFieldValue
import net.mivilix.marcus.search.queries.BoolQuery
import net.mivilix.marcus.search.queries.FuzzyQuery
import net.mivilix.marcus.search.queries.Query
import net.mivilix.marcus.search.queries.TermQuery
import net.mivilix.marcus.search.queries.builders.boolQuery

class SearchJsonTest {
    @Test
    fun indexRequestJson() {
        val request = indexRequest {
            // The later string call for title replaces this one, so the JSON holds "new" with the
            // string type.
            field("title", "old")
            string("title", "new")
            field("year", 2020)
            // Two nested blocks under one path end up as two entries, in order, in the same notes
            // list.
            nested("notes") { field("ok", true) }
            nested("notes") { field("rating", 1.5) }
        }
        // Each value carries a type tag from its Kotlin type: 2020 is int, true is bool and 1.5 is
        // double.
        assertEquals(
            """{"fields":{"title":{"type":"string","value":"new"},"year":{"type":"int","value":2020}},""" +
                """"nested":{"notes":[{"ok":{"type":"bool","value":true}},{"rating":{"type":"double","value":1.5}}]}}""",
            Json.encodeToString(request)
        )
    }

    @Test
    fun boolQueryPutsEachClauseInItsGroup() {
        val a = TermQuery("a", "1")
        val b = TermQuery("b", "2")
        val c = TermQuery("c", "3")
        val d = TermQuery("d", "4")
        val query = boolQuery {
            must(a)
            mustNot(b)
            should(c)
            filter(d)
            minimumShouldMatch = 1
        }
        assertEquals(BoolQuery(should = listOf(c), must = listOf(a), mustNot = listOf(b), filter = listOf(d), minimumShouldMatch = 1), query)
    }

    @Test
    fun queryAndFieldValueDecode() {
        assertEquals(
            BoolQuery(should = listOf(FuzzyQuery("title", "nwe", maxEdits = 1))),
            Json.decodeFromString<Query>("""{"type":"bool","should":[{"type":"fuzzy","fieldName":"title","value":"nwe","maxEdits":1}]}""")
        )
        assertEquals(StringFieldValue("x"), Json.decodeFromString<FieldValue>("""{"type":"string","value":"x"}"""))
    }
}
