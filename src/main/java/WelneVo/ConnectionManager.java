package WelneVo;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Keeps the properties of every connection string opened in this process. Opening a known string
 * again starts from its stored properties, overlaid by the new ones.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class ConnectionManager {
  private static final ConnectionManager instance = new ConnectionManager();
  private final Map<String, Hashtable> entries = new HashMap<>();

  public static ConnectionManager getInstance() {
    return instance;
  }

  // The stored properties of the connection string, or null if it was never opened.
  public synchronized Object lookup(String connectionString) {
    return entries.get(connectionString);
  }

  public synchronized CoreConnection open(String clientName, String instanceId, Hashtable props) {
    Hashtable stored = entries.get(instanceId);
    Hashtable merged = new Hashtable();
    if (stored != null)
      merged.putAll(stored);
    merged.putAll(props);
    if (stored == null)
      entries.put(instanceId, new Hashtable(props));
    return new CoreConnection(merged);
  }
}
