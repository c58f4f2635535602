package WelneVo;

/**
 * Driver-wide settings a host can read, each with its default.
 */
public enum DriverSetting {
  PreferredCacheOptions("");

  private final String defaultValue;

  DriverSetting(String defaultValue) {
    this.defaultValue = defaultValue;
  }

  public String getDefaultValue() {
    return defaultValue;
  }
}
