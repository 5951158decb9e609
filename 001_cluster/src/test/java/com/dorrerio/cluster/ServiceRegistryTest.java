/*
 * Checks the service registry, which stores services in the config database's Service collection,
 * through the command line operations registerService, searchService and deRegisterService and
 * through /serviceInfo on the web. A search filter matches only the attributes ServiceAttribute
 * knows, yet a registered service keeps every key it was given. An optional dotted path turns a
 * search into one value, taken from the first matching service that has it.
 */
package com.dorrerio.cluster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.ws.rs.client.Entity;
import javax.ws.rs.core.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

public class ServiceRegistryTest extends ClusterTestSupport {

  /**
   * endpoints and meta are not ServiceAttribute fields; they test that registration stores them
   * anyway and that a filter ignores them.
   */
  static final String REDIS = "{\"name\":\"redis\",\"proto\":\"http\",\"ip\":\"127.0.0.1\",\"port\":6379,\"host\":\"h1\","
      + "\"controller\":\"work\",\"endpoints\":[{\"url\":\"/r\"},{\"url\":\"/s\"}],\"meta\":{\"zone\":\"z1\"}}";

  /**
   * Reads the status message, the part of an answer that most tests compare.
   */
  static String message(JSONObject answer) {
    return answer.getJSONObject("status").getString("message");
  }

  /**
   * Registration answers the new "_id", and the identical body a second time is refused. The
   * search finds one service with that "_id", still holding its endpoints array and its port as a
   * number.
   */
  @Test
  public void registerStoresTheWholeServiceOnce() throws Exception {
    JSONObject registered = mainJson("registerService", REDIS);
    assertEquals("Successfully registered the service", message(registered));
    String id = registered.getJSONObject("data").getString("_id");

    assertEquals("Service already registered", message(mainJson("registerService", REDIS)));

    JSONArray found = mainJson("searchService", "{\"name\":\"redis\"}").getJSONArray("data");
    assertEquals(1, found.length());
    JSONObject service = found.getJSONObject(0);
    assertEquals(id, service.getString("_id"));
    assertEquals("/r", service.getJSONArray("endpoints").getJSONObject(0).getString("url"));
    assertEquals(6379, service.getInt("port"));
  }

  /**
   * Changing only the port makes the second registration a new service. The empty endpoints array
   * in the filter is ignored, so both redis services match; port 6380 narrows it to one. A failed
   * match answers the message with no data key.
   */
  @Test
  public void searchMatchesEveryGivenAttributeOnly() throws Exception {
    mainJson("registerService", REDIS);
    mainJson("registerService", REDIS.replace("6379", "6380"));

    assertEquals(2, mainJson("searchService", "{\"name\":\"redis\",\"endpoints\":[]}").getJSONArray("data").length());
    assertEquals(1, mainJson("searchService", "{\"port\":6380}").getJSONArray("data").length());

    JSONObject none = mainJson("searchService", "{\"name\":\"redis\",\"host\":\"h2\"}");
    assertEquals("Service not found", message(none));
    assertFalse(none.has("data"));
  }

  /**
   * The third argument is a path into the first match: endpoints.url goes into the first array
   * element and gives "/r", meta.zone gives "z1", and a top-level port stays a number. A path with
   * no value answers no data.
   */
  @Test
  public void dottedFilterAnswersTheValueAtItsPath() throws Exception {
    mainJson("registerService", REDIS);
    String redis = "{\"name\":\"redis\"}";
    assertEquals("/r", mainJson("searchService", redis, "endpoints.url").getString("data"));
    assertEquals("z1", mainJson("searchService", redis, "meta.zone").getString("data"));
    assertEquals(6379, mainJson("searchService", redis, "port").getInt("data"));
    assertFalse(mainJson("searchService", redis, "meta.missing").has("data"));
  }

  /**
   * The first redis service has no meta, so the value comes from the second one.
   */
  @Test
  public void dottedFilterTakesTheFirstServiceThatHasTheValue() throws Exception {
    mainJson("registerService", "{\"name\":\"redis\",\"port\":1}");
    mainJson("registerService", REDIS);
    assertEquals("z1", mainJson("searchService", "{\"name\":\"redis\"}", "meta.zone").getString("data"));
  }

  /**
   * Both redis services are removed and the count says 2, leaving only mongo on host h1. A second
   * removal finds nothing and still answers a count, 0.
   */
  @Test
  public void deRegisterRemovesEveryMatchingService() throws Exception {
    mainJson("registerService", REDIS);
    mainJson("registerService", REDIS.replace("6379", "6380"));
    mainJson("registerService", REDIS.replace("redis", "mongo"));

    JSONObject removed = mainJson("deRegisterService", "{\"name\":\"redis\"}");
    assertEquals("Successfully de-registered the service", message(removed));
    assertEquals(2, removed.getJSONObject("data").getInt("deletedDocCount"));
    assertEquals(1, mainJson("searchService", "{\"host\":\"h1\"}").getJSONArray("data").length());

    JSONObject none = mainJson("deRegisterService", "{\"name\":\"redis\"}");
    assertEquals("Service not found", message(none));
    assertEquals(0, none.getJSONObject("data").getInt("deletedDocCount"));
  }

  /**
   * Running without arguments prints only the usage; an unknown operation prints "Invalid
   * operation" before it. Both exit with status 1.
   */
  @Test
  public void commandLineWithoutOperationPrintsUsage() throws Exception {
    String usage = "Please provide valid arguments i.e: controllerName=<Controller_Name> "
        + "searchInfo=<json object as string format without any space>";
    assertEquals(usage, main(1, false).trim());
    assertEquals("Invalid operation\n" + usage, main(1, false, "unregister").trim());
  }

  /**
   * A full service body also works as a de-registration filter, since its extra keys are ignored,
   * and it removes the one stored service.
   */
  @Test
  public void webRegistersSearchesAndDeRegisters() {
    assertEquals("Successfully registered the service", message(post("serviceInfo/registerService", REDIS)));

    JSONObject found = post("serviceInfo/searchService", "{\"name\":\"redis\"}");
    assertEquals("h1", found.getJSONArray("data").getJSONObject(0).getString("host"));
    assertEquals("Service not found", message(post("serviceInfo/searchService", "{\"name\":\"x\"}")));

    JSONObject removed = post("serviceInfo/deRegisterService", REDIS);
    assertEquals(1, removed.getJSONObject("data").getInt("deletedDocCount"));
  }

  /**
   * "{}" is not an array, so the search fails, and the web answers the status's HTTP code, 500,
   * instead of 200.
   */
  @Test
  public void webSearchAnswersTheStatusHttpCode() throws Exception {
    writeCollection("Service", "{}");
    Response response = target("serviceInfo/searchService").request().post(Entity.json("{\"name\":\"redis\"}"));
    assertEquals(500, response.getStatus());
    assertTrue(response.readEntity(String.class).contains("Service not registered"));
  }
}
