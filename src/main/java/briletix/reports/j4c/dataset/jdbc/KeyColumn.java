package briletix.reports.j4c.dataset.jdbc;

/**
 * The column a primary or foreign key is made of.
 */
public class KeyColumn {

    private final String columnName;

    KeyColumn(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnName() {
        return columnName;
    }

}
