package briletix.reports.commons;

/**
 * Null-safe helpers for texts.
 */
public final class Geleia {

  private Geleia() {
  }

  /**
   * The text, or "" for null.
   */
  public static String stringNotNull(String text) {
    return text == null ? "" : text;
  }

}
