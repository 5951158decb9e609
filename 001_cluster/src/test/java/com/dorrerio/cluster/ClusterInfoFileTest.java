/*
 * Adds checks that only part 001's file version answers to: saves for another machine go to a tmp
 * subfolder of conf, reads at the same time each see the whole node file, and SystemInfo fills
 * defaults and turns flags into 0 or 1.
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

public class ClusterInfoFileTest extends ClusterInfoFileJobs {

  /**
   * With the last argument true, the files land in tmp: served nodes stay at three, and conf holds
   * no system.json. A null protocol still answers false and leaves tmp/system.json unchanged.
   */
  @Test
  public void savesForAnotherMachineGoToTheTmpFolder() throws Exception {
    saveNodes();
    assertTrue(files.saveClusterInfo(new NodeInfo[] {node("dc9", "h9", "work", true)}, true));
    assertTrue(files.saveSystemInfo(systemInfo(), "https", true, null));
    assertEquals(3, post("clusterInfoFile/getNodeInfo", "").getJSONArray("data").length());
    assertTrue(new File(conf, "tmp/dcinfo.json").exists());
    assertFalse(new File(conf, "system.json").exists());
    assertTrue(read("tmp/system.json").getBoolean("https"));
    assertFalse(files.saveSystemInfo(systemInfo(), null, true, null));
    assertTrue(read("tmp/system.json").getBoolean("https"));
  }

  /**
   * 400 reads on 8 threads, each with its own ClusterInfoFileImpl; every answer must list all
   * three saved nodes, never a partial or empty list.
   */
  @Test
  public void requestsAtTheSameTimeEachReadTheWholeFile() throws Exception {
    saveNodes();
    ExecutorService requests = Executors.newFixedThreadPool(8);
    List<Future<ResponseData>> answers = new ArrayList<>();
    for (int i = 0; i < 400; i++) {
      answers.add(requests.submit(() -> new ClusterInfoFileImpl().getNodeInfoVector()));
    }
    for (Future<ResponseData> answer : answers) {
      assertEquals(3, ((List<?>) answer.get().getData()).size());
    }
    requests.shutdown();
  }

  /**
   * Missing fields get timeout 300000, redisPort 6379 and baseUrlForNF "xyz", and https is false.
   * Flags become 1 for "1" or 1, and 0 for false, for 2 and when missing.
   */
  @Test
  public void systemInfoGetsDefaultsAndFlagsOfZeroOrOne() throws Exception {
    write("system.json", "{\"port\":7000,\"enableScheduler\":false,\"useProxy\":\"1\",\"enableRedisCache\":1,\"enableTerminal\":2}");
    ResponseData answer = files.getSystemInfo();
    assertEquals(200, answer.getStatus().getCode());
    SystemInfo info = (SystemInfo) answer.getData();
    assertEquals(7000, info.getPort());
    assertEquals(300000, info.getTimeout());
    assertEquals(6379, info.getRedisPort());
    assertEquals("xyz", info.getBaseUrlForNF());
    assertFalse(info.isHttps());
    assertEquals(0, info.isEnableScheduler());
    assertEquals(1, info.isUseProxy());
    assertEquals(1, info.getEnableRedisCache());
    assertEquals(0, info.getEnableTerminal());
    assertEquals(0, info.getEnableNodeServer());
  }
}
