package WelneVo;

/**
 * The language of the driver's messages.
 */
public class Localization {
  private static String language = "en";

  public static void setLanguage(String value) {
    language = value;
  }
}
