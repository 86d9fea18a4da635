/*
 * Describes one table column: its owning table, name, display label and Java type name.
 * Constructors chain to the four-argument one, with the label defaulting to the name. Equality and
 * hashing use parent and name only, so label and type can change freely.
 */
package briletix.reports.j4c.dataset;

import java.io.Serializable;
import java.util.Objects;

/**
 * A column of a table, equal to another of the same table and name. type is the Java class name
 * of its values.
 */
public class J4CColumn implements Serializable, Cloneable {

    /**
     * Null when built by the three-argument form; such columns equal each other by name alone.
     */
    private J4CTable parent;

    private String name;

    private String label;

    private String type;

    public J4CColumn(J4CTable parent, String name) {
        this(parent, name, null);
    }

    public J4CColumn(J4CTable parent, String name, String type) {
        this(parent, name, name, type);
    }

    public J4CColumn(J4CTable parent, String name, String label, String type) {
        this.parent = parent;
        this.name = name;
        this.label = label;
        this.type = type;
    }

    public J4CColumn(String name, String label, String type) {
        this(null, name, label, type);
    }

    public J4CTable getParent() {
        return parent;
    }

    public void setParent(J4CTable parent) {
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeClass() {
        return type;
    }

    /**
     * The simple name of the type, e.g. "Integer" for "java.lang.Integer".
     */
    public String getTypeJava() {
        // Throws NullPointerException when type is null, as the two-argument constructor leaves
        // it. A type with no dot comes back whole, because lastIndexOf gives -1 and substring
        // starts at 0.
        return type.substring(type.lastIndexOf('.') + 1);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        J4CColumn that = (J4CColumn) o;
        // Uses J4CTable.equals, so columns from two table objects with the same table name are
        // equal.
        return Objects.equals(parent, that.parent) && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(parent, name);
    }

    @Override
    public J4CColumn clone() {
        try {
            // Shallow: the clone keeps the same parent table object.
            return (J4CColumn) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

}
