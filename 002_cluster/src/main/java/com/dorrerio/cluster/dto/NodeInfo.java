/*
 * Holds one node's description as plain mutable fields, each with a getter and a setter, plus a
 * toString that prints all of them. The fields cover identity, host and controller names, a
 * data-centre label, network address, protocol and port, and several role and type flags. Nothing
 * is validated or derived: each setter stores its argument as given, and each getter returns the
 * stored field unchanged.
 */
package com.dorrerio.cluster.dto;

public class NodeInfo {

  /**
   * Typed as Object, so whatever identifier the caller supplies is kept as is; it stays null until
   * set_id is called.
   */
  private Object _id;
  private String hostName;
  private String controllerName;
  private String dc;
  private String ip;
  private String protocol;
  /**
   * port and testRun are primitives and read 0 until set. The boolean flags below likewise read
   * false, so an unset flag cannot be told apart from an explicit false.
   */
  private int port;
  private int testRun;
  private boolean isMaster;
  private boolean cluster;
  private String productType;
  private boolean isDcEnable;
  private String subType;

  public Object get_id() {
    return _id;
  }

  public void set_id(Object _id) {
    this._id = _id;
  }

  public String getHostName() {
    return hostName;
  }

  public void setHostName(String hostName) {
    this.hostName = hostName;
  }

  public String getControllerName() {
    return controllerName;
  }

  public void setControllerName(String controllerName) {
    this.controllerName = controllerName;
  }

  public String getDc() {
    return dc;
  }

  public void setDc(String dc) {
    this.dc = dc;
  }

  public String getIp() {
    return ip;
  }

  public void setIp(String ip) {
    this.ip = ip;
  }

  public String getProtocol() {
    return protocol;
  }

  public void setProtocol(String protocol) {
    this.protocol = protocol;
  }

  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public int getTestRun() {
    return testRun;
  }

  public void setTestRun(int testRun) {
    this.testRun = testRun;
  }

  public boolean isMaster() {
    return isMaster;
  }

  public void setIsMaster(boolean isMaster) {
    this.isMaster = isMaster;
  }

  public boolean isCluster() {
    return cluster;
  }

  public void setCluster(boolean cluster) {
    this.cluster = cluster;
  }

  public String getProductType() {
    return productType;
  }

  public void setProductType(String productType) {
    this.productType = productType;
  }

  public boolean isDCEnable() {
    return isDcEnable;
  }

  public void setIsDcEnable(boolean isDCEnable) {
    this.isDcEnable = isDCEnable;
  }

  public String getSubType() {
    return subType;
  }

  public void setSubType(String subType) {
    this.subType = subType;
  }
  
  @Override
  public String toString() {
    // Lists every field in declaration order inside braces. String fields that were never set
    // print as null.
    return "{_id=" + _id + ", hostName=" + hostName + ", controllerName=" + controllerName + ", dc=" + dc + ", ip=" + ip
            + ", protocol=" + protocol + ", port=" + port + ", testRun=" + testRun + ", isMaster=" + isMaster
            + ", cluster=" + cluster + ", productType=" + productType + ", isDcEnable=" + isDcEnable + ", subType="
            + subType + "}";
  }
}
