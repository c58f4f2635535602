/*
 * Registers a JDBC driver with DriverManager when the class loads and turns accepted URLs into
 * connections. connect and getPropertyInfo read the URL the same way: a short jdbc:exchange:
 * prefix or its longer form, optionally preceded by a scheme name from PropertySchemes, with the
 * rest of the URL treated as a connection string that DriverUtils resolves. connect merges
 * settings into one table of normalized lowercase keys, lowest to highest precedence: built-in or
 * scheme defaults, then caller Properties, then connection-string entries. It then opens a
 * CoreConnection through ConnectionManager and wraps it in ExchangeConnection. getPropertyInfo
 * reports the same settings as DriverPropertyInfo entries. The static rtk value, shared by every
 * instance, fills in when no non-empty rtk was supplied.
 */
package cdata.jdbc.exchange;

import WelneVo.DriverSetting;
import WelneVo.ProductInfo;
import WelneVo.DriverUtils;
import WelneVo.LogCategory;
import WelneVo.CoreConnection;
import WelneVo.ConnectionManager;
import WelneVo.SettingsStore;
import WelneVo.CoreUtil;
import WelneVo.ConnectionStringParser;
import WelneVo.Localization;
import WelneVo.LicenseHelper;
import WelneVo.DriverBase;
import WelneVo.PropertyDefinitions;
import WelneVo.PropertySchemes;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The class declares no instance fields. Its only mutable state is the static rtk, so the single
 * registered instance can serve every DriverManager request. Concurrent connect calls share
 * nothing but that value, the prefixes array and the ConnectionManager singleton.
 */
@SuppressWarnings({"rawtypes", "unused", "unchecked"})
public class ExchangeDriver extends DriverBase implements java.sql.Driver {
  static {
    Localization.setLanguage("en");
    try {
      DriverManager.registerDriver(new ExchangeDriver());
    } catch (Exception ex) {}
  }

  // Adds nothing beyond superclass construction. Both the static block and getRTK create instances
  // through it.
  public ExchangeDriver() throws SQLException {
  }

  // Process-wide value; null means unset. setRTK writes it. getRTK falls back to LicenseHelper
  // while it is null. connect copies it into the outgoing properties when the caller and the
  // connection string supplied no non-empty rtk.
  private static String rtk = null;

  // connect reads the field while it builds the property table, so whatever value is in force at
  // that moment goes to ConnectionManager. Passing null makes getRTK use its LicenseHelper
  // fallback again and stops connect from filling rtk.
  public static void setRTK(String key) {
    ExchangeDriver.rtk = key;
  }

  // The field is copied into a local of the same name, so a key found by LicenseHelper is returned
  // but never stored back into the field. A later call, with the field still null, asks
  // LicenseHelper again. The driver's own class object is passed along with a fresh one-element
  // int array whose contents this method never reads.
  public static String getRTK() throws Exception {
    String rtk = ExchangeDriver.rtk;
    if(rtk == null)
  	  rtk = LicenseHelper.getKey(13, new ExchangeDriver().getClass(), new int[1]);
    // Callers get the empty string, never null, when neither the field nor LicenseHelper yields a
    // key.
    return rtk == null ? "" : rtk;
  }

  // The result is true only when LicenseHelper.validateKey returns 0 for the given key; any other
  // return value gives false. The static field is neither read nor changed here.
  public static boolean checkRTK(String key) {
    if (LicenseHelper.validateKey(13, null, key) == 0)
	  return true;
    return false;
  }

  // This is the same array object as PropertySchemes.names, not a copy. acceptsURL, connect and
  // getPropertyInfo all begin scanning at index 1, so entry 0 is never tried as a URL scheme
  // prefix.
  private static final String[] prefixes = PropertySchemes.names;

  // Matching ignores case because the URL is lowercased before any prefix test. Null or empty
  // input returns false without testing any prefix.
  public boolean acceptsURL(String url) throws SQLException {
    // When this system property is true, the bare short prefix is refused. The scheme-prefixed
    // short form in the loop below is still accepted. Boolean.parseBoolean treats any text other
    // than true, in any case, as false, and the supplied default is false.
    boolean cdataOnly = Boolean.parseBoolean(CoreUtil.getSystemProperty("cdata.jdbc.useCDataPrefixOnly", "false"));
	if ((url != null) && (!url.isEmpty())) {
      String lcaseUrl = url.toLowerCase();
      // For example, JDBC:Exchange:Server=s lowercases to a match and returns true. A URL made
      // only of a prefix also matches here, even though connect then works with an empty
      // connection string.
      if ((lcaseUrl.startsWith("jdbc:cdata:exchange:")) || (!cdataOnly && lcaseUrl.startsWith("jdbc:exchange:"))) {
        return true;
      }
      // Each scheme name s, from index 1 on, is tried as s:jdbc:exchange: and as s: followed by
      // the longer prefix. The names are compared exactly as stored against a lowercased URL, so a
      // name only matches if it is stored in lowercase.
      for (int i = 1; i < prefixes.length; i++) {
        if ((lcaseUrl.startsWith(prefixes[i] + ":" + "jdbc:cdata:exchange:")) || (lcaseUrl.startsWith(prefixes[i] + ":" + "jdbc:exchange:"))) {
          return true;
        }
      }
    }
    // Reached for null, empty or unmatched URLs. The false result tells DriverManager.getDriver
    // that this driver does not handle the URL.
    return false;
  }

  // Delegates with an empty Properties, so the settings come only from defaults, the connection
  // string and the static rtk.
  public Connection connect(String url)
      throws SQLException
  {
    return connect(url, new Properties());
  }
  // Builds a new list on every call, so connect may use it freely. These lowercase names are
  // accepted as property keys, but connect gives them a null default. A name therefore reaches the
  // outgoing properties only when the caller actually supplied it.
  private static ArrayList<String> getAllowedPropertyNames() {
    ArrayList<String> list = new ArrayList();
    list.add("allowloadlocalinfile");
    list.add("allowlocalinfile");
    list.add("allownormalizebitasbool");
    list.add("allowreadonlycolumnsinupdate");
    list.add("appendzerosuffixtodecimal");
    list.add("booleanasbit");
    list.add("booleancolumnsize");
    list.add("cachecommandtimeout");
    list.add("cachedbhaspoolingenabled");
    list.add("cacheoptions");
    list.add("cacheschema");
    list.add("cachestatusconnection");
    list.add("cachestatusprovider");
    list.add("cachetransactionsize");
    list.add("charset");
    list.add("checkpromptmode");
    list.add("class");
    list.add("clientculture");
    list.add("connecttimeout");
    list.add("contentbidiformatstr");
    list.add("convertdatetimetogmt");
    list.add("culture");
    list.add("customizeddefaultcatalogname");
    list.add("customizeddefaultschemaname");
    list.add("customizedlog");
    list.add("database");
    list.add("datestringformat");
    list.add("datetimestringformat");
    list.add("dbtable");
    list.add("defaultbinarysize");
    list.add("defaultcolumnsize");
    list.add("defaultdecimalprecision");
    list.add("defaultdecimalscale");
    list.add("defaultlongvarcharcolumnsize");
    list.add("defaulttimestampscale");
    list.add("disabletelemetry");
    list.add("driver");
    list.add("driverconfigonly");
    list.add("emptydatevalue");
    list.add("enabledscripttypes");
    list.add("enableexecspschemaonlyquery");
    list.add("enableloosecriteriaevaluation");
    list.add("enablemultipesyncs");
    list.add("enablepowerbicriteriamodifier");
    list.add("encalgo");
    list.add("enciv");
    list.add("enckey");
    list.add("enckeylen");
    list.add("excludeembeddedschemas");
    list.add("executestoredprocforschema");
    list.add("fetchsize");
    list.add("hideconnectionstringinlog");
    list.add("hidecustomerdatainexceptions");
    list.add("hideproperties");
    list.add("identifierquotestring");
    list.add("ignoretypeerrors");
    list.add("ignoretypes");
    list.add("includesynonyms");
    list.add("invariantdecimalstring");
    list.add("jar");
    list.add("javatruststorepassword");
    list.add("javatruststorepath");
    list.add("javatruststoreprovider");
    list.add("javatruststoretype");
    list.add("jdbcdriverclassname");
    list.add("jdbcurl");
    list.add("logprefix");
    list.add("maxbinarysize");
    list.add("maxkeycolumnsize");
    list.add("maxprecision");
    list.add("maxthreads");
    list.add("metadatabidiformatstr");
    list.add("minimumdatetime");
    list.add("oauthencryptkey");
    list.add("odadriverclass");
    list.add("odajndiname");
    list.add("odapassword");
    list.add("odapropertyconfigid");
    list.add("odaurl");
    list.add("odauser");
    list.add("oemkey");
    list.add("pli");
    list.add("preferreddateformats");
    list.add("preferredtimeformats");
    list.add("preloaddatalocation");
    list.add("prompt");
    list.add("providerpermissions");
    list.add("pwd");
    list.add("query");
    list.add("querycache");
    list.add("remarksreporting");
    list.add("replaceinvaliddateswithnull");
    list.add("replaceinvalidtypeswithnull");
    list.add("replicateignoredeletederrors");
    list.add("replicateinterval");
    list.add("replicatestartdate");
    list.add("reportmetadataexceptions");
    list.add("returncatalog");
    list.add("returnschema");
    list.add("returnviewsastables");
    list.add("schemacacheduration");
    list.add("scope");
    list.add("selectmethod");
    list.add("setbigstringtryclob");
    list.add("sqldbmsname");
    list.add("sslcert");
    list.add("supportaccesslinkedmode");
    list.add("supportenhancedsql");
    list.add("supportnativedatatype");
    list.add("supportscatalogsintabledefinitions");
    list.add("supportsschemasintabledefinitions");
    list.add("tenant");
    list.add("testpooledconnection");
    list.add("throwskeynotfound");
    list.add("timestringformat");
    list.add("transactionasbatch");
    list.add("uid");
    list.add("url");
    list.add("usecacheinaccesslinkedmode");
    list.add("usecolumnlabelascolumnname");
    list.add("useinternalsecurityapi");
    list.add("useplatformsslvalidator");
    list.add("useragent");
    list.add("username");
    list.add("userviewsschemaname");
    list.add("validatestoredprocedureparameters");
    list.add("webservertimeout");
    return list;
  }

  // Returns null instead of throwing for a URL that acceptsURL rejects, as the JDBC Driver
  // contract asks. Otherwise it parses the URL, merges settings, opens the core connection and
  // wraps it. Failures inside the try block come back as SQLException carrying only the original
  // message text.
  public Connection connect(String url, Properties info)
    throws SQLException
  {
    if (!acceptsURL(url)) {
      return null;
    }
    // Names are stored in normalized form: lowercase, no spaces, no underscores. That is the form
    // keys have when checkPropertyName receives them. A new connection property needs an entry
    // here; if it needs a default, it also needs an addPropertyWithDefault call below and a block
    // in getPropertyInfo.
    HashSet<String> validConnectionProps = new HashSet();
    validConnectionProps.add("alwaysrequesttabledependencies");
    validConnectionProps.add("authscheme");
    validConnectionProps.add("autocache");
    validConnectionProps.add("azuretenant");
    validConnectionProps.add("batchsize");
    validConnectionProps.add("bodytype");
    validConnectionProps.add("browsableschemas");
    validConnectionProps.add("cacheconnection");
    validConnectionProps.add("cachedriver");
    validConnectionProps.add("cachelocation");
    validConnectionProps.add("cachemetadata");
    validConnectionProps.add("cachetolerance");
    validConnectionProps.add("callbackurl");
    validConnectionProps.add("connectionlifetime");
    validConnectionProps.add("connectonopen");
    validConnectionProps.add("customheaders");
    validConnectionProps.add("directoryretrievaldepth");
    validConnectionProps.add("disableserversidefiltering");
    validConnectionProps.add("firewallpassword");
    validConnectionProps.add("firewallport");
    validConnectionProps.add("firewallserver");
    validConnectionProps.add("firewalltype");
    validConnectionProps.add("firewalluser");
    validConnectionProps.add("groupid");
    validConnectionProps.add("impersonationtype");
    validConnectionProps.add("impersonationuser");
    validConnectionProps.add("includecontent");
    validConnectionProps.add("initiateoauth");
    validConnectionProps.add("kerberoskdc");
    validConnectionProps.add("kerberoskeytabfile");
    validConnectionProps.add("kerberosrealm");
    validConnectionProps.add("kerberosservicekdc");
    validConnectionProps.add("kerberosservicerealm");
    validConnectionProps.add("kerberosspn");
    validConnectionProps.add("kerberosticketcache");
    validConnectionProps.add("location");
    validConnectionProps.add("logfile");
    validConnectionProps.add("logmodules");
    validConnectionProps.add("maxlogfilecount");
    validConnectionProps.add("maxlogfilesize");
    validConnectionProps.add("maxrows");
    validConnectionProps.add("oauthaccesstoken");
    validConnectionProps.add("oauthclientid");
    validConnectionProps.add("oauthclientsecret");
    validConnectionProps.add("oauthexpiresin");
    validConnectionProps.add("oauthgranttype");
    validConnectionProps.add("oauthjwtcert");
    validConnectionProps.add("oauthjwtcertpassword");
    validConnectionProps.add("oauthjwtcertsubject");
    validConnectionProps.add("oauthjwtcerttype");
    validConnectionProps.add("oauthrefreshtoken");
    validConnectionProps.add("oauthsettingslocation");
    validConnectionProps.add("oauthtokentimestamp");
    validConnectionProps.add("oauthverifier");
    validConnectionProps.add("offline");
    validConnectionProps.add("other");
    validConnectionProps.add("pagesize");
    validConnectionProps.add("password");
    validConnectionProps.add("platform");
    validConnectionProps.add("poolidletimeout");
    validConnectionProps.add("poolmaxsize");
    validConnectionProps.add("poolminsize");
    validConnectionProps.add("poolwaittime");
    validConnectionProps.add("proxyauthscheme");
    validConnectionProps.add("proxyautodetect");
    validConnectionProps.add("proxyexceptions");
    validConnectionProps.add("proxypassword");
    validConnectionProps.add("proxyport");
    validConnectionProps.add("proxyserver");
    validConnectionProps.add("proxyssltype");
    validConnectionProps.add("proxyuser");
    validConnectionProps.add("pseudocolumns");
    validConnectionProps.add("readonly");
    // Listed so that an rtk key from info or the connection string passes checkPropertyName. The
    // static field only fills rtk when the key is absent or empty.
    validConnectionProps.add("rtk");
    validConnectionProps.add("schema");
    validConnectionProps.add("server");
    validConnectionProps.add("sslservercert");
    validConnectionProps.add("tables");
    validConnectionProps.add("timeout");
    validConnectionProps.add("useconnectionpooling");
    validConnectionProps.add("user");
    validConnectionProps.add("userdefinedviews");
    validConnectionProps.add("userid");
    validConnectionProps.add("verbosity");
    validConnectionProps.add("views");

    // Merged into the same set so checkPropertyName sees both lists. The list itself is kept for
    // the null-default loop that runs after the built-in defaults.
    ArrayList<String> allowedPropertyNames = getAllowedPropertyNames();
    for (String allowedPropertyName : allowedPropertyNames) {
      validConnectionProps.add(allowedPropertyName);
    }

    // prefixProperties stays null unless a scheme prefix matched; when set, connect takes defaults
    // from the scheme rows instead of the fixed list. initChain stays empty for a URL that is
    // exactly a bare prefix. driverConfigOnly becomes true only for the config: form.
    PropertyDefinitions prefixProperties = null;
    String initChain = "";
    boolean driverConfigOnly = false;
    // The config: form is tested before the general longer prefix because it begins with that
    // prefix. Tested the other way round, the general branch would take it and config: would stay
    // inside the connection string. The substring comes from the original url, so the connection
    // string keeps its case.
    if (url.toLowerCase().startsWith("jdbc:cdata:exchange:config:")) {
      initChain = url.substring("jdbc:cdata:exchange:config:".length());
      driverConfigOnly = true;
    } else if ((url.toLowerCase().startsWith("jdbc:cdata:exchange:")) && (url.length() > "jdbc:cdata:exchange:".length())) {
      // The length test requires text after the prefix; for a URL ending in exchange:Server=s,
      // initChain becomes Server=s.
      initChain = url.substring("jdbc:cdata:exchange:".length());
    } else if ((url.toLowerCase().startsWith("jdbc:exchange:")) && (url.length() > "jdbc:exchange:".length())) {
      // A URL that is exactly the short prefix fails the length test and falls to the scheme loop.
      // Nothing matches there, so initChain stays empty and the resolver receives an empty string.
      initChain = url.substring("jdbc:exchange:".length());
    } else {
      // The lowercase copy is used only for matching. Substring offsets come from the matched
      // prefix length and are applied to the original url, so values keep their case.
      String lowerPossiblePrefixToUrl = url.toLowerCase();
      for (int prefixindex = 1; prefixindex < prefixes.length; prefixindex++) {
        String possiblePrefix = prefixes[prefixindex] + ":" + "jdbc:exchange:";
        String possibleCDataPrefix = prefixes[prefixindex] + ":" + "jdbc:cdata:exchange:";
        // Both forms are checked for each scheme in turn. The first scheme with a matching form
        // wins and the loop stops, so later schemes are not consulted.
        if (lowerPossiblePrefixToUrl.startsWith(possiblePrefix)) {
          initChain = url.substring(possiblePrefix.length());
          // Loads that scheme's property definitions. The merge below walks their rows for
          // defaults instead of using the fixed default list.
          prefixProperties = PropertySchemes.get(prefixes[prefixindex]);
          break;
        }
        if (lowerPossiblePrefixToUrl.startsWith(possibleCDataPrefix)) {
          initChain = url.substring(possibleCDataPrefix.length());
          prefixProperties = PropertySchemes.get(prefixes[prefixindex]);
          break;
        }
      }
    }
    // Holds caller values under normalized keys; it is later handed to
    // ExchangeConnection.setDriver and is never sent to ConnectionManager.
    Properties connectionProps = new Properties();
    // The table that ConnectionManager.open receives: defaults, caller values, connection-string
    // entries and, possibly, rtk and driverconfigonly.
    Hashtable<String, String> props = new Hashtable();
    // Caller and connection-string values without any defaults, used only for the property log
    // after the connection opens.
    Hashtable rawProps = new Hashtable();

    // When the manager already has an entry for this connection string, the whole block is
    // skipped. Then info is not read, no defaults are added and connectionProps stays empty, so
    // only connection-string entries and rtk reach props.
    if (ConnectionManager.getInstance().lookup(initChain) == null) {
      for (Object objKey : info.keySet()) {
        String key = (String)objKey;
        // Spaces are removed and the key lowercased. For example, "Auth Scheme" becomes
        // authscheme, and after the underscore step OAuth_Client_Id becomes oauthclientid. A key
        // that starts with _persist_ after this step keeps its underscores and is not passed to
        // checkPropertyName.
        String key_lower = key.replace(" ", "").toLowerCase();
        if (!key_lower.startsWith("_persist_"))
        {
          key_lower = key_lower.replace("_", "");
          // checkPropertyName receives the normalized key and the combined set of accepted names.
          checkPropertyName(validConnectionProps, key_lower.toLowerCase());
        }
        // Values are stored as objects, not text, so a caller-supplied InputStream survives until
        // addPropertyWithDefault or addValue decides how to copy it. If two caller keys normalize
        // to the same name, whichever Hashtable iteration reaches last wins, and that order is not
        // defined.
        connectionProps.put(key_lower, info.get(key));
        rawProps.put(key_lower, info.get(key));
        // With a scheme prefix, every caller value goes into props directly, including keys no
        // scheme row mentions. Without one, caller values reach props only through the
        // addPropertyWithDefault calls below.
        if (prefixProperties != null) {
          addValue(props, key_lower, connectionProps.get(key_lower));
        }
      }

      if (prefixProperties != null) {
        // Walks the scheme rows once with next(). Column 0 gives the display name, lowercased to
        // form the key, and column 3 gives the default. Caller values already in props are written
        // again with the same content, because a present key takes priority over the default.
        while (prefixProperties.next()) {
          addPropertyWithDefault(props, prefixProperties.get(0), connectionProps, prefixProperties.get(0).toLowerCase(), prefixProperties.get(3));
        }
      } else {
        // Fixed defaults for unprefixed URLs. Each call keeps a caller value and fills the literal
        // only when the normalized key is absent from connectionProps. The key written into props
        // is the lowercase attr argument. The same defaults appear again as separate literals in
        // getPropertyInfo, so a change here does not show there.
        addPropertyWithDefault(props, "AlwaysRequestTableDependencies", connectionProps, "alwaysrequesttabledependencies", "false");
        addPropertyWithDefault(props, "AuthScheme", connectionProps, "authscheme", "Basic");
        addPropertyWithDefault(props, "AutoCache", connectionProps, "autocache", "false");
        addPropertyWithDefault(props, "AzureTenant", connectionProps, "azuretenant", "");
        // Numeric settings are stored as text; nothing in this class checks that a caller's value
        // parses as a number.
        addPropertyWithDefault(props, "BatchSize", connectionProps, "batchsize", "0");
        addPropertyWithDefault(props, "BodyType", connectionProps, "bodytype", "Best");
        addPropertyWithDefault(props, "BrowsableSchemas", connectionProps, "browsableschemas", "");
        addPropertyWithDefault(props, "CacheConnection", connectionProps, "cacheconnection", "");
        addPropertyWithDefault(props, "CacheDriver", connectionProps, "cachedriver", "");
        // The %APPDATA% placeholder is stored unexpanded; this class performs no path substitution
        // on it or on the other path defaults.
        addPropertyWithDefault(props, "CacheLocation", connectionProps, "cachelocation", "%APPDATA%\\ExampleVendor\\Exchange Data Provider");
        addPropertyWithDefault(props, "CacheMetadata", connectionProps, "cachemetadata", "false");
        addPropertyWithDefault(props, "CacheTolerance", connectionProps, "cachetolerance", "600");
        addPropertyWithDefault(props, "CallbackURL", connectionProps, "callbackurl", "");
        addPropertyWithDefault(props, "ConnectionLifeTime", connectionProps, "connectionlifetime", "0");
        addPropertyWithDefault(props, "ConnectOnOpen", connectionProps, "connectonopen", "false");
        addPropertyWithDefault(props, "CustomHeaders", connectionProps, "customheaders", "");
        addPropertyWithDefault(props, "DirectoryRetrievalDepth", connectionProps, "directoryretrievaldepth", "5");
        addPropertyWithDefault(props, "DisableServerSideFiltering", connectionProps, "disableserversidefiltering", "false");
        addPropertyWithDefault(props, "FirewallPassword", connectionProps, "firewallpassword", "");
        addPropertyWithDefault(props, "FirewallPort", connectionProps, "firewallport", "0");
        addPropertyWithDefault(props, "FirewallServer", connectionProps, "firewallserver", "");
        addPropertyWithDefault(props, "FirewallType", connectionProps, "firewalltype", "NONE");
        addPropertyWithDefault(props, "FirewallUser", connectionProps, "firewalluser", "");
        addPropertyWithDefault(props, "GroupId", connectionProps, "groupid", "");
        addPropertyWithDefault(props, "ImpersonationType", connectionProps, "impersonationtype", "PrincipalName");
        addPropertyWithDefault(props, "ImpersonationUser", connectionProps, "impersonationuser", "");
        addPropertyWithDefault(props, "IncludeContent", connectionProps, "includecontent", "false");
        addPropertyWithDefault(props, "InitiateOAuth", connectionProps, "initiateoauth", "OFF");
        addPropertyWithDefault(props, "KerberosKDC", connectionProps, "kerberoskdc", "");
        addPropertyWithDefault(props, "KerberosKeytabFile", connectionProps, "kerberoskeytabfile", "");
        addPropertyWithDefault(props, "KerberosRealm", connectionProps, "kerberosrealm", "");
        addPropertyWithDefault(props, "KerberosServiceKDC", connectionProps, "kerberosservicekdc", "");
        addPropertyWithDefault(props, "KerberosServiceRealm", connectionProps, "kerberosservicerealm", "");
        addPropertyWithDefault(props, "KerberosSPN", connectionProps, "kerberosspn", "");
        addPropertyWithDefault(props, "KerberosTicketCache", connectionProps, "kerberosticketcache", "");
        addPropertyWithDefault(props, "Location", connectionProps, "location", "%APPDATA%\\ExampleVendor\\Exchange Data Provider\\Schema");
        addPropertyWithDefault(props, "Logfile", connectionProps, "logfile", "");
        addPropertyWithDefault(props, "LogModules", connectionProps, "logmodules", "");
        // -1 is passed as the text "-1"; this class gives it no special handling. The same applies
        // to MaxRows below.
        addPropertyWithDefault(props, "MaxLogFileCount", connectionProps, "maxlogfilecount", "-1");
        // The default carries a unit suffix, so this value is not a plain number even though the
        // other sizes are.
        addPropertyWithDefault(props, "MaxLogFileSize", connectionProps, "maxlogfilesize", "100MB");
        addPropertyWithDefault(props, "MaxRows", connectionProps, "maxrows", "-1");
        addPropertyWithDefault(props, "OAuthAccessToken", connectionProps, "oauthaccesstoken", "");
        addPropertyWithDefault(props, "OAuthClientId", connectionProps, "oauthclientid", "");
        addPropertyWithDefault(props, "OAuthClientSecret", connectionProps, "oauthclientsecret", "");
        addPropertyWithDefault(props, "OAuthExpiresIn", connectionProps, "oauthexpiresin", "");
        addPropertyWithDefault(props, "OAuthGrantType", connectionProps, "oauthgranttype", "CODE");
        addPropertyWithDefault(props, "OAuthJWTCert", connectionProps, "oauthjwtcert", "");
        addPropertyWithDefault(props, "OAuthJWTCertPassword", connectionProps, "oauthjwtcertpassword", "");
        addPropertyWithDefault(props, "OAuthJWTCertSubject", connectionProps, "oauthjwtcertsubject", "*");
        addPropertyWithDefault(props, "OAuthJWTCertType", connectionProps, "oauthjwtcerttype", "USER");
        addPropertyWithDefault(props, "OAuthRefreshToken", connectionProps, "oauthrefreshtoken", "");
        addPropertyWithDefault(props, "OAuthSettingsLocation", connectionProps, "oauthsettingslocation", "%APPDATA%\\ExampleVendor\\Exchange Data Provider\\OAuthSettings.txt");
        addPropertyWithDefault(props, "OAuthTokenTimestamp", connectionProps, "oauthtokentimestamp", "");
        addPropertyWithDefault(props, "OAuthVerifier", connectionProps, "oauthverifier", "");
        addPropertyWithDefault(props, "Offline", connectionProps, "offline", "false");
        addPropertyWithDefault(props, "Other", connectionProps, "other", "");
        // The key is pagesize, normalized from the display name Pagesize, so a caller key written
        // "Page Size" or page_size lands here.
        addPropertyWithDefault(props, "Pagesize", connectionProps, "pagesize", "1000");
        addPropertyWithDefault(props, "Password", connectionProps, "password", "");
        addPropertyWithDefault(props, "Platform", connectionProps, "platform", "Exchange_Online");
        addPropertyWithDefault(props, "PoolIdleTimeout", connectionProps, "poolidletimeout", "60");
        addPropertyWithDefault(props, "PoolMaxSize", connectionProps, "poolmaxsize", "100");
        addPropertyWithDefault(props, "PoolMinSize", connectionProps, "poolminsize", "1");
        addPropertyWithDefault(props, "PoolWaitTime", connectionProps, "poolwaittime", "60");
        addPropertyWithDefault(props, "ProxyAuthScheme", connectionProps, "proxyauthscheme", "BASIC");
        addPropertyWithDefault(props, "ProxyAutoDetect", connectionProps, "proxyautodetect", "False");
        addPropertyWithDefault(props, "ProxyExceptions", connectionProps, "proxyexceptions", "");
        addPropertyWithDefault(props, "ProxyPassword", connectionProps, "proxypassword", "");
        addPropertyWithDefault(props, "ProxyPort", connectionProps, "proxyport", "80");
        addPropertyWithDefault(props, "ProxyServer", connectionProps, "proxyserver", "");
        addPropertyWithDefault(props, "ProxySSLType", connectionProps, "proxyssltype", "AUTO");
        addPropertyWithDefault(props, "ProxyUser", connectionProps, "proxyuser", "");
        addPropertyWithDefault(props, "PseudoColumns", connectionProps, "pseudocolumns", "");
        addPropertyWithDefault(props, "Readonly", connectionProps, "readonly", "false");
        // The empty default means props always holds an rtk key here. The rtk check further down
        // treats empty as missing, so a value set through setRTK still replaces it. For example,
        // with setRTK("k") and no caller rtk, props ends with rtk=k.
        addPropertyWithDefault(props, "RTK", connectionProps, "rtk", "");
        addPropertyWithDefault(props, "Schema", connectionProps, "schema", "EWS");
        addPropertyWithDefault(props, "Server", connectionProps, "server", "");
        addPropertyWithDefault(props, "SSLServerCert", connectionProps, "sslservercert", "");
        addPropertyWithDefault(props, "Tables", connectionProps, "tables", "");
        addPropertyWithDefault(props, "Timeout", connectionProps, "timeout", "60");
        // Boolean defaults are not written in one case ("False" here, "false" elsewhere); values
        // are passed on exactly as written, with no case normalization.
        addPropertyWithDefault(props, "UseConnectionPooling", connectionProps, "useconnectionpooling", "False");
        addPropertyWithDefault(props, "User", connectionProps, "user", "");
        addPropertyWithDefault(props, "UserDefinedViews", connectionProps, "userdefinedviews", "");
        addPropertyWithDefault(props, "UserId", connectionProps, "userid", "");
        addPropertyWithDefault(props, "Verbosity", connectionProps, "verbosity", "1");
        addPropertyWithDefault(props, "Views", connectionProps, "views", "");
      }
      // Allowed names get a null default, so they enter props only when the caller passed them.
      // propName is already lowercase, so the lowercased attr equals the list entry.
      for (String propName : allowedPropertyNames) {
        addPropertyWithDefault(props, propName, connectionProps, propName.toLowerCase(), null);
      }
    }

    try {
      // The resolved string serves both as the manager's instance id and as the parser input. An
      // empty initChain is still passed through the resolver.
      String instanceId = DriverUtils.resolveConnectionString(initChain);
      Hashtable temp = ConnectionStringParser.parse(instanceId);
      for (Enumeration e = temp.keys(); e.hasMoreElements();) {
        String key = (String)e.nextElement();
        // Values are trimmed and keys normalized exactly like caller keys. They are put after
        // caller values and defaults, so a connection-string entry replaces both. For example,
        // with info user=a and a connection string holding User=b, props ends with user=b.
        String key_value = ((String)temp.get(key)).trim();
        String key_lower = key.replace(" ", "").toLowerCase();
        if (!key_lower.startsWith("_persist_"))
        {
          key_lower = key_lower.replace("_", "");
          checkPropertyName(validConnectionProps, key_lower.toLowerCase());
        }

        props.put(key_lower, key_value);
        rawProps.put(key_lower, key_value);
      }

      // Fills rtk only when none came in or the one present is empty. A non-empty rtk from info or
      // the connection string is kept, and a null static field adds nothing.
      if ((rtk != null) && ((props.get("rtk") == null) ||
        (props.get("rtk").toString().isEmpty())))
      {
        props.put("rtk", rtk);
      }

      // Written after the connection-string entries, so a driverconfigonly entry in the string
      // cannot switch it off for a config: URL. For other URLs, any driverconfigonly value the
      // caller gave is left as it is.
      if (driverConfigOnly) {
        props.put("DriverConfigOnly".toLowerCase(), "true");
      }

      // Hands the fixed label, the resolved instance id and the merged props to ConnectionManager;
      // everything after this line works on the returned CoreConnection.
      CoreConnection conn = ConnectionManager.getInstance().open("JDBC Driver", instanceId, props);
      ExchangeConnection connection1 = new ExchangeConnection(conn);
      // The wrapper gets connectionProps, not props: caller values only, under normalized keys.
      // That map is empty when the manager lookup skipped the merge.
      connection1.setDriver(this, connectionProps);
      // Stores the url exactly as given, with its original case and prefix.
      connection1.setUrl(url);

      // Runs only when the core connection has a logger. Defaults are not logged because rawProps
      // holds only caller and connection-string values, and keys the connection reports as hidden
      // are skipped.
      if (conn.getLogger() != null)
        for (Enumeration e = rawProps.keys(); e.hasMoreElements();)
        {
          String key = (String)e.nextElement();
          if (!conn.isHiddenProperty(key))
          {
            Object obj = rawProps.get(key);
            // A null value is logged as empty text; any other object is converted with
            // CoreUtil.valueToString.
            String value = obj == null ? "" : CoreUtil.valueToString(obj);
            // The other entry goes through maskOtherValue before logging. Every value then passes
            // through formatForLog with the product's log settings.
            if ((key != null) & (key.equalsIgnoreCase("other")))
              value = conn.maskOtherValue(value);
            // Level 2 and LogCategory.INFO are fixed; the key and the formatted value fill the
            // pattern's two placeholders in that order.
            conn.log(2, LogCategory.INFO, "Connection Property: {0} = {1}", key, CoreUtil.formatForLog(key, value, ProductInfo.getLogSettings()));
          }
        }
      return connection1;
    }
    catch (Exception e) {
      // Any exception from resolving, parsing, opening or wrapping becomes a SQLException built
      // from the message text alone. The original exception object is not passed to
      // createSQLException.
      throw DriverUtils.createSQLException(e.getMessage());
    }
  }

  // Fixed at 23; it is not read from ProductInfo, so it does not follow the Version entry that
  // getInformation reports.
  public int getMajorVersion()
  {
    return 23;
  }

  // Fixed at 0, independent of ProductInfo, like the major version above.
  public int getMinorVersion()
  {
    return 0;
  }

  // Builds the DriverPropertyInfo list for a URL. Caller values are read with info.getProperty
  // under lowercase keys, so info must use keys like authscheme. Under the Properties contract,
  // getProperty ignores a value that is not a String and returns the default instead. Unlike
  // connect, nothing here is checked against the accepted-name sets.
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    throws SQLException
  {
    // A null info is replaced so the getProperty calls below have something to read; the caller's
    // reference is not changed.
    if (info == null) {
      info = new Properties();
    }

    // initChain is derived as in connect, except that a scheme-prefixed URL returns early from the
    // loop below.
    String initChain = "";
    if ((url.toLowerCase().startsWith("jdbc:cdata:exchange:")) && (url.length() > "jdbc:cdata:exchange:".length())) {
      initChain = url.substring("jdbc:cdata:exchange:".length());
    } else if ((url.toLowerCase().startsWith("jdbc:exchange:")) && (url.length() > "jdbc:exchange:".length())) {
      initChain = url.substring("jdbc:exchange:".length());
    } else {
      String lowerPossiblePrefixToUrl = url.toLowerCase();
      // A scheme-prefixed URL is answered from that scheme's definitions alone. info and any
      // connection string after the prefix are not read.
      for (int prefixindex = 1; prefixindex < prefixes.length; prefixindex++) {
        String possiblePrefix = prefixes[prefixindex] + ":" + "jdbc:exchange:";
        String possibleCDataPrefix = prefixes[prefixindex] + ":" + "jdbc:cdata:exchange:";
        if ((lowerPossiblePrefixToUrl.startsWith(possiblePrefix)) || (lowerPossiblePrefixToUrl.startsWith(possibleCDataPrefix))) {
          return buildPropertyInfo(PropertySchemes.get(prefixes[prefixindex]));
        }
      }
    }

    Hashtable connectionProps = new Hashtable();
    // Only a URL whose prefix is written in lowercase has its connection string parsed here. For
    // any other accepted spelling, connectionProps stays empty and the list shows info values and
    // defaults.
    if ((url != null) && ((url.startsWith("jdbc:exchange:")) || (url.startsWith("jdbc:cdata:exchange:")))) {
      try {
        // Both resolution and parse errors surface as SQLException carrying only the message text.
        connectionProps = ConnectionStringParser.parse(DriverUtils.resolveConnectionString(initChain));
      } catch (Exception e) {
        throw DriverUtils.createSQLException(e.getMessage());
      }
    }
    // Keys lose their spaces and case here, so a connection-string entry is reused when its key,
    // without spaces, equals the property name in any case.
    Hashtable<String, ConnectionProperty> connectionPropertiesMap = new Hashtable();
    // Each parsed entry becomes a ConnectionProperty with the original key, the trimmed value and
    // no description or choices yet. Entries whose keys match none of the listed properties below
    // never reach the result. Underscores are kept in these keys, unlike in connect, so a key
    // written OAuth_Client_Id does not match OAuthClientId here.
    Enumeration connectionPropertiesNames = connectionProps.keys();
    String propertyName;
    String propertyValue;
    while (connectionPropertiesNames.hasMoreElements()) {
      propertyName = (String)connectionPropertiesNames.nextElement();
      propertyValue = ((String)connectionProps.get(propertyName)).trim();
      connectionPropertiesMap.put(propertyName.replace(" ", "").toLowerCase(), new ConnectionProperty(propertyName, propertyValue, false, null, null));
    }

    // The list order is the order of the blocks below, and the returned array keeps it.
    List<ConnectionProperty> propertyList = new ArrayList();
    // Scratch variables reused by every block; each block assigns the value, description, choices
    // and required flag before building its entry.
    String propertyDescription = "";
    String[] propertyValues = null;
    boolean isRequired = false;

    // Every block follows one pattern. The value comes from a matching connection-string entry,
    // else from info under the lowercase key, else from the literal default. Description, name,
    // required and choices are then forced to the block's literals, even on a reused entry.
    // AuthScheme defaults to Basic, offers ten choices and is optional.
    propertyName = "AuthScheme";
    propertyValue = (String)info.getProperty("authscheme", "Basic").toString();
    propertyDescription = "The scheme used for authentication. Accepted entries are NTLM, Basic, Digest, None, Negotiate, OAuth, AzureAD, AzureServicePrincipal and AzureMSI.";
    propertyValues = "Basic,AzureServicePrincipalCert,OAuth,NONE,NTLM,AzureAD,Digest,AzureMSI,Negotiate,AzureServicePrincipal".split(",");
    isRequired = false;
    // For example, a connection string holding "Auth Scheme=OAuth" is stored under authscheme and
    // found here, so the reported value is OAuth even if info holds authscheme=NTLM.
    ConnectionProperty connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    // The name is reset because a reused entry carries the connection string's spelling: a key
    // written AUTHSCHEME is reported as AuthScheme.
    connectionProperty.name = propertyName;
    // A reused entry was built with required false; this line restores the block's own flag.
    connectionProperty.required = isRequired;
    // "".split(",") yields one empty element, so a property without a choice list reports null
    // choices. A list with a single real entry would also become null, while the ten-entry
    // AuthScheme list is kept.
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // Schema defaults to EWS, the same literal connect uses, offers two choices and is flagged
    // required.
    propertyName = "Schema";
    propertyValue = (String)info.getProperty("schema", "EWS").toString();
    propertyDescription = "Specify the Microsoft Exchange schema.";
    propertyValues = "EWS,MSGraph".split(",");
    isRequired = true;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // Platform defaults to Exchange_Online, offers eight choices and is optional. A value outside
    // the list is still reported as given, because nothing here validates it against the choices.
    propertyName = "Platform";
    propertyValue = (String)info.getProperty("platform", "Exchange_Online").toString();
    propertyDescription = "The Platform associated with the Exchange server.";
    propertyValues = "Exchange2010_SP2,Exchange2007,Exchange2013,Exchange2007_SP1,Exchange2013_SP1,Exchange2010,Exchange_Online,Exchange2010_SP1".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // Server has an empty default, no choice list and is flagged required. An empty required value
    // is returned as it is; nothing here rejects it.
    propertyName = "Server";
    propertyValue = (String)info.getProperty("server", "").toString();
    propertyDescription = "The address of the Exchange server to which you are connecting.";
    propertyValues = "".split(",");
    isRequired = true;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // User is required with an empty default. The conversion loop at the end reports it under the
    // name "User " with a trailing space.
    propertyName = "User";
    propertyValue = (String)info.getProperty("user", "").toString();
    propertyDescription = "The user who is authenticating to the Exchange site.";
    propertyValues = "".split(",");
    isRequired = true;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // Password is required with an empty default and is also reported with a trailing space in its
    // name. Its value from info or the connection string is copied into the result like any other.
    propertyName = "Password";
    propertyValue = (String)info.getProperty("password", "").toString();
    propertyDescription = "The password used to authenticate to the Exchange site.";
    propertyValues = "".split(",");
    isRequired = true;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // AzureTenant is flagged required with an empty default and no choice list, so tools show it
    // as free text.
    propertyName = "AzureTenant";
    propertyValue = (String)info.getProperty("azuretenant", "").toString();
    propertyDescription = "The Microsoft Online tenant being used to access data. If not specified, your default tenant is used.";
    propertyValues = "".split(",");
    isRequired = true;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // InitiateOAuth defaults to OFF and offers three choices. The info key is initiateoauth, so a
    // caller must lowercase it for it to be read.
    propertyName = "InitiateOAuth";
    propertyValue = (String)info.getProperty("initiateoauth", "OFF").toString();
    propertyDescription = "Set this property to initiate the process to obtain or refresh the OAuth access token when you connect.";
    propertyValues = "OFF,GETANDREFRESH,REFRESH".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // OAuthClientId is optional free text with an empty default; a connection-string key written
    // "OAuth Client Id" matches it because spaces are dropped.
    propertyName = "OAuthClientId";
    propertyValue = (String)info.getProperty("oauthclientid", "").toString();
    propertyDescription = "The client Id assigned when you register your application with an OAuth authorization server.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // OAuthClientSecret is optional free text. Its value is copied into the result as supplied,
    // like every other block's value.
    propertyName = "OAuthClientSecret";
    propertyValue = (String)info.getProperty("oauthclientsecret", "").toString();
    propertyDescription = "The client secret assigned when you register your application with an OAuth authorization server.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // OAuthAccessToken is optional with an empty default and no choices.
    propertyName = "OAuthAccessToken";
    propertyValue = (String)info.getProperty("oauthaccesstoken", "").toString();
    propertyDescription = "The access token for connecting using OAuth.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // The default path carries the %APPDATA% placeholder unexpanded, matching the literal in
    // connect.
    propertyName = "OAuthSettingsLocation";
    propertyValue = (String)info.getProperty("oauthsettingslocation", "%APPDATA%\\ExampleVendor\\Exchange Data Provider\\OAuthSettings.txt").toString();
    propertyDescription = "The location of the settings file where OAuth values are saved when InitiateOAuth is set to GETANDREFRESH or REFRESH . Alternatively, you can hold this location in memory by specifying a value starting with 'memory://'.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // CallbackURL is optional free text with an empty default.
    propertyName = "CallbackURL";
    propertyValue = (String)info.getProperty("callbackurl", "").toString();
    propertyDescription = "The OAuth callback URL to return to when authenticating. This value must match the callback URL you specify in your app settings.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // OAuthGrantType defaults to CODE and offers three choices, CODE, CLIENT and PASSWORD.
    propertyName = "OAuthGrantType";
    propertyValue = (String)info.getProperty("oauthgranttype", "CODE").toString();
    propertyDescription = "The grant type for the OAuth flow.";
    propertyValues = "CODE,CLIENT,PASSWORD".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // The lookup key userid is distinct from user, so a User entry and a UserId entry in the
    // connection string fill separate blocks.
    propertyName = "UserId";
    propertyValue = (String)info.getProperty("userid", "").toString();
    propertyDescription = "Specify this UserId in order to access Outlook resources for a specific user. Required when OAuthGrantType is set to 'CLIENT'.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // OAuthVerifier is optional free text; an info value under oauthverifier is shown when the
    // connection string lacks the key.
    propertyName = "OAuthVerifier";
    propertyValue = (String)info.getProperty("oauthverifier", "").toString();
    propertyDescription = "The verifier code returned from the OAuth authorization URL.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // OAuthRefreshToken is optional with an empty default.
    propertyName = "OAuthRefreshToken";
    propertyValue = (String)info.getProperty("oauthrefreshtoken", "").toString();
    propertyDescription = "The OAuth refresh token for the corresponding OAuth access token.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // OAuthExpiresIn has an empty default rather than a number. Any number the caller gives is
    // shown as text without checking.
    propertyName = "OAuthExpiresIn";
    propertyValue = (String)info.getProperty("oauthexpiresin", "").toString();
    propertyDescription = "The lifetime in seconds of the OAuth AccessToken.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // OAuthTokenTimestamp is optional with an empty default; the text is passed through without
    // parsing.
    propertyName = "OAuthTokenTimestamp";
    propertyValue = (String)info.getProperty("oauthtokentimestamp", "").toString();
    propertyDescription = "The Unix epoch timestamp in milliseconds when the current Access Token was created.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // OAuthJWTCert is optional free text with an empty default.
    propertyName = "OAuthJWTCert";
    propertyValue = (String)info.getProperty("oauthjwtcert", "").toString();
    propertyDescription = "The JWT Certificate store.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // OAuthJWTCertType defaults to USER and offers sixteen choices, all kept because the list has
    // more than one element.
    propertyName = "OAuthJWTCertType";
    propertyValue = (String)info.getProperty("oauthjwtcerttype", "USER").toString();
    propertyDescription = "The type of key store containing the JWT Certificate.";
    propertyValues = "USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // OAuthJWTCertPassword is optional with an empty default and is copied into the result like
    // any other value.
    propertyName = "OAuthJWTCertPassword";
    propertyValue = (String)info.getProperty("oauthjwtcertpassword", "").toString();
    propertyDescription = "The password for the OAuth JWT certificate.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // The default for OAuthJWTCertSubject is the single character *, the same literal connect
    // uses.
    propertyName = "OAuthJWTCertSubject";
    propertyValue = (String)info.getProperty("oauthjwtcertsubject", "*").toString();
    propertyDescription = "The subject of the OAuth JWT certificate.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // KerberosKDC is flagged required with an empty default and no choices.
    propertyName = "KerberosKDC";
    propertyValue = (String)info.getProperty("kerberoskdc", "").toString();
    propertyDescription = "The Kerberos Key Distribution Center (KDC) service used to authenticate the user.";
    propertyValues = "".split(",");
    isRequired = true;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // KerberosRealm is optional, unlike KerberosKDC just above.
    propertyName = "KerberosRealm";
    propertyValue = (String)info.getProperty("kerberosrealm", "").toString();
    propertyDescription = "The Kerberos Realm used to authenticate the user.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // KerberosSPN is flagged required with an empty default.
    propertyName = "KerberosSPN";
    propertyValue = (String)info.getProperty("kerberosspn", "").toString();
    propertyDescription = "The service principal name (SPN) for the Kerberos Domain Controller.";
    propertyValues = "".split(",");
    isRequired = true;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // KerberosKeytabFile is flagged required; a connection-string key written "Kerberos Keytab
    // File" matches it because spaces are dropped.
    propertyName = "KerberosKeytabFile";
    propertyValue = (String)info.getProperty("kerberoskeytabfile", "").toString();
    propertyDescription = "The Keytab file containing your pairs of Kerberos principals and encrypted keys.";
    propertyValues = "".split(",");
    isRequired = true;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // KerberosServiceRealm is optional with an empty default.
    propertyName = "KerberosServiceRealm";
    propertyValue = (String)info.getProperty("kerberosservicerealm", "").toString();
    propertyDescription = "The Kerberos realm of the service.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // KerberosServiceKDC is optional with an empty default.
    propertyName = "KerberosServiceKDC";
    propertyValue = (String)info.getProperty("kerberosservicekdc", "").toString();
    propertyDescription = "The Kerberos KDC of the service.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // KerberosTicketCache is optional free text.
    propertyName = "KerberosTicketCache";
    propertyValue = (String)info.getProperty("kerberosticketcache", "").toString();
    propertyDescription = "The full file path to an MIT Kerberos credential cache file.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // SSLServerCert is optional with an empty default and no choice list.
    propertyName = "SSLServerCert";
    propertyValue = (String)info.getProperty("sslservercert", "").toString();
    propertyDescription = "The certificate to be accepted from the server when connecting using TLS/SSL.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // FirewallType defaults to NONE and offers four choices.
    propertyName = "FirewallType";
    propertyValue = (String)info.getProperty("firewalltype", "NONE").toString();
    propertyDescription = "The protocol used by a proxy-based firewall.";
    propertyValues = "NONE,TUNNEL,SOCKS4,SOCKS5".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // FirewallServer is optional free text.
    propertyName = "FirewallServer";
    propertyValue = (String)info.getProperty("firewallserver", "").toString();
    propertyDescription = "The name or IP address of a proxy-based firewall.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // The port default is the text "0", matching connect; no range check happens here.
    propertyName = "FirewallPort";
    propertyValue = (String)info.getProperty("firewallport", "0").toString();
    propertyDescription = "The TCP port for a proxy-based firewall.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // FirewallUser is optional with an empty default.
    propertyName = "FirewallUser";
    propertyValue = (String)info.getProperty("firewalluser", "").toString();
    propertyDescription = "The user name to use to authenticate with a proxy-based firewall.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // FirewallPassword is optional and its value is reported as supplied.
    propertyName = "FirewallPassword";
    propertyValue = (String)info.getProperty("firewallpassword", "").toString();
    propertyDescription = "A password used to authenticate to a proxy-based firewall.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // The default is "False", capitalized as in connect. With no choice list, tools see free text
    // rather than a boolean.
    propertyName = "ProxyAutoDetect";
    propertyValue = (String)info.getProperty("proxyautodetect", "False").toString();
    propertyDescription = "This indicates whether to use the system proxy settings or not. This takes precedence over other proxy settings, so you'll need to set ProxyAutoDetect to FALSE in order use custom proxy settings.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // ProxyServer is optional free text with an empty default.
    propertyName = "ProxyServer";
    propertyValue = (String)info.getProperty("proxyserver", "").toString();
    propertyDescription = "The hostname or IP address of a proxy to route HTTP traffic through.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // The default port text "80" matches connect; a caller value is shown without parsing.
    propertyName = "ProxyPort";
    propertyValue = (String)info.getProperty("proxyport", "80").toString();
    propertyDescription = "The TCP port the ProxyServer proxy is running on.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // ProxyAuthScheme defaults to BASIC and offers six choices.
    propertyName = "ProxyAuthScheme";
    propertyValue = (String)info.getProperty("proxyauthscheme", "BASIC").toString();
    propertyDescription = "The authentication type to use to authenticate to the ProxyServer proxy.";
    propertyValues = "BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // ProxyUser is optional with an empty default.
    propertyName = "ProxyUser";
    propertyValue = (String)info.getProperty("proxyuser", "").toString();
    propertyDescription = "A user name to be used to authenticate to the ProxyServer proxy.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // ProxyPassword is optional and reported as supplied.
    propertyName = "ProxyPassword";
    propertyValue = (String)info.getProperty("proxypassword", "").toString();
    propertyDescription = "A password to be used to authenticate to the ProxyServer proxy.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // ProxySSLType defaults to AUTO and offers four choices.
    propertyName = "ProxySSLType";
    propertyValue = (String)info.getProperty("proxyssltype", "AUTO").toString();
    propertyDescription = "The SSL type to use when connecting to the ProxyServer proxy.";
    propertyValues = "AUTO,ALWAYS,NEVER,TUNNEL".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // ProxyExceptions is optional free text; the semicolon-separated form is not split here.
    propertyName = "ProxyExceptions";
    propertyValue = (String)info.getProperty("proxyexceptions", "").toString();
    propertyDescription = "A semicolon separated list of destination hostnames or IPs that are exempt from connecting through the ProxyServer .";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // Logfile is optional with an empty default.
    propertyName = "Logfile";
    propertyValue = (String)info.getProperty("logfile", "").toString();
    propertyDescription = "A filepath which designates the name and location of the log file.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // The verbosity default is the text "1", the same literal connect stores when the caller gives
    // none.
    propertyName = "Verbosity";
    propertyValue = (String)info.getProperty("verbosity", "1").toString();
    propertyDescription = "The verbosity level that determines the amount of detail included in the log file.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // LogModules is optional free text.
    propertyName = "LogModules";
    propertyValue = (String)info.getProperty("logmodules", "").toString();
    propertyDescription = "Core modules to be included in the log file.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // The default "100MB" includes a unit suffix and is shown exactly as written.
    propertyName = "MaxLogFileSize";
    propertyValue = (String)info.getProperty("maxlogfilesize", "100MB").toString();
    propertyDescription = "A string specifying the maximum size in bytes for a log file (for example, 10 MB).";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // The default "-1" is shown as text; this method gives it no special meaning.
    propertyName = "MaxLogFileCount";
    propertyValue = (String)info.getProperty("maxlogfilecount", "-1").toString();
    propertyDescription = "A string specifying the maximum file count of log files.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // The default schema path keeps its %APPDATA% placeholder, as in connect.
    propertyName = "Location";
    propertyValue = (String)info.getProperty("location", "%APPDATA%\\ExampleVendor\\Exchange Data Provider\\Schema").toString();
    propertyDescription = "A path to the directory that contains the schema files defining tables, views, and stored procedures.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // BrowsableSchemas is optional; a comma list in the value is shown whole, and choices stay
    // null because the block's own list is empty.
    propertyName = "BrowsableSchemas";
    propertyValue = (String)info.getProperty("browsableschemas", "").toString();
    propertyDescription = "This property restricts the schemas reported to a subset of the available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // Tables is optional; a value such as TableA,TableB is reported as one string.
    propertyName = "Tables";
    propertyValue = (String)info.getProperty("tables", "").toString();
    propertyDescription = "This property restricts the tables reported to a subset of the available tables. For example, Tables=TableA,TableB,TableC.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // Views is optional free text, handled the same way as Tables.
    propertyName = "Views";
    propertyValue = (String)info.getProperty("views", "").toString();
    propertyDescription = "Restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // AutoCache defaults to the text "false" and has no choice list.
    propertyName = "AutoCache";
    propertyValue = (String)info.getProperty("autocache", "false").toString();
    propertyDescription = "Automatically caches the results of SELECT queries into a cache database specified by either CacheLocation or both of CacheConnection and CacheProvider .";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // CacheDriver is optional with an empty default.
    propertyName = "CacheDriver";
    propertyValue = (String)info.getProperty("cachedriver", "").toString();
    propertyDescription = "The database driver used to cache data.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // CacheConnection is optional free text with an empty default.
    propertyName = "CacheConnection";
    propertyValue = (String)info.getProperty("cacheconnection", "").toString();
    propertyDescription = "The connection string for the cache database. This property is always used in conjunction with CacheProvider . Setting both properties will override the value set for CacheLocation for caching data.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // The default cache path keeps its %APPDATA% placeholder and matches the literal in connect.
    propertyName = "CacheLocation";
    propertyValue = (String)info.getProperty("cachelocation", "%APPDATA%\\ExampleVendor\\Exchange Data Provider").toString();
    propertyDescription = "Specifies the path to the cache when caching to a file.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // The default "600" matches connect and is shown as text.
    propertyName = "CacheTolerance";
    propertyValue = (String)info.getProperty("cachetolerance", "600").toString();
    propertyDescription = "The tolerance for stale data in the cache specified in seconds when using AutoCache .";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // Offline defaults to "false" with no choice list.
    propertyName = "Offline";
    propertyValue = (String)info.getProperty("offline", "false").toString();
    propertyDescription = "Use offline mode to get the data from the cache instead of the live source.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // CacheMetadata defaults to "false".
    propertyName = "CacheMetadata";
    propertyValue = (String)info.getProperty("cachemetadata", "false").toString();
    propertyDescription = "This property determines whether or not to cache the table metadata to a file store.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // AlwaysRequestTableDependencies defaults to "false"; its lookup key is the full lowercase
    // name.
    propertyName = "AlwaysRequestTableDependencies";
    propertyValue = (String)info.getProperty("alwaysrequesttabledependencies", "false").toString();
    propertyDescription = "Control whether you want to always retrieve Table Dependencies (Foreign Keys). Setting this to TRUE might slow down queries and increase amount of calls made.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // The default "0" matches connect's literal for batchsize.
    propertyName = "BatchSize";
    propertyValue = (String)info.getProperty("batchsize", "0").toString();
    propertyDescription = "The maximum size of each batch operation to submit.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // BodyType defaults to Best and offers three choices.
    propertyName = "BodyType";
    propertyValue = (String)info.getProperty("bodytype", "Best").toString();
    propertyDescription = "The BodyType element identifies how the body text is formatted in the response. The possible options are: Best - The response will return the richest available content of body text, HTML - The response will return an item body as HTML, Text - The response will return an item body as plain text. The default is set to Best.";
    propertyValues = "Best,HTML,Text".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // The default "0" matches connect's literal for connectionlifetime.
    propertyName = "ConnectionLifeTime";
    propertyValue = (String)info.getProperty("connectionlifetime", "0").toString();
    propertyDescription = "The maximum lifetime of a connection in seconds. Once the time has elapsed, the connection object is disposed.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // ConnectOnOpen defaults to "false".
    propertyName = "ConnectOnOpen";
    propertyValue = (String)info.getProperty("connectonopen", "false").toString();
    propertyDescription = "This property specifies whether to connect to the Microsoft Exchange when the connection is opened.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // CustomHeaders is optional free text with an empty default.
    propertyName = "CustomHeaders";
    propertyValue = (String)info.getProperty("customheaders", "").toString();
    propertyDescription = "Other headers as determined by the user (optional).";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // The default depth "5" matches connect and is shown as text.
    propertyName = "DirectoryRetrievalDepth";
    propertyValue = (String)info.getProperty("directoryretrievaldepth", "5").toString();
    propertyDescription = "Depth level of folder to query Folders and Items.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // DisableServerSideFiltering defaults to "false".
    propertyName = "DisableServerSideFiltering";
    propertyValue = (String)info.getProperty("disableserversidefiltering", "false").toString();
    propertyDescription = "Control whether you want to disable server-side filtering. By default this property is set to False, and server-side filtering is attempted for all columns/tables.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // GroupId is optional with an empty default.
    propertyName = "GroupId";
    propertyValue = (String)info.getProperty("groupid", "").toString();
    propertyDescription = "Specify this GroupId in order to access the OneNote documents for this group.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // ImpersonationType defaults to PrincipalName and offers four choices.
    propertyName = "ImpersonationType";
    propertyValue = (String)info.getProperty("impersonationtype", "PrincipalName").toString();
    propertyDescription = "The type of identifier to use with impersonation while sending requests to the Exchange site.";
    propertyValues = "PrincipalName,SID,PrimarySmtpAddress,SmtpAddress".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // ImpersonationUser is optional free text.
    propertyName = "ImpersonationUser";
    propertyValue = (String)info.getProperty("impersonationuser", "").toString();
    propertyDescription = "The user to impersonate while sending requests to the Exchange site.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // IncludeContent defaults to "false".
    propertyName = "IncludeContent";
    propertyValue = (String)info.getProperty("includecontent", "false").toString();
    propertyDescription = "A boolean indicating if additional content should be retrieved.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // The default "-1" matches connect's literal for maxrows.
    propertyName = "MaxRows";
    propertyValue = (String)info.getProperty("maxrows", "-1").toString();
    propertyDescription = "Limits the number of rows returned when no aggregation or GROUP BY is used in the query. This takes precedence over LIMIT clauses.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // Other is optional free text. connect masks this key before logging, but this method copies
    // its value as supplied.
    propertyName = "Other";
    propertyValue = (String)info.getProperty("other", "").toString();
    propertyDescription = "These hidden properties are used only in specific use cases.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // The default "1000" matches connect. The lookup key is pagesize, from the display name
    // Pagesize.
    propertyName = "Pagesize";
    propertyValue = (String)info.getProperty("pagesize", "1000").toString();
    propertyDescription = "The maximum number of results to return per page from Microsoft Exchange.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // The default "60" matches connect's literal for poolidletimeout.
    propertyName = "PoolIdleTimeout";
    propertyValue = (String)info.getProperty("poolidletimeout", "60").toString();
    propertyDescription = "The allowed idle time for a connection before it is closed.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // The default "100" matches connect's literal for poolmaxsize.
    propertyName = "PoolMaxSize";
    propertyValue = (String)info.getProperty("poolmaxsize", "100").toString();
    propertyDescription = "The maximum connections in the pool.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // The default "1" matches connect's literal for poolminsize; nothing here checks it against
    // PoolMaxSize.
    propertyName = "PoolMinSize";
    propertyValue = (String)info.getProperty("poolminsize", "1").toString();
    propertyDescription = "The minimum number of connections in the pool.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // The default "60" matches connect's literal for poolwaittime.
    propertyName = "PoolWaitTime";
    propertyValue = (String)info.getProperty("poolwaittime", "60").toString();
    propertyDescription = "The max seconds to wait for an available connection.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // PseudoColumns is optional free text.
    propertyName = "PseudoColumns";
    propertyValue = (String)info.getProperty("pseudocolumns", "").toString();
    propertyDescription = "This property indicates whether or not to include pseudo columns as columns to the table.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // Readonly defaults to "false".
    propertyName = "Readonly";
    propertyValue = (String)info.getProperty("readonly", "false").toString();
    propertyDescription = "You can use this property to enforce read-only access to Microsoft Exchange from the provider.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // The value comes only from the connection string or info. The static field set through setRTK
    // is not consulted, so this entry can be empty even when connect would fill rtk.
    propertyName = "RTK";
    propertyValue = (String)info.getProperty("rtk", "").toString();
    propertyDescription = "The runtime key used for licensing.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // The default "60" matches connect's literal for timeout.
    propertyName = "Timeout";
    propertyValue = (String)info.getProperty("timeout", "60").toString();
    propertyDescription = "The value in seconds until the timeout error is thrown, canceling the operation.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // The default "False" is capitalized as in connect.
    propertyName = "UseConnectionPooling";
    propertyValue = (String)info.getProperty("useconnectionpooling", "False").toString();
    propertyDescription = "This property enables connection pooling.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);
    // UserDefinedViews is the last block; the list ends here and is converted below in the same
    // order.
    propertyName = "UserDefinedViews";
    propertyValue = (String)info.getProperty("userdefinedviews", "").toString();
    propertyDescription = "A filepath pointing to the JSON configuration file containing your custom views.";
    propertyValues = "".split(",");
    isRequired = false;
    connectionProperty = connectionPropertiesMap.containsKey(propertyName.toLowerCase()) ? connectionPropertiesMap.get(propertyName.toLowerCase()) : new ConnectionProperty(propertyName, propertyValue, isRequired, propertyDescription, propertyValues);
    connectionProperty.description = propertyDescription;
    connectionProperty.name = propertyName;
    connectionProperty.required = isRequired;
    connectionProperty.choices = (propertyValues.length == 1 ? null : propertyValues);
    propertyList.add(connectionProperty);

    // Converts entries in list order, copying value, required flag, description and choices into
    // new DriverPropertyInfo objects.
    List<DriverPropertyInfo> driverPropertyInfoList = new ArrayList();
    for (int i = 0; i < propertyList.size(); i++) {
      ConnectionProperty cp = propertyList.get(i);
      String pn = cp.name;
      // Only the User and Password names change, matched ignoring case, so "User" is reported as
      // "User " and "Password" as "Password ".
      if (pn.equalsIgnoreCase("user")) {
        pn = pn + " ";
      } else if (pn.equalsIgnoreCase("password")) {
        pn = pn + " ";
      }
      driverPropertyInfoList.add(createPropertyInfo(pn, cp.value, cp.required, cp.description, cp.choices));
    }
    return driverPropertyInfoList.toArray(new DriverPropertyInfo[0]);
  }

  // Turns a scheme's rows into entries, read with next(). Column 0 is the name, 3 the value, 5 the
  // description and 6 the required flag; only the text true, in any case, marks a row required.
  private DriverPropertyInfo[] buildPropertyInfo(PropertyDefinitions sp) {
    List<DriverPropertyInfo> propertyDescriptions = new ArrayList();
    while (sp.next()) {
      String names = sp.get(4);
      // Choices are split only when column 4 contains a comma: "A,B" gives two choices, while "A"
      // or an empty string gives null. This matches the single-element rule in the fixed list.
      String[] namesArray = names.indexOf(",") > -1 ? names.split(",") : null;
      propertyDescriptions.add(createPropertyInfo(sp.get(0), sp.get(3), sp.get(6).equalsIgnoreCase("true"), sp.get(5), namesArray));
    }
    // The array is sized to the list, and rows stay in definition order.
    return propertyDescriptions.toArray(new DriverPropertyInfo[propertyDescriptions.size()]);
  }

  // The order of tests matters. The CustomizedLog key is copied as its raw object only when
  // present and never gets a default. An InputStream is stored as the object so it is not turned
  // into text. Any other present value is stored via toString. An absent key gets dflt unless dflt
  // is null. For example, absent timeout with dflt "60" stores "60", and an Integer 30 under
  // timeout stores "30".
  private static void addPropertyWithDefault(Hashtable props, String name, Properties info, String attr, String dflt)
  {
    Object value = info.get(attr);
    // Compared ignoring case, so the lowercase customizedlog key from the allowed list takes this
    // branch.
    if (CoreUtil.equalsIgnoreCase("CustomizedLog", attr)) {
      if (info.containsKey(attr))
        props.put(attr, value);
    }
    else if ((value instanceof InputStream))
      props.put(attr, value);
    else if (info.containsKey(attr))
      props.put(attr, value.toString());
    else if (dflt != null)
      props.put(attr, dflt);
  }

  // Its only call site is connect's loop for scheme-prefixed URLs. It copies a caller value under
  // its normalized key, keeping InputStream objects and converting anything else with toString.
  private static void addValue(Hashtable props, String name, Object value)
  {
    if ((value instanceof InputStream)) {
      props.put(name, value);
    } else {
      props.put(name, value.toString());
    }
  }

  // The entry is built with a null value and then assigned, so a null value stays null rather than
  // becoming the text "null". The choices array is stored as passed, not copied.
  private DriverPropertyInfo createPropertyInfo(String name, String value, boolean isRequired, String description, String[] choices)
  {
    DriverPropertyInfo dpi = new DriverPropertyInfo(name, null);
    dpi.value = (value != null ? value.toString() : null);
    dpi.required = isRequired;
    dpi.description = description;
    dpi.choices = choices;
    return dpi;
  }

  // Reports that the driver does not claim full JDBC compliance.
  public boolean jdbcCompliant()
  {
    return false;
  }

  // Always throws; this driver does not log through java.util.logging.
  public Logger getParentLogger()
    throws SQLFeatureNotSupportedException
  {
    throw new SQLFeatureNotSupportedException("Not supported yet.");
  }

  // Collects product details from ProductInfo into a new table. A driverType of sync, compared
  // ignoring case, adds the preferred cache options and two data-sync entries. License is added
  // for every other type except cloudhub and enterprisehub, including a null type. Hashtable.put
  // rejects null values, so each read here must return non-null or a NullPointerException escapes.
  public static Hashtable getInformation(String driverType)
  {
    Hashtable hash = new Hashtable();

    hash.put("Product", ProductInfo.get("Product"));
    hash.put("Version", ProductInfo.get("Version"));
    hash.put("Datasource", ProductInfo.get("Datasource"));
    hash.put("NodeId", ProductInfo.get("NodeId"));
    hash.put("HelpURL", ProductInfo.get("HelpURL"));
    hash.put("SKU", ProductInfo.get("SKU"));
    hash.put("Location", ProductInfo.get("Location"));
    hash.put("Environment", ProductInfo.get("Environment"));
    hash.put("EnterpriseHubVersion", ProductInfo.get("EnterpriseHubVersion"));
    hash.put("AppCfg", ProductInfo.get("AppCfg"));
    hash.put("MarketingCategory", ProductInfo.get("MarketingCategory"));
    hash.put("RealDB", ProductInfo.get("RealDB"));

    if ("sync".equalsIgnoreCase(driverType)) {
      hash.put(DriverSetting.PreferredCacheOptions.toString(), SettingsStore.instance.get(DriverSetting.PreferredCacheOptions));
      hash.put("DataSyncVersion", ProductInfo.get("DataSyncVersion"));
      hash.put("DataSyncCategory", ProductInfo.get("DataSyncCategory"));
    }

    // The three comparisons all ignore case. For example, "SYNC" skips License here and also gets
    // the sync entries above.
    if (!("cloudhub".equalsIgnoreCase(driverType)) && (!("enterprisehub".equalsIgnoreCase(driverType))) && (!("sync".equalsIgnoreCase(driverType))))
    {
      hash.put("License", ProductInfo.get("License"));
    }
    return hash;
  }

  // With required_properties_only true, every row is returned; with false, only visible rows. Each
  // row becomes an 18-element array holding columns 0 through 17 in order, and the list is
  // raw-typed as the method signature allows.
  public static List<String[]> getPropertyInfo(String scheme, boolean required_properties_only)
  {
    List list = new ArrayList();
    PropertyDefinitions sp = PropertySchemes.get(scheme);
    while (sp.next()) {
      if ((required_properties_only) || (sp.isVisible()))
        list.add(new String[] {
          sp.get(0), 
          sp.get(1), 
          sp.get(2), 
          sp.get(3), 
          sp.get(4), 
          sp.get(5), 
          sp.get(6), 
          sp.get(7), 
          sp.get(8), 
          sp.get(9), 
          sp.get(10), 
          sp.get(11), 
          sp.get(12), 
          sp.get(13), 
          sp.get(14), 
          sp.get(15), 
          sp.get(16), 
          sp.get(17) });
    }
    return list;
  }

  // Mutable holder used only inside getPropertyInfo. Each block overwrites its public fields after
  // the lookup. As an inner class, every instance keeps a reference to the driver that created it.
  class ConnectionProperty { public String name;
    public String value;
    public boolean required;
    public String description;
    public String[] choices;

    public ConnectionProperty(String name, String value, boolean required, String description, String[] choices) { this.name = name;
      this.value = value;
      this.required = required;
      this.description = description;
      this.choices = choices;
    }
  }
}
