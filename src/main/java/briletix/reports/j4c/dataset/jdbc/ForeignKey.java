package briletix.reports.j4c.dataset.jdbc;

/**
 * A foreign key; its source is the column of the table that holds the key.
 */
public class ForeignKey extends DatabaseObject {

    private final KeyColumn source;

    ForeignKey(String name, KeyColumn source) {
        super(name);
        this.source = source;
    }

    public KeyColumn getSource() {
        return source;
    }

}
