package briletix.reports.j4c.dataset.jdbc;

/**
 * A column as the database describes it; type is the Java class name of its values.
 */
public class Column extends DatabaseObject {

    private final String type;

    private final int ordinalPosition;

    Column(String name, String type, int ordinalPosition) {
        super(name);
        this.type = type;
        this.ordinalPosition = ordinalPosition;
    }

    public String getType() {
        return type;
    }

    public int getOrdinalPosition() {
        return ordinalPosition;
    }

}
