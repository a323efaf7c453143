/*
 * Parsability check that accepts any ParsingContext by always returning true.
 */
package parsing.div;

import com.yandex.div.serialization.ParsingContext;

public abstract class DivParsingChecks {
    public static boolean isParsable(ParsingContext parsingContext) {
        return true;
    }
}
