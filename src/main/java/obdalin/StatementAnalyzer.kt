/*
 * Collects facts about one parsed SQL statement. The constructor picks the statement kind from the
 * first recognised top-level child, then walks the whole tree with this visitor. The visit
 * callbacks fill the private collections with bind-variable fragments, column table references,
 * identifiers, CTE names and name/alias pairs. Because the walk finishes during construction,
 * build() can be called right away.
 */
package obdalin

import l4.d_2
import l4.i_2
import p4.AliasPair
import p4.BaseVisitor
import p4.SqlParser
import p4.SqlParser.DELETE_FROM_STATEMENT
import p4.SqlParser.DELETE_STATEMENT
import p4.SqlParser.INSERT_STATEMENT
import p4.SqlParser.SELECT_STATEMENT
import p4.SqlParser.UPDATE_FROM_STATEMENT
import p4.SqlParser.UPDATE_STATEMENT
import p4.StatementKind

class StatementAnalyzer(
    private val original: String,
    private val syntaxErrors: List<String>,
    statement: d_2,
    private val strict: Boolean,
) : BaseVisitor() {

    private val tableRefs = mutableListOf<Fragment>()
    private val identifiers = mutableListOf<String>()
    private val bindVars = mutableListOf<Fragment>()
    private val aliases = mutableSetOf<AliasPair>()
    private val cteNames = mutableSetOf<String>()

    private val kind: StatementKind

    /**
     * If the children classify as UNKNOWN then SELECT, the kind is SELECT; with no recognised
     * child it stays UNKNOWN.
     */
    init {
        // Classify the top-level children (a() is the child count, e() gets a child)
        // and take the first one that is recognized.
        kind = (0 until statement.a())
            .map { classify(statement.e(it)) }
            .filterNot { it == StatementKind.UNKNOWN }
            .firstOrNull()
            ?: StatementKind.UNKNOWN

        // Walk the tree with this visitor.
        statement.d(this)
    }

    private fun classify(node: d_2): StatementKind = when {
        node is SELECT_STATEMENT -> StatementKind.SELECT
        node is DELETE_STATEMENT
                || node is DELETE_FROM_STATEMENT -> StatementKind.DELETE
        node is INSERT_STATEMENT -> StatementKind.INSERT
        node is UPDATE_STATEMENT
                || node is UPDATE_FROM_STATEMENT -> StatementKind.UPDATE
        node is i_2
                && node.text == "EXPLAIN" -> StatementKind.EXPLAIN
        else -> StatementKind.UNKNOWN
    }

    /**
     * Trims the string, then strips nested double, single or back quotes: "`'x'`" loses the
     * backticks, then the single quotes, giving x. Unmatched quotes are left in place.
     */
    private fun unquote(s: String): String {
        val trimmed = s.trim()
        return quoteChars.firstNotNullOfOrNull { quote ->
            if (trimmed.startsWith(quote) && trimmed.endsWith(quote))
                unquote(trimmed.substring(1, trimmed.length - 1))
            else null
        } ?: trimmed
    }

    /**
     * The lists are copied with toList(). Column table references are returned as fields and
     * identifiers as tables.
     */
    fun build(): AnalysisResult = AnalysisResult(
        sql = original,
        kind = kind,
        bindVariables = bindVars.toList(),
        fields = tableRefs.toList(),
        tables = identifiers.toList(),
        relations = aliases,
        syntaxErrors = syntaxErrors,
        strict = strict,
    )

    override fun visitCteName(ctx: SqlParser.CteNameContext): Void? {
        ctx.identifier()?.text?.let { cteNames.add(unquote(it)) }
        return super.visitCteName(ctx)
    }

    override fun visitBindVar(ctx: SqlParser.BindVarContext): Void? {
        // b() is the token; e() is its 1-based line, g() its column
        ctx.bindVariable()?.let { token ->
            bindVars.add(Fragment(
                start = Position(token.b().e() - 1, token.b().g()),
                end = Position(token.b().e() - 1, token.b().g() + token.text.length),
                part = Part.BindVar(token.text)))
        }
        return super.visitBindVar(ctx)
    }

    override fun visitColumn(ctx: SqlParser.ColumnContext?): Void? {
        // A column is recorded only when its parent is a table name that is not nested in another
        // table name. super still visits the children in every case.
        if (ctx != null && ctx.a.isTopLevelTable()) {
            when {
                ctx.text == "*" -> ctx.addTableRef(Part.Reference.Wildcard)
                ctx.tableAlias() != null ->
                    ctx.addTableRef(Part.Reference.Table(
                        tableAlias = ctx.tableAlias().text.trim('`'),
                        text = original.substring(ctx.d.h(), ctx.e.i() + 1)))
                ctx.identifier() != null -> identifiers.add(ctx.identifier().text.trim('`'))
                else -> identifiers.add(ctx.text.trim('`'))
            }
        }
        return super.visitColumn(ctx)
    }

    override fun visitAlias(ctx: SqlParser.AliasContext): Void? {
        ctx.name()?.text?.let { columnName ->
            ctx.alias()?.text.let { aliasName ->
                if (unquote(columnName) !in cteNames) {
                    aliases.add(AliasPair(unquote(columnName), unquote(aliasName ?: columnName)))
                }
            }
        }
        return super.visitAlias(ctx)
    }

    // d and e are the start and stop tokens; e() is a token's 1-based line, g() its column
    private fun SqlParser.ColumnContext.addTableRef(part: Part.Reference) {
        // The end column is the stop token's column plus its text length, so the range ends just
        // past the last character.
        tableRefs.add(
            Fragment(
                start = Position(d.e() - 1, d.g()),
                end = Position(e.e() - 1, e.g() + e.text.length),
                part = part))
    }

    companion object {
        private val quoteChars = listOf("\"", "'", "`")
    }
}
