package briletix.reports.j4c.dataset;

import briletix.reports.commons.AutoObserver;
import briletix.reports.commons.Functions;
import briletix.reports.j4c.dataset.jdbc.Column;
import briletix.reports.j4c.dataset.jdbc.ForeignKey;
import briletix.reports.j4c.dataset.jdbc.JDBC;
import briletix.reports.j4c.dataset.jdbc.PrimaryKey;
import briletix.reports.j4c.dataset.jdbc.Relation;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Builder para geração de consultas SQL para o componente.
 */
public class J4CSQLBuilder {

    /**
     * {@link java.sql.Connection} usada para realizar os querys de informação.
     */
    private final Connection connection;

    /**
     * {@link briletix.reports.commons.AutoObserver} notificado com o nome de cada tabela listada.
     */
    private AutoObserver<String> autoObserver;

    /**
     * Construtor
     *
     * @param connection Connection conexão a ser consultada.
     */
    J4CSQLBuilder(Connection connection) {
        // The observer stays null with this constructor, so listTables sends no notifications.
        this.connection = connection;
    }

    /**
     * Construtor
     *
     * @param connection   Connection conexão a ser consultada.
     * @param autoObserver AutoObserver notificado com o nome de cada tabela listada.
     */
    J4CSQLBuilder(Connection connection, AutoObserver<String> autoObserver) {
        // The observer is optional. listTables checks it for null before each notification.
        this.connection = connection;
        this.autoObserver = autoObserver;
    }

    /**
     * Listar as tabelas presentes na conexão realizada.
     *
     * @return List das tabelas
     */
    public List<J4CTable> listTables() {
        return listTables(null);
    }

    /**
     * Listar as tabelas presentes na conexão realizada, informando o schema a ser listado.
     *
     * @param schema String schema
     * @return List das tabelas
     */
    public List<J4CTable> listTables(String schema) {
        // A SQLException is rethrown unchecked, so callers of this method never see a checked
        // exception.
        ArrayList<J4CTable> tables = new ArrayList<J4CTable>();
        try {
            String[] types = {"TABLE"};
            DatabaseMetaData metaData = connection.getMetaData();
            // A null catalog and schema are not used to narrow the search. Only the "TABLE" type
            // is requested, so views and system tables are left out.
            try (ResultSet rs = metaData.getTables(null, schema, null, types)) {
                while (rs.next()) {
                    // Column 3 of the getTables result set is TABLE_NAME.
                    String tableName = rs.getString(3);
                    if (autoObserver != null) {
                        // The observer receives one call per table, in driver order and before
                        // sorting.
                        autoObserver.setValue(tableName);
                    }
                    tables.add(new J4CTable(tableName));
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // The returned list follows the natural ordering of J4CTable, not the driver's order.
        return tables.stream().sorted().collect(Collectors.toList());
    }

    /**
     * Realiza o preenchimento das colunas na tabela informada, ao final retornando a tabela com os dados parseados.
     *
     * @param table J4CTable tabela a ser preenchida
     * @return J4CTable preenchida
     * @throws SQLException Exception
     */
    public J4CTable populateTable(J4CTable table) throws SQLException {
        String tableName = table.getName();
        // If this check fails, the table is returned with its columns left unset.
        if (Functions.isExists(tableName)) {
            Map<String, Relation> fetchColumns = JDBC.fetchColumns(connection, null, tableName);
            fetchColumns.forEach((key, relation) -> {
                Collection<Column> columns = relation.getColumns().values();
                List<J4CColumn> j4CColumns = columns.stream()
                        .sorted((o1, o2) -> Integer.compare(o1.getOrdinalPosition(), o2.getOrdinalPosition()))
                        .map(column -> new J4CColumn(table, column.getName(), column.getType()))
                        .collect(Collectors.toList());
                table.setColumns(j4CColumns);
            });
        }
        return table;
    }

    /**
     * Buscar a coluna com a chave estrangeira entre as tabelas presentes na consulta.
     *
     * @param from J4CTable from
     * @param join J4CTable join
     * @return J4CColumn coluna com a chave estrangeira
     */
    public J4CColumn getForeignkey(J4CTable from, J4CTable join) {
        // A one-element array lets the lambda below assign the result.
        J4CColumn[] j4CColumn = {null};
        try {
            Map<String, ForeignKey> foreignKeys = JDBC.fetchForeignKeys(connection, from.getName());
            Map<String, PrimaryKey> primaryKeys = JDBC.fetchPrimaryKeys(connection, join.getName());
            // The column is taken from the foreign-key entry keyed by the from table's name. It is
            // set only if the primary-key map of the join table also has an entry keyed by that
            // table's name. findAny picks an arbitrary entry when several match.
            foreignKeys.entrySet().stream().filter(o -> o.getKey().equals(from.getName())).findAny().ifPresent(foreignKey -> primaryKeys.entrySet().stream().filter(primaryKey -> primaryKey.getKey().equals(join.getName())).findAny().ifPresent(primary -> j4CColumn[0] = new J4CColumn(from, foreignKey.getValue().getSource().getColumnName())));
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // Null when either lookup found no matching entry.
        return j4CColumn[0];
    }

    /**
     * Buscar a coluna com a chave primária entre as tabelas presentes na consulta.
     *
     * @param table J4CTable tabela
     * @return J4CColumn coluna com a chave primária
     */
    public J4CColumn getPrimarykey(J4CTable table) {
        J4CColumn[] j4CColumn = {null};
        try {
            Map<String, PrimaryKey> primaryKeys = JDBC.fetchPrimaryKeys(connection, table.getName());
            // Null when the map has no entry keyed by the table's name.
            primaryKeys.entrySet().stream().filter(primaryKey -> primaryKey.getKey().equals(table.getName())).findAny().ifPresent(primary -> j4CColumn[0] = new J4CColumn(table, primary.getValue().getSource().getColumnName()));
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return j4CColumn[0];
    }

}
