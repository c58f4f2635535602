package WelneVo;

/**
 * The connection properties a request reads; "token" is OAuthAccessToken when AuthScheme=OAuth.
 */
public class PropertyBag {
  private final CoreConnection connection;

  public PropertyBag(CoreConnection connection) {
    this.connection = connection;
  }

  public String getProperty(String name) {
    if (name.equalsIgnoreCase("token"))
      return "oauth".equalsIgnoreCase(connection.getProperty("authscheme")) ? connection.getProperty("oauthaccesstoken") : null;
    return connection.getProperty(name);
  }
}
