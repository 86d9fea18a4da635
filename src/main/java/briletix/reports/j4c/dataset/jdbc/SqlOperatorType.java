package briletix.reports.j4c.dataset.jdbc;

/**
 * SQL operators that take more than one value.
 */
public enum SqlOperatorType {

    BETWEEN("BETWEEN"), IN("IN");

    private final String description;

    SqlOperatorType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

}
