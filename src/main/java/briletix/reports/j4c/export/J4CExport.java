/*
 * Produces one export of type T; get may throw any exception.
 */
package briletix.reports.j4c.export;

public interface J4CExport<T> {
    T get() throws Exception;
}
