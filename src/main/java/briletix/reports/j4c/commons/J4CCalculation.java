/*
 * Names the summary calculations; SUM is J4CSummary's default.
 */
package briletix.reports.j4c.commons;

public enum J4CCalculation {

    SUM, AVERAGE, COUNT, NOTHING

}
