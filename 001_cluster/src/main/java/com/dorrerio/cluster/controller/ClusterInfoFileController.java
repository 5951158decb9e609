/*
 * JAX-RS resource under /clusterInfoFile with the same endpoints as the database-backed
 * controller, but each one creates a new ClusterInfoFileImpl and returns its ResponseData after
 * logging it at debug level. Here amIMaster and amIPartOfCluster read hostName and controllerName
 * only from query parameters and never parse the request body. No endpoint uses the body for its
 * lookup.
 */
package com.dorrerio.cluster.controller;

import com.dorrerio.cluster.config.ClusterInfoFileImpl;
import com.dorrerio.cluster.dto.ResponseData;
import com.dorrerio.cluster.inter.ClusterInterface;

import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONException;

/**
 * Creates REST Web Services for Cluster Information
 * 
 *
 */
@Path("/clusterInfoFile")
public class ClusterInfoFileController {

	private static final Logger logger = LogManager.getLogger(ClusterInfoFileController.class);

	@POST
	@Path("/getNodeInfo")
	@Produces(MediaType.APPLICATION_JSON)
	public ResponseData getNodeInfo(String req) throws JSONException {
		ClusterInterface clusterInfoFileImpl = new ClusterInfoFileImpl();
		ResponseData res = new ResponseData();
		logger.debug("====req {}==========", req);

		// The fresh response's data goes to standard output as well as the debug log, so it shows
		// even when debug logging is off.
		System.out.println("Stored Data: " + res.getData());
		if (res.getData() != null) {
			return res;
		} else {
			// The node list comes from the file-backed getNodeInfoVector rather than the database
			// implementation.
			res = clusterInfoFileImpl.getNodeInfoVector();
			logger.debug("=======nodeInfo response========== {}", res);
		}

		return res;
	}

	@POST
	@Path("/amIMaster/")
	@Produces(MediaType.APPLICATION_JSON)
	public ResponseData amIMaster(@QueryParam("hostName") String hostName,
			@QueryParam("controllerName") String controllerName, String req) throws JSONException {
		ClusterInterface clusterInfoFileImpl = new ClusterInfoFileImpl();
		// Absent query parameters reach ClusterInfoFileImpl as null, since no body fallback exists
		// in this controller.
		ResponseData amIMasterRes = clusterInfoFileImpl.amIMaster(hostName, controllerName);
		logger.debug("=======AM I MASTER========== {}", amIMasterRes);

		return amIMasterRes;
	}

	@POST
	@Path("/amIPartOfCluster")
	@Produces(MediaType.APPLICATION_JSON)
	public ResponseData amIPartOfCluster(@QueryParam("hostName") String hostName,
			@QueryParam("controllerName") String controllerName, String req) throws JSONException {
		ClusterInterface clusterInfoFileImpl = new ClusterInfoFileImpl();
		// As in amIMaster, the body is ignored and missing query parameters are passed on as null.
		ResponseData amIPartOfClusterRes = clusterInfoFileImpl.amIPartOfCluster(hostName, controllerName);
		logger.debug("=======amIPartOfClusterRes========== {}", amIPartOfClusterRes);

		return amIPartOfClusterRes;
	}

	@POST
	@Path("/getMasterNodeInfo")
	@Produces(MediaType.APPLICATION_JSON)
	public ResponseData getMasterNodeInfo(String req) throws JSONException {
		ClusterInterface clusterInfoFileImpl = new ClusterInfoFileImpl();
		// The master node is determined entirely by ClusterInfoFileImpl; the request body plays no
		// part.
		ResponseData nodeInfoRes = clusterInfoFileImpl.getMasterNodeInfo();
		logger.debug("=======nodeInfoRes========== {}", nodeInfoRes);
		return nodeInfoRes;
	}
	
	@POST
	@Path("/getSystemInfo")
	@Produces(MediaType.APPLICATION_JSON)
	public ResponseData getSystemInfo(String req) throws JSONException {
		ClusterInterface clusterInfoFileImpl = new ClusterInfoFileImpl();
		// The result depends only on ClusterInfoFileImpl.getSystemInfo; the body is accepted but
		// unused.
		ResponseData systemInfoRes = clusterInfoFileImpl.getSystemInfo();
		logger.debug("=======systemInfoRes========== {}", systemInfoRes);
		return systemInfoRes;
	}

}
