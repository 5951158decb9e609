/*
 * JAX-RS resource under /clusterInfoDb whose POST endpoints each create a new ClusterInfoDbImpl,
 * call the matching ClusterInterface method, log the ResponseData at debug level and return it.
 * amIMaster and amIPartOfCluster take hostName and controllerName from query parameters and read
 * the JSON body only when both are absent or empty. The other endpoints accept a body but do not
 * use it for the lookup; getNodeInfo only logs it.
 */
package com.dorrerio.cluster.controller;

import com.dorrerio.cluster.config.ClusterInfoDbImpl;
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
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Creates REST Web Services for Cluster Information
 * 
 *
 */
@Path("/clusterInfoDb")
public class ClusterInfoDbController {	
	private static final Logger logger = LogManager.getLogger(ClusterInfoDbController.class);

	@POST
	@Path("/getClusterInfo")
	@Produces(MediaType.APPLICATION_JSON)
	public ResponseData getNodeInfo(String req) throws JSONException {
		ClusterInterface clusterInfoDbImpl = new ClusterInfoDbImpl();
		ResponseData response = new ResponseData();
		logger.debug("====req {}==========", req);
		
		if(response.getData() != null){
			return response;
		} else {
			// The node list comes from getNodeInfoVector, the same call the command-line
			// getClusterInfo operation uses.
			response = clusterInfoDbImpl.getNodeInfoVector();
			logger.debug("=======nodeInfo response========== {}", response);
		}
		
		return response;
	}

	@POST
	@Path("/amIMaster")
	@Produces(MediaType.APPLICATION_JSON)
	public ResponseData amIMaster(@QueryParam("hostName") String hostName, @QueryParam("controllerName") String controllerName, String req)
			throws JSONException, ParseException {
		ClusterInterface clusterInfoDbImpl = new ClusterInfoDbImpl();
		
		// The body is parsed only when both query parameters are missing or empty; e.g.
		// ?hostName=h1 with body {"controllerName":"c"} leaves controllerName null, because the
		// body is never read.
		if((hostName == null || hostName.isEmpty()) && (controllerName == null || controllerName.isEmpty())){
			JSONParser parser = new JSONParser();
			// A body that is not valid JSON throws ParseException to the caller, and a JSON array
			// instead of an object fails the cast with ClassCastException.
			org.json.simple.JSONObject json = (org.json.simple.JSONObject) parser.parse(req);
			hostName = (String) json.get("hostName");
			controllerName = (String) json.get("controllerName");
		}
		
		ResponseData amIMasterRes = clusterInfoDbImpl.amIMaster(hostName, controllerName);
		logger.debug("=======AM I MASTER========== {}", amIMasterRes);
		return amIMasterRes;
	}

	@POST
	@Path("/amIPartOfCluster")
	@Produces(MediaType.APPLICATION_JSON)
	public ResponseData amIPartOfCluster(@QueryParam("hostName") String hostName, @QueryParam("controllerName") String controllerName, String req)
			throws JSONException, ParseException {		
		ClusterInterface clusterInfoDbImpl = new ClusterInfoDbImpl();
		
		// Same fallback rule as amIMaster: the body is consulted only when neither query parameter
		// carries a value.
		if ((hostName == null || hostName.isEmpty()) && (controllerName == null || controllerName.isEmpty())) {
			JSONParser parser = new JSONParser();
			org.json.simple.JSONObject json = (org.json.simple.JSONObject) parser.parse(req);
			hostName = (String) json.get("hostName");
			controllerName = (String) json.get("controllerName");
		}

		ResponseData amIPartOfClusterRes = clusterInfoDbImpl.amIPartOfCluster(hostName, controllerName);
		logger.debug("=======amIPartOfClusterRes========== {}", amIPartOfClusterRes);
		return amIPartOfClusterRes;
	}
	
	@POST
	@Path("/getMasterNodeInfo")
	@Produces(MediaType.APPLICATION_JSON)
	public ResponseData getMasterNodeInfo(String req) throws JSONException {
		ClusterInterface clusterInfoDbImpl = new ClusterInfoDbImpl();		
		// The request body is accepted but not used; the master node is determined entirely by
		// ClusterInfoDbImpl.
		ResponseData nodeInfoRes = clusterInfoDbImpl.getMasterNodeInfo();		
		logger.debug("=======nodeInfoRes========== {}", nodeInfoRes);
		return nodeInfoRes;
	}
	
	@POST
	@Path("/getSystemInfo")
	@Produces(MediaType.APPLICATION_JSON)
	public ResponseData getSystemInfo(String req) throws JSONException {
		ClusterInterface clusterInfoDbImpl = new ClusterInfoDbImpl();
		// The body is ignored here too; the result depends only on what getSystemInfo reports.
		ResponseData systemInfoRes = clusterInfoDbImpl.getSystemInfo();		
		logger.debug("=======systemInfoRes========== {}", systemInfoRes);
		return systemInfoRes;
	}

}
