/*
 * Describes a report dataset as either free SQL text or a query assembled from selected tables,
 * joins, columns and where conditions, and runs that SQL over JDBC to preview rows or column
 * metadata. getSql picks the identifier quote from the connection, then either returns the stored
 * SQL or builds a Squiggle SelectQuery from the column, join and where lists. SQLObject turns
 * $P{name} placeholders known to the parent J4CObject into "?" bound to type defaults, which
 * prepareStatement binds before the preview methods run the query. addTable and addJoin fill the
 * column list from the tables they bring in, and onRefreshTransientObjects rebuilds tables, joins
 * and columns from the live schema.
 */
package briletix.reports.j4c.dataset;

import briletix.reports.commons.AutoObserver;
import briletix.reports.commons.Functions;
import briletix.reports.commons.Geleia;
import briletix.reports.j4c.J4CObject;
import briletix.reports.j4c.J4CParameter;
import briletix.reports.j4c.commons.J4CDatasetType;
import briletix.reports.j4c.commons.J4CUtils;
import briletix.reports.j4c.dataset.jdbc.JDBC;

import io.zatarox.squiggle.SelectQuery;
import io.zatarox.squiggle.Table;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class J4CDataset implements Serializable, Cloneable {

    /**
     * Transient, so a deserialized dataset has a null parent until synchronizeParent sets it;
     * getSQLObject reads parameters from it and clone calls clone on it.
     */
    private transient J4CObject parent;

    /**
     * Transient rows set by byCollection; equals and hashCode ignore it, and clone's shallow copy
     * shares the same reference.
     */
    private transient Collection<?> collection;

    /**
     * DATASOURCE by default; byCollection switches to COLLECTION, for which getSql returns the
     * stored SQL.
     */
    private J4CDatasetType datasetType = J4CDatasetType.DATASOURCE;

    /**
     * For DATASOURCE datasets, true makes getSql return the stored SQL instead of building one
     * from tables, joins and columns.
     */
    private boolean freeQuery = false;

    private String jndiConnection;

    /**
     * getSql returns this text when free query is on, when the dataset is a COLLECTION, or when
     * the built query comes out empty or as a bare SELECT.
     */
    private String sql;

    private J4CEntity entity;

    private int recordLimit;

    // Tabelas
    private List<J4CTable> tables;

    private List<J4CJoin> joins;

    // Colunas que possuem um SELECT field
    private List<J4CColumn> columns;

    private List<J4CWhereCondition> wheres;

    private String persistenceUnitName;

    public J4CDataset() {
        // Gives the dataset a new J4CObject as parent, so getParent and clone start with a
        // non-null parent.
        this(new J4CObject());
    }

    public J4CDataset(J4CObject parent) {
        this.parent = parent;
    }

    public J4CObject getParent() {
        return this.parent;
    }

    public void synchronizeParent(J4CObject parent) {
        this.parent = parent;
    }

    public Collection<?> getCollection() {
        return this.collection;
    }

    public J4CDatasetType getDatasetType() {
        return this.datasetType;
    }

    public void setDatasetType(J4CDatasetType datasetType) {
        this.datasetType = datasetType;
    }

    public boolean isFreeQuery() {
        return this.freeQuery;
    }

    public void setFreeQuery(boolean isFreeQuery) {
        this.freeQuery = isFreeQuery;
    }

    public String getJndiConnection() {
        return this.jndiConnection;
    }

    public void setJndiConnection(String value) {
        this.jndiConnection = value;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public int getRecordLimit() {
        return this.recordLimit;
    }

    public void setRecordLimit(int recordLimit) {
        this.recordLimit = recordLimit;
    }

    /**
     * Lazily creates the list so callers can add through the returned reference; removeAllTables
     * and reset set it back to null. getJoins, getColumns and getWheres follow the same pattern.
     */
    public List<J4CTable> getTables() {
        if (this.tables == null)
            this.tables = new LinkedList<>();
        return this.tables;
    }

    /**
     * Copies the table's columns as they are at call time; columns added to the table later are
     * not picked up, and adding the same table twice adds its columns twice.
     */
    public J4CDataset addTable(J4CTable tableParam) {
        this.getTables().add(tableParam);
        // Adiciona todas as colunas, as colunas do select terao que ser removidos
        // depois.
        tableParam.getColumns().forEach(this::addColumn);
        return this;
    }

    /**
     * Tables are matched by name, so every listed table with that name is dropped, not only the
     * given instance.
     */
    public void removeTable(J4CTable table) {
        for (Iterator<J4CTable> iterator = this.getTables().iterator(); iterator.hasNext(); ) {
            J4CTable next = iterator.next();
            if (next.getName().equals(table.getName())) {
                iterator.remove();
            }
        }
        // Removes every column the table contributed; other tables' columns of the same names stay.
        table.getColumns().forEach(this::removeColumn);
    }

    private void removeAllTables() {
        this.tables = null;
    }

    public List<J4CJoin> getJoins() {
        if (this.joins == null)
            this.joins = new LinkedList<>();
        return this.joins;
    }

    /**
     * Only the left column's table has its columns added here; the right table's columns are left
     * as they are.
     */
    public void addJoin(J4CJoin join) {
        this.getJoins().add(join);
        join.getLeft().getParent().getColumns().forEach(this::addColumn);
    }

    /**
     * A join matches when both its left and right columns equal the given ones; each match also
     * removes every column of its left table, mirroring addJoin.
     */
    public void removeJoin(J4CJoin join) {
        for (Iterator<J4CJoin> iterator = this.getJoins().iterator(); iterator.hasNext(); ) {
            J4CJoin next = iterator.next();
            if (next.getLeft().equals(join.getLeft()) && next.getRight().equals(join.getRight())) {
                next.getLeft().getParent().getColumns().forEach(this::removeColumn);
                iterator.remove();
            }
        }
    }

    private void removeAllJoins() {
        this.joins = null;
    }

    public List<J4CColumn> getColumns() {
        if (this.columns == null)
            this.columns = new LinkedList<>();
        return this.columns;
    }

    /**
     * No duplicate check: adding a column already present keeps both entries, and removeColumn
     * then removes every equal entry.
     */
    public J4CDataset addColumn(J4CColumn column) {
        this.getColumns().add(column);
        return this;
    }

    public J4CDataset removeColumn(J4CColumn column) {
        for (Iterator<J4CColumn> iterator = this.getColumns().iterator(); iterator.hasNext(); ) {
            J4CColumn next = iterator.next();
            // Columns are matched by table and name, so a same-named column of another table stays.
            if (next.equals(column)) {
                iterator.remove();
            }
        }
        return this;
    }

    private void removeAllColumns() {
        this.columns = null;
    }

    public void addWhere(J4CWhereCondition where) {
        this.getWheres().add(where);
    }

    public void removeWhere(J4CWhereCondition where) {
        // Drops every condition equal to the given one, not only the first.
        this.getWheres().removeIf(t -> t.equals(where));
    }

    private void removeAllWheres() {
        this.wheres = null;
    }

    public List<J4CWhereCondition> getWheres() {
        if (wheres == null) {
            this.wheres = new LinkedList<>();
        }
        return wheres;
    }

    /**
     * Switches to COLLECTION and keeps the rows in the transient field; table, join, column and
     * where lists stay as they are.
     */
    public void byCollection(Collection<?> collection) {
        this.datasetType = J4CDatasetType.COLLECTION;
        this.collection = collection;
    }

    public J4CSQLBuilder build(Connection connection) throws SQLException {
        return new J4CSQLBuilder(connection);
    }

    public J4CSQLBuilder build(Connection connection, AutoObserver<String> observer) throws SQLException {
        return new J4CSQLBuilder(connection, observer);
    }

    /**
     * Montar o SQL utilizando as classes do componente SQLBuilder
     *
     * @return SQL
     */
    private SelectQuery buildSQL(String quoteTableName) {
        // Every table name is wrapped in the quote on both sides and paired with the table's
        // alias; for example, orders with a backtick quote becomes `orders`, and an empty quote
        // leaves the name bare.
        SelectQuery select = new SelectQuery();

        this.getColumns().forEach(column -> {
            J4CTable jTable = column.getParent();
            final Table table = new Table(quoteTableName + jTable.getName() + quoteTableName, jTable.getAs());
            select.addColumn(table, column.getName());
        });

        this.getJoins().forEach(join -> {
            J4CColumn leftJoin = join.getLeft();
            J4CTable jTable = leftJoin.getParent();
            final Table tableLeft = new Table(quoteTableName + jTable.getName() + quoteTableName, jTable.getAs());

            J4CColumn rightJoin = join.getRight();
            J4CTable jTableRight = rightJoin.getParent();
            final Table tableRight = new Table(quoteTableName + jTableRight.getName() + quoteTableName,
                    jTableRight.getAs());
            select.addJoin(tableLeft, leftJoin.getName(), join.getOperator().getOperator(), tableRight,
                    rightJoin.getName());
        });

        this.getWheres().forEach(
                where -> {
                    // Quoted like the tables above, so each table is listed once in FROM.
                    where.setAspasQuery(quoteTableName);
                    select.addCriteria(where.newCriteria());
                }
        );
        return select;
    }

    /**
     * Montar o SQL utilizando as classes do componente SQLBuilder
     *
     * @return SQL
     */
    public String getSql(Connection con) {
        // With no connection the quote stays empty; otherwise an exact product name of "MySQL"
        // gets backticks and every other database gets double quotes. Metadata failures are
        // rethrown unchecked.
        String quote = "";

        if (con != null) {
            try {
                quote = "MySQL".equals((con.getMetaData().getDatabaseProductName())) ? "`" : "\"";
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        // Only DATASOURCE has a case; COLLECTION falls through to the stored SQL at the end.
        switch (this.datasetType) {
            case DATASOURCE:
                if (this.isFreeQuery()) {
                    return Geleia.stringNotNull(this.sql);
                } else {
                    try {
                        String query = this.buildSQL(quote).toString();
                        // A null, empty or bare "SELECT" result means nothing was selected, so the
                        // stored SQL is used; otherwise the built text goes through
                        // J4CUtils.getPrepareSQLQuery with the connection.
                        return (query == null || query.length() <= 0 || "SELECT".equals(query)) ? Geleia.stringNotNull(this.sql) : J4CUtils.getPrepareSQLQuery(con, query);
                    } catch (SQLException e) {
                        throw new RuntimeException(e);
                    }
                }
        }
        return Geleia.stringNotNull(this.sql);
    }

    public J4CEntity getEntity() {
        if (this.entity == null) {
            this.entity = new J4CEntity();
        }
        return this.entity;
    }

    public void setEntity(J4CEntity entity) {
        this.entity = entity;
    }

    /**
     * Returns one insertion-ordered map per row, keyed by a new J4CColumn built from the result
     * metadata rather than by the dataset's own column objects; the list is empty when
     * Functions.isExists rejects the SQL. Only the statement is closed in finally, and close
     * errors are ignored so they cannot replace an exception from the query.
     */
    public List<Map<J4CColumn, Object>> getDataPreview(Connection connection) throws SQLException {
        List<Map<J4CColumn, Object>> list = new LinkedList<>();
        String sql = this.getSql(connection);
        if (Functions.isExists(sql)) {
            PreparedStatement statement = null;
            try {
                // As in getDataPreviewWithoutRecords, $P{} placeholders are bound to defaults.
                statement = this.prepareStatement(connection);
                ResultSet resultSet = statement.executeQuery();
                if (resultSet != null) {
                    ResultSetMetaData metaData = resultSet.getMetaData();

                    while (resultSet.next()) {
                        Map<J4CColumn, Object> record = new LinkedHashMap<>();
                        int columnCount = metaData.getColumnCount();

                        for (int columnIndex = 1; columnIndex <= columnCount; ++columnIndex) {
                            J4CTable table = new J4CTable(metaData.getTableName(columnIndex));
                            String columnName = metaData.getColumnName(columnIndex);
                            String columnLabel = metaData.getColumnLabel(columnIndex);
                            int columnType = metaData.getColumnType(columnIndex);
                            // Stores the simple type name, for example Integer, whereas
                            // getDataPreviewWithoutRecords stores the full name,
                            // java.lang.Integer.
                            J4CColumn column = new J4CColumn(table, columnName, columnLabel, JDBC.getJavaType(columnType).getSimpleName());
                            Object value = resultSet.getObject(columnIndex);
                            record.put(column, value);
                        }
                        list.add(record);
                    }
                }
            } finally {
                if (statement != null)
                    try {
                        statement.close();
                    } catch (SQLException e) {
                        ;
                    }
            }
        }
        return list;
    }

    /**
     * Each call runs getSql again (reading connection metadata when a connection is given) and
     * parses the placeholders anew.
     */
    public SQLObject getSQLObject(Connection con) {
        return new SQLObject(this.getSql(con), getParent(), recordLimit);
    }

    /**
     * Runs the same query as getDataPreview but reads only the result metadata, one J4CColumn per
     * result column; the query still executes, but no rows are read.
     */
    public List<J4CColumn> getDataPreviewWithoutRecords(Connection connection) throws SQLException {
        List<J4CColumn> list = new LinkedList<>();
        String sql = this.getSql(connection);
        if (Functions.isExists(sql)) {
            PreparedStatement statement = null;
            try {
                statement = this.prepareStatement(connection);
                ResultSet resultSet = statement.executeQuery();

                if (resultSet != null) {
                    ResultSetMetaData metaData = resultSet.getMetaData();
                    int columnCount = metaData.getColumnCount();
                    for (int columnIndex = 1; columnIndex <= columnCount; ++columnIndex) {
                        String columnName = metaData.getColumnName(columnIndex);
                        String columnLabel = metaData.getColumnLabel(columnIndex);
                        int columnType = metaData.getColumnType(columnIndex);
                        J4CTable j4cTable = new J4CTable(metaData.getTableName(columnIndex));
                        list.add(new J4CColumn(j4cTable, columnName, columnLabel, JDBC.getJavaType(columnType).getName()));
                    }
                }
            } finally {
                if (statement != null)
                    try {
                        statement.close();
                    } catch (SQLException e) {
                        ;
                    }
            }
        }
        return list;
    }

    /**
     * Prepares the SQL with its $P{} placeholders turned into "?" and bound to defaults.
     */
    private PreparedStatement prepareStatement(Connection connection) throws SQLException {
        SQLObject sqlObject = this.getSQLObject(connection);
        // The dataset's column names become the generated-key column names of
        // prepareStatement(String, String[]); with no columns this is an empty array.
        String[] columnsNames = this.getColumns().stream().map(J4CColumn::getName).collect(Collectors.toList()).toArray(new String[0]);
        PreparedStatement statement = connection.prepareStatement(sqlObject.getSQLAnsi(), columnsNames);

        if (sqlObject.hasParameters()){
            // JDBC parameter indexes start at 1, hence the increment before setObject; the n-th
            // value goes to the n-th "?".
            int i = 0;
            Iterator<Object> iterator = sqlObject.getValues().iterator();
            while (iterator.hasNext()) {
                Object value = iterator.next();
                i++;
                try {
                    statement.setObject(i, value);
                } catch (SQLException e) {
                    // The caller never receives this statement, so it is closed here.
                    statement.close();
                    throw e;
                }
            }
        }
        return statement;
    }

    /**
     * Lists the entity class's own declared fields as columns, with the field name as both name
     * and label, skipping serialVersionUID in any letter case; inherited fields are not included.
     * Reads the field directly rather than through getEntity, so no entity is created, and the
     * list is empty without an entity name. A class the loader cannot find raises
     * ClassNotFoundException.
     */
    public List<J4CColumn> getDataPreviewWithoutRecords(URLClassLoader urlClassLoader) throws Exception {
        List<J4CColumn> list = new LinkedList<>();
        if (this.entity != null) {
            String entityName = this.entity.getEntity();
            if (Functions.isExists(entityName)) {
                Class<?> clazz = urlClassLoader.loadClass(entityName);
                Field[] declaredFields = clazz.getDeclaredFields();
                for (Field declaredField : declaredFields) {
                    String name = declaredField.getName();
                    if (!name.equalsIgnoreCase("serialVersionUID")) {
                        list.add(new J4CColumn(name, name, declaredField.getType().getName()));
                    }
                }
            }
        }
        return list;
    }

    /**
     * Compares parent, JNDI name, SQL and the four lists; datasetType, freeQuery, entity,
     * recordLimit, persistence unit and collection are ignored. Because the lists are created
     * lazily, a list that is still null and an empty one compare unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        J4CDataset that = (J4CDataset) o;

        if (this.parent != null ? !this.parent.equals(that.parent) : that.parent != null)
            return false;
        if (this.jndiConnection != null ? !this.jndiConnection.equals(that.jndiConnection) : that.jndiConnection != null)
            return false;
        if (this.sql != null ? !this.sql.equals(that.sql) : that.sql != null)
            return false;
        if (this.tables != null ? !this.tables.equals(that.tables) : that.tables != null)
            return false;
        if (this.joins != null ? !this.joins.equals(that.joins) : that.joins != null)
            return false;
        if (this.columns != null ? !this.columns.equals(that.columns) : that.columns != null)
            return false;
        return this.wheres != null ? this.wheres.equals(that.wheres) : that.wheres == null;

    }

    /**
     * Combines the same seven fields as equals with the usual 31 multiplier, so equal datasets
     * hash alike; changing a list changes the hash.
     */
    @Override
    public int hashCode() {
        int result = this.parent != null ? this.parent.hashCode() : 0;
        result = 31 * result + (this.jndiConnection != null ? this.jndiConnection.hashCode() : 0);
        result = 31 * result + (this.sql != null ? this.sql.hashCode() : 0);
        result = 31 * result + (this.tables != null ? this.tables.hashCode() : 0);
        result = 31 * result + (this.joins != null ? this.joins.hashCode() : 0);
        result = 31 * result + (this.columns != null ? this.columns.hashCode() : 0);
        result = 31 * result + (this.wheres != null ? this.wheres.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "J4CDataset{" +
                "jndiConnection='" + this.jndiConnection + '\'' +
                '}';
    }

    @Override
    public J4CDataset clone() {
        try {
            J4CDataset jDataset = (J4CDataset) super.clone();
            jDataset.parent = this.getParent().clone();
            jDataset.tables = new ArrayList<>(this.getTables());
            jDataset.columns = new ArrayList<>(this.getColumns());
            jDataset.joins = new ArrayList<>(this.getJoins());
            jDataset.wheres = new ArrayList<>(this.getWheres());
            return jDataset;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * True when at least one table was added through addTable; tables reached only through joins
     * do not count.
     */
    public boolean hasParentTables() {
        return this.getTables().size() > 0;
    }

    /**
     * Merges the added tables with each join's left-side table; duplicates are dropped through
     * J4CTable's equals and hashCode, and the HashSet gives the result no particular order.
     */
    public List<J4CTable> getParentTables() {
        Set<J4CTable> parentTables = new HashSet<>();
        List<J4CTable> tables = new ArrayList<>(this.getTables());
        tables.forEach(parentTables::add);
        List<J4CTable> tablesJoined = this.getJoins().stream().map(join -> join.getLeft().getParent()).collect(Collectors.toList());
        tablesJoined.forEach(parentTables::add);
        return new ArrayList<>(parentTables);
    }

    public boolean hasColumn(J4CColumn column) {
        return this.hasColumn(this.getColumns(), column);
    }

    /**
     * Matches by column name only, so a same-named column of another table counts as present.
     */
    public boolean hasColumn(Collection<J4CColumn> columns, J4CColumn column) {
        return columns.stream().anyMatch(j4CColumn -> j4CColumn.getName().equals(column.getName()));
    }

    /**
     * Re-reads the schema and rebuilds tables, joins and columns around freshly populated table
     * objects, keeping the selected column names and their order; where conditions are not
     * touched. Every stored table must exist in the database under its exact name.
     */
    public void onRefreshTransientObjects(Connection connection) {
        final LinkedList<J4CTable> tablesUpdated = new LinkedList<>();
        try {
            final J4CSQLBuilder builder = this.build(connection);
            final List<J4CTable> tables = builder.listTables();
            // All tables are resolved first, so a missing table or a failed column read aborts
            // with a RuntimeException before any list is cleared.
            this.getTables().forEach(table -> {
                Optional<J4CTable> jTableOptional = tables.stream().filter(t -> t.getName().equals(table.getName())).findFirst();
                if (jTableOptional.isPresent()) {
                    J4CTable jTable = jTableOptional.get();
                    try {
                        builder.populateTable(jTable);
                        tablesUpdated.add(jTable.clone());
                    } catch (SQLException e) {
                        throw new RuntimeException("Erro ao tentar ler as colunas do banco de dados.", e);
                    }
                } else {
                    throw new RuntimeException(String.format("Table %s not found.", table.getName()));
                }

            });
            // The backups are taken first because the removeAll calls set the lists to null.
            LinkedList<J4CColumn> columnsBackup = new LinkedList<>();
            columnsBackup.addAll(this.getColumns());
            LinkedList<J4CJoin> joinsBackup = new LinkedList<>();
            joinsBackup.addAll(this.getJoins());
            this.removeAllTables();
            this.removeAllColumns();
            this.removeAllJoins();
            // addTable re-adds every column of each refreshed table, so the column list
            // temporarily holds all columns; they are trimmed below.
            tablesUpdated.forEach(this::addTable);
            joinsBackup.forEach(join -> {
                // Each join is cloned and both its sides are re-pointed to populated tables found
                // by name; a side whose table is not listed keeps the cloned join's original
                // column. addJoin then adds all columns of the left table again.
                J4CJoin newJoin = join.clone();
                J4CTable leftJTable = join.getLeft().getParent();
                Optional<J4CTable> leftJTableOptional = tables.stream().filter(t -> t.getName().equals(leftJTable.getName())).findFirst();
                if (leftJTableOptional.isPresent()) {
                    J4CTable jTable = leftJTableOptional.get();
                    try {
                        builder.populateTable(jTable);
                        J4CColumn leftClone = join.getLeft().clone();
                        leftClone.setParent(jTable);
                        newJoin.setLeft(leftClone);
                    } catch (SQLException e) {
                        throw new RuntimeException("Erro ao tentar ler as colunas do banco de dados.", e);
                    }
                }

                J4CTable rightJTable = join.getRight().getParent();
                Optional<J4CTable> rightJTableOptional = tables.stream().filter(t -> t.getName().equals(rightJTable.getName())).findFirst();
                if (rightJTableOptional.isPresent()) {
                    J4CTable jTable = rightJTableOptional.get();
                    try {
                        builder.populateTable(jTable);
                        J4CColumn rightClone = join.getRight().clone();
                        rightClone.setParent(jTable);
                        newJoin.setRight(rightClone);
                    } catch (SQLException e) {
                        throw new RuntimeException("Erro ao tentar ler as colunas do banco de dados.", e);
                    }
                }

                this.addJoin(newJoin);
            });
            // Keeps only columns whose name appeared in the backup; a name shared by several
            // tables keeps all of them, for example orders.id and customers.id when the backup
            // held id.
            for (Iterator<J4CColumn> iterator = this.getColumns().iterator(); iterator.hasNext(); ) {
                J4CColumn column = iterator.next();
                Optional<J4CColumn> first = columnsBackup.stream().filter(j4CColumn -> j4CColumn.getName().equals(column.getName())).findFirst();
                if (!first.isPresent()) {
                    iterator.remove();
                }
            }
            // Sorts by the index of an equal column in the backup. List.sort is stable, and a
            // column with no equal backup entry gets -1 and moves to the front; for example,
            // backup [b, a] puts b (0) before a (1).
            this.getColumns().sort(Comparator.comparing(columnsBackup::indexOf));
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void reset() {
        // Nulls the four lists, which are recreated empty on next access, but keeps SQL, type,
        // free-query flag, entity and connection settings.
        this.removeAllTables();
        this.removeAllColumns();
        this.removeAllJoins();
        this.removeAllWheres();
    }

    public String getPersistenceUnitName() {
        return persistenceUnitName;
    }

    public void setPersistenceUnitName(String persistenceUnitName) {
        this.persistenceUnitName = persistenceUnitName;
    }

    /**
     * The list is cleared before copying, so the argument must be a different list from the one
     * getColumns returns, or the result is empty.
     */
    public void replaceColumns(List<J4CColumn> columns) {
        this.getColumns().clear();
        this.getColumns().addAll(columns);
    }

    /**
     * Inner class bound to a dataset; the constructor parses the SQL once and keeps the rewritten
     * text, a map from parameter name to default value, and the ordered values to bind.
     */
    public class SQLObject {

        private final String sql;

        private final LinkedHashMap<String, Object> parameters = new LinkedHashMap<>();

        private final List<Object> values = new LinkedList<>();

        SQLObject(String sql, J4CObject object, int recordLimit) {
            // Delimiters end a token and are dropped; '$', '{' and '}' are not among them, so
            // $P{ID} stays one token, while a name containing '.' or another delimiter would be
            // split.
            String delims = " \n\r\t.(),+=<>!";
            String quotes = "'";

            StringBuilder token = new StringBuilder();
            boolean quoted = false;
            LinkedList<String> tokens = new LinkedList<>();

            // Quebra o SQL em tokens, mantendo juntos os trechos entre aspas
            for (int i = 0; i < sql.length(); ++i) {
                // A quote starts a quoted run only at the beginning of a token, and any later
                // quote ends it; so in x = 'a b' the tokens are x and 'a b', quotes included.
                if (quotes.indexOf(sql.charAt(i)) != -1) {
                    quoted = token.length() == 0;
                }
                if (delims.indexOf(sql.charAt(i)) == -1 || quoted) {
                    token.append(sql.charAt(i));
                } else if (token.length() > 0) {
                    tokens.add(token.toString());
                    token = new StringBuilder();
                    quoted = false;
                }
            }
            // Flushes the last token when the SQL does not end with a delimiter.
            if (token.length() > 0) {
                tokens.add(token.toString());
            }

            // A placeholder inside a quoted token is not collected, because that token starts with
            // the quote.
            List<String> parameters = tokens.stream().filter(s -> s.startsWith("$P{")).collect(Collectors.toList());

            final String[] newSQL = {sql};
            parameters.forEach(p -> {
                // For example, "$P{ID}" becomes "ID"; every "}" in the token is removed.
                String parameterClean = p.replace("$P{", "").replace("}", "");
                J4CParameter hasParameter = object.hasParameter(parameterClean);
                // Names the parent does not know keep their $P{} text in the SQL and add no value.
                if (hasParameter != null) {
                    // A repeated name overwrites the same map key, so the map holds one entry per
                    // distinct name.
                    this.parameters.put(hasParameter.getName(), J4CUtils.defaultValueBy(hasParameter.getType()));
                    // Every occurrence is a token of its own, so each "?" gets its value in order.
                    this.values.add(this.parameters.get(hasParameter.getName()));
                    // String.replace swaps every occurrence at once; later tokens of the same
                    // placeholder find nothing left to replace but still add their value, so a =
                    // $P{X} OR b = $P{X} becomes a = ? OR b = ? with two values.
                    newSQL[0] = newSQL[0].replace(p, "?");
                }
            });
            this.sql = newSQL[0];
        }

        String getSQLAnsi() {
            return this.sql;
        }

        /**
         * False when no placeholder matched a parent parameter.
         */
        public boolean hasParameters() {
            return !this.parameters.isEmpty();
        }

        public Map<String, Object> getParameters() {
            return this.parameters;
        }

        /**
         * The values to bind, one per "?" in getSQLAnsi(), in order.
         */
        public List<Object> getValues() {
            return this.values;
        }

    }
}
