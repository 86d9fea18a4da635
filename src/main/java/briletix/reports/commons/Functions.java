package briletix.reports.commons;

/**
 * Small text checks shared by the report classes.
 */
public final class Functions {

  private Functions() {
  }

  /**
   * True when the text is not null and holds more than white space.
   */
  public static boolean isExists(String text) {
    return text != null && !text.isBlank();
  }

}
