/*
 * Whether a text paints its background; J4CText defaults to TRANSPARENT.
 */
package briletix.reports.j4c.commons;

public enum J4CTextMode {

    OPAQUE, TRANSPARENT

}
