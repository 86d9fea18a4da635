/*
 * Serializable contract for a holder of one value of type T.
 */
package briletix.reports.commons;

import java.io.Serializable;

public interface Bean<T> extends Serializable {

  T get();

  void set(T v);

}
