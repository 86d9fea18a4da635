/*
 * Lists the layouts a group can take; J4CGroup starts with DEFAULT, and Gson stores each by its
 * constant name.
 */
package briletix.reports.j4c.commons;

/**
 * The group layouts DynamicReportExport maps onto DynamicJasper's.
 */
public enum J4CGroupLayout {

    DEFAULT,
    DEFAULT_WITH_HEADER,
    VALUE_IN_HEADER,
    VALUE_IN_HEADER_WITH_HEADERS,
    VALUE_IN_HEADER_WITH_HEADERS_AND_COLUMN_NAME,
    VALUE_IN_HEADER_AND_FOR_EACH,
    VALUE_IN_HEADER_AND_FOR_EACH_WITH_HEADERS,
    VALUE_FOR_EACH,
    VALUE_FOR_EACH_WITH_HEADERS,
    EMPTY

}
