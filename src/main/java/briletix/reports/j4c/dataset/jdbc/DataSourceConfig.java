/*
 * Exposes the driver class name, JDBC URL, username and password as read-only getters.
 */
package briletix.reports.j4c.dataset.jdbc;

interface DataSourceConfig {
    String getDriverClassName();
    String getJdbcUrl();
    String getUsername();
    String getPassword();
}
