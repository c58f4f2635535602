package WelneVo;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A Microsoft Graph procedure: readParams builds the request, execute sends it, processResponse turns
 * the answer into records. params holds the connection properties and the procedure's inputs,
 * matched ignoring case.
 */
public class GraphCommand {
  protected Map<String, String> params;
  protected PipelineContext context;
  protected CoreConnection environment;
  protected String httpMethod = "POST";
  protected String requestUrl;
  protected String requestBody;
  protected String userPath = "me/";
  protected String responseData;

  public List<DataRecord> run(CoreConnection connection, DataRecord inputs, Map<String, Object> objects)
      throws CoreException {
    environment = connection;
    params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    for (Object key : connection.getProperties().keySet())
      params.put((String) key, connection.getProperty((String) key));
    params.put("url", CoreUtil.valueOrDefault(params.get("url"), "https://graph.microsoft.com/v1.0/"));
    for (String name : inputs.names())
      params.put(name, inputs.get(name));
    if (!CoreUtil.isNullOrEmpty(params.get("userid")))
      userPath = "users/" + params.get("userid") + "/";
    context = new PipelineContext(inputs, objects);
    readParams();
    execute();
    processResponse();
    return context.getOutput();
  }

  public void readParams() throws CoreException {
  }

  public void execute() throws CoreException {
    HttpRequest request = new HttpRequest(params, environment.getConnectionSettings());
    request.setUrl(requestUrl);
    if (requestBody != null)
      request.setBody(requestBody, "application/json");
    request.setAuthorization("Bearer " + params.get("oauthaccesstoken"));
    responseData = new String(new HttpClient().execute(new HttpCall(request), httpMethod), StandardCharsets.UTF_8);
  }

  // A request that answers nothing to read gives one record saying it succeeded.
  public void processResponse() throws CoreException {
    context.setValue("Success", "true");
    context.emitRecord();
  }

  // Called by JsonRecordWriter for each record read from the response.
  public void handleRecord(PipelineContext p) throws CoreException {
    p.emitRecord();
  }
}
