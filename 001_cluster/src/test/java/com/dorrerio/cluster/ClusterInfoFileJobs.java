/*
 * Checks ClusterInfoFileImpl, which keeps nodes in dcinfo.json and system settings in system.json
 * under the conf folder of the work path. Tests save through the files field and read back through
 * /clusterInfoFile or straight from the JSON files with read, and write puts hand-made text in
 * place to test reads of odd content. The class is abstract, so each concrete subclass runs all of
 * these tests.
 */
package com.dorrerio.cluster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorrerio.cluster.config.ClusterInfoFileImpl;
import com.dorrerio.cluster.dto.NodeInfo;
import com.dorrerio.cluster.dto.SystemInfo;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * The jobs of ClusterInfoFileImpl that both parts answer alike through /clusterInfoFile, each run
 * with the part's own ClusterInfoFileImpl, NodeInfo and SystemInfo.
 */
public abstract class ClusterInfoFileJobs extends ClusterTestSupport {

  /**
   * A new instance per test; it works on the conf folder that ClusterTestSupport.folders creates
   * before each test.
   */
  protected final ClusterInfoFileImpl files = new ClusterInfoFileImpl();

  /**
   * Only port and enableRedisCache are set, so a merge test can tell written values from kept
   * ones.
   */
  protected static SystemInfo systemInfo() {
    SystemInfo info = new SystemInfo();
    info.setPort(5050);
    info.setEnableRedisCache(1);
    return info;
  }

  /**
   * Paths are taken relative to conf, so "system.json" and "tmp/system.json" both resolve under
   * it.
   */
  protected JSONObject read(String path) throws Exception {
    return new JSONObject(new String(Files.readAllBytes(new File(conf, path).toPath())));
  }

  protected void write(String path, String json) throws Exception {
    Files.write(new File(conf, path).toPath(), json.getBytes());
  }

  /**
   * dc2 and dc3 are both flagged master, and dc3 is the local host, so calls without hostName and
   * controllerName resolve to a master node.
   */
  protected void saveNodes() {
    assertTrue(files.saveClusterInfo(new NodeInfo[] {node("dc1", "h1", "work", false), node("dc2", "h2", "work", true),
        node("dc3", localHost(), "work", true)}, false));
  }

  /**
   * The order of the saved array is kept: the second node served is h2.
   */
  @Test
  public void savedNodesAreServed() {
    saveNodes();
    JSONArray nodes = post("clusterInfoFile/getNodeInfo", "").getJSONArray("data");
    assertEquals(3, nodes.length());
    assertEquals("h2", nodes.getJSONObject(1).getString("hostName"));
  }

  /**
   * With no system.json yet, the save creates it. A later save merges: the unknown key "custom"
   * stays while port 1 is overwritten by 5050. A null protocol answers false and leaves the file
   * as it was.
   */
  @Test
  public void saveSystemInfoWritesANewFileOrMergesIntoTheExistingOne() throws Exception {
    assertTrue(files.saveSystemInfo(systemInfo(), "http", false, null));
    assertFalse(read("system.json").getBoolean("https"));

    write("system.json", "{\"custom\":\"kept\",\"port\":1}");
    assertTrue(files.saveSystemInfo(systemInfo(), "https", false, null));
    JSONObject saved = read("system.json");
    assertEquals("kept", saved.getString("custom"));
    assertEquals(5050, saved.getInt("port"));
    assertTrue(saved.getBoolean("https"));

    JSONObject served = post("clusterInfoFile/getSystemInfo", "").getJSONObject("data");
    assertEquals(5050, served.getInt("port"));
    assertEquals(1, served.getInt("enableRedisCache"));

    assertFalse(files.saveSystemInfo(systemInfo(), null, false, null));
    assertEquals("kept", read("system.json").getString("custom"));
  }

  /**
   * h2 is master and h1 is not, yet h1 still belongs to the cluster. Posting with no parameters
   * falls back to the local host, which is dc3, a master.
   */
  @Test
  public void amIMasterAndPartOfClusterAnswerTheNamedOrLocalNode() {
    saveNodes();
    assertTrue(postNamed("clusterInfoFile/amIMaster/", "h2", "work").getJSONObject("data").getBoolean("master"));
    assertFalse(postNamed("clusterInfoFile/amIMaster/", "h1", "work").getJSONObject("data").getBoolean("master"));
    assertTrue(postNamed("clusterInfoFile/amIPartOfCluster", "h1", "work").getJSONObject("data").getBoolean("amIPartOfCluster"));
    assertTrue(post("clusterInfoFile/amIMaster/", "").getJSONObject("data").getBoolean("master"));
    assertTrue(post("clusterInfoFile/amIPartOfCluster", "").getJSONObject("data").getBoolean("amIPartOfCluster"));
  }

  /**
   * An empty array still answers success "true" with false; a known host with an unknown
   * controller answers the no-match message with success "false".
   */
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

  /**
   * "{}" is JSON but not an array, and both operations answer code 500.
   */
  @Test
  public void unreadableNodeFileIsTheAnswer() throws Exception {
    write("dcinfo.json", "{}");
    for (String path : new String[] {"clusterInfoFile/amIMaster/", "clusterInfoFile/amIPartOfCluster"}) {
      JSONObject status = postNamed(path, "h1", "work").getJSONObject("status");
      assertEquals(500, status.getInt("code"));
      assertEquals("Failed to retrieved NodeInfo", status.getString("message"));
    }
  }

  /**
   * dc2 and dc3 are both flagged, and dc2, the earlier one, is answered; the database version
   * answers the later one.
   */
  @Test
  public void masterNodeInfoIsTheFirstFlaggedNode() {
    saveNodes();
    assertEquals("dc2", post("clusterInfoFile/getMasterNodeInfo", "").getJSONObject("data").getString("dc"));
  }

  /**
   * A missing file answers HTTP code 500; a truncated file answers the retrieval failure message.
   */
  @Test
  public void missingOrMalformedSystemFileAnswers500() throws Exception {
    assertEquals(500, files.getSystemInfo().getStatus().getHttpCode());
    write("system.json", "{\"port\":");
    assertEquals("Unable to retrieve SystemInfo from File!", files.getSystemInfo().getStatus().getMessage());
  }
}
