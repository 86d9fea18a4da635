/*
 * Maps a Java filter value to the squiggle literal that renders it in SQL, choosing by runtime
 * type in a fixed order.
 */
package briletix.reports.j4c.dataset;

import io.zatarox.squiggle.Matchable;
import io.zatarox.squiggle.literal.BooleanLiteral;
import io.zatarox.squiggle.literal.DateTimeLiteral;
import io.zatarox.squiggle.literal.FloatLiteral;
import io.zatarox.squiggle.literal.IntegerLiteral;
import io.zatarox.squiggle.literal.LiteralWithSameRepresentationInJavaAndSql;
import io.zatarox.squiggle.literal.StringLiteral;

import java.math.BigInteger;
import java.util.Date;

/**
 * Turns a filter value into the squiggle literal that writes it in SQL.
 */
final class CriteriaUtil {

    private CriteriaUtil() {
    }

    /**
     * A report parameter such as $P{minAge} is written unquoted, for JasperReports or
     * J4CDataset.SQLObject to replace.
     */
    static Matchable newMatch(Object value) {
        // Whole-number types, BigInteger included, go through longValue, so a BigInteger beyond
        // the long range loses its high bits.
        if (value instanceof Byte || value instanceof Short || value instanceof Integer || value instanceof Long
                || value instanceof BigInteger) {
            return new IntegerLiteral(((Number) value).longValue());
        } else if (value instanceof Number) {
            // Any other Number, such as Double or BigDecimal, goes through doubleValue.
            return new FloatLiteral(((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            return new BooleanLiteral((Boolean) value);
        } else if (value instanceof Date) {
            return new DateTimeLiteral((Date) value);
        }
        // Everything else is made text first; null becomes the text "null" and ends as a string
        // literal.
        String text = String.valueOf(value);
        // Only a whole value such as $P{minAge} matches; "age > $P{minAge}" still becomes a quoted
        // string.
        if (text.matches("\\$P\\{[^}]+}")) {
            return new LiteralWithSameRepresentationInJavaAndSql(text) {
            };
        }
        return new StringLiteral(text);
    }

}
