package briletix.reports.commons;

/**
 * Told of each value as it is found, e.g. each table name while J4CSQLBuilder lists them.
 */
public interface AutoObserver<T> {

  void setValue(T value);

}
