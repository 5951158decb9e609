/*
 * Checks ClusterInfoDbImpl by writing through the db field and reading the result back the way
 * users do: through the command line in a new process (mainJson) and through the /clusterInfoDb
 * web resources (post, postNamed). The class is abstract, so each concrete subclass runs every
 * test here. Each test begins with an empty config database folder, so saves in one test never
 * reach another. Node answers come in two forms, a "success" string with a boolean, or a status
 * message when the read or the match fails.
 */
package com.dorrerio.cluster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorrerio.cluster.config.ClusterInfoDbImpl;
import com.dorrerio.cluster.dto.NodeInfo;
import com.dorrerio.cluster.dto.SystemInfo;
import com.dorrerio.configdb.crudImpl.MongoCrudRepository;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * The jobs of ClusterInfoDbImpl that both parts answer alike, each run with the part's own
 * ClusterInfoDbImpl, NodeInfo and SystemInfo.
 */
public abstract class ClusterInfoDbJobs extends ClusterTestSupport {

  /**
   * Created with each test instance; it writes to the database folder that
   * ClusterTestSupport.folders sets before each test.
   */
  protected final ClusterInfoDbImpl db = new ClusterInfoDbImpl();

  /**
   * The second save holds three nodes, and only those three are read back afterwards (see
   * savedNodesAreListedInStoredOrder), so a save replaces every stored node. dc1 and dc3 are both
   * flagged master, which lets the master tests tell first from last.
   */
  protected void saveNodes() {
    assertTrue(db.saveClusterInfo(new NodeInfo[] {node("old", "h0", "work", false)}, false));
    assertTrue(db.saveClusterInfo(new NodeInfo[] {node("dc1", "h1", "work", true), node("dc2", "h2", "work", false),
        node("dc3", "h3", "work", true)}, false));
  }

  /**
   * The one flag value goes into all four flags, so a test can read any of them back as 0 or 1.
   */
  protected static SystemInfo systemInfo(int flags) {
    SystemInfo info = new SystemInfo();
    info.setPort(5050);
    info.setUseProxy(flags);
    info.setEnableRedisCache(flags);
    info.setEnableScheduler(flags);
    info.setEnableNodeServer(flags);
    return info;
  }

  /**
   * Three nodes and not four shows that "old" from the first save is gone; dc1 first and dc3 last
   * shows the stored order is kept.
   */
  @Test
  public void savedNodesAreListedInStoredOrder() throws Exception {
    saveNodes();
    JSONArray nodes = mainJson("getClusterInfo").getJSONArray("data");
    assertEquals(3, nodes.length());
    assertEquals("dc1", nodes.getJSONObject(0).getString("dc"));
    assertEquals("dc3", nodes.getJSONObject(2).getString("dc"));
  }

  /**
   * With the last argument true, both saves answer false and change nothing: the three nodes stay,
   * and getSystemInfo still answers code 200 with its not-found message rather than an error.
   */
  @Test
  public void saveForAnotherMachineTouchesNothing() throws Exception {
    saveNodes();
    assertFalse(db.saveClusterInfo(new NodeInfo[] {node("dc9", "h9", "work", false)}, true));
    assertFalse(db.saveSystemInfo(systemInfo(1), "https", true, null));
    assertEquals(3, mainJson("getClusterInfo").getJSONArray("data").length());
    JSONObject none = mainJson("getSystemInfo");
    assertEquals(200, none.getJSONObject("status").getInt("code"));
    assertEquals("SystemInfo not found!", none.getJSONObject("status").getString("message"));
  }

  /**
   * A collection file that is not JSON makes each of the three node operations answer code 500
   * instead of an empty result.
   */
  @Test
  public void failedReadOfTheNodesIsTheAnswer() throws Exception {
    writeCollection("ClusterInfo", "not json");
    for (String operation : new String[] {"amIMaster", "amIPartOfCluster", "getMasterNodeInfo"}) {
      JSONObject status = mainJson(operation, "{\"hostName\":\"h1\",\"controllerName\":\"work\"}").getJSONObject("status");
      assertEquals(500, status.getInt("code"));
      assertEquals("Failed to retrieved NodeInfo", status.getString("message"));
    }
  }

  /**
   * The named node h1 is master, h2 is not but still belongs to the cluster. Sending "{}" names no
   * node, so the local host from the shell is used; the second save makes that host the master
   * dc2.
   */
  @Test
  public void amIMasterAndPartOfClusterAnswerTheNamedOrLocalNode() throws Exception {
    saveNodes();
    JSONObject master = mainJson("amIMaster", "{\"hostName\":\"h1\",\"controllerName\":\"work\"}").getJSONObject("data");
    assertEquals("true", master.getString("success"));
    assertTrue(master.getBoolean("isMaster"));
    assertFalse(mainJson("amIMaster", "{\"hostName\":\"h2\",\"controllerName\":\"work\"}").getJSONObject("data").getBoolean("isMaster"));
    assertTrue(mainJson("amIPartOfCluster", "{\"hostName\":\"h2\",\"controllerName\":\"work\"}").getJSONObject("data").getBoolean("amIPartOfCluster"));

    db.saveClusterInfo(new NodeInfo[] {node("dc1", "h1", "work", false), node("dc2", localHost(), "work", true)}, false);
    assertTrue(mainJson("amIMaster", "{}").getJSONObject("data").getBoolean("isMaster"));
    assertTrue(mainJson("amIPartOfCluster", "{}").getJSONObject("data").getBoolean("amIPartOfCluster"));
  }

  /**
   * On an empty collection amIPartOfCluster still succeeds with false, while amIMaster answers
   * success "false". A known host with an unknown controller matches nothing, so both answer the
   * no-match message.
   */
  @Test
  public void noMatchAndEmptyCollectionAnswers() throws Exception {
    String h1 = "{\"hostName\":\"h1\",\"controllerName\":\"work\"}";
    JSONObject empty = mainJson("amIPartOfCluster", h1).getJSONObject("data");
    assertEquals("true", empty.getString("success"));
    assertFalse(empty.getBoolean("amIPartOfCluster"));
    assertEquals("false", mainJson("amIMaster", h1).getJSONObject("data").getString("success"));

    db.saveClusterInfo(new NodeInfo[] {node("dc1", "h1", "work", true)}, false);
    for (String operation : new String[] {"amIMaster", "amIPartOfCluster"}) {
      JSONObject answer = mainJson(operation, "{\"hostName\":\"h1\",\"controllerName\":\"other\"}");
      assertEquals("No NodeInfo matched with hostName and controllerName", answer.getJSONObject("status").getString("message"));
      assertEquals("false", answer.getJSONObject("data").getString("success"));
    }
  }

  /**
   * dc1 and dc3 are both flagged, and dc3, the later one, is answered.
   */
  @Test
  public void masterNodeInfoIsTheLastFlaggedNode() throws Exception {
    saveNodes();
    assertEquals("dc3", mainJson("getMasterNodeInfo").getJSONObject("data").getString("dc"));
  }

  /**
   * The protocol decides https: "http" gives false, "https" true. baseUrl is not part of the
   * answer, so it is read from the stored document. The second save leaves one document, so it
   * replaces the first; a null protocol answers false and keeps the stored https true.
   */
  @Test
  public void savedSystemInfoIsReadBack() throws Exception {
    assertTrue(db.saveSystemInfo(systemInfo(0), "http", false, "http://base"));
    JSONObject info = mainJson("getSystemInfo").getJSONObject("data");
    assertEquals(5050, info.getInt("port"));
    assertFalse(info.getBoolean("https"));
    assertEquals(0, info.getInt("useProxy"));
    assertEquals(0, info.getInt("enableScheduler"));
    assertEquals("http://base", ((org.json.simple.JSONObject) new MongoCrudRepository().find("SystemInfo", null).get(0)).get("baseUrl"));

    assertTrue(db.saveSystemInfo(systemInfo(1), "https", false, null));
    info = mainJson("getSystemInfo").getJSONObject("data");
    assertTrue(info.getBoolean("https"));
    assertEquals(1, info.getInt("enableRedisCache"));
    assertEquals(1, info.getInt("enableNodeServer"));
    assertEquals(1, new MongoCrudRepository().find("SystemInfo", null).size());

    assertFalse(db.saveSystemInfo(systemInfo(0), null, false, null));
    assertTrue(mainJson("getSystemInfo").getJSONObject("data").getBoolean("https"));
  }

  /**
   * The web answers the same stored data but names the master flag "master" instead of "isMaster",
   * and takes the node either from query parameters or from a JSON body.
   */
  @Test
  public void webAnswersFromTheDatabase() {
    saveNodes();
    db.saveSystemInfo(systemInfo(1), "https", false, null);
    assertEquals("dc2", post("clusterInfoDb/getClusterInfo", "").getJSONArray("data").getJSONObject(1).getString("dc"));
    assertTrue(postNamed("clusterInfoDb/amIMaster", "h1", "work").getJSONObject("data").getBoolean("master"));
    assertFalse(post("clusterInfoDb/amIMaster", "{\"hostName\":\"h2\",\"controllerName\":\"work\"}").getJSONObject("data").getBoolean("master"));
    assertTrue(postNamed("clusterInfoDb/amIPartOfCluster", "h2", "work").getJSONObject("data").getBoolean("amIPartOfCluster"));
    assertEquals("h3", post("clusterInfoDb/getMasterNodeInfo", "").getJSONObject("data").getString("hostName"));
    assertEquals(1, post("clusterInfoDb/getSystemInfo", "").getJSONObject("data").getInt("enableRedisCache"));
  }
}
