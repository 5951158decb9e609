package com.dorrerio.cluster;

import com.dorrerio.cluster.dto.NodeInfo;
import com.dorrerio.cluster.utils.ClusterRestUtil;

import java.io.File;
import java.lang.ProcessBuilder.Redirect;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Application;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.test.JerseyTest;
import org.json.JSONObject;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test gets its own config database folder and work path (whose controller name is "work"),
 * and the web resources of com.dorrerio.cluster.controller, registered as web.xml registers them.
 */
public abstract class ClusterTestSupport extends JerseyTest {

  @TempDir
  public Path tmp;

  protected File conf;

  @Override
  protected Application configure() {
    return new ResourceConfig().packages("com.dorrerio.cluster.controller");
  }

  @BeforeEach
  public void folders() {
    System.setProperty("CONFIGDB_DIR", tmp.resolve("configdb").toString());
    ClusterRestUtil.workPath = tmp + "/work";
    conf = new File(ClusterRestUtil.workPath, "nodeapps/IntegratedNodeServer/conf");
    conf.mkdirs();
  }

  /** Writes the text of a config database collection, as the stand-in keeps it. */
  public static void writeCollection(String collection, String text) throws Exception {
    File file = new File(System.getProperty("CONFIGDB_DIR"), collection + ".json");
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  public static String main(String... args) throws Exception {
    return main(0, false, args);
  }

  /**
   * Runs the command line in a new process, as a user does, checks its exit status and answers
   * what it printed, with what it printed on stderr when withErrors is set.
   */
  public static String main(int exitStatus, boolean withErrors, String... args) throws Exception {
    List<String> command = new ArrayList<>(Arrays.asList(
        System.getProperty("java.home") + "/bin/java",
        "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
        "-DCONFIGDB_DIR=" + System.getProperty("CONFIGDB_DIR"), "-DNS_WDIR=" + ClusterRestUtil.workPath,
        Main.class.getName()));
    command.addAll(Arrays.asList(args));
    ProcessBuilder builder = new ProcessBuilder(command);
    Process process = (withErrors ? builder.redirectErrorStream(true) : builder.redirectError(Redirect.DISCARD)).start();
    String printed = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    Assertions.assertEquals(exitStatus, process.waitFor());
    return printed;
  }

  public static JSONObject mainJson(String... args) throws Exception {
    return new JSONObject(main(args));
  }

  public JSONObject post(String path, String body) {
    return post(target(path), body);
  }

  public JSONObject post(WebTarget target, String body) {
    Response response = target.request().post(Entity.json(body));
    Assertions.assertEquals(200, response.getStatus());
    return new JSONObject(response.readEntity(String.class));
  }

  /** Posts with the query parameters hostName and controllerName. */
  public JSONObject postNamed(String path, String hostName, String controllerName) {
    return post(target(path).queryParam("hostName", hostName).queryParam("controllerName", controllerName), "");
  }

  public static String localHost() {
    String host = ClusterRestUtil.getHostFromShell().get("hostname");
    Assertions.assertNotNull(host, "nsi_get_hostname_and_ndc_port (stubs/bin) is not on PATH");
    return host;
  }

  public static NodeInfo node(String dc, String hostName, String controllerName, boolean master) {
    NodeInfo node = new NodeInfo();
    node.setDc(dc);
    node.setHostName(hostName);
    node.setControllerName(controllerName);
    node.setIsMaster(master);
    node.setCluster(true);
    node.setPort(8080);
    return node;
  }
}
