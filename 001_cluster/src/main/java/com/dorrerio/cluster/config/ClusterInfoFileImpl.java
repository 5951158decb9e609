/*
 * Reads and writes two JSON files under the work path's nodeapps/IntegratedNodeServer/conf folder:
 * dcinfo.json, an array of node entries, and system.json, a single settings object.
 * getNodeInfoVector turns dcinfo.json into a Vector of NodeInfo wrapped in a ResponseData.
 * amIMaster, amIPartOfCluster and getMasterNodeInfo each create a fresh instance, call
 * getNodeInfoVector, and then match entries by host and controller name or by the master flag.
 * getSystemInfo reads system.json, fills missing keys with defaults and turns flag keys into 0 or
 * 1 before mapping the result onto SystemInfo. The two save methods write the same files back, or
 * copies in a tmp subfolder when flagOnOtherMachine is set, and report the outcome only as a
 * boolean. Exceptions in the read methods are caught and come back as a ResponseData whose Status
 * carries HTTP 500 and the exception text.
 */
package com.dorrerio.cluster.config;

import com.dorrerio.cluster.dto.AmIMasterResponse;
import com.dorrerio.cluster.dto.AmIPartOfClusterResponse;
import com.dorrerio.cluster.dto.NodeInfo;
import com.dorrerio.cluster.dto.ResponseData;
import com.dorrerio.cluster.dto.Status;
import com.dorrerio.cluster.dto.SystemInfo;
import com.dorrerio.cluster.inter.ClusterInterface;
import com.dorrerio.cluster.utils.ClusterRestUtil;
import com.dorrerio.cluster.utils.ServiceUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class ClusterInfoFileImpl implements ClusterInterface {

	private static final Logger logger = LogManager.getLogger(ClusterInfoFileImpl.class);

	/**
	 * A single SystemInfo shared by every instance of this class. Nothing in this class writes to
	 * it, and getSystemInfo builds a separate object rather than filling this one.
	 */
	private static final SystemInfo systemInfoData = new SystemInfo();

	/**
	 * One JSON parser per instance, since a parser keeps state while it parses; each request and
	 * each lookup below uses its own instance.
	 */
	private final JSONParser parser = new JSONParser();

	/**
	 * Returns the shared object itself, so a change one caller makes to it is seen by every other
	 * caller of this getter.
	 */
	public SystemInfo getSystemInfoData() {
		return systemInfoData;
	}

	/**
	 * Reads dcinfo.json as text and parses it as a JSON array. Each element becomes a NodeInfo:
	 * Gson parses the element's JSON string, and file order is kept. On success the data is the
	 * Vector and the status is 200, and an empty file array gives an empty Vector. When reading or
	 * parsing fails, the data stays unset and the status is 500 with the exception text.
	 */
	@Override
	public ResponseData getNodeInfoVector() {
		NodeInfo nodeInfo = new NodeInfo();
		ResponseData resp = new ResponseData();
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObj = null;
		try {
			Vector<NodeInfo> nodeInfoVector = new Vector<>();
			// This is the same path saveClusterInfo writes when its flag is false, so a save made
			// that way is read back on the next call.
			File nodeInfoFile = new File(ClusterRestUtil.getWorkPath() + "/nodeapps/IntegratedNodeServer/conf/dcinfo.json");
			String nodeInfoFileStr = ServiceUtil.readJsonFileToString(nodeInfoFile.getAbsolutePath());
			logger.debug("NodeInfo File data in string form is: {}", nodeInfoFileStr);
			// The cast needs a top-level array. A JSON object here throws ClassCastException and
			// ends in the catch with a 500 status and no data.
			jsonArray = (JSONArray) parser.parse(nodeInfoFileStr);

			// Elements go into the Vector in file order. getMasterNodeInfo relies on that order
			// when it picks the first master.
			for (int i = 0; i < jsonArray.size(); i++) {
				jsonObj = (JSONObject) jsonArray.get(i);
				// Each element is turned back into its JSON string and parsed again by Gson, so
				// the key names in dcinfo.json have to match what Gson maps onto NodeInfo. An
				// element that is not an object fails the cast on the line above.
				Gson gson = new Gson();
				nodeInfo = gson.fromJson(jsonObj.toString(), NodeInfo.class);
				nodeInfoVector.add(nodeInfo);
				logger.debug("NodeInfo at index {} is:{}", i, nodeInfo);
			}
			logger.debug("NodeInfo= {}", nodeInfoVector);

			resp.setData(nodeInfoVector);
			// getData returns the Vector just set, so this branch runs even for an empty array.
			// Callers detect an empty result themselves by checking the Vector's size.
			if (resp.getData() != null) {
				resp.setData(nodeInfoVector);
				resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "Successfully retrieved NodeInfo", "Successfully retrieved NodeInfo"));
			}
			else {
				logger.error("NodeInfo not found :");
				resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "NodeInfo not found!", "NodeInfo not found!"));
			}
			logger.debug("NodeInfoVector is: {}", nodeInfoVector);
		} 
		catch (Exception e) {
			logger.error("Exception :", e);
			// No data is set on failure; the callers in this class then answer with this response.
			resp.setStatus(new Status(HttpURLConnection.HTTP_INTERNAL_ERROR, HttpURLConnection.HTTP_INTERNAL_ERROR, "Failed to retrieved NodeInfo", e.toString()));
		}	
		return resp;
	}

	/**
	 * Tells whether the node matching hostName and controllerName, or the local host and
	 * controller when both are null, is marked master. The data is an AmIMasterResponse, unless
	 * dcinfo.json can't be read: the answer is then getNodeInfoVector's.
	 */
	@Override
	public ResponseData amIMaster(String hostName, String controllerName) {
		// Each call creates a new instance and rereads dcinfo.json, so edits to the file take
		// effect on the next call without a restart.
		ClusterInfoFileImpl clusterFileImpl = new ClusterInfoFileImpl();
		ResponseData nodeInfoVectorRes = clusterFileImpl.getNodeInfoVector();
		System.out.println("nodeInfoVectorRes================== " +nodeInfoVectorRes);
		@SuppressWarnings("unchecked")
		Vector<NodeInfo> nodeInfoVector = (Vector<NodeInfo>) nodeInfoVectorRes.getData();
		if (nodeInfoVector == null)
			return nodeInfoVectorRes;
		ResponseData resp = new ResponseData();
		AmIMasterResponse amIMasterResponse = new AmIMasterResponse();

		System.out.println("\nNODEINFOVECTOR ================== "+nodeInfoVector );
		System.out.println("\nNODEINFOVECTOR SIZE================== " +nodeInfoVector.size() );
		logger.debug("NodeInfoVector size is: {}", nodeInfoVector.size());
		// json collects the answer from whichever branch matches. If it is still empty after the
		// branches, the fallback below knows that nothing matched.
		JSONObject json = new JSONObject();

		try {
			System.out.println("\nTRY================== ");
			// An empty array sets this status, but json stays empty. The check after the branches
			// then replaces the status with success false, isMaster false and the no-match
			// message.
			if (nodeInfoVector.size()==0){
				System.out.println("NODEINFOVECTOR SIZE IS ZERO================== ");
				logger.debug("nodeInfoVector is zero");
				resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "NodeInfo not found!", "NodeInfo not found!"));
			}
			else if(hostName==null && controllerName==null){
				// No arguments: match against the local host name and controller
				for (NodeInfo nodeInfo : nodeInfoVector) {
					logger.debug("nodeInfo: {} ", nodeInfo);
					logger.debug("hostName: {}", hostName + " & controllerName: {}", controllerName);
					System.out.println("\n\nhostName: "+hostName+" & controllerName: "+controllerName);
					System.out.println("\n\nhostName from Shell: "+ClusterRestUtil.getHostFromShell().get("hostname")+" & controllerName from method: "+ClusterRestUtil.getControllerName());


					// The local host name comes from ClusterRestUtil.getHostFromShell() and is
					// fetched again for every entry. The loop has no break, so when several
					// entries match, each one overwrites json and the response. The last match
					// decides the answer: if the first matching entry has isMaster true and the
					// second has false, the result is false.
					if (nodeInfo.getHostName().equals(ClusterRestUtil.getHostFromShell().get("hostname")) && nodeInfo.getControllerName().equals(ClusterRestUtil.getControllerName())) {
						logger.debug("Hostname and Controllername from nodeInfo is: {} {}", nodeInfo.getHostName(), nodeInfo.getControllerName());
						logger.debug("Hostname from shell is: {} and controllername from NS_WDIR is: {}", ClusterRestUtil.getHostFromShell().get("hostname"), ClusterRestUtil.getControllerName());
						logger.debug("NodeInfo: {} isMaster: {}", nodeInfo, nodeInfo.isMaster());
						json.put("success", true);
						json.put("isMaster", nodeInfo.isMaster());
						Gson gson = new Gson();
						amIMasterResponse = gson.fromJson(json.toString(), AmIMasterResponse.class);

						resp.setData(amIMasterResponse);
						resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "Successfully retrieved isMaster from NodeInfo for hostName and controllerName!", "Successfully retrieved isMaster from NodeInfo for hostName and controllerName!"));
					}

				}
			}
			else {
				// This branch runs when at least one argument is non-null. If only one is given,
				// the entry's name is compared against null, which never matches, so the answer
				// falls through to success false.
				for (NodeInfo nodeInfo : nodeInfoVector) {
					logger.debug("Hostname and Controllername from nodeInfo is: {} {}", nodeInfo.getHostName(), nodeInfo.getControllerName());
					logger.debug("hostName: {}", hostName + " & controllerName: {}", controllerName);
					System.out.println("\nHOST and Controller is present");
					System.out.println("\n\nArgument => hostName: "+hostName+" & controllerName: "+controllerName);
					System.out.println("\n\nNodeInfo => hostName: "+nodeInfo.getHostName() +" && controllerName: "+nodeInfo.getControllerName());
					// String.equals makes the comparison exact and case-sensitive. As in the
					// branch above, the last matching entry wins.
					if (nodeInfo.getHostName().equals(hostName) && nodeInfo.getControllerName().equals(controllerName)) {
						logger.debug("NodeInfo: {} isMaster: {}", nodeInfo, nodeInfo.isMaster());
						json.put("success", true);
						json.put("isMaster", nodeInfo.isMaster());
						Gson gson = new Gson();
						amIMasterResponse = gson.fromJson(json.toString(), AmIMasterResponse.class);

						resp.setData(amIMasterResponse);
						resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "Successfully retrieved isMaster from NodeInfo for hostName and controllerName!", "Successfully retrieved isMaster from NodeInfo for hostName and controllerName!"));
					}
				}
			}
			// Runs for an empty array and for a non-empty array in which no entry matched. Both
			// get a 200 status with success false.
			if(json.isEmpty()) {
				json.put("success", false);
				json.put("isMaster", false);
				Gson gson = new Gson();
				amIMasterResponse = gson.fromJson(json.toString(), AmIMasterResponse.class);
				resp.setData(amIMasterResponse);
				resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "No NodeInfo matched with hostName and controllerName", "No NodeInfo matched with hostName and controllerName"));
			}
		}	
		catch (Exception e) {
			System.out.println("CATCH================== ");
			logger.error("{}", e);
			// An entry with a null host or controller name ends up here through a
			// NullPointerException. If an earlier entry had already matched, json keeps that
			// isMaster value, so the response can carry success false together with isMaster true.
			json.put("success", false);
			Gson gson = new Gson();
			amIMasterResponse = gson.fromJson(json.toString(), AmIMasterResponse.class);
			resp.setData(amIMasterResponse);
			resp.setStatus(new Status(HttpURLConnection.HTTP_INTERNAL_ERROR, HttpURLConnection.HTTP_INTERNAL_ERROR, "NodeInfo not found!", e.toString()));
		}
		return resp;
	}

	/**
	 * Tells whether the given host and controller, or the local ones when both are null, appear in
	 * dcinfo.json. The data is an AmIPartOfClusterResponse, unless dcinfo.json can't be read: the
	 * answer is then getNodeInfoVector's.
	 */
	@Override
	public ResponseData amIPartOfCluster(String hostName, String controllerName) {
		ClusterInfoFileImpl clusterFileImpl = new ClusterInfoFileImpl();
		ResponseData nodeInfoVectorRes = clusterFileImpl.getNodeInfoVector();
		NodeInfo nodeInfo = null;
		@SuppressWarnings("unchecked")
		Vector<NodeInfo> nodeInfoVector = (Vector<NodeInfo>) nodeInfoVectorRes.getData();
		if (nodeInfoVector == null)
			return nodeInfoVectorRes;
		logger.debug("NodeInfoVector size is: {}", nodeInfoVector.size());
		AmIPartOfClusterResponse amIPartOfClusterResponse = new AmIPartOfClusterResponse();
		ResponseData resp = new ResponseData();
		JSONObject json = new JSONObject();

		System.out.println("nodeInfoVector.size(): "+ nodeInfoVector.size() +"\nhostName: "+ hostName + " & controllerName: "+ controllerName);
		logger.debug("nodeInfoVector.size(): ", nodeInfoVector.size(), " hostName: ", hostName, " & controllerName: ", controllerName);
		try {
			// The branches split on size, more than one entry versus exactly one, and on whether
			// both arguments are null. An empty array goes to the final else.
			if ((nodeInfoVector.size()>1) && (hostName==null && controllerName==null)) {
				System.out.println("host is provided by shell and controller via NS_WDIR");
				logger.debug("host is provided by shell and controller via NS_WDIR");
				// There is no break, but every match writes the same true values, so the result
				// depends only on whether at least one entry matches.
				for (Iterator<NodeInfo> iterator = nodeInfoVector.iterator(); iterator.hasNext();) {
					nodeInfo = iterator.next();
					if (nodeInfo.getHostName().equals(ClusterRestUtil.getHostFromShell().get("hostname")) && nodeInfo.getControllerName().equals(ClusterRestUtil.getControllerName())) {
						logger.debug("Hostname and Controllername from nodeInfo is: {} {}", nodeInfo.getHostName(), nodeInfo.getControllerName());
						logger.debug("Hostname from shell is: {} and controllername from NS_WDIR is: {}", ClusterRestUtil.getHostFromShell().get("hostname"), ClusterRestUtil.getControllerName());
						logger.debug("Inside if block");
						json.put("success", true);
						json.put("amIPartOfCluster", true);
						Gson gson = new Gson();
						amIPartOfClusterResponse = gson.fromJson(json.toString(), AmIPartOfClusterResponse.class);

						resp.setData(amIPartOfClusterResponse);
						resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "Successfully retrieved amIPartOfCluster from NodeInfo for hostName and controllerName!", "Successfully retrieved amIPartOfCluster from NodeInfo for hostName and controllerName!"));
					}
				}
			}
			else if (nodeInfoVector.size()>1) {
				System.out.println("host and controller provided via queryparam");
				logger.debug("host and controller provided via queryparam");
				for (Iterator<NodeInfo> iterator = nodeInfoVector.iterator(); iterator.hasNext();) {
					nodeInfo = iterator.next();
					if (nodeInfo.getHostName().equals(hostName) && nodeInfo.getControllerName().equals(controllerName)) {
						logger.debug("Hostname and Controllername from nodeInfo is: {} {}", nodeInfo.getHostName(), nodeInfo.getControllerName());
						json.put("success", true);
						json.put("amIPartOfCluster", true);
						Gson gson = new Gson();
						amIPartOfClusterResponse = gson.fromJson(json.toString(), AmIPartOfClusterResponse.class);

						resp.setData(amIPartOfClusterResponse);
						resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "Successfully retrieved amIPartOfCluster from NodeInfo for hostName and controllerName!", "Successfully retrieved amIPartOfCluster from NodeInfo for hostName and controllerName!"));
					}
				}				
			}
			else if (nodeInfoVector.size()==1 && (hostName==null && controllerName==null)) {
				System.out.println("host is provided by shell and controller via NS_WDIR");
				logger.debug("host is provided by shell and controller via NS_WDIR");
				// The single-entry branches test only entry 0, using the same comparisons as the
				// loops above.
				nodeInfo = nodeInfoVector.get(0); 

				if(	nodeInfo.getHostName().equals(ClusterRestUtil.getHostFromShell().get("hostname")) && nodeInfo.getControllerName().equals(ClusterRestUtil.getControllerName()))
				{
					json.put("success", true);
					json.put("amIPartOfCluster", true);
					Gson gson = new Gson();
					amIPartOfClusterResponse = gson.fromJson(json.toString(), AmIPartOfClusterResponse.class);

					resp.setData(amIPartOfClusterResponse);
					resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "Successfully retrieved amIPartOfCluster from NodeInfo for hostName and controllerName!", "Successfully retrieved amIPartOfCluster from NodeInfo for hostName and controllerName!"));
				}
			}
			else if (nodeInfoVector.size()==1){
				System.out.println("host and controller provided via queryparam");
				logger.debug("host and controller provided via queryparam");
				nodeInfo = nodeInfoVector.get(0);
				System.out.println("\nNodeInfo: "+ nodeInfo);
				logger.debug("NodeInfo: " , nodeInfo);
				System.out.println("\nget hostName from nodeinfo: "+ nodeInfo.getHostName() + " & get controllerName from nodeInfo: " + nodeInfo.getControllerName());
				
				if (	nodeInfo.getHostName().equals(hostName) && nodeInfo.getControllerName().equals(controllerName)){
					logger.debug("Hostname and Controllername from nodeInfo is: {} {}", nodeInfo.getHostName(), nodeInfo.getControllerName());
						System.out.println("\nInside IF");
						json.put("success", true);
						json.put("amIPartOfCluster", true);
						Gson gson = new Gson();
						amIPartOfClusterResponse = gson.fromJson(json.toString(), AmIPartOfClusterResponse.class);

						System.out.println("\njsonStr: "+ amIPartOfClusterResponse);
						resp.setData(amIPartOfClusterResponse);
						resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "Successfully retrieved amIPartOfCluster from NodeInfo for hostName and controllerName!", "Successfully retrieved amIPartOfCluster from NodeInfo for hostName and controllerName!"));
				}
					
			}					
			else {
				// Only an empty array reaches this branch. A non-empty array with no match gets
				// success false from the fallback below, but [] gets success true with
				// amIPartOfCluster false.
				System.out.println("nodeInfoVector condition not matched");
				logger.debug("nodeInfoVector condition not matched");
				json.put("success", true);
				json.put("amIPartOfCluster", false);
				Gson gson = new Gson();
				amIPartOfClusterResponse = gson.fromJson(json.toString(), AmIPartOfClusterResponse.class);

				resp.setData(amIPartOfClusterResponse);
				resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "No NodeInfo matched with hostName and controllerName", "No NodeInfo matched with hostName and controllerName"));
			}
			// Runs when the array is non-empty and no entry matched under any of the four branches
			// above.
			if(json.isEmpty()) {
				json.put("success", false);
				json.put("amIPartOfCluster", false);
				Gson gson = new Gson();
				amIPartOfClusterResponse = gson.fromJson(json.toString(), AmIPartOfClusterResponse.class);

				resp.setData(amIPartOfClusterResponse);
				resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "No NodeInfo matched with hostName and controllerName", "No NodeInfo matched with hostName and controllerName"));
			}
		}	
		catch (Exception e) {
			System.out.println("Exception");
			logger.debug("Exception");
			// Both fields are set again here, which overwrites any true values an earlier match
			// put in json before the exception.
			json.put("success", false);
			json.put("amIPartOfCluster", false);
			Gson gson = new Gson();
			amIPartOfClusterResponse = gson.fromJson(json.toString(), AmIPartOfClusterResponse.class);

			resp.setData(amIPartOfClusterResponse);
			resp.setStatus(new Status(HttpURLConnection.HTTP_INTERNAL_ERROR, HttpURLConnection.HTTP_INTERNAL_ERROR, "No NodeInfo matched with hostName and controllerName", e.toString()));
		}

		return resp;
	}

	/**
	 * Returns the first entry, in file order, whose isMaster is true, and stops there. If no entry
	 * is master, this method sets neither data nor status. A failed read is not passed back
	 * unchanged as in the two methods above: the null Vector makes iterator() throw, and the catch
	 * answers with a 500 status.
	 */
	@Override
	public ResponseData getMasterNodeInfo() {
		ClusterInfoFileImpl clusterFileImpl = new ClusterInfoFileImpl();
		ResponseData nodeInfoVectorRes = clusterFileImpl.getNodeInfoVector();
		@SuppressWarnings("unchecked")
		Vector<NodeInfo> nodeInfoVector = (Vector<NodeInfo>) nodeInfoVectorRes.getData();
		ResponseData resp = new ResponseData();
		NodeInfo nodeInfo = null;

		try {
			for (Iterator<NodeInfo> iterator = nodeInfoVector.iterator(); iterator.hasNext();) {
				nodeInfo = iterator.next();
				if (nodeInfo.isMaster()) {
					logger.debug("nodeInfo \n{} \nis Master? {}", nodeInfo, nodeInfo.isMaster());
					resp.setData(nodeInfo);
					resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "Master NodeInfo is found!", "Master NodeInfo is found!"));
					break;
				}
			}
		}	
		catch (Exception e) {
			logger.error("Exception :", e);
			// nodeInfo holds the last entry checked before the failure, or null when the Vector
			// itself was null.
			resp.setData(nodeInfo);
			resp.setStatus(new Status(HttpURLConnection.HTTP_INTERNAL_ERROR, HttpURLConnection.HTTP_INTERNAL_ERROR, "Master NodeInfo is not found!", e.toString()));
		}
		return resp;
	}

	/**
	 * Reads system.json into a json-simple object, fills defaults, normalises the flags, and then
	 * maps the result onto a new SystemInfo with Gson. Any failure leaves the data unset and sets
	 * a 500 status with the exception text.
	 */
	@Override
	public ResponseData getSystemInfo() {
		JSONObject sysJsonObject = null; 
		ResponseData resp = new ResponseData();
		SystemInfo systemInfo = new SystemInfo();

		try {
			File systemInfoFile = new File(ClusterRestUtil.getWorkPath() + "/nodeapps/IntegratedNodeServer/conf/system.json");
			String systemInfoFileStr = ServiceUtil.readJsonFileToString(systemInfoFile.getAbsolutePath());
			logger.debug("=====systemInfoFileStr====== {} ", systemInfoFileStr);

			// json-simple returns whole numbers as Long and true/false as Boolean, and the flag
			// tests below rely on this. A top-level array fails this cast and ends in the catch.
			sysJsonObject = (JSONObject) parser.parse(systemInfoFileStr);
			logger.debug("=====jsonObj====== {} ", sysJsonObject);

			// Missing keys get default values; flag keys are normalised to 0/1
			if(sysJsonObject.get("timeout") == null) {
				// Defaults are stored as Integer, while numbers read from the file are Long. Both
				// print the same digits in toString, so Gson sees no difference when it maps them.
				sysJsonObject.put("timeout", 300000);
			}

			if(sysJsonObject.get("https") == null) {
				sysJsonObject.put("https", false);
			}

			if(sysJsonObject.get("port") == null) {
				sysJsonObject.put("port", 5000);
			}
			
			if(sysJsonObject.get("nodeInstances") == null) {
				sysJsonObject.put("nodeInstances", 5);
			}

			if(sysJsonObject.get("nodeHealthTime") == null) {
				sysJsonObject.put("nodeHealthTime", 120000);
			}

			if(sysJsonObject.get("nodeServerTimeOut") == null) {
				sysJsonObject.put("nodeServerTimeOut", 600000);
			}

			if(sysJsonObject.get("nodeHealthReqTimeOut") == null) {
				sysJsonObject.put("nodeHealthReqTimeOut", 30000);
			}

			// The rule works like this. A missing key, a null value or Boolean false becomes 0.
			// Boolean true, the string "1", Integer 1 or a Long equal to 1 becomes 1. A Long other
			// than 1 becomes 0. A parsed 1 is a Long, so it fails equals(1), which compares with
			// an Integer, and only passes at the long cast. Worked examples: 1 gives 1, 2 gives 0,
			// and "0" or 1.5 makes the cast throw ClassCastException, so the whole call ends with
			// a 500 status.
			if(sysJsonObject.get("useProxy") == null || sysJsonObject.get("useProxy").equals(false)) {
				sysJsonObject.put("useProxy", 0);
			}
			else if((sysJsonObject.get("useProxy").equals(true)) || (sysJsonObject.get("useProxy").equals("1")) || (sysJsonObject.get("useProxy").equals(1)) || (((long) sysJsonObject.get("useProxy")) == 1)) {
				sysJsonObject.put("useProxy", 1);
			} 
			else {
				sysJsonObject.put("useProxy", 0);
			}


			// Each of the remaining flag keys follows the same rule as useProxy:
			// enableCompressTool, enableRedisCache, enableNodeJsAgent, enableTerminal,
			// enableNodeServer and enableScheduler.
			if(sysJsonObject.get("enableCompressTool") == null || sysJsonObject.get("enableCompressTool").equals(false)) {
				sysJsonObject.put("enableCompressTool", 0);
			}
			else if((sysJsonObject.get("enableCompressTool").equals(true)) || (sysJsonObject.get("enableCompressTool").equals("1")) || (sysJsonObject.get("enableCompressTool").equals(1)) || (((long) sysJsonObject.get("enableCompressTool")) == 1)) {
				sysJsonObject.put("enableCompressTool", 1);
			} 
			else {
				sysJsonObject.put("enableCompressTool", 0);
			}

			if(sysJsonObject.get("headersTimeout") == null) {
				sysJsonObject.put("headersTimeout", 70000);
			}

			if(sysJsonObject.get("keepAliveTimeout") == null) {
				sysJsonObject.put("keepAliveTimeout", 65000);
			}

			if(sysJsonObject.get("reqFreeSocketTimeout") == null) {
				sysJsonObject.put("reqFreeSocketTimeout", 60000);
			}

			if(sysJsonObject.get("enableRedisCache") == null || sysJsonObject.get("enableRedisCache").equals(false)) {
				sysJsonObject.put("enableRedisCache", 0);
			}
			else if((sysJsonObject.get("enableRedisCache").equals(true)) || (sysJsonObject.get("enableRedisCache").equals("1")) || (sysJsonObject.get("enableRedisCache").equals(1)) || (((long) sysJsonObject.get("enableRedisCache")) == 1)) {
				sysJsonObject.put("enableRedisCache", 1);
			} 
			else {
				sysJsonObject.put("enableRedisCache", 0);
			}

			if(sysJsonObject.get("enableNodeJsAgent") == null || sysJsonObject.get("enableNodeJsAgent").equals(false)) {
				sysJsonObject.put("enableNodeJsAgent", 0);
			}
			else if((sysJsonObject.get("enableNodeJsAgent").equals(true)) || (sysJsonObject.get("enableNodeJsAgent").equals("1")) || (sysJsonObject.get("enableNodeJsAgent").equals(1)) || (((long) sysJsonObject.get("enableNodeJsAgent")) == 1)) {
				sysJsonObject.put("enableNodeJsAgent", 1);
			} 
			else {
				sysJsonObject.put("enableNodeJsAgent", 0);
			}

			// The Redis address defaults to the loopback interface, and the port on the next check
			// defaults to 6379.
			if(sysJsonObject.get("redisIP") == null) {
				sysJsonObject.put("redisIP", "127.0.0.1");
			}

			if(sysJsonObject.get("redisPort") == null) {
				sysJsonObject.put("redisPort", 6379);
			}

			if(sysJsonObject.get("redisTtl") == null) {
				sysJsonObject.put("redisTtl", 60);
			}

			if(sysJsonObject.get("redisCachingThreshold") == null) {
				sysJsonObject.put("redisCachingThreshold", 60);
			}

			if(sysJsonObject.get("baseUrlForNF") == null) {
				sysJsonObject.put("baseUrlForNF", "xyz");
			}

			if(sysJsonObject.get("recoveryInterval") == null) {
				sysJsonObject.put("recoveryInterval", 3000);
			}

			if(sysJsonObject.get("healthCheckInterval") == null) {
				sysJsonObject.put("healthCheckInterval", 10000);
			}
			if(sysJsonObject.get("enableTerminal") == null || sysJsonObject.get("enableTerminal").equals(false)) {
				sysJsonObject.put("enableTerminal", 0);
			}
			else if((sysJsonObject.get("enableTerminal").equals(true)) || (sysJsonObject.get("enableTerminal").equals("1")) || (sysJsonObject.get("enableTerminal").equals(1)) || (((long) sysJsonObject.get("enableTerminal")) == 1)) {
				sysJsonObject.put("enableTerminal", 1);
			} 
			else {
				sysJsonObject.put("enableTerminal", 0);
			}
			
			if(sysJsonObject.get("enableNodeServer") == null || sysJsonObject.get("enableNodeServer").equals(false)) {
				sysJsonObject.put("enableNodeServer", 0);
			}
			else if((sysJsonObject.get("enableNodeServer").equals(true)) || (sysJsonObject.get("enableNodeServer").equals("1")) || (sysJsonObject.get("enableNodeServer").equals(1)) || (((long) sysJsonObject.get("enableNodeServer")) == 1)) {
				sysJsonObject.put("enableNodeServer", 1);
			} 
			else {
				sysJsonObject.put("enableNodeServer", 0);
			}
			
			if(sysJsonObject.get("enableScheduler") == null || sysJsonObject.get("enableScheduler").equals(false)) {
				sysJsonObject.put("enableScheduler", 0);
			}			
			else if((sysJsonObject.get("enableScheduler").equals(true)) || (sysJsonObject.get("enableScheduler").equals("1")) || (sysJsonObject.get("enableScheduler").equals(1)) || (((long) sysJsonObject.get("enableScheduler")) == 1)) {
				sysJsonObject.put("enableScheduler", 1);
			} 
			else {
				sysJsonObject.put("enableScheduler", 0);
			}
			
			Gson gson = new Gson();
			// Flags reach Gson as the numbers 0 or 1, not as booleans. A file value of true is
			// therefore read back as 1.
			systemInfo = gson.fromJson(sysJsonObject.toString(), SystemInfo.class);

			resp.setData(systemInfo);
			resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "Retrieved SystemInfo from File!", "Retrieved SystemInfo from File!"));
			
			if (sysJsonObject.isEmpty()) {
				logger.error("SystemInfo not found!");
				resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "SystemInfo not found!", "SystemInfo not found!"));
			}
		}
		catch(NullPointerException e) {
			// A NullPointerException is caught on its own, but it gets the same status as any
			// other exception below.
			logger.error("Exception :", e);
			resp.setStatus(new Status(HttpURLConnection.HTTP_INTERNAL_ERROR, HttpURLConnection.HTTP_INTERNAL_ERROR, "Unable to retrieve SystemInfo from File!", e.toString()));
		}
		catch (Exception e) {
			logger.error("Exception :", e);
			resp.setStatus(new Status(HttpURLConnection.HTTP_INTERNAL_ERROR, HttpURLConnection.HTTP_INTERNAL_ERROR, "Unable to retrieve SystemInfo from File!", e.toString()));
		}
		return resp;
	}

	/**
	 * Writes dcInfo to dcinfo.json in the conf folder, or in conf/tmp when flagOnOtherMachine is
	 * set. Parent folders are created only for the tmp path. For the normal path, a missing conf
	 * folder makes createNewFile throw, and the method returns false. Every exception becomes
	 * false with nothing logged, so the boolean is the only sign of failure.
	 */
	@Override
	public boolean saveClusterInfo(NodeInfo[] dcInfo, boolean flagOnOtherMachine) {
		try {
			boolean writeDcInfoFile = false;
			File dcInfoFile = new File(ClusterRestUtil.getWorkPath() + "/nodeapps/IntegratedNodeServer/conf/dcinfo.json");
			if (flagOnOtherMachine) {	
				dcInfoFile = new File(ClusterRestUtil.getWorkPath() + "/nodeapps/IntegratedNodeServer/conf/tmp/dcinfo.json");
			}
			if (!dcInfoFile.exists()) {
				if (flagOnOtherMachine) {
					dcInfoFile.getParentFile().mkdirs();
				}
				dcInfoFile.createNewFile();
			}
			
			// Writing happens only if the file really exists after the creation attempt. An
			// existing file is kept as it is until writeDcInfoJsonInFile truncates and rewrites
			// it.
			if(dcInfoFile.exists()) {
				writeDcInfoFile = writeDcInfoJsonInFile(dcInfo, dcInfoFile);
			}
			
			return writeDcInfoFile;
		}
		catch(Exception e) {
			return false;
		}
	}

	/**
	 * Writes systemInfo, plus an https key that is true only when protocol equals "https" exactly,
	 * into system.json, or into conf/tmp/system.json when flagOnOtherMachine is set. The tmp copy
	 * and a missing normal file are built from scratch with just these keys, and an existing
	 * normal file is merged. Returns true once the write finishes and false on any exception,
	 * including a null systemInfo or protocol.
	 */
	@Override
	public boolean saveSystemInfo(SystemInfo systemInfo, String protocol, boolean flagOnOtherMachine, String baseUrl) {		
		try {
			FileReader systemInfoFileReader;
			FileWriter systemInfoFileWriter;
			String systemInfoPath = ClusterRestUtil.getWorkPath() + "/nodeapps/IntegratedNodeServer/conf/system.json";

			if(flagOnOtherMachine) {
				systemInfoPath = ClusterRestUtil.getWorkPath() + "/nodeapps/IntegratedNodeServer/conf/tmp/system.json";
			}

			File systemInfoFile = new File(systemInfoPath);

			if (flagOnOtherMachine) {
				systemInfoFile.getParentFile().mkdirs();
				// createNewFile returns false instead of throwing when the file already exists, so
				// the exists check below passes for a new tmp file and an old one alike. An old
				// tmp file is then replaced whole, not merged.
				systemInfoFile.createNewFile();				

				if(systemInfoFile.exists()) {
					JsonObject systemInfoJson = new JsonObject();
					systemInfoJson.addProperty("port", systemInfo.getPort());
					systemInfoJson.addProperty("timeout", systemInfo.getTimeout());
					systemInfoJson.addProperty("nodeInstances", systemInfo.getNodeInstances());
					systemInfoJson.addProperty("redisPort", systemInfo.getRedisPort());
					systemInfoJson.addProperty("nodeHealthTime", systemInfo.getNodeHealthTime());
					systemInfoJson.addProperty("nodeServerTimeOut", systemInfo.getNodeServerTimeOut());
					systemInfoJson.addProperty("nodeHealthReqTimeOut", systemInfo.getNodeHealthReqTimeOut());
					// Each getter's value is written with the type it returns. On the next read,
					// getSystemInfo turns the flag keys into 0 or 1 whether they were stored as
					// booleans or numbers.
					systemInfoJson.addProperty("useProxy", systemInfo.isUseProxy());
					systemInfoJson.addProperty("enableCompressTool", systemInfo.getEnableCompressTool());
					systemInfoJson.addProperty("headersTimeout", systemInfo.getHeadersTimeout());
					systemInfoJson.addProperty("keepAliveTimeout", systemInfo.getKeepAliveTimeout());
					systemInfoJson.addProperty("reqFreeSocketTimeout", systemInfo.getReqFreeSocketTimeout());
					systemInfoJson.addProperty("enableRedisCache", systemInfo.getEnableRedisCache());
					systemInfoJson.addProperty("enableNodeJsAgent", systemInfo.getEnableNodeJsAgent());
					systemInfoJson.addProperty("redisIP", systemInfo.getRedisIP());
					systemInfoJson.addProperty("redisTtl", systemInfo.getRedisTtl());
					systemInfoJson.addProperty("redisCachingThreshold", systemInfo.getRedisCachingThreshold());
					systemInfoJson.addProperty("baseUrlForNF", systemInfo.getBaseUrlForNF());
					systemInfoJson.addProperty("recoveryInterval", systemInfo.getRecoveryInterval());
					systemInfoJson.addProperty("healthCheckInterval", systemInfo.getHealthCheckInterval());
					systemInfoJson.addProperty("enableTerminal", systemInfo.getEnableTerminal());
					systemInfoJson.addProperty("enableScheduler", systemInfo.isEnableScheduler());
					systemInfoJson.addProperty("enableNodeServer", systemInfo.getEnableNodeServer());

					// protocol is checked before the writer truncates the file, so a null protocol
					// returns false with the file left as it was.
					if(protocol == "https" ||  protocol.equals("https")) {
						systemInfoJson.addProperty("https", true);
					}
					else {
						systemInfoJson.addProperty("https", false);
					}
					// Opening the writer truncates the tmp file, and this happens only after every
					// property, https included, is in place.
					systemInfoFileWriter = new FileWriter(systemInfoPath);
					Gson gson = new GsonBuilder().setPrettyPrinting().create();
					gson.toJson(systemInfoJson, systemInfoFileWriter);
					systemInfoFileWriter.flush();
					systemInfoFileWriter.close();
				}
				else {
					return false;
				}
			}
			else {
				if(systemInfoFile.exists()) {
					// Update the existing file, keeping keys not set here
					systemInfoFileReader = new FileReader(systemInfoFile);

					JsonReader systemInfoJsonReader = new JsonReader(systemInfoFileReader);
					JsonParser systemInfoJsonParser = new JsonParser();
					// If the file is not a JSON object, getAsJsonObject throws. The method then
					// returns false before any writer has opened, so the file is left untouched.
					JsonObject systemInfoJsonObject = systemInfoJsonParser.parse(systemInfoJsonReader).getAsJsonObject();
					systemInfoFileReader.close();


					// addProperty replaces the old value under each key, whatever type that value
					// had in the file.
					systemInfoJsonObject.addProperty("port", systemInfo.getPort());
					systemInfoJsonObject.addProperty("timeout", systemInfo.getTimeout());
					systemInfoJsonObject.addProperty("nodeInstances", systemInfo.getNodeInstances());
					systemInfoJsonObject.addProperty("redisPort", systemInfo.getRedisPort());
					systemInfoJsonObject.addProperty("nodeHealthTime", systemInfo.getNodeHealthTime());
					systemInfoJsonObject.addProperty("nodeServerTimeOut", systemInfo.getNodeServerTimeOut());
					systemInfoJsonObject.addProperty("nodeHealthReqTimeOut", systemInfo.getNodeHealthReqTimeOut());
					systemInfoJsonObject.addProperty("useProxy", systemInfo.isUseProxy());
					systemInfoJsonObject.addProperty("enableCompressTool", systemInfo.getEnableCompressTool());
					systemInfoJsonObject.addProperty("headersTimeout", systemInfo.getHeadersTimeout());
					systemInfoJsonObject.addProperty("keepAliveTimeout", systemInfo.getKeepAliveTimeout());
					systemInfoJsonObject.addProperty("reqFreeSocketTimeout", systemInfo.getReqFreeSocketTimeout());
					systemInfoJsonObject.addProperty("enableRedisCache", systemInfo.getEnableRedisCache());
					systemInfoJsonObject.addProperty("enableNodeJsAgent", systemInfo.getEnableNodeJsAgent());
					systemInfoJsonObject.addProperty("redisIP", systemInfo.getRedisIP());
					systemInfoJsonObject.addProperty("redisTtl", systemInfo.getRedisTtl());
					systemInfoJsonObject.addProperty("redisCachingThreshold", systemInfo.getRedisCachingThreshold());
					systemInfoJsonObject.addProperty("baseUrlForNF", systemInfo.getBaseUrlForNF());
					systemInfoJsonObject.addProperty("recoveryInterval", systemInfo.getRecoveryInterval());
					systemInfoJsonObject.addProperty("healthCheckInterval", systemInfo.getHealthCheckInterval());
					systemInfoJsonObject.addProperty("enableTerminal", systemInfo.getEnableTerminal());
					systemInfoJsonObject.addProperty("enableScheduler", systemInfo.isEnableScheduler());
					systemInfoJsonObject.addProperty("enableNodeServer", systemInfo.getEnableNodeServer());

					if(protocol == "https" || protocol.equals("https")) {
						systemInfoJsonObject.addProperty("https", true);
					}
					else {
						systemInfoJsonObject.addProperty("https", false);
					}

					// The file was fully parsed above; opening this writer truncates it, so the
					// read and the protocol check have to finish before this line.
					FileWriter systemFileWriter = new FileWriter(systemInfoPath);
					Gson systemGson = new GsonBuilder().setPrettyPrinting().create();
					systemGson.toJson(systemInfoJsonObject, systemFileWriter);
					systemFileWriter.flush();
					systemFileWriter.close();
				}
				else{
					// This is the normal path when no file exists yet. The file is created empty
					// and then filled with the same keys as the tmp branch. If the conf folder is
					// missing, createNewFile throws and the method returns false.
					systemInfoFile.createNewFile();	
					JsonObject systemInfoJson = new JsonObject();
					systemInfoJson.addProperty("port", systemInfo.getPort());
					systemInfoJson.addProperty("timeout", systemInfo.getTimeout());
					systemInfoJson.addProperty("nodeInstances", systemInfo.getNodeInstances());
					systemInfoJson.addProperty("redisPort", systemInfo.getRedisPort());
					systemInfoJson.addProperty("nodeHealthTime", systemInfo.getNodeHealthTime());
					systemInfoJson.addProperty("nodeServerTimeOut", systemInfo.getNodeServerTimeOut());
					systemInfoJson.addProperty("nodeHealthReqTimeOut", systemInfo.getNodeHealthReqTimeOut());
					systemInfoJson.addProperty("useProxy", systemInfo.isUseProxy());
					systemInfoJson.addProperty("enableCompressTool", systemInfo.getEnableCompressTool());
					systemInfoJson.addProperty("headersTimeout", systemInfo.getHeadersTimeout());
					systemInfoJson.addProperty("keepAliveTimeout", systemInfo.getKeepAliveTimeout());
					systemInfoJson.addProperty("reqFreeSocketTimeout", systemInfo.getReqFreeSocketTimeout());
					systemInfoJson.addProperty("enableRedisCache", systemInfo.getEnableRedisCache());
					systemInfoJson.addProperty("enableNodeJsAgent", systemInfo.getEnableNodeJsAgent());
					systemInfoJson.addProperty("redisIP", systemInfo.getRedisIP());
					systemInfoJson.addProperty("redisTtl", systemInfo.getRedisTtl());
					systemInfoJson.addProperty("redisCachingThreshold", systemInfo.getRedisCachingThreshold());
					systemInfoJson.addProperty("baseUrlForNF", systemInfo.getBaseUrlForNF());
					systemInfoJson.addProperty("recoveryInterval", systemInfo.getRecoveryInterval());
					systemInfoJson.addProperty("healthCheckInterval", systemInfo.getHealthCheckInterval());
					systemInfoJson.addProperty("enableTerminal", systemInfo.getEnableTerminal());
					systemInfoJson.addProperty("enableScheduler", systemInfo.isEnableScheduler());
					systemInfoJson.addProperty("enableNodeServer", systemInfo.getEnableNodeServer());
					

					// Unlike the other two branches, this one opens the writer before the protocol
					// check. A null protocol therefore returns false and leaves the newly created
					// file empty.
					systemInfoFileWriter = new FileWriter(systemInfoPath);
					if(protocol == "https" ||  protocol.equals("https")) {
						systemInfoJson.addProperty("https", true);
					}
					else {
						systemInfoJson.addProperty("https", false);
					}
					Gson gson = new GsonBuilder().setPrettyPrinting().create();
					gson.toJson(systemInfoJson, systemInfoFileWriter);
					systemInfoFileWriter.flush();
					systemInfoFileWriter.close();
				}
			}

			return true;
		}
		catch(Exception e) {
			return false;
		}
	}

	/**
	 * Turns each NodeInfo into a JSON object with twelve fixed keys, in array order, and
	 * pretty-prints the array into the file. The writer opens before the loop and truncates the
	 * file at that point. A null array or null element therefore throws after truncation: the
	 * method returns false and the file is left empty. Any other exception also gives false, and
	 * success gives true.
	 */
	private static boolean writeDcInfoJsonInFile(NodeInfo[] dcInfo, File file) {
		FileWriter dcInfoFileWriter;

		try { dcInfoFileWriter = new FileWriter(file);
		Gson gson = new GsonBuilder().setPrettyPrinting().create();

		JsonArray dcInfoJsonArray = new JsonArray();
		for (int info = 0; info < dcInfo.length; info++) {
			JsonObject dcInfoJson = new JsonObject();
			dcInfoJson.addProperty("dc", dcInfo[info].getDc());
			dcInfoJson.addProperty("ip", dcInfo[info].getIp());
			dcInfoJson.addProperty("protocol", dcInfo[info].getProtocol());
			dcInfoJson.addProperty("port", dcInfo[info].getPort());
			dcInfoJson.addProperty("testRun", dcInfo[info].getTestRun());
			dcInfoJson.addProperty("isMaster", dcInfo[info].isMaster());
			dcInfoJson.addProperty("cluster", dcInfo[info].isCluster());
			dcInfoJson.addProperty("productType", dcInfo[info].getProductType());
			dcInfoJson.addProperty("isDcEnable", dcInfo[info].isDCEnable());
			dcInfoJson.addProperty("subType", dcInfo[info].getSubType());
			dcInfoJson.addProperty("hostName", dcInfo[info].getHostName());
			dcInfoJson.addProperty("controllerName", dcInfo[info].getControllerName());
			dcInfoJsonArray.add(dcInfoJson);
		}

		// Nothing reaches the file before this call, which writes the whole array at once. flush
		// and close then make sure the text is on disk before the method returns true.
		gson.toJson(dcInfoJsonArray, dcInfoFileWriter);
		dcInfoFileWriter.flush();
		dcInfoFileWriter.close();

		}catch(Exception e) {
			return false;
		}      
		return true;
	}
}
