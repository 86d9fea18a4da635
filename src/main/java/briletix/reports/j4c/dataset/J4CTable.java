package briletix.reports.j4c.dataset;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A database table, equal to another of the same name. Its columns are not serialized: they are
 * read again from the database (J4CDataset.onRefreshTransientObjects).
 */
public class J4CTable implements Serializable, Cloneable, Comparable<J4CTable> {

    private String name;

    /**
     * Alias used in the SQL, or null.
     */
    private String as;

    private transient List<J4CColumn> columns;

    public J4CTable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAs() {
        return as;
    }

    public void setAs(String as) {
        this.as = as;
    }

    public List<J4CColumn> getColumns() {
        if (columns == null)
            columns = new ArrayList<>();
        return columns;
    }

    public void setColumns(List<J4CColumn> columns) {
        this.columns = columns;
    }

    @Override
    public int compareTo(J4CTable other) {
        return name.compareTo(other.name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(name, ((J4CTable) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    /**
     * The copy has its own list holding the same columns.
     */
    @Override
    public J4CTable clone() {
        try {
            J4CTable clone = (J4CTable) super.clone();
            clone.columns = new ArrayList<>(getColumns());
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

}
