package briletix.reports.j4c.dataset.jdbc;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A table with its columns, keyed by column name.
 */
public class Relation extends DatabaseObject {

    private final Map<String, Column> columns = new LinkedHashMap<>();

    Relation(String name) {
        super(name);
    }

    public Map<String, Column> getColumns() {
        return columns;
    }

}
