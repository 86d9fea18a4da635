/*
 * Holds shared string keys used by the report code, plus one temporary PDF name per run.
 */
package briletix.reports.j4c.commons;

import java.util.UUID;

public final class J4CConstants {

    public static final String J4C_OBJECT = "J4C_OBJECT";

    public static final String DATASOURCE = "DATASOURCE";

    public static final String DATASET = "REPORT_DATASET";

    public static final String DATA_LIMIT = "DATA_LIMIT";

    public static final String ZOOM_FACTOR = "zoom.factor";

    public static final String JASPER_EDITED = "JASPER_EDITED";

    /**
     * Evaluated once when the class loads, so every use within the same run gets the same
     * "report-" plus random UUID name.
     */
    public static final String TEMPORARY_PDF_NAME = "report-".concat(UUID.randomUUID().toString());
}
