/*
 * Tests of J4CDataset and J4CSQLBuilder against the live brx tables. The generated SQL is run
 * through plain JDBC, and its rows are compared as sorted name/city strings. The tests cover each
 * filter kind, conversion of IN lists, removing a table, and reading tables, columns and keys from
 * metadata. They also cover previews with bound parameters, previews of an entity class, and
 * rebuilding a dataset read back from JSON.
 */
package briletix.reports.j4c.dataset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import briletix.reports.TestDatabase;
import briletix.reports.j4c.J4CObject;
import briletix.reports.j4c.J4CParameter;
import briletix.reports.j4c.commons.J4CMatchOperator;

import java.io.Serializable;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class J4CDatasetTest extends TestDatabase {

    /**
     * Joins the first two columns of each row as col1/col2 and sorts the result, so the check does
     * not depend on the database's row order; the query must return at least two columns.
     */
    private static List<String> rows(String sql) throws SQLException {
        List<String> rows = new ArrayList<>();
        try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
            while (rs.next())
                rows.add(rs.getString(1) + "/" + rs.getString(2));
        }
        rows.sort(null);
        return rows;
    }

    @Test
    void getSqlJoinsTablesAndAppliesEachKindOfFilter() throws SQLException {
        J4CDataset dataset = peopleByCity(new J4CObject(), connection);
        J4CTable person = builderTable("brx_person");
        // age >= 18 removes Bruno, who is 17.
        dataset.addWhere(new J4CWhereCondition(dataset, column(person, "age"), J4CMatchOperator.GREATEREQUAL, 18));
        // IN takes its values as one comma-separated string; 1,2 keeps both cities.
        dataset.addWhere(new J4CWhereCondition(dataset, column(person, "city_id"), "IN", "1,2"));
        // BETWEEN takes its two bounds from setBetweenVal1 and setBetweenVal2 rather than from a
        // single value.
        J4CWhereCondition between = new J4CWhereCondition(dataset, column(person, "height"), "BETWEEN");
        between.setBetweenVal1(1.6);
        between.setBetweenVal2(2.5);
        dataset.addWhere(between);

        // Height between 1.6 and 2.5 removes Ana (1.5); with Bruno already out, Carla (1.75) and
        // Duarte (1.8) remain.
        List<String> expected = List.of("Carla/Porto", "Duarte/Porto");
        assertEquals(expected, rows(dataset.getSql(connection)));
        // Without a connection nothing is quoted, the filters' table included.
        assertEquals(expected, rows(dataset.getSql(null)));

        // In free-query mode the stored SQL is returned as written, and the built joins and
        // filters are ignored.
        dataset.setFreeQuery(true);
        dataset.setSql("SELECT name FROM brx_city");
        assertEquals("SELECT name FROM brx_city", dataset.getSql(connection));
    }

    private static String inFilter(String column, Object value) throws SQLException {
        J4CDataset dataset = peopleByCity(new J4CObject(), connection);
        // Filters the people-by-city dataset with column IN value and returns the generated SQL.
        dataset.addWhere(new J4CWhereCondition(dataset, column(builderTable("brx_person"), column), "IN", value));
        return dataset.getSql(connection);
    }

    @Test
    void inFiltersConvertEveryEntry() throws SQLException {
        // Decimal entries may carry spaces; 1.5 and 2.25 match Ana and Bruno.
        assertEquals(List.of("Ana/Lisbon", "Bruno/Lisbon"), rows(inFilter("height", "1.5, 2.25")));
        // The entry x does not fail an integer column, unlike a bad date below; -5 matches no one,
        // leaving ages 30 and 45.
        assertEquals(List.of("Ana/Lisbon", "Carla/Porto"), rows(inFilter("age", "30,x,-5, 45")));
        // Both 2007-03-02 and 20/11/1979 are read as dates, matching Bruno and Carla.
        assertEquals(List.of("Bruno/Lisbon", "Carla/Porto"), rows(inFilter("born", "2007-03-02, 20/11/1979")));
        // A Date object works as well as text; GregorianCalendar months count from 0, hence
        // Calendar.MAY for 1994-05-01.
        assertEquals(List.of("Ana/Lisbon"), rows(inFilter("born", new GregorianCalendar(1994, Calendar.MAY, 1).getTime())));
        // An unreadable date entry fails with an unchecked exception.
        assertThrows(RuntimeException.class, () -> inFilter("born", "2007-03-02,x"));
    }

    @Test
    void removeTableKeepsSameNamedColumnsOfOtherTables() throws SQLException {
        J4CDataset dataset = new J4CObject().dataset();
        J4CTable person = builderTable("brx_person");
        J4CTable city = builderTable("brx_city");
        dataset.addTable(person);
        dataset.addTable(city);
        // person and city both have id and name columns; removing city must drop only city's
        // columns and leave person's six.
        dataset.removeTable(city);
        assertEquals(person.getColumns(), dataset.getColumns());
    }

    private static J4CTable builderTable(String name) throws SQLException {
        // Makes a new builder on each call and fills the table from the live schema.
        return new J4CSQLBuilder(connection).populateTable(new J4CTable(name));
    }

    @Test
    void builderReadsTablesColumnsAndKeys() throws SQLException {
        List<String> observed = new ArrayList<>();
        // The second argument is a callback, called once for each listed table, as the size check
        // shows.
        J4CSQLBuilder builder = new J4CObject().dataset().build(connection, observed::add);
        List<J4CTable> tables = builder.listTables();
        // Exactly these two names are expected, so the builder must see no other tables in the
        // test database.
        assertEquals(List.of("brx_city", "brx_person"), tables.stream().map(J4CTable::getName).collect(Collectors.toList()));
        assertEquals(tables.size(), observed.size());

        J4CTable person = builder.populateTable(new J4CTable("brx_person"));
        // double precision reads as java.lang.Double and date as java.sql.Date.
        assertEquals(List.of("id:java.lang.Integer", "name:java.lang.String", "age:java.lang.Integer",
                        "height:java.lang.Double", "city_id:java.lang.Integer", "born:java.sql.Date"),
                person.getColumns().stream().map(c -> c.getName() + ":" + c.getTypeClass()).collect(Collectors.toList()));

        J4CTable city = new J4CTable("brx_city");
        // city here is a new, unpopulated J4CTable, and the key is still found by table name.
        assertEquals("id", builder.getPrimarykey(city).getName());
        // From person to city the foreign key comes back as city_id.
        assertEquals("city_id", builder.getForeignkey(person, city).getName());
    }

    @Test
    void previewsBindReportParameters() throws SQLException {
        J4CObject report = new J4CObject();
        report.addParameter(new J4CParameter("minAge", "java.lang.Integer"));
        J4CDataset dataset = peopleByCity(report, connection);
        // The SQL keeps $P{minAge}, which the preview must bind before running the query.
        dataset.addWhere(new J4CWhereCondition(dataset, column(builderTable("brx_person"), "age"), J4CMatchOperator.GREATER, "$P{minAge}"));

        List<Map<J4CColumn, Object>> records = dataset.getDataPreview(connection);
        // All four people come back, so the value bound for minAge excludes no one; the first
        // value of each record is person.name.
        assertEquals(List.of("Ana", "Bruno", "Carla", "Duarte"),
                records.stream().map(r -> String.valueOf(r.values().iterator().next())).sorted().collect(Collectors.toList()));

        // Without records only the column metadata is read: two name columns, both of type String.
        List<J4CColumn> columns = dataset.getDataPreviewWithoutRecords(connection);
        assertEquals(List.of("name:java.lang.String", "name:java.lang.String"),
                columns.stream().map(c -> c.getName() + ":" + c.getTypeClass()).collect(Collectors.toList()));

        // Placeholders written against an operator, and one used twice, are each bound.
        dataset.setFreeQuery(true);
        // Covers placeholders written directly after an operator (>=$P, <>$P) and minAge used
        // twice.
        dataset.setSql("SELECT name FROM brx_person WHERE age>=$P{minAge} AND city_id<>$P{city} AND age > $P{minAge}");
        // city must also be a report parameter for its placeholder to be bound.
        report.addParameter(new J4CParameter("city", "java.lang.Integer"));
        assertEquals(4, dataset.getDataPreview(connection).size());
    }

    /**
     * The fields are private and have no getters; the preview reads them from the class itself.
     */
    public static class Entity extends J4CEntity {
        private static final long serialVersionUID = 1L;
        private String name;
        private Integer age;
    }

    @Test
    void entityPreviewListsOwnFields() throws Exception {
        J4CDataset dataset = new J4CDataset();
        // The entity is named by its class name and loaded through the class loader passed to the
        // preview.
        dataset.getEntity().setEntity(Entity.class.getName());
        // A child of the test's own loader, so Entity is found by delegation; try-with-resources
        // closes the loader.
        try (URLClassLoader loader = new URLClassLoader(new URL[0], getClass().getClassLoader())) {
            // Only name and age are listed; the static serialVersionUID is not.
            assertEquals(List.of("name:java.lang.String", "age:java.lang.Integer"),
                    dataset.getDataPreviewWithoutRecords(loader).stream().map(c -> c.getName() + ":" + c.getTypeClass()).collect(Collectors.toList()));
        }
    }

    @Test
    void refreshRebuildsTablesAndJoinsKeepingSelection() throws SQLException {
        J4CObject report = new J4CObject();
        J4CDataset dataset = peopleByCity(report, connection);
        // Column 1 is city.name, so its parent is the populated city table.
        J4CTable city = dataset.getColumns().get(1).getParent();
        // Swapping the order checks that the refresh keeps the selection order.
        dataset.replaceColumns(List.of(column(city, "name"), dataset.getColumns().get(0)));
        // Read back from JSON, the tables have lost their columns.
        J4CDataset stored = J4CObject.fromJSON(report.build().toJson().get()).dataset();
        // The tables survive JSON, but without their columns.
        assertFalse(stored.getTables().isEmpty());

        stored.onRefreshTransientObjects(connection);
        // brx_person has its six columns again after the refresh.
        assertEquals(6, stored.getTables().get(0).getColumns().size());
        // The join's left side is city.id, whose table has its two columns again.
        assertEquals(2, stored.getJoins().get(0).getLeft().getParent().getColumns().size());
        assertEquals(List.of("brx_city.name", "brx_person.name"),
                stored.getColumns().stream().map(c -> c.getParent().getName() + "." + c.getName()).collect(Collectors.toList()));
        // Identical rows from the original and the rebuilt dataset show that the two queries
        // agree.
        assertEquals(rows(dataset.getSql(connection)), rows(stored.getSql(connection)));
    }
}
