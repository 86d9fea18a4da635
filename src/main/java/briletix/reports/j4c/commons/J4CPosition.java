package briletix.reports.j4c.commons;

/**
 * Where a text, label or image sits.
 */
public enum J4CPosition {

    LEFT, CENTER, RIGHT, TOP, BOTTOM

}
