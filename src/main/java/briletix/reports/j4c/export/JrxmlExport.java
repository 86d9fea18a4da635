/*
 * Builds the DynamicReport through DynamicReportExport, then has DynamicJasper write it out as a
 * JRXML string. The output uses the classic layout, UTF-8 encoding and the J4CObject's parameter
 * defaults. Any JRException is logged and rethrown unchecked, so get() declares no checked
 * exception.
 */
package briletix.reports.j4c.export;

import ar.com.fdvs.dj.core.DynamicJasperHelper;
import ar.com.fdvs.dj.core.layout.ClassicLayoutManager;

import briletix.reports.j4c.J4CObject;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;

import net.sf.jasperreports.engine.JRException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The JRXML of the report, with its parameters declared so that a $P{} in its SQL compiles.
 */
public class JrxmlExport implements J4CExport<String> {

    private static final Logger log = LoggerFactory.getLogger(JrxmlExport.class);
    private final J4CObject j4CObject;
    private final Connection connection;

    JrxmlExport(J4CObject j4CObject, Connection connection) {
        this.j4CObject = j4CObject;
        this.connection = connection;
    }

    @Override
    public String get() {
        try {
            // The connection is handed to DynamicReportExport; the tests pass null when the
            // report's fields are set by hand and no database is read.
            return DynamicJasperHelper.generateJRXML(new DynamicReportExport(j4CObject, connection).get(),
                    new ClassicLayoutManager(), j4CObject.getParametersDefaultValue(), StandardCharsets.UTF_8.name());
        } catch (JRException e) {
            // The message carries no detail; the cause travels in the RuntimeException thrown
            // next.
            log.error("Problems to generate the JRXML of the report.");
            throw new RuntimeException(e);
        }
    }

}
