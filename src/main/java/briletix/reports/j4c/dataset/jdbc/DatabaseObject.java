/*
 * Base type holding one name, set only by its constructor and read through getName.
 */
package briletix.reports.j4c.dataset.jdbc;

abstract class DatabaseObject {

    private String name;

    DatabaseObject(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
