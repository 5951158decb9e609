/*
 * Runs the shared ClusterInfoFileJobs against part 002's ClusterInfoFileImpl, which keeps the
 * nodes read from dcinfo.json in the static nodeInfoVector. That list outlives a test, so newStart
 * empties it before each one. The tests here show that a save replaces the listed nodes, that a
 * save for another machine writes a new file in conf itself, and how flags become 0 or 1.
 */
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
import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Part 002's ClusterInfoFileImpl, NodeInfo and SystemInfo, served through part 001's controller. */
public class Part002ClusterInfoFileTest extends ClusterInfoFileJobs {

  /** Each test starts as a new web service does: with no nodes of dcinfo.json read yet. */
  @BeforeEach
  public void newStart() throws Exception {
    // The field is private, so it is reached by reflection; get(null) works because it is static.
    Field read = ClusterInfoFileImpl.class.getDeclaredField("nodeInfoVector");
    read.setAccessible(true);
    ((Vector<?>) read.get(null)).clear();
  }

  /**
   * routingTiers is absent from the served node, so part 002's NodeInfo is the one used.
   */
  @Test
  public void nodesAreThisPartsNodeInfo() {
    saveNodes();
    assertFalse(post("clusterInfoFile/getNodeInfo", "").getJSONArray("data").getJSONObject(0).has("routingTiers"));
  }

  /**
   * Three nodes are read first; after saving a single master h9, h9 is answered, so the save
   * replaced what had been read.
   */
  @Test
  public void savedNodesReplaceTheOnesAlreadyRead() {
    saveNodes();
    assertEquals(3, post("clusterInfoFile/getNodeInfo", "").getJSONArray("data").length());
    files.saveClusterInfo(new NodeInfo[] {node("dc9", "h9", "work", true)}, false);
    assertEquals("h9", post("clusterInfoFile/getMasterNodeInfo", "").getJSONObject("data").getString("hostName"));
  }

  /**
   * A null protocol answers false and leaves the file. With "https" the file is written anew:
   * "custom" is gone rather than merged, and no tmp folder is made.
   */
  @Test
  public void saveSystemInfoForAnotherMachineWritesAFreshFile() throws Exception {
    write("system.json", "{\"custom\":\"dropped\"}");
    assertFalse(files.saveSystemInfo(systemInfo(), null, true, null));
    assertTrue(read("system.json").has("custom"));
    assertTrue(files.saveSystemInfo(systemInfo(), "https", true, null));
    assertFalse(read("system.json").has("custom"));
    assertTrue(read("system.json").getBoolean("https"));
    assertFalse(new File(conf, "tmp").exists());
  }

  /**
   * Here enableScheduler true gives 1, "1" and 1 give 1, 2 gives 0, and the missing
   * enableNodeJsAgent gives 0.
   */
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
}
