/*
 * Page orientation of a report; J4CPage defaults to PORTRAIT.
 */
package briletix.reports.j4c.commons;

public enum J4CPageFormat {

    PORTRAIT, LANDSCAPE

}
