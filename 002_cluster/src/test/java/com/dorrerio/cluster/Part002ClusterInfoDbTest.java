/*
 * Runs the shared ClusterInfoDbJobs against part 002's classes and checks where part 002 differs:
 * its NodeInfo has no routing tiers, and only some flag values become 1.
 */
package com.dorrerio.cluster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.dorrerio.configdb.crudImpl.MongoCrudRepository;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Part 002's ClusterInfoDbImpl, NodeInfo and SystemInfo, run through part 001's Main and controllers. */
public class Part002ClusterInfoDbTest extends ClusterInfoDbJobs {

  /**
   * routingTiers is absent from the answer, so the node stored and read is part 002's NodeInfo.
   */
  @Test
  public void nodesAreThisPartsNodeInfo() throws Exception {
    saveNodes();
    assertFalse(mainJson("getClusterInfo").getJSONArray("data").getJSONObject(0).has("routingTiers"));
  }

  /**
   * true and "1" give 1; the number 2, the text "true" and a missing flag give 0.
   */
  @Test
  public void systemInfoFlagsBecomeZeroOrOne() throws Exception {
    new MongoCrudRepository().insert("SystemInfo",
        "{\"useProxy\":true,\"enableCompressTool\":\"1\",\"enableRedisCache\":2,\"enableTerminal\":\"true\"}", null);
    JSONObject info = mainJson("getSystemInfo").getJSONObject("data");
    assertEquals(1, info.getInt("useProxy"));
    assertEquals(1, info.getInt("enableCompressTool"));
    assertEquals(0, info.getInt("enableRedisCache"));
    assertEquals(0, info.getInt("enableTerminal"));
    assertEquals(0, info.getInt("enableNodeServer"));
  }
}
