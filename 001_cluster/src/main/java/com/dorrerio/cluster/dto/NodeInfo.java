/*
 * Mutable holder for one node's description: identifier, host and controller names, dc, address,
 * protocol and port, master and cluster flags, product type and subtype, a separate data address
 * and port, and a list of routing tiers. Every field is set and read through its own accessor with
 * no checks, and toString renders all of them on one line for logging.
 */
package com.dorrerio.cluster.dto;

import java.util.Arrays;

public class NodeInfo {

	/**
	 * Typed as Object so any kind of identifier can be stored; toString prints it through its own
	 * toString, or as null when unset.
	 */
	private Object _id;
	private String hostName;
	private String controllerName;
	private String dc;
	private String ip;
	private String protocol;
	/**
	 * port is a primitive int defaulting to 0, while dataPort is a String defaulting to null, so
	 * the two ports are set, compared and checked for absence in different ways.
	 */
	private int port;
	private int testRun;
	private boolean isMaster;
	private boolean cluster;
	private String productType;
          private boolean isDcEnable;
          private String subType;
          private String dataIp;
          private String dataPort;
          /**
           * The setter stores the caller's array reference and the getter hands the same reference
           * back, so changes made to the array on either side show in this object.
           */
          private String[] routingTiers;

    public String[] getRoutingTiers() {
      return routingTiers;
    }


    public void setRoutingTiers(String[] routingTiers) {
      this.routingTiers = routingTiers;
    }


    public String getDataPort() {
      return dataPort;
    }


    public void setDataPort(String dataPort) {
      this.dataPort = dataPort;
    }


    public String getDataIp() {
      return dataIp;
    }


    public void setDataIp(String dataIp) {
      this.dataIp = dataIp;
    }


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
		// Arrays.toString prints the tiers element by element, for example [a, b], and prints null
		// when no array has been set.
		return "{_id=" + _id + ", hostName='" + hostName + '\'' + ", controllerName='" + controllerName + '\'' + ", dc='" + dc + '\'' + ", ip='" + ip + '\'' + ", protocol='" + protocol + '\'' + ", port=" + port + ", testRun=" + testRun + ", isMaster=" + isMaster + ", cluster=" + cluster + ", productType='" + productType + '\''
		        + ", isDcEnable=" + isDcEnable + ", subType='" + subType + '\'' + ", dataIp='" + dataIp + '\'' + ", dataPort='" + dataPort + '\'' + ", routingTiers=" + Arrays.toString(routingTiers) + '}';
	}

}
