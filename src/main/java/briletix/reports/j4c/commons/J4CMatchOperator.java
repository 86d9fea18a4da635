package briletix.reports.j4c.commons;

import io.zatarox.squiggle.criteria.MatchCriteria;

/**
 * The comparison operators of a filter or join, with their SQL text.
 */
public enum J4CMatchOperator {

    EQUALS(MatchCriteria.EQUALS),
    NOTEQUAL(MatchCriteria.NOTEQUAL),
    GREATER(MatchCriteria.GREATER),
    GREATEREQUAL(MatchCriteria.GREATEREQUAL),
    LESS(MatchCriteria.LESS),
    LESSEQUAL(MatchCriteria.LESSEQUAL),
    LIKE(MatchCriteria.LIKE);

    private final String operator;

    J4CMatchOperator(String operator) {
        this.operator = operator;
    }

    public String getOperator() {
        return operator;
    }

}
