/*
 * Orders source positions by line first, then by column within the line.
 */
package obdalin

data class Position(val line: Int, val charInLine: Int) : Comparable<Position> {
    override fun compareTo(other: Position) =
        if (line == other.line) charInLine - other.charInLine else line - other.line
}
