/*
 * Models pieces of SQL text as a sealed hierarchy in which each subtype returns the characters it
 * stands for from text(). Reference narrows this to the two kinds recorded as column table
 * references: a wildcard or an aliased table.
 */
package obdalin

/**
 * 表示SQL文中的文本片段的基类。
 */
sealed class Part {
    abstract fun text(): String

    data class Text(val content: String) : Part() {
        override fun text() = content
    }

    object Newline : Part() {
        override fun text() = "\n"
    }

    data class BindVar(val symbol: String) : Part() {
        override fun text() = symbol
    }

    /**
     * 范围域的基类
     */
    sealed class Reference : Part() {

        object Wildcard : Reference() {
            override fun text() = "*"
        }

        data class Table(
                /** 范围域（表名或子查询别名）的名称 */
                val tableAlias: String,
                private val text: String,
        ) : Reference() {
            override fun text() = text
        }
    }
}
