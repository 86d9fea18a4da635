/*
 * Base64-encodes the UTF-8 bytes of the JRXML that a JrxmlExport builds, so the report travels as
 * ASCII text; each get() rebuilds the JRXML from scratch.
 */
package briletix.reports.j4c.export;

import briletix.reports.j4c.J4CObject;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.Base64;

/**
 * The report's JRXML, its UTF-8 bytes in Base64.
 */
public class Base64Export implements J4CExport<String> {

    private final JrxmlExport jrxmlExport;

    Base64Export(J4CObject j4CObject, Connection connection) {
        this.jrxmlExport = new JrxmlExport(j4CObject, connection);
    }

    @Override
    public String get() {
        // Decoding the result and reading the bytes as UTF-8 gives the JRXML text back.
        return Base64.getEncoder().encodeToString(jrxmlExport.get().getBytes(StandardCharsets.UTF_8));
    }

}
