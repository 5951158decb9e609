package com.dorrerio.cluster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorrerio.cluster.config.ClusterInfoFileImpl;
import com.dorrerio.cluster.dto.NodeInfo;
import com.dorrerio.cluster.dto.ResponseData;
import com.dorrerio.cluster.dto.SystemInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Part 002's ClusterInfoFileImpl, NodeInfo and SystemInfo, served through part 001's controller. */
public class Part002ClusterInfoFileTest extends ClusterTestSupport {

  final ClusterInfoFileImpl files = new ClusterInfoFileImpl();

  /** Each test starts as a new web service does: with no nodes of dcinfo.json read yet. */
  @BeforeEach
  public void newStart() throws Exception {
    Field read = ClusterInfoFileImpl.class.getDeclaredField("nodeInfoVector");
    read.setAccessible(true);
    ((Vector<?>) read.get(null)).clear();
  }

  static SystemInfo systemInfo() {
    SystemInfo info = new SystemInfo();
    info.setPort(5050);
    info.setEnableRedisCache(1);
    return info;
  }

  JSONObject read(String path) throws Exception {
    return new JSONObject(new String(Files.readAllBytes(new File(conf, path).toPath())));
  }

  void write(String path, String json) throws Exception {
    Files.write(new File(conf, path).toPath(), json.getBytes());
  }

  void saveNodes() {
    assertTrue(files.saveClusterInfo(new NodeInfo[] {node("dc1", "h1", "work", false), node("dc2", "h2", "work", true),
        node("dc3", localHost(), "work", true)}, false));
  }

  @Test
  public void savedNodesAreServed() {
    saveNodes();
    JSONArray nodes = post("clusterInfoFile/getNodeInfo", "").getJSONArray("data");
    assertEquals(3, nodes.length());
    assertEquals("h2", nodes.getJSONObject(1).getString("hostName"));
    assertFalse(nodes.getJSONObject(1).has("routingTiers"), "part 001's NodeInfo was used");
  }

  @Test
  public void saveSystemInfoMergesOrWritesAfresh() throws Exception {
    assertTrue(files.saveSystemInfo(systemInfo(), "http", false, null));
    assertFalse(read("system.json").getBoolean("https"));

    write("system.json", "{\"custom\":\"kept\",\"port\":1}");
    assertTrue(files.saveSystemInfo(systemInfo(), "https", false, null));
    JSONObject saved = read("system.json");
    assertEquals("kept", saved.getString("custom"));
    assertEquals(5050, saved.getInt("port"));
    assertTrue(saved.getBoolean("https"));

    assertTrue(files.saveSystemInfo(systemInfo(), "https", true, null));
    assertFalse(read("system.json").has("custom"));
    assertFalse(new File(conf, "tmp").exists());

    JSONObject served = post("clusterInfoFile/getSystemInfo", "").getJSONObject("data");
    assertEquals(5050, served.getInt("port"));
    assertEquals(1, served.getInt("enableRedisCache"));
  }

  @Test
  public void amIMasterAndPartOfClusterAnswerTheNamedOrLocalNode() {
    saveNodes();
    assertTrue(postNamed("clusterInfoFile/amIMaster/", "h2", "work").getJSONObject("data").getBoolean("master"));
    assertFalse(postNamed("clusterInfoFile/amIMaster/", "h1", "work").getJSONObject("data").getBoolean("master"));
    assertTrue(postNamed("clusterInfoFile/amIPartOfCluster", "h1", "work").getJSONObject("data").getBoolean("amIPartOfCluster"));
    assertTrue(post("clusterInfoFile/amIMaster/", "").getJSONObject("data").getBoolean("master"));
    assertTrue(post("clusterInfoFile/amIPartOfCluster", "").getJSONObject("data").getBoolean("amIPartOfCluster"));
  }

  @Test
  public void noMatchAndNoNodesAnswers() throws Exception {
    write("dcinfo.json", "[]");
    JSONObject empty = postNamed("clusterInfoFile/amIPartOfCluster", "h1", "work").getJSONObject("data");
    assertEquals("true", empty.getString("success"));
    assertFalse(empty.getBoolean("amIPartOfCluster"));

    saveNodes();
    for (String path : new String[] {"clusterInfoFile/amIMaster/", "clusterInfoFile/amIPartOfCluster"}) {
      JSONObject answer = postNamed(path, "h1", "other");
      assertEquals("No NodeInfo matched with hostName and controllerName", answer.getJSONObject("status").getString("message"));
      assertEquals("false", answer.getJSONObject("data").getString("success"));
    }
  }

  @Test
  public void masterNodeInfoIsTheFirstFlaggedNode() {
    saveNodes();
    assertEquals("dc2", post("clusterInfoFile/getMasterNodeInfo", "").getJSONObject("data").getString("dc"));
  }

  @Test
  public void systemInfoFlagsBecomeZeroOrOneAndMissingFlagsZero() throws Exception {
    write("system.json", "{\"port\":7000,\"useProxy\":\"1\",\"enableRedisCache\":1,\"enableTerminal\":2,\"enableScheduler\":true}");
    ResponseData answer = files.getSystemInfo();
    assertEquals(200, answer.getStatus().getCode());
    SystemInfo info = (SystemInfo) answer.getData();
    assertEquals(7000, info.getPort());
    assertFalse(info.isHttps());
    assertEquals(1, info.isUseProxy());
    assertEquals(1, info.getEnableRedisCache());
    assertEquals(1, info.isEnableScheduler());
    assertEquals(0, info.getEnableTerminal());
    assertEquals(0, info.getEnableNodeJsAgent());
  }

  @Test
  public void missingOrMalformedSystemFileAnswers500() throws Exception {
    assertEquals(500, files.getSystemInfo().getStatus().getHttpCode());
    write("system.json", "{\"port\":");
    assertEquals("Unable to retrieve SystemInfo from File!", files.getSystemInfo().getStatus().getMessage());
  }
}
