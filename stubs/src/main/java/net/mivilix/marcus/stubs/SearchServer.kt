/*
 * Stand-in for the search server, a separate program that is not part of this project. It answers
 * MarcusClient's routes from an in-memory Lucene index per index name, so the client can be run
 * and tested; every answer is computed from what was created and indexed.
 */
package net.mivilix.marcus.stubs

import io.ktor.http.HttpStatusCode
import io.ktor.serialization.kotlinx.json.json
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.embeddedServer
import io.ktor.server.plugins.BadRequestException
import io.ktor.server.plugins.contentnegotiation.ContentNegotiation
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.response.respondText
import io.ktor.server.routing.RoutingContext
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import io.ktor.server.routing.routing
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import java.util.regex.Pattern
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.decodeFromJsonElement
import net.mivilix.marcus.search.CreateShardRequest
import net.mivilix.marcus.search.Document
import net.mivilix.marcus.search.ExplainRequest
import net.mivilix.marcus.search.ExplainResponse
import net.mivilix.marcus.search.Explanation
import net.mivilix.marcus.search.GetFieldsRequest
import net.mivilix.marcus.search.GetFieldsResponse
import net.mivilix.marcus.search.IndexRequest
import net.mivilix.marcus.search.IndexResponse
import net.mivilix.marcus.search.SearchRequest
import net.mivilix.marcus.search.SearchResponse
import net.mivilix.marcus.search.SearchTiming
import net.mivilix.marcus.search.Timing
import net.mivilix.marcus.search.docs.BoolFieldValue
import net.mivilix.marcus.search.docs.DoubleFieldValue
import net.mivilix.marcus.search.docs.FieldValue
import net.mivilix.marcus.search.docs.FloatFieldValue
import net.mivilix.marcus.search.docs.IntFieldValue
import net.mivilix.marcus.search.docs.StringFieldValue
import net.mivilix.marcus.search.docs.TextFieldValue
import net.mivilix.marcus.search.queries.BoolQuery
import net.mivilix.marcus.search.queries.FuzzyPhrasesQuery
import net.mivilix.marcus.search.queries.FuzzyQuery
import net.mivilix.marcus.search.queries.NestedQuery
import net.mivilix.marcus.search.queries.PhrasesQuery
import net.mivilix.marcus.search.queries.Query
import net.mivilix.marcus.search.queries.TermQuery
import net.mivilix.marcus.search.schema.FieldSchema
import net.mivilix.marcus.search.schema.FieldSchemaType
import net.mivilix.marcus.search.schema.PatternSplitAnalyzerConfig
import org.apache.lucene.analysis.Analyzer
import org.apache.lucene.analysis.miscellaneous.PerFieldAnalyzerWrapper
import org.apache.lucene.analysis.pattern.PatternTokenizer
import org.apache.lucene.analysis.standard.StandardAnalyzer
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute
import org.apache.lucene.document.DoublePoint
import org.apache.lucene.document.Field.Store
import org.apache.lucene.document.FloatPoint
import org.apache.lucene.document.IntPoint
import org.apache.lucene.document.LongPoint
import org.apache.lucene.document.StoredField
import org.apache.lucene.document.StringField
import org.apache.lucene.document.TextField
import org.apache.lucene.index.DirectoryReader
import org.apache.lucene.index.IndexWriter
import org.apache.lucene.index.IndexWriterConfig
import org.apache.lucene.index.StoredFields
import org.apache.lucene.index.Term
import org.apache.lucene.queries.spans.SpanMultiTermQueryWrapper
import org.apache.lucene.queries.spans.SpanNearQuery
import org.apache.lucene.search.BooleanClause.Occur
import org.apache.lucene.search.BooleanQuery
import org.apache.lucene.search.BoostQuery
import org.apache.lucene.search.IndexSearcher
import org.apache.lucene.search.MatchAllDocsQuery
import org.apache.lucene.search.TopScoreDocCollectorManager
import org.apache.lucene.search.join.QueryBitSetProducer
import org.apache.lucene.search.join.ScoreMode
import org.apache.lucene.search.join.ToParentBlockJoinQuery
import org.apache.lucene.store.ByteBuffersDirectory
import org.apache.lucene.document.Document as LuceneDocument
import org.apache.lucene.search.FuzzyQuery as LuceneFuzzyQuery
import org.apache.lucene.search.Query as LuceneQuery
import org.apache.lucene.search.TermQuery as LuceneTermQuery

/** Port from the first argument or MARCUS_PORT, 8080 by default. */
fun main(args: Array<String>) {
    serve(args.firstOrNull()?.toInt() ?: System.getenv("MARCUS_PORT")?.toInt() ?: 8080).start(wait = true)
}

fun serve(port: Int) = embeddedServer(CIO, port, "localhost") {
    val shards = ConcurrentHashMap<String, Shard>()
    install(ContentNegotiation) { json() }
    routing {
        put("index/{index}") {
            shards[call.parameters["index"]!!] = Shard(call.receive())
            call.respond(HttpStatusCode.OK)
        }
        post("index/{index}/document") { answer(shards) { IndexResponse(index(call.receive())) } }
        // Search and explain share this route; an explain body is told apart by its docQuery key.
        get("index/{index}/document") {
            val body = call.receive<JsonObject>()
            if ("docQuery" in body) {
                answer(shards) { explain(body.decode())?.let(::ExplainResponse) }
            } else {
                answer(shards) { search(body.decode()) }
            }
        }
        get("index/{index}/document/fields") { answer(shards) { getFields(call.receive()) } }
    }
}

private suspend inline fun <reified T : Any> RoutingContext.answer(shards: Map<String, Shard>, block: Shard.() -> T?) {
    val name = call.parameters["index"]!!
    val shard = shards[name] ?: return call.respondText("No index $name\n", status = HttpStatusCode.NotFound)
    call.respond(shard.block() ?: return call.respondText("No document matches\n", status = HttpStatusCode.NotFound))
}

private inline fun <reified T> JsonObject.decode(): T =
    try { Json.decodeFromJsonElement(this) } catch (e: IllegalArgumentException) { throw BadRequestException("Bad body", e) }

private inline fun <T> timed(samples: MutableList<Long>, block: () -> T): T {
    val start = System.nanoTime()
    return block().also { samples += (System.nanoTime() - start) / 1000 }
}

private fun timing(samples: List<Long>) =
    if (samples.isEmpty()) Timing(0, 0, 0, 0) else Timing(samples.min(), samples.max(), samples.sum(), samples.size.toLong())

private fun FieldValue.parts(): Pair<JsonPrimitive, FieldSchemaType> = when (this) {
    is StringFieldValue -> JsonPrimitive(value) to FieldSchemaType.String
    is TextFieldValue -> JsonPrimitive(value) to FieldSchemaType.Text
    is BoolFieldValue -> JsonPrimitive(value) to FieldSchemaType.String
    is IntFieldValue -> JsonPrimitive(value) to FieldSchemaType.Int
    is FloatFieldValue -> JsonPrimitive(value) to FieldSchemaType.Float
    is DoubleFieldValue -> JsonPrimitive(value) to FieldSchemaType.Double
}

private fun org.apache.lucene.search.Explanation.toExplanation(): Explanation =
    Explanation(isMatch, value.toFloat(), description, details.map { it.toExplanation() })

/** One index: Lucene for the documents, a map beside it for the fields kept in key-value storage. */
class Shard(private val request: CreateShardRequest) {
    private val analyzers = request.analyzers.mapValues { (_, config) ->
        when (config) {
            is PatternSplitAnalyzerConfig -> object : Analyzer() {
                override fun createComponents(fieldName: String) =
                    TokenStreamComponents(PatternTokenizer(Pattern.compile(config.pattern), -1))
            }
        }
    }
    private val analyzer = PerFieldAnalyzerWrapper(
        StandardAnalyzer(),
        request.schema.filterValues { it.analyzer != null }.mapValues { analyzers.getValue(it.value.analyzer!!) }
    )
    private val writer = IndexWriter(ByteBuffersDirectory(), IndexWriterConfig(analyzer))
    private val types = ConcurrentHashMap(request.schema.mapValues { it.value.type })
    private val keyValues = ConcurrentHashMap<String, Map<String, JsonPrimitive>>()
    private val nextId = AtomicLong()
    private val topLevel = LuceneTermQuery(Term("_top", "1"))

    /** Indexes the nested documents and then their parent as one block; returns the parent's id. */
    fun index(request: IndexRequest): String {
        val block = request.nested.flatMap { (path, docs) ->
            docs.map { toLucene(it).apply { add(StringField("_path", path, Store.NO)) } }
        }.plusElement(toLucene(request.fields).apply { add(StringField("_top", "1", Store.NO)) })
        writer.addDocuments(block)
        return block.last().get("_id")
    }

    private fun toLucene(fields: Map<String, FieldValue>): LuceneDocument = LuceneDocument().apply {
        val id = nextId.incrementAndGet().toString()
        add(StringField("_id", id, Store.YES))
        val kept = mutableMapOf<String, JsonPrimitive>()
        for ((name, value) in fields) {
            val (primitive, tag) = value.parts()
            val schema = request.schema[name] ?: FieldSchema(types.getOrPut(name) { tag })
            val text = primitive.content
            if (schema.indexed) add(when (schema.type) {
                FieldSchemaType.String -> StringField(name, text, Store.NO)
                FieldSchemaType.Text -> TextField(name, text, Store.NO)
                FieldSchemaType.Int -> IntPoint(name, text.toInt())
                FieldSchemaType.Long -> LongPoint(name, text.toLong())
                FieldSchemaType.Float -> FloatPoint(name, text.toFloat())
                FieldSchemaType.Double -> DoublePoint(name, text.toDouble())
            })
            if (schema.store && schema.useKeyValueStorage) kept[name] = primitive
            else if (schema.store) add(when (schema.type) {
                FieldSchemaType.String, FieldSchemaType.Text -> StoredField(name, text)
                FieldSchemaType.Int -> StoredField(name, text.toInt())
                FieldSchemaType.Long -> StoredField(name, text.toLong())
                FieldSchemaType.Float -> StoredField(name, text.toFloat())
                FieldSchemaType.Double -> StoredField(name, text.toDouble())
            })
        }
        if (kept.isNotEmpty()) keyValues[id] = kept
    }

    private fun <T> withSearcher(block: (IndexSearcher) -> T): T =
        DirectoryReader.open(writer).use { block(IndexSearcher(it)) }

    private fun read(
        stored: StoredFields, doc: Int, score: Float, wanted: List<String>, reads: MutableList<Long>, dbReads: MutableList<Long>
    ): Document {
        val fields = timed(reads) { stored.document(doc) }.fields
        val id = fields.first { it.name() == "_id" }.stringValue()
        val values = fields.filter { it.name() != "_id" }
            .associate { it.name() to (it.numericValue()?.let(::JsonPrimitive) ?: JsonPrimitive(it.stringValue())) } +
            (keyValues[id]?.let { timed(dbReads) { it.toMap() } } ?: emptyMap())
        return Document(id, values.filterKeys { wanted.isEmpty() || it in wanted }, score)
    }

    fun search(request: SearchRequest): SearchResponse = withSearcher { searcher ->
        val query = toLucene(request.query).let { if (request.includeNestedDocuments) it else onlyTopLevel(it) }
        val queryTimes = mutableListOf<Long>()
        val reads = mutableListOf<Long>()
        val dbReads = mutableListOf<Long>()
        val top = timed(queryTimes) { searcher.search(query, TopScoreDocCollectorManager(request.limit, Int.MAX_VALUE)) }
        val stored = searcher.storedFields()
        val docs = top.scoreDocs.map { read(stored, it.doc, it.score, request.fields, reads, dbReads) }
        SearchResponse(top.totalHits.value, docs, SearchTiming(timing(queryTimes), timing(reads), timing(dbReads)))
    }

    fun getFields(request: GetFieldsRequest): GetFieldsResponse = withSearcher { searcher ->
        val reads = mutableListOf<Long>()
        val stored = searcher.storedFields()
        val docs = request.ids.mapNotNull { id ->
            searcher.search(LuceneTermQuery(Term("_id", id)), 1).scoreDocs.firstOrNull()
                ?.let { id to read(stored, it.doc, 0f, request.fields, reads, reads) }
        }
        GetFieldsResponse(docs.toMap(), timing(reads))
    }

    /** The explanation for the first top-level document that docQuery matches, or null when none does. */
    fun explain(request: ExplainRequest): Explanation? = withSearcher { searcher ->
        searcher.search(onlyTopLevel(toLucene(request.docQuery)), 1).scoreDocs.firstOrNull()?.let {
            searcher.explain(toLucene(request.testedQuery ?: request.docQuery), it.doc).toExplanation()
        }
    }

    private fun onlyTopLevel(query: LuceneQuery) =
        BooleanQuery.Builder().add(query, Occur.MUST).add(topLevel, Occur.FILTER).build()

    private fun boosted(query: LuceneQuery, boost: Float?) = if (boost == null) query else BoostQuery(query, boost)

    private fun anyOf(queries: List<LuceneQuery>) =
        BooleanQuery.Builder().apply { queries.forEach { add(it, Occur.SHOULD) } }.build()

    private fun tokens(field: String, text: String): List<String> = analyzer.tokenStream(field, text).use { stream ->
        val term = stream.addAttribute(CharTermAttribute::class.java)
        stream.reset()
        generateSequence { if (stream.incrementToken()) term.toString() else null }.toList().also { stream.end() }
    }

    private fun term(field: String, value: String): LuceneQuery = when (types[field]) {
        FieldSchemaType.Int -> IntPoint.newExactQuery(field, value.toInt())
        FieldSchemaType.Long -> LongPoint.newExactQuery(field, value.toLong())
        FieldSchemaType.Float -> FloatPoint.newExactQuery(field, value.toFloat())
        FieldSchemaType.Double -> DoublePoint.newExactQuery(field, value.toDouble())
        else -> LuceneTermQuery(Term(field, value))
    }

    private fun toLucene(query: Query?): LuceneQuery = when (query) {
        null -> MatchAllDocsQuery()
        is TermQuery -> boosted(term(query.fieldName, query.value), query.boost)
        is FuzzyQuery -> boosted(LuceneFuzzyQuery(Term(query.fieldName, query.value), query.maxEdits ?: 2), query.boost)
        is PhrasesQuery -> boosted(anyOf(query.phrases.mapNotNull {
            org.apache.lucene.util.QueryBuilder(analyzer).createPhraseQuery(query.fieldName, it)
        }), query.boost)
        is FuzzyPhrasesQuery -> boosted(anyOf(query.phrases.map { phrase ->
            SpanNearQuery(tokens(query.fieldName, phrase).map {
                SpanMultiTermQueryWrapper(LuceneFuzzyQuery(Term(query.fieldName, it)))
            }.toTypedArray(), 0, true)
        }), query.boost)
        is BoolQuery -> BooleanQuery.Builder().apply {
            query.should.forEach { add(toLucene(it), Occur.SHOULD) }
            query.must.forEach { add(toLucene(it), Occur.MUST) }
            query.mustNot.forEach { add(toLucene(it), Occur.MUST_NOT) }
            query.filter.forEach { add(toLucene(it), Occur.FILTER) }
            query.minimumShouldMatch?.let { setMinimumNumberShouldMatch(it) }
        }.build()
        is NestedQuery -> ToParentBlockJoinQuery(
            BooleanQuery.Builder().add(toLucene(query.childQuery), Occur.MUST)
                .add(LuceneTermQuery(Term("_path", query.path)), Occur.FILTER).build(),
            QueryBitSetProducer(topLevel),
            ScoreMode.valueOf(query.scoreMode.name)
        )
    }
}
