/*
 * Serializes the J4CObject with the shared Gson instance from GsonSingleton; nothing is cached, so
 * each get() reflects the object's current state.
 */
package briletix.reports.j4c.export;

import briletix.reports.commons.GsonSingleton;
import briletix.reports.j4c.J4CObject;

/**
 * The report as JSON, which J4CObject.fromJSON reads back.
 */
public class JsonExport implements J4CExport<String> {

    private final J4CObject j4CObject;

    JsonExport(J4CObject j4CObject) {
        this.j4CObject = j4CObject;
    }

    @Override
    public String get() {
        return GsonSingleton.INSTANCE.get().toJson(j4CObject);
    }

}
