/*
 * Places a chart in the report; J4CPieChart defaults to HEADER.
 */
package briletix.reports.j4c.commons;

public enum J4CChartPosition {

    HEADER, FOOTER

}
