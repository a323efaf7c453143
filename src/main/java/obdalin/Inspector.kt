/*
 * Turns SQL text into an AnalysisResult by handing ParseRunner.parse two callbacks: one analyzes a
 * parsed statement together with the parser's error messages, the other builds a result when no
 * statement is produced.
 */
package obdalin

import p4.ParseRunner
import p4.SqlParser
import p4.StatementKind

abstract class Inspector {

    companion object {

        fun analyze(input: String) = ParseRunner.parse(
                input = input,
                parse = { statement, errors -> analyzeStatement(input, statement, errors) },
                noParse = { unparsed(input, it) },
        )

        private fun analyzeStatement(input: String, statement: SqlParser.StatementContext, errors: List<String>): AnalysisResult {
            val analyzer = StatementAnalyzer(input, errors, statement, false)
            return analyzer.build()
        }

        /**
         * With no statement tree nothing can be collected, so the kind is UNKNOWN, every
         * collection is empty and only the errors are kept.
         */
        private fun unparsed(input: String, errors: List<String>) = AnalysisResult(
                sql = input,
                kind = StatementKind.UNKNOWN,
                bindVariables = emptyList(),
                fields = emptyList(),
                tables = emptyList(),
                relations = emptySet(),
                syntaxErrors = errors,
                strict = false,
        )
    }
}
