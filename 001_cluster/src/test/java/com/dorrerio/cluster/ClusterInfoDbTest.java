/*
 * Adds checks that only part 001 answers to the shared ClusterInfoDbJobs: extra NodeInfo fields
 * survive a save, the command line exits with status 1 and prints the error when a lookup fails,
 * and SystemInfo fills defaults and turns each flag into 0 or 1.
 */
package com.dorrerio.cluster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorrerio.cluster.dto.NodeInfo;
import com.dorrerio.configdb.crudImpl.MongoCrudRepository;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

public class ClusterInfoDbTest extends ClusterInfoDbJobs {

  @Test
  public void nodesKeepTheirDataAddressAndRoutingTiers() throws Exception {
    NodeInfo node = node("dc1", "h1", "work", true);
    node.setDataIp("10.0.0.1");
    node.setDataPort("7000");
    node.setRoutingTiers(new String[] {"t1", "t2"});
    db.saveClusterInfo(new NodeInfo[] {node}, false);
    JSONObject saved = mainJson("getClusterInfo").getJSONArray("data").getJSONObject(0);
    assertEquals("10.0.0.1", saved.getString("dataIp"));
    assertEquals("7000", saved.getString("dataPort"));
    assertEquals("t2", saved.getJSONArray("routingTiers").getString(1));
  }

  /**
   * The expected exit status is 1, and stderr is merged in so the collection error text can be
   * checked next to the usage text.
   */
  @Test
  public void commandLineReportsAFailedLookup() throws Exception {
    writeCollection("SystemInfo", "not json");
    String printed = main(1, true, "getSystemInfo");
    assertTrue(printed.contains("Please provide valid arguments"));
    assertTrue(printed.contains("Collection file is not a JSON array"));
  }

  /**
   * Only port and some flags are stored; timeout, nodeInstances, redisIP and baseUrlForNF come
   * back with defaults. Flags become 1 for true or "1", and 0 for false, for 2 and when missing.
   */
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
}
