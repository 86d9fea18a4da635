package briletix.reports.j4c.dataset.jdbc;

/**
 * A table's primary key, named as the database names it.
 */
public class PrimaryKey extends DatabaseObject {

    private final KeyColumn source;

    PrimaryKey(String name, KeyColumn source) {
        super(name);
        this.source = source;
    }

    public KeyColumn getSource() {
        return source;
    }

}
