/*
 * Source of a dataset's rows: an in-memory collection or a data source query.
 */
package briletix.reports.j4c.commons;

public enum J4CDatasetType {

    COLLECTION, DATASOURCE

}
