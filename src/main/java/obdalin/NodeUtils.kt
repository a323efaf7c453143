package obdalin

import h4.r_2
import p4.SqlParser

// The ancestors of this node, starting at its parent (field a).
private fun r_2.ancestors(): Sequence<r_2> =
    generateSequence(a, ::parentOf)

private fun parentOf(node: r_2): r_2? =
    node.a

// A table name that is not nested inside another table name.
fun r_2.isTopLevelTable(): Boolean =
        this is SqlParser.TableNameContext
                && ancestors().none { it is SqlParser.TableNameContext }
