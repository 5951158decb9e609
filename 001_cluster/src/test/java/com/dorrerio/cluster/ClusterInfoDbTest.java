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

public class ClusterInfoDbTest extends ClusterTestSupport {

  final ClusterInfoDbImpl db = new ClusterInfoDbImpl();

  void saveTwoNodes() {
    NodeInfo master = node("dc1", "h1", "work", true);
    master.setDataIp("10.0.0.1");
    master.setDataPort("7000");
    master.setRoutingTiers(new String[] {"t1", "t2"});
    assertTrue(db.saveClusterInfo(new NodeInfo[] {node("old", "h0", "work", false)}, false));
    assertTrue(db.saveClusterInfo(new NodeInfo[] {master, node("dc2", "h2", "work", false)}, false));
  }

  static SystemInfo systemInfo(int flags) {
    SystemInfo info = new SystemInfo();
    info.setPort(5050);
    info.setUseProxy(flags);
    info.setEnableRedisCache(flags);
    info.setEnableScheduler(flags);
    info.setEnableNodeServer(flags);
    return info;
  }

  @Test
  public void savedNodesAreListedInStoredOrder() throws Exception {
    saveTwoNodes();
    JSONArray nodes = mainJson("getClusterInfo").getJSONArray("data");
    assertEquals(2, nodes.length());
    assertEquals("dc1", nodes.getJSONObject(0).getString("dc"));
    assertEquals("7000", nodes.getJSONObject(0).getString("dataPort"));
    assertEquals("t2", nodes.getJSONObject(0).getJSONArray("routingTiers").getString(1));
    assertEquals("dc2", nodes.getJSONObject(1).getString("dc"));
  }

  @Test
  public void saveForAnotherMachineTouchesNothing() throws Exception {
    saveTwoNodes();
    assertFalse(db.saveClusterInfo(new NodeInfo[] {node("dc3", "h3", "work", false)}, true));
    assertFalse(db.saveSystemInfo(systemInfo(1), "https", true, null));
    assertEquals(2, mainJson("getClusterInfo").getJSONArray("data").length());
    assertEquals(500, mainJson("getSystemInfo").getJSONObject("status").getInt("code"));
  }

  @Test
  public void amIMasterAndPartOfClusterAnswerTheNamedNode() throws Exception {
    saveTwoNodes();
    JSONObject master = mainJson("amIMaster", "{\"hostName\":\"h1\",\"controllerName\":\"work\"}").getJSONObject("data");
    assertEquals("true", master.getString("success"));
    assertTrue(master.getBoolean("isMaster"));
    assertFalse(mainJson("amIMaster", "{\"hostName\":\"h2\",\"controllerName\":\"work\"}").getJSONObject("data").getBoolean("isMaster"));
    assertTrue(mainJson("amIPartOfCluster", "{\"hostName\":\"h2\",\"controllerName\":\"work\"}").getJSONObject("data").getBoolean("amIPartOfCluster"));
  }

  @Test
  public void noMatchAndEmptyCollectionAnswers() throws Exception {
    String h1 = "{\"hostName\":\"h1\",\"controllerName\":\"work\"}";
    JSONObject empty = mainJson("amIPartOfCluster", h1);
    assertEquals("true", empty.getJSONObject("data").getString("success"));
    assertFalse(empty.getJSONObject("data").getBoolean("amIPartOfCluster"));
    assertEquals("false", mainJson("amIMaster", h1).getJSONObject("data").getString("success"));

    db.saveClusterInfo(new NodeInfo[] {node("dc1", "h1", "work", true)}, false);
    String other = "{\"hostName\":\"h1\",\"controllerName\":\"other\"}";
    for (String operation : new String[] {"amIMaster", "amIPartOfCluster"}) {
      JSONObject answer = mainJson(operation, other);
      assertEquals("No NodeInfo matched with hostName and controllerName", answer.getJSONObject("status").getString("message"));
      assertEquals("false", answer.getJSONObject("data").getString("success"));
    }
  }

  @Test
  public void withoutNamesTheLocalHostAndWorkPathAreUsed() throws Exception {
    db.saveClusterInfo(new NodeInfo[] {node("dc1", "h1", "work", false), node("dc2", localHost(), "work", true)}, false);
    assertTrue(mainJson("amIMaster", "{}").getJSONObject("data").getBoolean("isMaster"));
    assertTrue(mainJson("amIPartOfCluster", "{}").getJSONObject("data").getBoolean("amIPartOfCluster"));
  }

  @Test
  public void masterNodeInfoIsTheFlaggedNode() throws Exception {
    saveTwoNodes();
    assertEquals("dc1", mainJson("getMasterNodeInfo").getJSONObject("data").getString("dc"));
  }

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
  }

  @Test
  public void systemInfoGetsDefaultsAndFlagsOfZeroOrOne() throws Exception {
    new MongoCrudRepository().insert("SystemInfo",
        "{\"port\":7000,\"useProxy\":true,\"enableCompressTool\":\"1\",\"enableRedisCache\":false,\"enableTerminal\":2}", null);
    JSONObject info = mainJson("getSystemInfo").getJSONObject("data");
    assertEquals(7000, info.getInt("port"));
    assertEquals(300000, info.getInt("timeout"));
    assertEquals(5, info.getInt("nodeInstances"));
    assertEquals("127.0.0.1", info.getString("redisIP"));
    assertEquals("xyz", info.getString("baseUrlForNF"));
    assertEquals(1, info.getInt("useProxy"));
    assertEquals(1, info.getInt("enableCompressTool"));
    assertEquals(0, info.getInt("enableRedisCache"));
    assertEquals(0, info.getInt("enableTerminal"));
    assertEquals(0, info.getInt("enableNodeServer"));
  }

  @Test
  public void webAnswersFromTheDatabase() {
    saveTwoNodes();
    db.saveSystemInfo(systemInfo(1), "https", false, null);
    assertEquals("dc2", post("clusterInfoDb/getClusterInfo", "").getJSONArray("data").getJSONObject(1).getString("dc"));
    assertTrue(postNamed("clusterInfoDb/amIMaster", "h1", "work").getJSONObject("data").getBoolean("master"));
    assertFalse(post("clusterInfoDb/amIMaster", "{\"hostName\":\"h2\",\"controllerName\":\"work\"}").getJSONObject("data").getBoolean("master"));
    assertTrue(postNamed("clusterInfoDb/amIPartOfCluster", "h2", "work").getJSONObject("data").getBoolean("amIPartOfCluster"));
    assertEquals("h1", post("clusterInfoDb/getMasterNodeInfo", "").getJSONObject("data").getString("hostName"));
    assertTrue(post("clusterInfoDb/getSystemInfo", "").getJSONObject("data").getBoolean("https"));
  }
}
