/*
 * Keeps cluster and system settings in two JSON files under the work path's
 * nodeapps/IntegratedNodeServer/conf directory: dcinfo.json holds an array of node entries and
 * system.json holds one settings object. getNodeInfoVector loads dcinfo.json into a static vector
 * the first time it finds that vector empty, and amIMaster, amIPartOfCluster and getMasterNodeInfo
 * each get the vector through it, then search it by host and controller name or by master flag.
 * Answers go back as ResponseData with a Status holding an HTTP code and two messages.
 * saveClusterInfo rewrites dcinfo.json and empties the vector so the next lookup reloads it, while
 * getSystemInfo and saveSystemInfo read and write system.json directly on every call.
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances hold no fields of their own; both fields are static, so the fresh instances that the
 * lookup methods create see the same loaded node list as any other instance.
 */
public class ClusterInfoFileImpl implements ClusterInterface {

	private static final Logger logger = LogManager.getLogger(ClusterInfoFileImpl.class);
	/**
	 * One SystemInfo is created when the class loads and shared by every instance;
	 * getSystemInfoData returns this object, while getSystemInfo builds a separate SystemInfo from
	 * system.json on each call.
	 */
	private static final SystemInfo systemInfoData = new SystemInfo();
	/**
	 * Shared by every instance, since amIMaster, amIPartOfCluster and getMasterNodeInfo each
	 * create a new ClusterInfoFileImpl yet must see the same loaded list. It is filled from
	 * dcinfo.json only while empty, and emptied when saveClusterInfo rewrites dcinfo.json, so
	 * the next lookup reads what was saved.
	 */
	private static final Vector<NodeInfo> nodeInfoVector = new Vector<>();

	public SystemInfo getSystemInfoData() {
		return systemInfoData;
	}

	@Override
	public ResponseData getNodeInfoVector() {
		System.out.println("GETNODEINFO==========");
		NodeInfo nodeInfo = new NodeInfo();
		ResponseData resp = new ResponseData();
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObj = null;
		System.out.println("nodeInfoVector.size()======" + ClusterInfoFileImpl.nodeInfoVector.size());
		logger.debug("NodeInfoVector size is: {}", ClusterInfoFileImpl.nodeInfoVector.size());
		try {
			// The emptiness test is the only cache check: a non-empty vector is served as it is,
			// even if dcinfo.json has changed on disk since it was loaded.
			if (ClusterInfoFileImpl.nodeInfoVector.size() == 0) {
				File nodeInfoFile = new File(
						ClusterRestUtil.getWorkPath() + "/nodeapps/IntegratedNodeServer/conf/dcinfo.json");
				String nodeInfoFileStr = ServiceUtil.readJsonFileToString(nodeInfoFile.getAbsolutePath());
				logger.debug("NodeInfo File data in string form is: {}", nodeInfoFileStr);
				// The file must hold a top-level JSON array; any other content throws
				// JSONException, which the general handler below turns into a 500 status with no
				// data.
				jsonArray = new JSONArray(nodeInfoFileStr);
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each element must be a JSON object. If element 2 is not, the cast throws
					// after elements 0 and 1 were appended, and those two stay in the vector, so
					// later calls see it as loaded and do not read the file again.
					jsonObj = (JSONObject) jsonArray.get(i);
					Gson gson = new Gson();
					// The element is turned back into text so that Gson can map its keys onto
					// NodeInfo; a new Gson is built for every element.
					nodeInfo = gson.fromJson(jsonObj.toString(), NodeInfo.class);
					nodeInfoVector.add(nodeInfo);
					logger.debug("NodeInfo at index {} is:{}",i, nodeInfo);
				}
				System.out.println("NODEINFOVECTOR======" + nodeInfoVector);
				resp.setData(nodeInfoVector);
			} else {
				resp.setData(nodeInfoVector);
			}
			System.out.println("Data in ResponseData======" + resp.getData());
			// Both branches above set the data to the static vector, so this test passes and
			// success is reported even when the list is empty; callers tell the empty case apart
			// by its size.
			if (resp.getData() != null) {
				resp.setData(nodeInfoVector);
				resp.setStatus(
						new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "Successfully retrieved NodeInfo", "Successfully retrieved NodeInfo"));
			}else{
				resp.setStatus(
				new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "NodeInfo not found!", "NodeInfo not found!"));
			}
			logger.debug("NodeInfoVector is: {}", nodeInfoVector);
		} catch (Exception e) {
			// On any failure the data is never set, so it stays null; amIMaster and
			// amIPartOfCluster rely on that null to return this response unchanged.
			logger.error("Exception :", e);
			resp.setStatus(new Status(HttpURLConnection.HTTP_INTERNAL_ERROR,
					HttpURLConnection.HTTP_INTERNAL_ERROR, "Failed to retrieved NodeInfo", e.toString()));
		}
		return resp;
	}

	@Override
	public ResponseData amIMaster(String hostName, String controllerName) {
		// A separate instance gives the same result as calling getNodeInfoVector here, since the
		// list it fills is static.
		ClusterInfoFileImpl clusterFileImpl = new ClusterInfoFileImpl();
		ResponseData nodeInfoVectorRes = clusterFileImpl.getNodeInfoVector();
		System.out.println("nodeInfoVectorRes================== " +nodeInfoVectorRes);
		// The raw cast relies on getNodeInfoVector always setting a Vector as its data; this local
		// shadows the static field but refers to the same object.
		Vector<NodeInfo> nodeInfoVector = (Vector) nodeInfoVectorRes.getData();
		// With no data, dcinfo.json could not be read, and that failure is the answer.
		if (nodeInfoVector == null)
			return nodeInfoVectorRes;
		ResponseData resp = new ResponseData();
		AmIMasterResponse amIMasterResponse = new AmIMasterResponse();
		System.out.println("\nNODEINFOVECTOR ================== "+nodeInfoVector);
		System.out.println("\nNODEINFOVECTOR SIZE================== "+nodeInfoVector.size());
		logger.debug("NodeInfoVector size is: {}", nodeInfoVector.size());
		JSONObject json = new JSONObject();
		try {
			System.out.println("\nTRY================== ");
			// An empty list sets a "NodeInfo not found!" status here, but json stays empty, so the
			// no-match block further down replaces both status and data with success false and
			// isMaster false.
			if (nodeInfoVector.size() == 0) {
				System.out.println("NODEINFOVECTOR SIZE IS ZERO================== ");
				logger.debug("nodeInfoVector is zero");
				resp.setStatus(
						new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "NodeInfo not found!", "NodeInfo not found!"));

			} else {
				// The local-identity path applies only when both arguments are null; a single null
				// argument falls to the explicit comparison below.
				if (hostName == null && controllerName == null) {
					for (NodeInfo nodeInfo : nodeInfoVector) {
						logger.debug("nodeInfo: {} ", nodeInfo);
						logger.debug("hostName: {}", hostName + " & controllerName: {}", controllerName);
						System.out.println("\n\nhostName: " + hostName + " & controllerName: " + controllerName);
						System.out.println(
								"\n\nhostName from Shell: "+ClusterRestUtil.getHostFromShell().get("hostname")+" & controllerName from method: "+ClusterRestUtil.getControllerName());

						// The stored names are the receivers of equals, so an entry whose host or
						// controller name is null throws NullPointerException here, and the
						// JSONException handler does not catch it.
						if (nodeInfo.getHostName().equals(ClusterRestUtil.getHostFromShell().get("hostname")) && nodeInfo
								.getControllerName().equals(ClusterRestUtil.getControllerName())) {
							logger.debug("Hostname and Controllername from nodeInfo is: {} {}",
									nodeInfo.getHostName(), nodeInfo.getControllerName());
							logger.debug("Hostname from shell is: {} and controllername from NS_WDIR is: {}",
									ClusterRestUtil.getHostFromShell().get("hostname"),
									ClusterRestUtil.getControllerName());
							logger.debug("NodeInfo: {} isMaster: {}", nodeInfo, nodeInfo.isMaster());
							// Putting keys into json is also how a match is recorded: the length
							// check after the loops treats an empty object as no match.
							json.put("success", true);
							json.put("isMaster", nodeInfo.isMaster());
							Gson gson = new Gson();
							// The JSON is converted into AmIMasterResponse with Gson, so the keys
							// "success" and "isMaster" have to match the fields of that class.
							amIMasterResponse = gson.fromJson(json.toString(), AmIMasterResponse.class);
							resp.setData(amIMasterResponse);
							resp.setStatus(
									new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK,
											"Successfully retrieved isMaster from NodeInfo for hostName and controllerName!",
											"Successfully retrieved isMaster from NodeInfo for hostName and controllerName!"));
						}
					}
				} else {
					for (NodeInfo nodeInfo : nodeInfoVector) {
						logger.debug("Hostname and Controllername from nodeInfo is: {} {}", nodeInfo.getHostName(),
								nodeInfo.getControllerName());
						logger.debug("hostName: {}", hostName + " & controllerName: {}", controllerName);
						System.out.println("\nHOST and Controller is present");

						System.out.println("\n\nArgument => hostName: " + hostName + " & controllerName: "
								+ controllerName);
						System.out.println("\n\nNodeInfo => hostName: " + nodeInfo.getHostName() + " && controllerName: "
								+ nodeInfo.getControllerName());
						// Same matching as the local path, but against the caller's arguments; for
						// example, the arguments "h1" and "c1" match only an entry with exactly
						// those two strings.
						if (nodeInfo.getHostName().equals(hostName)
								&& nodeInfo.getControllerName().equals(controllerName)) {
							logger.debug("NodeInfo: {} isMaster: {}", nodeInfo, nodeInfo.isMaster());
							json.put("success", true);
							json.put("isMaster", nodeInfo.isMaster());
							Gson gson = new Gson();
							amIMasterResponse = gson.fromJson(json.toString(), AmIMasterResponse.class);
							resp.setData(amIMasterResponse);
							resp.setStatus(
									new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK,
											"Successfully retrieved isMaster from NodeInfo for hostName and controllerName!",
											"Successfully retrieved isMaster from NodeInfo for hostName and controllerName!"));
						}
					}
				}

			}
			// Reached on every path that put nothing into json: an empty list or no matching
			// entry. The caller then gets success false and isMaster false with a 200 status.
			if (json.length() == 0) {
				json.put("success", false);
				json.put("isMaster", false);
				Gson gson = new Gson();
				amIMasterResponse = gson.fromJson(json.toString(), AmIMasterResponse.class);
				resp.setData(amIMasterResponse);
				resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "No NodeInfo matched with hostName and controllerName",
						"No NodeInfo matched with hostName and controllerName"));
			}
		} catch (JSONException e) {
			System.out.println("CATCH================== ");
			// Only JSONException is handled; json may already hold keys from a match, and
			// "success" is overwritten with false while isMaster keeps any earlier value or takes
			// the field's default.
			logger.error("{}", e);
			json.put("success", false);
			Gson gson = new Gson();
			amIMasterResponse = gson.fromJson(json.toString(), AmIMasterResponse.class);
			resp.setData(amIMasterResponse);
			resp.setStatus(
					new Status(HttpURLConnection.HTTP_INTERNAL_ERROR, HttpURLConnection.HTTP_INTERNAL_ERROR, "NodeInfo not found!", e.toString()));
		}
		return resp;
	}

	@Override
	public ResponseData amIPartOfCluster(String hostName, String controllerName) {
		ClusterInfoFileImpl clusterFileImpl = new ClusterInfoFileImpl();
		ResponseData nodeInfoVectorRes = clusterFileImpl.getNodeInfoVector();
		NodeInfo nodeInfo = null;
		Vector<NodeInfo> nodeInfoVector = (Vector) nodeInfoVectorRes.getData();
		// A null data value means getNodeInfoVector failed, so its 500 response is returned
		// unchanged.
		if (nodeInfoVector == null)
			return nodeInfoVectorRes;
		logger.debug("NodeInfoVector size is: {}", nodeInfoVector.size());
		AmIPartOfClusterResponse amIPartOfClusterResponse = new AmIPartOfClusterResponse();
		ResponseData resp = new ResponseData();
		JSONObject json = new JSONObject();
		System.out.println(
				"nodeInfoVector.size(): " + nodeInfoVector.size() + "\nhostName: " + hostName + " & controllerName: " + controllerName);
		logger.debug("nodeInfoVector.size(): ", nodeInfoVector.size(), " hostName: ", hostName, " & controllerName: ",
				controllerName);
		try {
			// Several entries with the local host and controller names from ClusterRestUtil; the
			// loop runs to the end, and each match writes the same values again.
			if (nodeInfoVector.size() > 1 && hostName == null && controllerName == null) {
				System.out.println("host is provided by shell and controller via NS_WDIR");
				logger.debug("host is provided by shell and controller via NS_WDIR");
				for (Iterator<NodeInfo> iterator = nodeInfoVector.iterator(); iterator.hasNext();) {
					nodeInfo = iterator.next();
					// The host name is taken from getHostFromShell again for every entry, and an
					// entry with a null host or controller name throws NullPointerException, which
					// the JSONException handler does not catch.
					if (nodeInfo.getHostName().equals(ClusterRestUtil.getHostFromShell().get("hostname")) && nodeInfo
							.getControllerName().equals(ClusterRestUtil.getControllerName())) {
						logger.debug("Hostname and Controllername from nodeInfo is: {} {}", nodeInfo.getHostName(),
								nodeInfo.getControllerName());
						logger.debug("Hostname from shell is: {} and controllername from NS_WDIR is: {}", ClusterRestUtil.getHostFromShell().get("hostname"),
								ClusterRestUtil.getControllerName());
						logger.debug("Inside if block");
						json.put("success", true);
						json.put("amIPartOfCluster", true);
						Gson gson = new Gson();
						amIPartOfClusterResponse = gson.fromJson(json.toString(), AmIPartOfClusterResponse.class);
						resp.setData(amIPartOfClusterResponse);
						resp.setStatus(
								new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK,
										"Successfully retrieved amIPartOfCluster from NodeInfo for hostName and controllerName!",
										"Successfully retrieved amIPartOfCluster from NodeInfo for hostName and controllerName!"));
					}
				}
				
			} else if( nodeInfoVector.size() > 1) { 
				System.out.println("host and controller provided via queryparam");
				logger.debug("host and controller provided via queryparam");
				for (Iterator<NodeInfo> iterator = nodeInfoVector.iterator(); iterator.hasNext();) {
					nodeInfo = iterator.next();
					// Plain equals on both names: a match needs both strings to be exactly equal,
					// including case.
					if (nodeInfo.getHostName().equals(hostName) && nodeInfo.getControllerName().equals(controllerName)) {
						logger.debug("Hostname and Controllername from nodeInfo is: {} {}", nodeInfo.getHostName(),
								nodeInfo.getControllerName());
						json.put("success", true);
						json.put("amIPartOfCluster", true);
						Gson gson = new Gson();
						amIPartOfClusterResponse = gson.fromJson(json.toString(), AmIPartOfClusterResponse.class);
						resp.setData(amIPartOfClusterResponse);
						resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK,
								"Successfully retrieved amIPartOfCluster from NodeInfo for hostName and controllerName!",
								"Successfully retrieved amIPartOfCluster from NodeInfo for hostName and controllerName!"));
					}
				}
			}else if(nodeInfoVector.size() == 1 && hostName == null && controllerName == null) {
				System.out.println("host is provided by shell and controller via NS_WDIR");
				logger.debug("host is provided by shell and controller via NS_WDIR");
				// With exactly one entry, only index 0 is examined; the comparison is the same one
				// the multi-entry branch runs inside its loop.
				nodeInfo = nodeInfoVector.get(0);
					if (nodeInfo.getHostName().equals(ClusterRestUtil.getHostFromShell().get("hostname")) && nodeInfo
							.getControllerName().equals(ClusterRestUtil.getControllerName())) {
						json.put("success", true);
						json.put("amIPartOfCluster", true);
						Gson gson = new Gson();
						amIPartOfClusterResponse = gson.fromJson(json.toString(), AmIPartOfClusterResponse.class);
						resp.setData(amIPartOfClusterResponse);
						resp.setStatus(
								new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK,
										"Successfully retrieved amIPartOfCluster from NodeInfo for hostName and controllerName!",
										"Successfully retrieved amIPartOfCluster from NodeInfo for hostName and controllerName!"));
					}
				
			}else if(nodeInfoVector.size() == 1) {
				System.out.println("host and controller provided via queryparam");
				logger.debug("host and controller provided via queryparam");
					// The single-entry branch for explicit arguments; as with the others, a single
					// null argument can never match.
					nodeInfo = nodeInfoVector.get(0);
					System.out.println("\nNodeInfo: "+nodeInfo);
					logger.debug("NodeInfo: ",nodeInfo);
					System.out.println("\nget hostName from nodeinfo: "+nodeInfo.getHostName()+" & get controllerName from nodeInfo: "+nodeInfo.getControllerName());
					if (nodeInfo.getHostName().equals(hostName) && nodeInfo.getControllerName().equals(controllerName)) {
						logger.debug("Hostname and Controllername from nodeInfo is: {} {}", nodeInfo.getHostName(),
								nodeInfo.getControllerName());
						System.out.println("\nInside IF");
						json.put("success", true);
						json.put("amIPartOfCluster", true);
						Gson gson = new Gson();
						amIPartOfClusterResponse = gson.fromJson(json.toString(), AmIPartOfClusterResponse.class);
						System.out.println("\njsonStr: "+amIPartOfClusterResponse);
						resp.setData(amIPartOfClusterResponse);
						resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK,
								"Successfully retrieved amIPartOfCluster from NodeInfo for hostName and controllerName!",
								"Successfully retrieved amIPartOfCluster from NodeInfo for hostName and controllerName!"));
					}
				
			}else {
				System.out.println("nodeInfoVector condition not matched");
				logger.debug("nodeInfoVector condition not matched");
				// This fallback runs only for a list with no entries, given the size tests above,
				// and it reports success true, unlike the no-match case, which reports success
				// false.
				json.put("success", true);
				json.put("amIPartOfCluster", false);
				Gson gson = new Gson();
				amIPartOfClusterResponse = gson.fromJson(json.toString(), AmIPartOfClusterResponse.class);
				resp.setData(amIPartOfClusterResponse);
				resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "No NodeInfo matched with hostName and controllerName",
						"No NodeInfo matched with hostName and controllerName"));
			}

			// json is empty only when one of the branches above found no match, because the final
			// else branch always puts keys.
			if (json.length() == 0) {
				json.put("success", false);
				json.put("amIPartOfCluster", false);
				Gson gson = new Gson();
				amIPartOfClusterResponse = gson.fromJson(json.toString(), AmIPartOfClusterResponse.class);
				resp.setData(amIPartOfClusterResponse);
				resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "No NodeInfo matched with hostName and controllerName",
						"No NodeInfo matched with hostName and controllerName"));
			}
		} catch (JSONException e) {
			System.out.println("Exception");
			logger.debug("Exception");
			// Both keys are overwritten with false, so any partial match recorded before the
			// JSONException is discarded.
			json.put("success", false);
			json.put("amIPartOfCluster", false);
			Gson gson = new Gson();
			amIPartOfClusterResponse = gson.fromJson(json.toString(), AmIPartOfClusterResponse.class);
			resp.setData(amIPartOfClusterResponse);
			resp.setStatus(new Status(HttpURLConnection.HTTP_INTERNAL_ERROR, HttpURLConnection.HTTP_INTERNAL_ERROR,
					"No NodeInfo matched with hostName and controllerName", e.toString()));
		}
		return resp;
	}

	@Override
	public ResponseData getMasterNodeInfo() {
		ClusterInfoFileImpl clusterFileImpl = new ClusterInfoFileImpl();
		ResponseData nodeInfoVectorRes = clusterFileImpl.getNodeInfoVector();
		Vector<NodeInfo> nodeInfoVector = (Vector) nodeInfoVectorRes.getData();
		ResponseData resp = new ResponseData();
		NodeInfo nodeInfo = null;
		try {
			for (Iterator<NodeInfo> iterator = nodeInfoVector.iterator(); iterator.hasNext();) {
				nodeInfo = iterator.next();
				// The break stops at the first master, so if two entries both have the flag set,
				// the one listed first in dcinfo.json wins.
				if (nodeInfo.isMaster()) {
					logger.debug("nodeInfo \n{} \nis Master? {}", nodeInfo, nodeInfo.isMaster());
					resp.setData(nodeInfo);
					resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "Master NodeInfo is found!", "Master NodeInfo is found!"));
					break;
				}
			}
		} catch (Exception e) {
			logger.error("Exception :", e);
			resp.setData(nodeInfo);
			resp.setStatus(new Status(HttpURLConnection.HTTP_INTERNAL_ERROR, HttpURLConnection.HTTP_INTERNAL_ERROR, "Master NodeInfo is not found!", e.toString()));
		}
		return resp;
	}

	@Override
	public ResponseData getSystemInfo() {
		JSONObject jsonObj = null;
		ResponseData resp = new ResponseData();
		SystemInfo systemInfo = new SystemInfo();
		try {
			File systemInfoFile = new File(
					ClusterRestUtil.getWorkPath() + "/nodeapps/IntegratedNodeServer/conf/system.json");
			String systemInfoFileStr = ServiceUtil.readJsonFileToString(systemInfoFile.getAbsolutePath());
			logger.debug("=====systemInfoFileStr====== {} ", systemInfoFileStr);
			System.out.println("=====systemInfoFileStr====== "+systemInfoFileStr);
			// The file must hold a JSON object; anything else throws JSONException, which the
			// general handler turns into a 500 status with null data.
			jsonObj = new JSONObject(systemInfoFileStr);
			System.out.println("=====jsonObj====== {} "+jsonObj);
			logger.debug("=====jsonObj====== {} ", jsonObj);
			logger.debug("=====jsonObj====== enableNodeJsAgent = {} ", jsonObj.opt("enableNodeJsAgent"));
			// Normalise flags to 1/0; a missing flag becomes 0
			if (jsonObj.has("enableNodeServer") && (jsonObj.get("enableNodeServer").equals(true) || jsonObj.get("enableNodeServer").equals("1") || jsonObj.get("enableNodeServer").equals(1))) {
				jsonObj.put("enableNodeServer", 1);
			} else {
				jsonObj.put("enableNodeServer", 0);
			}
			if (jsonObj.has("enableCompressTool") && (jsonObj.get("enableCompressTool").equals(true) || jsonObj.get("enableCompressTool").equals("1") || jsonObj.get("enableCompressTool").equals(1))) {
				jsonObj.put("enableCompressTool", 1);
			} else {
				jsonObj.put("enableCompressTool", 0);
			}
			// A flag counts as on only as the boolean true, the string "1" or the integer 1. For
			// example, "enableRedisCache": "true" as a string matches none of these and becomes 0,
			// and a boolean false also becomes 0.
			if (jsonObj.has("enableRedisCache") && (jsonObj.get("enableRedisCache").equals(true) || jsonObj.get("enableRedisCache").equals("1") || jsonObj.get("enableRedisCache").equals(1))) {
				jsonObj.put("enableRedisCache", 1);
				logger.debug("=====enableRedisCache====== {} ", jsonObj.get("enableRedisCache"));
			} else {
				jsonObj.put("enableRedisCache", 0);
			}
			if (jsonObj.has("enableNodeJsAgent") && (jsonObj.get("enableNodeJsAgent").equals(true) || jsonObj.get("enableNodeJsAgent").equals("1") || jsonObj.get("enableNodeJsAgent").equals(1))) {
				jsonObj.put("enableNodeJsAgent", 1);
			} else {
				jsonObj.put("enableNodeJsAgent", 0);
			}
			if (jsonObj.has("enableTerminal") && (jsonObj.get("enableTerminal").equals(true) || jsonObj.get("enableTerminal").equals("1") || jsonObj.get("enableTerminal").equals(1))) {
				jsonObj.put("enableTerminal", 1);
			} else {
				jsonObj.put("enableTerminal", 0);
			}
			if (jsonObj.has("useProxy") && (jsonObj.get("useProxy").equals(true) || jsonObj.get("useProxy").equals("1") || jsonObj.get("useProxy").equals(1))) {
				jsonObj.put("useProxy", 1);
			} else {
				jsonObj.put("useProxy", 0);
			}
			if (jsonObj.has("enableScheduler") && (jsonObj.get("enableScheduler").equals(true) || jsonObj.get("enableScheduler").equals("1") || jsonObj.get("enableScheduler").equals(1))) {
				jsonObj.put("enableScheduler", 1);
			} else {
				jsonObj.put("enableScheduler", 0);
			}
			Gson gson = new Gson();

			// The normalised object is turned into text for Gson, so SystemInfo receives 1 or 0
			// for each of the seven flags whatever form the file used; keys with no matching field
			// are skipped by Gson.
			systemInfo = gson.fromJson(jsonObj.toString(), SystemInfo.class);
			resp.setData(systemInfo);
			resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "Retrieved SystemInfo from File!", "Retrieved SystemInfo from File!"));
			if (jsonObj.length() == 0) {
				resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "SystemInfo not found!", "SystemInfo not found!"));
			}
		} catch (NullPointerException e) {
			// Both handlers set the same 500 status and leave the data unset, so a caller sees
			// null data whatever the exception was.
			logger.error("Exception :", e);
			resp.setStatus(new Status(HttpURLConnection.HTTP_INTERNAL_ERROR,
					HttpURLConnection.HTTP_INTERNAL_ERROR, "Unable to retrieve SystemInfo from File!", e.toString()));
		} catch (Exception e) {
			logger.error("Exception :", e);
			resp.setStatus(new Status(HttpURLConnection.HTTP_INTERNAL_ERROR,
					HttpURLConnection.HTTP_INTERNAL_ERROR, "Unable to retrieve SystemInfo from File!", e.toString()));
		}
		return resp;

	}

	@Override
	public boolean saveClusterInfo(NodeInfo[] dcInfo, boolean flagOnOtherMachine) {
		try {
			boolean writeDcInfoFile = false;
			File dcInfoFile = new File(ClusterRestUtil.getWorkPath() + "/nodeapps/IntegratedNodeServer/conf/dcinfo.json");
			if (!dcInfoFile.exists()) {
				dcInfoFile.createNewFile();
			}
			if (dcInfoFile.exists()) {
				// This rewrites dcinfo.json and empties the static nodeInfoVector, so that
				// getNodeInfoVector reads what was just written.
				writeDcInfoFile = writeDcInfoJsonInFile(dcInfo);
				nodeInfoVector.clear();
			}
			// The vector is cleared whether or not the write worked, so after a failed write the
			// next lookup reads whatever dcinfo.json then holds.
			return writeDcInfoFile;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean saveSystemInfo(SystemInfo systemInfo, String protocol, boolean flagOnOtherMachine, String baseUrl) {
		try {
			String systemInfoPath = ClusterRestUtil.getWorkPath() + "/nodeapps/IntegratedNodeServer/conf/system.json";
			File systemInfoFile = new File(systemInfoPath);
			if (flagOnOtherMachine) {
				// createNewFile does nothing when the file already exists, so the test below only
				// confirms that the path is present before the file is overwritten.
				systemInfoFile.createNewFile();
				if (!systemInfoFile.exists()) {
					return false;
				}
				JsonObject systemInfoJson = new JsonObject();
				systemInfoJson.addProperty("port", systemInfo.getPort());
				systemInfoJson.addProperty("timeout", systemInfo.getTimeout());
				systemInfoJson.addProperty("nodeInstances", systemInfo.getNodeInstances());
				systemInfoJson.addProperty("redisPort", systemInfo.getRedisPort());
				systemInfoJson.addProperty("nodeHealthTime", systemInfo.getNodeHealthTime());
				systemInfoJson.addProperty("nodeServerTimeOut", systemInfo.getNodeServerTimeOut());
				systemInfoJson.addProperty("nodeHealthReqTimeOut", systemInfo.getNodeHealthReqTimeOut());
				// useProxy is written from isUseProxy as a JSON boolean; getSystemInfo accepts
				// true as on, so a saved true reads back as 1.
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

				// Only the exact lowercase string "https" writes true; "HTTPS" or "http" writes
				// false. It is checked before the writer truncates the file.
				if (protocol == "https" || protocol.equals("https")) {
					systemInfoJson.addProperty("https", true);
				} else {
					systemInfoJson.addProperty("https", false);
				}
				// Creating the writer truncates system.json, so every key has to be in the JSON
				// object before this point.
				FileWriter systemInfoFileWriter = new FileWriter(systemInfoPath);
				Gson gson = new GsonBuilder().setPrettyPrinting().create();
				gson.toJson(systemInfoJson, systemInfoFileWriter);
				systemInfoFileWriter.flush();
				systemInfoFileWriter.close();
			} else if (systemInfoFile.exists()) { 
				// The reader is the only way the old contents survive, so the parse has to finish
				// before a writer opens the same path.
				FileReader systemInfoFileReader = new FileReader(systemInfoFile);
				JsonReader systemInfoJsonReader = new JsonReader(systemInfoFileReader);
				JsonParser systemInfoJsonParser = new JsonParser();
				// The file must hold a JSON object; getAsJsonObject throws on anything else, and
				// the method then returns false with the file left unchanged.
				JsonObject systemInfoJsonObject = systemInfoJsonParser.parse(systemInfoJsonReader).getAsJsonObject();
				systemInfoFileReader.close();

				// addProperty replaces the value of a key that already exists, so each listed key
				// takes the caller's value and all other keys stay as they were.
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
				if (protocol == "https" || protocol.equals("https")) {
					systemInfoJsonObject.addProperty("https", true);
				} else {
					systemInfoJsonObject.addProperty("https", false);
				}
				// The parse and the protocol check above have to finish before this writer is
				// created, because creating it truncates system.json. Keys already in the file but
				// not set here are kept, unlike the other two branches, which write only the listed
				// keys.
				FileWriter systemFileWriter = new FileWriter(systemInfoPath);
				Gson systemGson = new GsonBuilder().setPrettyPrinting().create();
				systemGson.toJson(systemInfoJsonObject, systemFileWriter);
				systemFileWriter.flush();
				systemFileWriter.close();
			} else {
				// This branch runs only when system.json did not exist, so the file created here
				// is new and empty.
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
				// Here the writer is opened before the protocol check, so a null protocol throws
				// after the new file was created and leaves it empty; the method then returns
				// false.
				FileWriter systemInfoFileWriter = new FileWriter(systemInfoPath);
				if (protocol == "https" || protocol.equals("https")) {
					systemInfoJson.addProperty("https", true);
				} else {
					systemInfoJson.addProperty("https", false);
				}
				Gson gson = new GsonBuilder().setPrettyPrinting().create();
				gson.toJson(systemInfoJson, systemInfoFileWriter);
				systemInfoFileWriter.flush();
				systemInfoFileWriter.close();
			}
			// True means one branch ran to the end without an exception; nothing is read back to
			// check the result.
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Serialises each NodeInfo as one object in a pretty-printed JSON array and overwrites
	 * dcinfo.json with it. These keys are what getNodeInfoVector gives Gson on the next load, so
	 * renaming one changes what NodeInfo receives. An empty array writes [], which reloads as zero
	 * entries.
	 */
	private static boolean writeDcInfoJsonInFile(NodeInfo[] dcInfo) {
		try {
			// The writer is opened, and the file truncated, before the array is built, so a null
			// array or a null element throws after truncation and the method returns false with
			// the file left empty.
			FileWriter dcInfoFileWriter = new FileWriter(ClusterRestUtil.getWorkPath()
					+ "/nodeapps/IntegratedNodeServer/conf/dcinfo.json");
			Gson gson = new GsonBuilder().setPrettyPrinting().create();
			JsonArray dcInfoJsonArray = new JsonArray();
			for (int info = 0; info < dcInfo.length; info++) {
				JsonObject dcInfoJson = new JsonObject();
				dcInfoJson.addProperty("dc", dcInfo[info].getDc());
				dcInfoJson.addProperty("ip", dcInfo[info].getIp());
				dcInfoJson.addProperty("protocol", dcInfo[info].getProtocol());
				dcInfoJson.addProperty("port", dcInfo[info].getPort());
				dcInfoJson.addProperty("testRun", dcInfo[info].getTestRun());
				// The key is written as "isMaster", which is the flag that amIMaster and
				// getMasterNodeInfo read from NodeInfo after a reload.
				dcInfoJson.addProperty("isMaster", dcInfo[info].isMaster());
				dcInfoJson.addProperty("cluster", dcInfo[info].isCluster());
				dcInfoJson.addProperty("productType", dcInfo[info].getProductType());
				dcInfoJson.addProperty("isDcEnable", dcInfo[info].isDCEnable());
				dcInfoJson.addProperty("subType", dcInfo[info].getSubType());
				dcInfoJson.addProperty("hostName", dcInfo[info].getHostName());
				dcInfoJson.addProperty("controllerName", dcInfo[info].getControllerName());
				dcInfoJsonArray.add(dcInfoJson);
			}
			gson.toJson(dcInfoJsonArray, dcInfoFileWriter);
			dcInfoFileWriter.flush();
			dcInfoFileWriter.close();
			// True means the whole array was written and flushed; any exception while building or
			// writing gives false instead.
			return true;
		} catch (Exception e) {
			return false;
		}
	}

}
