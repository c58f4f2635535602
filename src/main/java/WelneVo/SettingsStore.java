package WelneVo;

/**
 * The driver-wide settings; nothing changes them, so each has its default.
 */
public class SettingsStore {
  public static final SettingsStore instance = new SettingsStore();

  public String get(DriverSetting setting) {
    return setting.getDefaultValue();
  }
}
