/*
 * Resolves a working directory path once and caches it in the static workPath, trying the NS_WDIR
 * system property, then the NS_WDIR environment variable, then a fixed default chosen by operating
 * system; getControllerName takes that path's last segment. getHostFromShell runs a bash command
 * and parses its key=value output into a map.
 */
package com.dorrerio.cluster.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ClusterRestUtil {

  private static final Logger logger = LogManager.getLogger(ClusterRestUtil.class);

  /**
   * Once non-null, getWorkPath returns this value without checking properties or environment
   * again.
   */
  public static String workPath;
  
  public static String getWorkPath() {
    try {

      if (workPath != null) {
        logger.debug("Workpath is not null {}", workPath);
        return workPath;
      }
      // If anything here throws, the catch below only logs, and workPath is returned as it stands,
      // possibly null.
      String osname = System.getProperty("os.name").trim().toLowerCase();
      logger.debug("osname is {}", osname);
      workPath = System.getProperty("NS_WDIR");
      logger.debug("workPath is {}", workPath);
      if (workPath == null) {
        logger.debug("Workpath is null {}", workPath);
        workPath = System.getenv("NS_WDIR");
        if (workPath != null) {
          logger.debug("Workpath is not null {}", workPath);
          return workPath;
        } else {
          // The os.name value was lower-cased above, so "Windows 10" becomes "windows 10" and
          // matches "win".
          if (osname.startsWith("win")) {
            workPath = "C:/home/dorrerio/work";
          } else {
            workPath = "/home/dorrerio/work";
          }
        }
      }
      logger.debug("Workpath is {}", workPath);
    } catch (Exception ex) {
      logger.error("Exception Occurred Reason :", ex);
    }
    return workPath;
  }

  public static String getControllerName() {
    String controllerName = "";
    try {
      // Splits on "/" only, so the last segment is the controller name, e.g. "/home/dorrerio/work"
      // gives "work". A trailing "/" still gives "work" because split drops trailing empty
      // strings.
      String[] pathParts = getWorkPath().split("/");
      controllerName = pathParts[pathParts.length - 1];
    } catch (Exception e) {
      logger.error("Exception Occurred Reason :", e);
      // Reached when getWorkPath returned null or the path has no segments, e.g. "/".split("/") is
      // empty, so index -1 throws.
      controllerName = "work";
    }

    return controllerName;
  }
  
  public static Map<String,String> getHostFromShell() {
    Map<String,String> shellMap = new HashMap<String,String>();
    StringBuilder out = new StringBuilder();
    try {
      Process process = Runtime.getRuntime().exec(new String[] {"bash","-c","nsi_get_hostname_and_ndc_port"});
      BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

      logger.debug("Process object: {}", process);

      String line = null, previous = null;
      while((line = reader.readLine() )!=null) {
        // Only consecutive repeats are dropped; a line that recurs after a different line is kept.
        if(!line.equals(previous)) {
          previous = line;
          out.append(line).append('\n');
        }
      }
      reader.close();
      process.destroy();
    }catch(IOException e) {
      logger.error("Exception :", e);
    }catch(Exception e) {
      logger.error("Exception :", e);
    }
    String output = out.toString();

    String[] lines = output.split("\n");
    // Process each line
    String[] keyValue;
    for (int i = 0; i < lines.length; i++) {
      String pair = lines[i];
      // "hostname=a=b" stores "a", losing text after the second "="; a line without "=" throws at
      // index 1, is logged and skipped; repeated keys keep the last value.
      keyValue =  pair.split("=");
      try {
        shellMap.put(keyValue[0], keyValue[1]);

      }catch (Exception e) {
        logger.error("Exception :", e);
      }
    }
    logger.debug("Shell Map: {}", shellMap);
    logger.debug("Hostname in Shell Map: {}", shellMap.get("hostname"));
    return shellMap;
  }
}
