/*
 * Gives each test class one JDBC connection, shared through a static field. brx_city and
 * brx_person are freshly created before the class runs and dropped after it. Connection settings
 * come from a system property, then an environment variable, then a built-in local default. column
 * and peopleByCity are the helpers subclasses use to pick a populated column by name and to build
 * a person-to-city dataset.
 */
package briletix.reports;

import briletix.reports.j4c.J4CObject;
import briletix.reports.j4c.commons.J4CMatchOperator;
import briletix.reports.j4c.dataset.J4CColumn;
import briletix.reports.j4c.dataset.J4CDataset;
import briletix.reports.j4c.dataset.J4CJoin;
import briletix.reports.j4c.dataset.J4CSQLBuilder;
import briletix.reports.j4c.dataset.J4CTable;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * Base of the tests that use PostgreSQL, set by the system properties db.url, db.user and
 * db.password or the environment variables BRILETIX_DB_URL, BRILETIX_DB_USER and
 * BRILETIX_DB_PASSWORD. While a test class runs, the database holds a city table and a person
 * table of the tests' own.
 */
public abstract class TestDatabase {

    protected static Connection connection;

    @BeforeAll
    static void setUpDatabase() throws SQLException {
        // Connects first, because creating the tables needs the connection.
        connection = connect();
        createTables(connection);
    }

    @AfterAll
    static void tearDownDatabase() throws SQLException {
        // Drops the tables while the connection is still open, then closes it.
        dropTables(connection);
        connection.close();
    }

    private static String setting(String property, String variable, String fallback) {
        // The environment variable serves as the property's default, so a set system property
        // wins; with neither set, the fallback is used.
        String value = System.getProperty(property, System.getenv(variable));
        return value == null ? fallback : value;
    }

    protected static J4CColumn column(J4CTable table, String name) {
        // Returns the first column with exactly that name; orElseThrow throws
        // NoSuchElementException if there is none, for example when the table was never populated.
        return table.getColumns().stream().filter(c -> c.getName().equals(name)).findFirst().orElseThrow();
    }

    /**
     * person joined to city (the join brings the city columns), selecting person.name and
     * city.name.
     */
    protected static J4CDataset peopleByCity(J4CObject report, Connection connection) throws SQLException {
        J4CDataset dataset = report.dataset();
        J4CSQLBuilder builder = dataset.build(connection);
        // Each table is populated from the database before its columns can be looked up by name.
        J4CTable person = builder.populateTable(new J4CTable("brx_person"));
        J4CTable city = builder.populateTable(new J4CTable("brx_city"));
        // Only person is added as a table; city enters the query through the join.
        dataset.addTable(person);
        // Joins city.id to person.city_id, so each person row carries its city.
        dataset.addJoin(new J4CJoin(column(city, "id"), column(person, "city_id"), J4CMatchOperator.EQUALS));
        // Selecting person.name then city.name gives rows such as Ana/Lisbon.
        dataset.replaceColumns(List.of(column(person, "name"), column(city, "name")));
        return dataset;
    }

    private static Connection connect() throws SQLException {
        return DriverManager.getConnection(
                setting("db.url", "BRILETIX_DB_URL", "jdbc:postgresql://localhost:5432/briletix_test"),
                setting("db.user", "BRILETIX_DB_USER", "briletix"),
                setting("db.password", "BRILETIX_DB_PASSWORD", "briletix"));
    }

    /**
     * brx_city (Lisbon 1, Porto 2) and brx_person: Ana 30 1.5 Lisbon 1994-05-01, Bruno 17 2.25
     * Lisbon 2007-03-02, Carla 45 1.75 Porto 1979-11-20, Duarte 60 1.8 Porto 1964-07-15.
     */
    private static void createTables(Connection connection) throws SQLException {
        try (Statement statement = connection.createStatement()) {
            // Dropping first clears tables left behind by an earlier run that never reached
            // teardown.
            dropTables(connection);
            statement.execute("CREATE TABLE brx_city (id integer PRIMARY KEY, name varchar(40))");
            // brx_person is created after brx_city because its city_id references brx_city (id).
            statement.execute("CREATE TABLE brx_person (id integer PRIMARY KEY, name varchar(40), age integer,"
                    + " height double precision, city_id integer REFERENCES brx_city (id), born date)");
        }
        try (PreparedStatement city = connection.prepareStatement("INSERT INTO brx_city VALUES (?, ?)");
             PreparedStatement person = connection.prepareStatement("INSERT INTO brx_person VALUES (?, ?, ?, ?, ?, ?)")) {
            Object[][] cities = {{1, "Lisbon"}, {2, "Porto"}};
            // Each row's values follow the column order: id, name, age, height, city_id, born.
            Object[][] people = {{1, "Ana", 30, 1.5, 1, Date.valueOf("1994-05-01")}, {2, "Bruno", 17, 2.25, 1, Date.valueOf("2007-03-02")},
                    {3, "Carla", 45, 1.75, 2, Date.valueOf("1979-11-20")}, {4, "Duarte", 60, 1.8, 2, Date.valueOf("1964-07-15")}};
            // Cities go in first so that every person's city_id points to an existing row.
            insert(city, cities);
            insert(person, people);
        }
    }

    private static void insert(PreparedStatement statement, Object[][] rows) throws SQLException {
        for (Object[] row : rows) {
            for (int i = 0; i < row.length; i++)
                statement.setObject(i + 1, row[i]);
            // The same statement is reused for every row; each row's values overwrite the previous
            // ones before executeUpdate.
            statement.executeUpdate();
        }
    }

    private static void dropTables(Connection connection) throws SQLException {
        try (Statement statement = connection.createStatement()) {
            // Both tables go in one statement, and IF EXISTS makes the drop a no-op when they are
            // absent.
            statement.execute("DROP TABLE IF EXISTS brx_person, brx_city");
        }
    }

}
