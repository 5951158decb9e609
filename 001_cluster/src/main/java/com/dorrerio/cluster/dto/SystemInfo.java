/*
 * Mutable settings record for the system: a general timeout, https and port, node instance and
 * health timings, proxy, compression and socket timeouts, a Redis block with address, port,
 * time-to-live and threshold, a base URL, recovery and health-check intervals, and switches for
 * the terminal, node server and scheduler. Most switches are stored as int rather than boolean,
 * and the class gives no meaning to any particular value, so callers read them as numbers and
 * interpret them themselves. Only https is a boxed Boolean, which lets it stay unset until
 * setHttps runs.
 */
package com.dorrerio.cluster.dto;

public class SystemInfo {

	private Object _id;
	private int timeout;
	/**
	 * Boxed so that never set (null) differs from false; isHttps folds null into false, while
	 * toString shows the raw null.
	 */
	private Boolean https;
	private int port;
	private int nodeInstances;
	private int nodeHealthTime;
	private int nodeServerTimeOut;
	private int nodeHealthReqTimeOut;
	private int useProxy;
	private int enableCompressTool;
	private int headersTimeout;
	private int keepAliveTimeout;
	private int reqFreeSocketTimeout;
	/**
	 * The Redis fields below are stored independently of enableRedisCache; nothing here clears or
	 * checks them when that value changes.
	 */
	private int enableRedisCache;
	private int enableNodeJsAgent;
	private String redisIP;
	private int redisPort;
	private int redisTtl;
	private int redisCachingThreshold;
	private String baseUrlForNF;
	private int recoveryInterval ;
	private int healthCheckInterval;
	private int enableTerminal;
      private int enableNodeServer;
      private int enableScheduler;

	public Object get_id() {
		return _id;
	}

	public void set_id(Object _id) {
		this._id = _id;
	}


	public int getEnableTerminal() {
		return enableTerminal;
	}

	public void setEnableTerminal(int enableTerminal) {
		this.enableTerminal = enableTerminal;
	}


      public int getEnableNodeServer() {
            return enableNodeServer;
      }


      public void setEnableNodeServer(int enableNodeServer) {
            this.enableNodeServer = enableNodeServer;
      }


      /**
       * Returns the raw int under an is-style name, so callers compare it themselves, for instance
       * against 0, rather than using it as a boolean.
       */
      public int isEnableScheduler() {
            return enableScheduler;
      }


      public void setEnableScheduler(int enableScheduler) {
            this.enableScheduler = enableScheduler;
      }


      public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * Unboxes https; false before setHttps has stored a value.
	 */
	public boolean isHttps() {
		return https != null && https;
	}

	/**
	 * Takes a primitive, so once called the field is Boolean.TRUE or Boolean.FALSE through
	 * autoboxing and can never return to null.
	 */
	public void setHttps(boolean https) {
		this.https = https;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getNodeInstances() {
		return nodeInstances;
	}

	public void setNodeInstances(int nodeInstances) {
		this.nodeInstances = nodeInstances;
	}

	public int getNodeHealthTime() {
		return nodeHealthTime;
	}

	public void setNodeHealthTime(int nodeHealthTime) {
		this.nodeHealthTime = nodeHealthTime;
	}

	

	public int getNodeServerTimeOut() {
		return nodeServerTimeOut;
	}

	public void setNodeServerTimeOut(int nodeServerTimeOut) {
		this.nodeServerTimeOut = nodeServerTimeOut;
	}

	public int getNodeHealthReqTimeOut() {
		return nodeHealthReqTimeOut;
	}

	public void setNodeHealthReqTimeOut(int nodeHealthReqTimeOut) {
		this.nodeHealthReqTimeOut = nodeHealthReqTimeOut;
	}

	

	/**
	 * Like isEnableScheduler, this hands back the stored int unchanged; no value is mapped to on
	 * or off here.
	 */
	public int isUseProxy() {
		return useProxy;
	}

	public void setUseProxy(int useProxy) {
		this.useProxy = useProxy;
	}

	public int getHeadersTimeout() {
		return headersTimeout;
	}

	public void setHeadersTimeout(int headersTimeout) {
		this.headersTimeout = headersTimeout;
	}

	public int getKeepAliveTimeout() {
		return keepAliveTimeout;
	}

	public void setKeepAliveTimeout(int keepAliveTimeout) {
		this.keepAliveTimeout = keepAliveTimeout;
	}

	public int getReqFreeSocketTimeout() {
		return reqFreeSocketTimeout;
	}

	public void setReqFreeSocketTimeout(int reqFreeSocketTimeout) {
		this.reqFreeSocketTimeout = reqFreeSocketTimeout;
	}

	

	public int getEnableRedisCache() {
		return enableRedisCache;
	}

	public void setEnableRedisCache(int enableRedisCache) {
		this.enableRedisCache = enableRedisCache;
	}

	public int getEnableNodeJsAgent() {
		return enableNodeJsAgent;
	}

	public void setEnableNodeJsAgent(int enableNodeJsAgent) {
		this.enableNodeJsAgent = enableNodeJsAgent;
	}

	public String getRedisIP() {
		return redisIP;
	}

	public void setRedisIP(String redisIP) {
		this.redisIP = redisIP;
	}

	public int getRedisPort() {
		return redisPort;
	}

	public void setRedisPort(int redisPort) {
		this.redisPort = redisPort;
	}

	

	public int getRedisTtl() {
		return redisTtl;
	}

	public void setRedisTtl(int redisTtl) {
		this.redisTtl = redisTtl;
	}

	public int getRedisCachingThreshold() {
		return redisCachingThreshold;
	}

	public void setRedisCachingThreshold(int redisCachingThreshold) {
		this.redisCachingThreshold = redisCachingThreshold;
	}

	public String getBaseUrlForNF() {
		return baseUrlForNF;
	}

	public void setBaseUrlForNF(String baseUrlForNF) {
		this.baseUrlForNF = baseUrlForNF;
	}

	public int getRecoveryInterval() {
		return recoveryInterval;
	}

	public void setRecoveryInterval(int recoveryInterval) {
		this.recoveryInterval = recoveryInterval;
	}

	public int getHealthCheckInterval() {
		return healthCheckInterval;
	}

	public void setHealthCheckInterval(int healthCheckInterval) {
		this.healthCheckInterval = healthCheckInterval;
	}

	public int getEnableCompressTool() {
		return enableCompressTool;
	}

	public void setEnableCompressTool(int enableCompressTool) {
		this.enableCompressTool = enableCompressTool;
	}

	@Override
	public String toString() {
		// Prints https as the raw Boolean, so a fresh object shows https=null even though isHttps
		// reports false; _id and the terminal, node server, scheduler and Node.js agent switches
		// are read only through their getters.
		return "SystemInfo [timeout=" + timeout + ", https=" + https + ", port=" + port + ", nodeInstances=" + nodeInstances + ", nodeHealthTime=" + nodeHealthTime + ", nodeServerTimeOut=" + nodeServerTimeOut + ", nodeHealthReqTimeOut=" + nodeHealthReqTimeOut + ", useProxy=" + useProxy + ", headersTimeout=" + headersTimeout + ", keepAliveTimeout=" + keepAliveTimeout + ", reqFreeSocketTimeout=" + reqFreeSocketTimeout + ", enableRedisCache=" + enableRedisCache + ", redisIP=" + redisIP + ", redisPort=" + redisPort + ", redisTtl=" + redisTtl + ", redisCachingThreshold=" + redisCachingThreshold + ", baseUrlForNF=" + baseUrlForNF + ", recoveryInterval=" + recoveryInterval + ", healthCheckInterval=" + healthCheckInterval + ", enableCompressTool=" + enableCompressTool + "]";
	}
}
