/*
 * Tests ExchangeDriver directly and through DriverManager: which URLs it accepts, and how
 * connection-string, Properties and default values merge into the core connection's properties. It
 * also covers getPropertyInfo, scheme prefixes, getInformation and the static runtime key. Values
 * are read back by casting the Connection to ConnectionBase and asking its core with lower-case
 * names. Static state, namely the runtime key and a system property, is restored in finally blocks
 * so later tests see the defaults.
 */
package cdata.jdbc.exchange;

import static org.junit.jupiter.api.Assertions.*;

import WelneVo.PropertySchemes;
import WelneVo.ConnectionBase;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;
import org.junit.jupiter.api.Test;

/**
 * The driver's own jobs: URLs, property merging, property info, schemes, product details, runtime key.
 */
class ExchangeDriverTest {
  /**
   * The names are given in lower case; for example, Verbosity set in a URL is read here as
   * verbosity.
   */
  private static String prop(Connection conn, String name) {
    return ((ConnectionBase) conn).getCore().getProperty(name);
  }

  /**
   * Arguments alternate names and values.
   */
  private static Properties props(String... pairs) {
    Properties p = new Properties();
    for (int i = 0; i < pairs.length; i += 2)
      p.setProperty(pairs[i], pairs[i + 1]);
    return p;
  }

  @Test
  void acceptsBothPrefixesAndSchemesIgnoringCase() throws SQLException {
    // The driver must be listed for ServiceLoader, since DriverManager finds it that way without
    // an explicit class load.
    assertTrue(ServiceLoader.load(Driver.class).stream().anyMatch(p -> p.type() == ExchangeDriver.class));
    Driver d = DriverManager.getDriver("jdbc:exchange:");
    // Prefix matching ignores case.
    assertTrue(d.acceptsURL("JDBC:EXCHANGE:Server=x"));
    // A scheme name may come before the prefix, and the longer prefix form is accepted as well.
    assertTrue(d.acceptsURL("EWS:jdbc:cdata:exchange:"));
    assertFalse(d.acceptsURL("jdbc:other:x"));
    assertFalse(d.acceptsURL(""));
    // DriverManager throws when no registered driver accepts the URL.
    assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:other:x"));
  }

  @Test
  void prefixOnlyPropertyTurnsShortPrefixOff() throws SQLException {
    String key = "cdata.jdbc.useCDataPrefixOnly";
    // While the prefix-only system property is set, the short prefix is refused and only the long
    // one works.
    String old = System.setProperty(key, "TRUE");
    try {
      assertFalse(new ExchangeDriver().acceptsURL("jdbc:exchange:"));
      assertTrue(new ExchangeDriver().acceptsURL("jdbc:cdata:exchange:"));
    } finally {
      // Restores the old value, or clears the property if it had none, so other tests keep the
      // default behaviour.
      if (old == null)
        System.clearProperty(key);
      else
        System.setProperty(key, old);
    }
  }

  @Test
  void connectionStringOverPropertiesOverDefaults() throws SQLException {
    // Verbosity 4 from the URL beats 3 from Properties, and Timeout comes from Properties. The
    // quoted Other keeps its semicolons and equals signs, with spaces around the name trimmed.
    // pagesize falls back to its default of 1000.
    Connection c = DriverManager.getConnection("jdbc:exchange:Verbosity=4; Other = \"a=1;b=2\" ;Server=s1",
        props("Timeout", "30", "Verbosity", "3"));
    assertEquals("4", prop(c, "verbosity"));
    assertEquals("30", prop(c, "timeout"));
    assertEquals("a=1;b=2", prop(c, "other"));
    assertEquals("1000", prop(c, "pagesize"));
  }

  @Test
  void unknownPropertyNameFails() {
    // Unknown names fail whether they come from Properties or the URL; the message holds the name
    // lower-cased, with the underscore removed.
    SQLException e = assertThrows(SQLException.class,
        () -> DriverManager.getConnection("jdbc:exchange:Server=s2", props("Bogus_Name", "1")));
    assertTrue(e.getMessage().contains("bogusname"), e.getMessage());
    e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:exchange:Server=s2;Nope=1"));
    assertTrue(e.getMessage().contains("nope"), e.getMessage());
  }

  @Test
  void configFormSetsDriverConfigOnly() throws SQLException {
    // The config: form forces DriverConfigOnly to true, overriding the false given in the string.
    Connection c = DriverManager.getConnection("jdbc:cdata:exchange:config:Server=s3;DriverConfigOnly=false");
    assertEquals("true", prop(c, "driverconfigonly"));
  }

  @Test
  void runtimeKeyFillsOnlyAnEmptyRtk() throws SQLException {
    // setRTK stores a static key that fills rtk on later connections; the finally block clears it
    // with null.
    ExchangeDriver.setRTK("k1");
    try {
      assertEquals("k1", prop(DriverManager.getConnection("jdbc:exchange:Server=s4"), "rtk"));
      // An explicit RTK in the URL is kept over the static key.
      assertEquals("own", prop(DriverManager.getConnection("jdbc:exchange:Server=s5;RTK=own"), "rtk"));
    } finally {
      ExchangeDriver.setRTK(null);
    }
  }

  @Test
  void knownConnectionStringIgnoresInfo() throws SQLException {
    String url = "jdbc:exchange:Server=s6";
    // The first connection with this string fixes its properties, so the second ignores its
    // Properties: the unknown Bogus does not fail and Timeout stays 20.
    DriverManager.getConnection(url, props("Timeout", "20"));
    Connection c = DriverManager.getConnection(url, props("Bogus", "1", "Timeout", "5"));
    assertEquals("20", prop(c, "timeout"));
  }

  @Test
  void propertyInfoTakesUrlThenInfoThenDefault() throws SQLException {
    Map<String, String> m = new HashMap<>();
    // The URL value 9 beats the Properties value 8, user comes from Properties, and AuthScheme
    // falls back to Basic; the User entry's name ends in a space.
    for (DriverPropertyInfo p : new ExchangeDriver().getPropertyInfo("jdbc:exchange:Timeout=9", props("timeout", "8", "user", "u7")))
      m.put(p.name, p.value);
    assertEquals("9", m.get("Timeout"));
    assertEquals("u7", m.get("User "));
    assertEquals("Basic", m.get("AuthScheme"));
  }

  @Test
  void schemePrefixUsesTheSchemeRows() throws SQLException {
    ExchangeDriver d = new ExchangeDriver();
    // The entry at index 0 of PropertySchemes.names is not accepted as a URL prefix.
    assertFalse(d.acceptsURL(PropertySchemes.names[0] + ":jdbc:exchange:"));
    // The scheme prefix is matched ignoring case, and it sets schema to the spelling MSGraph and
    // authscheme to OAuth.
    Connection c = DriverManager.getConnection("MsGraph:jdbc:exchange:OAuthAccessToken=t8");
    assertEquals("MSGraph", prop(c, "schema"));
    assertEquals("OAuth", prop(c, "authscheme"));
    // The static form returns one array of 18 strings per property. With true the list includes
    // RTK and with false it does not; the instance form returns as many entries as the full list.
    List<String[]> all = ExchangeDriver.getPropertyInfo("msgraph", true);
    assertEquals(18, all.get(0).length);
    assertEquals(all.size(), d.getPropertyInfo("msgraph:jdbc:exchange:", null).length);
    assertTrue(all.stream().anyMatch(r -> r[0].equals("RTK")));
    assertFalse(ExchangeDriver.getPropertyInfo("msgraph", false).stream().anyMatch(r -> r[0].equals("RTK")));
  }

  @Test
  void informationDependsOnTheHost() {
    // SYNC adds the cache and sync version entries and drops License, cloudhub drops both, and
    // null keeps License and names the data source.
    Hashtable<?, ?> sync = ExchangeDriver.getInformation("SYNC");
    assertTrue(sync.containsKey("PreferredCacheOptions") && sync.containsKey("DataSyncVersion"));
    assertFalse(sync.containsKey("License"));
    Hashtable<?, ?> hub = ExchangeDriver.getInformation("cloudhub");
    assertFalse(hub.containsKey("License") || hub.containsKey("DataSyncVersion"));
    Hashtable<?, ?> plain = ExchangeDriver.getInformation(null);
    assertTrue(plain.containsKey("License"));
    assertEquals("Exchange", plain.get("Datasource"));
  }

  @Test
  void runtimeKeyApi() throws Exception {
    // With no key set, getRTK returns the empty string, and checkRTK is false even for the key
    // just set.
    assertEquals("", ExchangeDriver.getRTK());
    ExchangeDriver.setRTK("k2");
    try {
      assertEquals("k2", ExchangeDriver.getRTK());
      assertFalse(ExchangeDriver.checkRTK("k2"));
    } finally {
      ExchangeDriver.setRTK(null);
    }
  }
}
