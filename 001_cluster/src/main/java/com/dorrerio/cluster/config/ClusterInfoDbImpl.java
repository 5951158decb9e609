/*
 * Stores and loads cluster node records in the "ClusterInfo" collection and one settings document
 * in the "SystemInfo" collection through a Mongo-backed CrudRepository, and reports results as
 * ResponseData carrying a Status. getNodeInfoVector reads the node documents and maps each one
 * into NodeInfo with Gson. amIMaster, amIPartOfCluster and getMasterNodeInfo each get that vector
 * from a new ClusterInfoDbImpl and scan it, either for a host name and controller name pair or for
 * the master flag. The two save methods call delete with a null filter and then insert, and both
 * skip the database when flagOnOtherMachine is true. getSystemInfo reads the first SystemInfo
 * document, fills defaults for absent keys and rewrites flag fields to 0 or 1 before mapping it to
 * SystemInfo.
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
import com.dorrerio.configdb.crudFactory.CrudRepository;
import com.dorrerio.configdb.crudImpl.MongoCrudRepository;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to fetch the dcinfo and systemInfo data from db
 */
public class ClusterInfoDbImpl implements ClusterInterface {

  private static final Logger logger = LogManager.getLogger(ClusterInfoDbImpl.class);

  /**
   * Static, so every ClusterInfoDbImpl shares this one object. It is built empty here, and none of
   * the load or save methods below write into it.
   */
  private static final SystemInfo systemInfoData = new SystemInfo();
  static Map<String, String> shellMap = new HashMap<String, String>(); 
  
  /**
   * Hands out the shared static instance itself, not the SystemInfo that getSystemInfo loads from
   * the db.
   */
  public SystemInfo getSystemInfoData() {
    return systemInfoData;
  }

  /**
   * Each call queries the db afresh; no node list is cached. On success the status is 200 and the
   * data is the vector, which is empty when find returns no documents. Any Exception, or a
   * NoClassDefFoundError, gives a 500 status whose second message is the error text, and data is
   * not set.
   */
  @Override
  public ResponseData getNodeInfoVector() {
    // A new repository is built per call, so no connection object is kept by this class.
    CrudRepository crud = new MongoCrudRepository();
    // This starting object is never returned; each loop pass replaces it with the object Gson
    // builds.
    NodeInfo nodeInfo = new NodeInfo();
    ResponseData resp = new ResponseData();
    JSONObject jsonObj = null;
    Vector<NodeInfo> nodeInfoVector = new Vector<NodeInfo>();

    try {
      // The json-simple result is turned into text and parsed again with org.json so each element
      // can be read as an org.json JSONObject. If find returns null, the NullPointerException is
      // caught below and reported as 500.
      String nodeInfoDbData = crud.find("ClusterInfo", null).toJSONString();

      JSONArray nodeInfoDbDataJson = new JSONArray(nodeInfoDbData);
      logger.debug("NodeInfo data from ClusterInfo db: {}", nodeInfoDbData);

      if (nodeInfoDbDataJson != null) {

        logger.debug("nodeInfoDbDataJson is not null {}", nodeInfoDbDataJson.length());

        for (int i = 0; i < nodeInfoDbDataJson.length(); i++) {

          // An element that is not a JSON object makes this cast throw ClassCastException. The
          // whole call then fails with 500, and nodes read before it are not returned.
          jsonObj = (JSONObject) nodeInfoDbDataJson.get(i);
          logger.debug("jsonObj at index {} {}", i, jsonObj);

          Gson gson = new Gson();
          // Gson maps keys onto NodeInfo fields by name. Keys with no matching field are ignored,
          // and fields with no key keep their defaults.
          nodeInfo = gson.fromJson(jsonObj.toString(), NodeInfo.class);
          logger.debug("nodeInfoJsonStr at index {}: {}", i, nodeInfo);

          nodeInfoVector.add(nodeInfo);

          logger.debug("NodeInfoVector is: {}", nodeInfoVector);
        }
      }
      resp.setData(nodeInfoVector);
      resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "Successfully retrieved NodeInfo",
          "Successfully retrieved NodeInfo"));
      return resp;
    }
    catch (NoClassDefFoundError e) {
      logger.error("Exception! ", e);
      resp.setStatus(new Status(HttpURLConnection.HTTP_INTERNAL_ERROR, HttpURLConnection.HTTP_INTERNAL_ERROR, "Failed to retrieved NodeInfo", e.toString()));
      return resp;
    }

    catch (Exception e) {
      logger.error("Exception! ", e);
      resp.setStatus(new Status(HttpURLConnection.HTTP_INTERNAL_ERROR, HttpURLConnection.HTTP_INTERNAL_ERROR, "Failed to retrieved NodeInfo", e.toString()));
      return resp;
    }

  }

  /**
   * This method is used to save dcinfo in the db
   * 
   * @param dcInfo NodeInfo[]
   * @param flagOnOtherMachine boolean
   * @return true
   * @return false
   */
  @SuppressWarnings("unchecked")
  @Override
  public boolean saveClusterInfo(NodeInfo dcInfo[], boolean flagOnOtherMachine) {

    // When flagOnOtherMachine is true, the db is not touched and false is returned, because
    // insertResponse stays false. Any exception, including one from the delete step, is swallowed
    // without logging and also yields false.
    CrudRepository crudRepository = new MongoCrudRepository();
    boolean insertResponse;
    try {
      insertResponse = false;
      if (!flagOnOtherMachine) {
        // The delete runs before any insert. If writeDcInfo then fails partway, the collection
        // holds only the nodes inserted before the failure, or none.
        org.json.simple.JSONObject deleteResponse = crudRepository.delete("ClusterInfo", null);

        // A status other than true only skips this log line; the insert still runs. A null
        // deleteResponse, or a missing status key, throws NullPointerException, which the catch
        // turns into false before anything is inserted.
        if (deleteResponse.get("status").equals(true))
          logger.debug("Successfully deleted the dcInfo data");

        // The result depends only on the inserts. A delete that reported failure does not make
        // this method return false.
        insertResponse = writeDcInfo(dcInfo, crudRepository);
        if (insertResponse)
          logger.debug("Successfully inserted the dcInfo in db");
        else
          logger.error("Failed to insert the dcInfo in db");
      }
    }catch (Exception e) {
      return false;
    }
    return insertResponse;
  }

  /**
   * This method is used to write DCInfo in DB
   * 
   * @param dcInfo NodeInfo[]
   * @param crudRepository CrudRepository
   * @return true
   * @return false
   */
  @SuppressWarnings({"unchecked"})
  private static boolean writeDcInfo(NodeInfo[] dcInfo, CrudRepository crudRepository) {
    // Returns true once every entry has been sent and no insert reported failure. It returns false
    // as well when an exception is thrown, such as for a null array or a null entry. Entries
    // inserted before the exception stay in the collection.
    try {
      // Stays true unless an insert explicitly reports status false. Example: with three nodes
      // where the second insert returns status false, the loop still inserts the third and the
      // method returns false.
      boolean allInserted = true;
      for (int index = 0; index < dcInfo.length; index++) {
        org.json.simple.JSONObject dcInfoJson = new org.json.simple.JSONObject();

        // These keys become the stored field names that getNodeInfoVector later passes to Gson for
        // NodeInfo. Renaming one here changes what is read back.
        dcInfoJson.put("dc", dcInfo[index].getDc());
        dcInfoJson.put("ip", dcInfo[index].getIp());
        dcInfoJson.put("protocol", dcInfo[index].getProtocol());
        dcInfoJson.put("port", dcInfo[index].getPort());
        dcInfoJson.put("testRun", dcInfo[index].getTestRun());
        dcInfoJson.put("isMaster", dcInfo[index].isMaster());
        dcInfoJson.put("cluster", dcInfo[index].isCluster());
        dcInfoJson.put("productType", dcInfo[index].getProductType());
        dcInfoJson.put("isDcEnable", dcInfo[index].isDCEnable());
        dcInfoJson.put("subType", dcInfo[index].getSubType());
        dcInfoJson.put("hostName", dcInfo[index].getHostName());
        dcInfoJson.put("controllerName", dcInfo[index].getControllerName());
        dcInfoJson.put("dataIp", dcInfo[index].getDataIp());
        dcInfoJson.put("dataPort", dcInfo[index].getDataPort());
        // A null routingTiers is stored as an empty array, so every document written here carries
        // a routingTiers array.
        String[] routingTiers = dcInfo[index].getRoutingTiers();
        org.json.simple.JSONArray routingTiersArray = new org.json.simple.JSONArray();
        if (routingTiers != null) {
          for (String tier : routingTiers) {
            routingTiersArray.add(tier);
          }
        }
        dcInfoJson.put("routingTiers", routingTiersArray);

        org.json.simple.JSONObject insertResponse =
            crudRepository.insert("ClusterInfo", dcInfoJson.toString(), null);

        // A null insertResponse counts as neither success nor failure, so allInserted stays true
        // for that node.
        if (insertResponse != null && insertResponse.get("status").equals(true))
          logger.debug("Successfully inserted the ClusterInfo data for node = " + dcInfo[index].getDc());

        // If the response has no status key, get returns null and equals throws. The catch then
        // returns false, and later nodes are skipped.
        if (insertResponse != null && insertResponse.get("status").equals(false)) {
          logger.error("Failed to insert ClusterInfo data for node = " + dcInfo[index].getDc());
          allInserted = false;
        }
      }

      return allInserted;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * This method is used to save SystemInfo data in the db
   * 
   * @param systemInfo SystemInfo
   * @param protocol String
   * @param flagOnOtherMachine true
   * @return flag (True/False)
   */

  @SuppressWarnings("unchecked")
  @Override
  public boolean saveSystemInfo(SystemInfo systemInfo, String protocol, boolean flagOnOtherMachine, String baseUrl) {
    // Mirrors saveClusterInfo: flagOnOtherMachine true returns false without touching the db, and
    // any exception returns false without logging. The Gson JsonObject is built in full before the
    // delete, so an error while reading systemInfo leaves the stored document unchanged.
    CrudRepository crudRepository = new MongoCrudRepository();
    boolean flag = false;
    try {
      if (!flagOnOtherMachine) {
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

        // The equals call decides the result; the reference comparison alone never does. Example:
        // "https" stores true, and "HTTPS" stores false because equals is case-sensitive. A null
        // protocol throws NullPointerException, which the catch turns into false before anything
        // is deleted.
        if (protocol != "https" && !protocol.equals("https")) {
          systemInfoJson.addProperty("https", false);
        } else {
          systemInfoJson.addProperty("https", true);
        }
        
        /**
         * Setting the baseUrl if not null
         */
        if(baseUrl != null)
          systemInfoJson.addProperty("baseUrl", baseUrl);

        // The old document is deleted only now, so a save that fails above leaves it in place.
        org.json.simple.JSONObject deleteResponse = crudRepository.delete("SystemInfo", null);
        // A delete that does not report true is only left unlogged; the insert still goes ahead. A
        // null response throws, and the catch returns false with the old document untouched.
        if (deleteResponse.get("status").equals(true)) {
          logger.debug("Successfully deleted the SystemInfo data");
        }

        // If this insert fails after a successful delete, the collection has no SystemInfo
        // document. getSystemInfo then answers 200 with "SystemInfo not found!" and no data.
        org.json.simple.JSONObject insertResponse = crudRepository.insert("SystemInfo", systemInfoJson.toString(), null);
        if (insertResponse != null && insertResponse.get("status").equals(true)) {
          flag = true;
          logger.debug("Successfully inserted the systemInfo in db");
        } else
          logger.error("Failed to insert the systemInfo in db");
      }
    } catch (Exception e) {
      // Returns false even when the delete has already succeeded.
      return false;
    }
    return flag;
  }

  /**
   * Looks for the node matching hostName and controllerName, or the local node when both are null,
   * and reports its isMaster flag. If exactly one argument is null, the explicit branch runs, and
   * String.equals(null) is false, so no node matches and the reply is success false, isMaster
   * false, status 200. Match data is built in an org.json object and converted to
   * AmIMasterResponse with Gson.
   */
  @SuppressWarnings("unchecked")
  @Override
  public ResponseData amIMaster(String hostName, String controllerName) {
    logger.debug("AMIMASTER CONFIG");
    AmIMasterResponse amIMasterResponse = new AmIMasterResponse();
    // A new instance is used rather than this; getNodeInfoVector reads no instance state, so the
    // result is the same.
    ClusterInfoDbImpl clusterDbImpl = new ClusterInfoDbImpl();
    ResponseData nodeInfoVectorResDb = clusterDbImpl.getNodeInfoVector();
    logger.debug("nodeInfoVectorResDb {}", nodeInfoVectorResDb);

    // Data is unset when getNodeInfoVector failed; its 500 status is then the answer.
    Vector<NodeInfo> nodeInfoVector =
        (Vector<NodeInfo>) nodeInfoVectorResDb.getData();
    if (nodeInfoVector == null)
      return nodeInfoVectorResDb;
    logger.debug("nodeInfoVector {}", nodeInfoVector);
    ResponseData resp = new ResponseData();

    JSONObject json = new JSONObject();

    try {
      // This status does not last. json stays empty, so the block after the branches replaces it
      // with the no-match status and sets data to success false, isMaster false.
      if (nodeInfoVector.size() == 0) {
        logger.debug("nodeInfoVector is zero");
        resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK,
            "NodeInfo not found!",
            "NodeInfo not found!"));
      } else {
        if (hostName == null && controllerName == null) {

          logger.debug("hostName: {}", hostName + " & controllerName: {}", controllerName);

          // The loop does not stop at a match. If several nodes match, each overwrites json and
          // resp, and the last one wins. ClusterRestUtil is called again for every node.
          for (NodeInfo nodeInfo : nodeInfoVector) {
            // The local identity is the "hostname" entry of ClusterRestUtil.getHostFromShell plus
            // ClusterRestUtil.getControllerName. A node with a null host or controller name throws
            // NullPointerException, which the JSONException catch does not handle, so it reaches
            // the caller.
            if (nodeInfo.getHostName().equals(ClusterRestUtil.getHostFromShell().get("hostname"))
                && nodeInfo.getControllerName().equals(ClusterRestUtil.getControllerName())) {
              logger.debug("Hostname and Controllername from nodeInfo is: {} {}",
                  nodeInfo.getHostName(), nodeInfo.getControllerName());
              logger.debug("Hostname from shell is: {} and controllername from NS_WDIR is: {}",
                  ClusterRestUtil.getHostFromShell().get("hostname"),
                  ClusterRestUtil.getControllerName());
              logger.debug("NodeInfo: {} isMaster: {}", nodeInfo, nodeInfo.isMaster());
              json.put("success", true);
              json.put("isMaster", nodeInfo.isMaster());

              Gson gson = new Gson();
              // The JSON round trip through Gson fills AmIMasterResponse from the success and
              // isMaster keys.
              amIMasterResponse = gson.fromJson(json.toString(), AmIMasterResponse.class);
              resp.setData(amIMasterResponse);
              resp.setStatus(
                  new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK,
                      "Successfully retrieved isMaster from NodeInfo for hostName and controllerName!",
                      "Successfully retrieved isMaster from NodeInfo for hostName and controllerName!"));
            }
          }
        } else {
          logger.debug("hostName: {}", hostName + " & controllerName: {}", controllerName);

          for (NodeInfo nodeInfo : nodeInfoVector) {

            logger.debug("Hostname and Controllername from nodeInfo is: {} {}",
                nodeInfo.getHostName(), nodeInfo.getControllerName());

            // Comparison is exact and case-sensitive on both fields; a node matches only when both
            // are equal.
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

      // An empty json means no node matched or the vector was empty. Either way the caller
      // receives a non-null AmIMasterResponse rather than missing data.
      if (json.length() == 0) {
        json.put("success", false);
        json.put("isMaster", false);

        Gson gson = new Gson();
        amIMasterResponse = gson.fromJson(json.toString(), AmIMasterResponse.class);
        resp.setData(amIMasterResponse);
        resp.setStatus(
            new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK,
                "No NodeInfo matched with hostName and controllerName",
                "No NodeInfo matched with hostName and controllerName"));
      }
    } catch (JSONException e) {
      // On a JSONException the reply is still success false, isMaster false, but the status is 500
      // and carries the exception text.
      logger.error("{}", e);
      json.put("success", false);
      json.put("isMaster", false);

      Gson gson = new Gson();
      amIMasterResponse = gson.fromJson(json.toString(), AmIMasterResponse.class);
      resp.setData(amIMasterResponse);
      resp.setStatus(
          new Status(HttpURLConnection.HTTP_INTERNAL_ERROR, HttpURLConnection.HTTP_INTERNAL_ERROR,
              "NodeInfo not found!",
              e.toString()));

    }

    return resp;
  }

  /**
   * Reports whether the given node, or the local node when both names are null, appears in
   * ClusterInfo, and chooses a case by vector size. More than one node: all entries are searched.
   * Exactly one: only that entry is checked. None: success true, amIPartOfCluster false. A
   * non-empty vector with no match ends as success false, amIPartOfCluster false; both cases
   * return status 200.
   */
  @SuppressWarnings("unchecked")
  @Override
  public ResponseData amIPartOfCluster(String hostName, String controllerName) {

    // Uses a separate instance, as amIMaster does, to reuse getNodeInfoVector.
    ClusterInfoDbImpl clusterDbImpl = new ClusterInfoDbImpl();
    ResponseData nodeInfoVectorResDb = clusterDbImpl.getNodeInfoVector();
    NodeInfo nodeInfo = null;
    Vector<NodeInfo> nodeInfoVector =
        (Vector<NodeInfo>) nodeInfoVectorResDb.getData();
    if (nodeInfoVector == null)
      return nodeInfoVectorResDb;

    logger.debug("NodeInfoVector size is: {}", nodeInfoVector.size());

    JSONObject json = new JSONObject();
    ResponseData resp = new ResponseData();
    AmIPartOfClusterResponse amIPartOfClusterResponse = new AmIPartOfClusterResponse();

    try {
      // As in amIMaster, the search does not break, so with several matches the last one sets the
      // response.
      if (nodeInfoVector.size() > 1) {
        if (hostName == null && controllerName == null) {

          for (Iterator<NodeInfo> iterator = nodeInfoVector.iterator(); iterator.hasNext();) {
            nodeInfo = iterator.next();
            // The local node is identified the same way as in amIMaster. A null host or controller
            // name on an entry throws NullPointerException, which escapes the JSONException catch.
            if (nodeInfo.getHostName().equals(ClusterRestUtil.getHostFromShell().get("hostname"))
                && nodeInfo.getControllerName().equals(ClusterRestUtil.getControllerName())) {
              logger.debug("Hostname and Controllername from nodeInfo is: {} {}",
                  nodeInfo.getHostName(), nodeInfo.getControllerName());
              logger.debug("Hostname from shell is: {} and controllername from NS_WDIRis: {}",
                  ClusterRestUtil.getHostFromShell().get("hostname"),
                  ClusterRestUtil.getControllerName());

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
        } else {
          for (Iterator<NodeInfo> iterator = nodeInfoVector.iterator(); iterator.hasNext();) {
            nodeInfo = iterator.next();
            if (nodeInfo.getHostName().equals(hostName)
                && nodeInfo.getControllerName().equals(controllerName)) {
              logger.debug("Hostname and Controllername from nodeInfo is: {} {}",
                  nodeInfo.getHostName(), nodeInfo.getControllerName());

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
        }

      } else if (nodeInfoVector.size() == 1) {
        // With a single stored node, only index 0 is compared. Example: if its host name differs
        // from the shell host name, json stays empty, and the fallback below answers success
        // false.
        if (hostName == null && controllerName == null) {
          nodeInfo = nodeInfoVector.get(0);
          if (nodeInfo.getHostName().equals(ClusterRestUtil.getHostFromShell().get("hostname"))
              && nodeInfo.getControllerName().equals(ClusterRestUtil.getControllerName())) {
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
        } else {
          nodeInfo = nodeInfoVector.get(0);
          if (nodeInfo.getHostName().equals(hostName)
              && nodeInfo.getControllerName().equals(controllerName)) {
            logger.debug("Hostname and Controllername from nodeInfo is: {} {}",
                nodeInfo.getHostName(), nodeInfo.getControllerName());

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
      } else {
        // An empty collection is reported as success true with amIPartOfCluster false. The
        // fallback below then sees a non-empty json and leaves this reply unchanged.
        json.put("success", true);
        json.put("amIPartOfCluster", false);

        Gson gson = new Gson();
        amIPartOfClusterResponse = gson.fromJson(json.toString(), AmIPartOfClusterResponse.class);
        resp.setData(amIPartOfClusterResponse);
        resp.setStatus(
            new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK,
                "No NodeInfo matched with hostName and controllerName",
                "No NodeInfo matched with hostName and controllerName"));
      }

      // Reached with an empty json only when the vector had entries and none matched.
      if (json.length() == 0) {
        json.put("success", false);
        json.put("amIPartOfCluster", false);

        Gson gson = new Gson();
        amIPartOfClusterResponse = gson.fromJson(json.toString(), AmIPartOfClusterResponse.class);
        resp.setData(amIPartOfClusterResponse);
        resp.setStatus(
            new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK,
                "No NodeInfo matched with hostName and controllerName",
                "No NodeInfo matched with hostName and controllerName"));
      }

    } catch (JSONException e) {
      // The reply becomes success false with status 500 and the exception text.
      logger.error("{}", e);
      json.put("success", false);
      json.put("amIPartOfCluster", false);

      Gson gson = new Gson();
      amIPartOfClusterResponse = gson.fromJson(json.toString(), AmIPartOfClusterResponse.class);
      resp.setData(amIPartOfClusterResponse);
      resp.setStatus(
          new Status(HttpURLConnection.HTTP_INTERNAL_ERROR, HttpURLConnection.HTTP_INTERNAL_ERROR,
              "No NodeInfo matched with hostName and controllerName",
              e.toString()));
    }

    return resp;
  }

  /**
   * This API is use to get the master NodeInfo from ClusterInfoDB
   */
  @SuppressWarnings("unchecked")
  @Override
  public ResponseData getMasterNodeInfo() {

    // Returns the NodeInfo whose isMaster is true, with status 200. With several masters, the last
    // one in vector order wins because the loop does not break. An empty vector gives status 200
    // "Nodeinfovector is zero" with no data. A non-empty vector with no master leaves both data
    // and status unset on the returned object.
    NodeInfo nodeInfo = null;
    ClusterInfoDbImpl clusterDbImpl = new ClusterInfoDbImpl();
    ResponseData nodeInfoVectorResDb = clusterDbImpl.getNodeInfoVector();
    Vector<NodeInfo> nodeInfoVector =
        (Vector<NodeInfo>) nodeInfoVectorResDb.getData();
    if (nodeInfoVector == null)
      return nodeInfoVectorResDb;

    ResponseData resp = new ResponseData();

    if (nodeInfoVector.size() == 0) {
      resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "Nodeinfovector is zero","Nodeinfovector is zero"));
    }

    try {
      // Runs on an empty vector too, but then does nothing, so the status set above stays.
      for (Iterator<NodeInfo> iterator = nodeInfoVector.iterator(); iterator.hasNext();) {
        nodeInfo = iterator.next();
        if (nodeInfo.isMaster()) {
          logger.debug("nodeInfo \n{} \nis Master? {}", nodeInfo, nodeInfo.isMaster());
          resp.setData(nodeInfo);
          resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "MasterNodeInfo is found!",
              "MasterNodeInfo is found!"));
        }
      }
    } catch (Exception e) {
      logger.error("Exception :", e);
      resp.setStatus(new Status(HttpURLConnection.HTTP_INTERNAL_ERROR, HttpURLConnection.HTTP_INTERNAL_ERROR, "MasterNodeInfo is not found!",
          "MasterNodeInfo is not found!"));
    }
    return resp;
  }

  @SuppressWarnings("unchecked")
  @Override
  public ResponseData getSystemInfo() {
    // Unlike the other readers, the find and the JSONArray parse run outside the try, so an
    // exception there reaches the caller instead of becoming a 500. An empty collection answers
    // 200 "SystemInfo not found!" with no data.
    JSONObject sysJsonObject = null;
    CrudRepository crud = new MongoCrudRepository();
    SystemInfo systemInfo = new SystemInfo();
    ResponseData resp = new ResponseData();

    String systemInfoDbData = crud.find("SystemInfo", null).toJSONString();
    JSONArray systemInfoDbDataJson = new JSONArray(systemInfoDbData);
    logger.debug("systemInfo data from ClusterInfo db: {}", systemInfoDbData);

    if (systemInfoDbDataJson.isEmpty()) {
      logger.error("Exception! ", "SystemInfo not found from DB");
      resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "SystemInfo not found!", "SystemInfo not found!"));
      return resp;
    }

    try {

      // Only the first document is used; any further SystemInfo documents are ignored.
      sysJsonObject = (JSONObject) systemInfoDbDataJson.get(0);
      logger.debug("systemInfoJsonObj: {}", sysJsonObject);

      
      /*timeout*/
      
      if(sysJsonObject.opt("timeout") == null){
        sysJsonObject.put("timeout",5 * 60 * 1000);
      }
      
      /*Https*/
      if (sysJsonObject.opt("https") == null){ 
        sysJsonObject.put("https",false);
      }
      
      /*port*/
      
      if (sysJsonObject.opt("port") == null ){

        sysJsonObject.put("port",5000);
      }
      
      /*nodeInstances*/
      if (sysJsonObject.opt("nodeInstances") == null ){

        sysJsonObject.put("nodeInstances",5);
      }
     
      
      /*Health check time*/
      if (sysJsonObject.opt("nodeHealthTime") == null ){

        sysJsonObject.put("nodeHealthTime",2 * 60 * 1000);
      }
      
      /*Node Server timeout*/
      if (sysJsonObject.opt("nodeServerTimeOut") == null ){

        sysJsonObject.put("nodeServerTimeOut",10 * 60 * 1000 );
      }
      
      /*Node health check timeout*/
      if (sysJsonObject.opt("nodeHealthReqTimeOut") == null ){

        sysJsonObject.put("nodeHealthReqTimeOut",30 * 1000);
      }
    
    /*use Proxy server*/
    if (sysJsonObject.opt("useProxy") == null || sysJsonObject.get("useProxy").equals(false)) {
      sysJsonObject.put("useProxy",0);
    } else if (sysJsonObject.get("useProxy").equals(true) || sysJsonObject.get("useProxy").equals("1") || sysJsonObject.get("useProxy").equals(1) || sysJsonObject.getLong("useProxy") == 1) {
      sysJsonObject.put("useProxy",1);
    }

    /*use Compress Tool settings*/
    if (sysJsonObject.opt("enableCompressTool") == null || sysJsonObject.get("enableCompressTool").equals(false)) {
      sysJsonObject.put("enableCompressTool",0);
    } else if (sysJsonObject.get("enableCompressTool").equals(true) || sysJsonObject.get("enableCompressTool").equals("1") || sysJsonObject.get("enableCompressTool").equals(1) || sysJsonObject.getLong("enableCompressTool") == 1) {
      sysJsonObject.put("enableCompressTool",1);
    } else {
      sysJsonObject.put("enableCompressTool",0);
    }

    /*headers timeout*/
    if (sysJsonObject.opt("headersTimeout") == null ) {
      sysJsonObject.put("headersTimeout",70000);
    } 

    /*keep alive timeout*/
    if (sysJsonObject.opt("keepAliveTimeout") == null ) {
      sysJsonObject.put("keepAliveTimeout",65000);
    } 

    /*request free socket timeout*/
    if (sysJsonObject.opt("reqFreeSocketTimeout") == null ) {
      sysJsonObject.put("reqFreeSocketTimeout",60000);
    } 

    /*enable redis cache*/
    if (sysJsonObject.opt("enableRedisCache") == null || sysJsonObject.get("enableRedisCache").equals(false)) {
      sysJsonObject.put("enableRedisCache",0);
    } else if (sysJsonObject.get("enableRedisCache").equals(true) || sysJsonObject.get("enableRedisCache").equals("1") || sysJsonObject.get("enableRedisCache").equals(1) || sysJsonObject.getLong("enableRedisCache") == 1) {
      sysJsonObject.put("enableRedisCache",1);
    } else {
      sysJsonObject.put("enableRedisCache",0);
    }

    /*enableNodeJsAgentSetting*/
    if (sysJsonObject.opt("enableNodeJsAgent") == null || sysJsonObject.get("enableNodeJsAgent").equals(false)) {
      sysJsonObject.put("enableNodeJsAgent",0);
    } else if (sysJsonObject.get("enableNodeJsAgent").equals(true) || sysJsonObject.get("enableNodeJsAgent").equals("1") || sysJsonObject.get("enableNodeJsAgent").equals(1) || sysJsonObject.getLong("enableNodeJsAgent") == 1) {
      sysJsonObject.put("enableNodeJsAgent",1);
    } else {
      sysJsonObject.put("enableNodeJsAgent",0);
    }

    /*Redis Ip*/
    if (sysJsonObject.opt("redisIP") == null ) {
      sysJsonObject.put("redisIP","127.0.0.1");
    } 
    /*Redis Port*/
    if (sysJsonObject.opt("redisPort") == null ) {
      sysJsonObject.put("redisPort",6379);
    } 
    /*Redis ttl*/
    if (sysJsonObject.opt("redisTtl") == null ) {
      sysJsonObject.put("redisTtl",60);
    } 
    /*Redis caching threshold*/
    if (sysJsonObject.opt("redisCachingThreshold") == null ) {
      sysJsonObject.put("redisCachingThreshold",60);
    } 
    
    /*base url for NF */
    if (sysJsonObject.opt("baseUrlForNF") == null ) {
      sysJsonObject.put("baseUrlForNF","xyz");
    } 
    
    
    /*Recovery Interval*/
    if (sysJsonObject.opt("recoveryInterval") == null ) {
      sysJsonObject.put("recoveryInterval",3000);
    } 
    
    /*Health Check Interval*/
    if (sysJsonObject.opt("healthCheckInterval") == null ) {
      sysJsonObject.put("healthCheckInterval",10000);
    } 
    
    /*Enable terminal*/
    if (sysJsonObject.opt("enableTerminal") == null || sysJsonObject.get("enableTerminal").equals(false)) {
      sysJsonObject.put("enableTerminal",0);
    } else if (sysJsonObject.get("enableTerminal").equals(true) || sysJsonObject.get("enableTerminal").equals("1") || sysJsonObject.get("enableTerminal").equals(1) || sysJsonObject.getLong("enableTerminal") == 1) {
      sysJsonObject.put("enableTerminal",1);
    } else {
      sysJsonObject.put("enableTerminal",0);
    }

    /*enableNodeServer*/
    if (sysJsonObject.opt("enableNodeServer") == null || sysJsonObject.get("enableNodeServer").equals(false)) {
      sysJsonObject.put("enableNodeServer",0);
    } else if (sysJsonObject.get("enableNodeServer").equals(true) || sysJsonObject.get("enableNodeServer").equals("1") || sysJsonObject.get("enableNodeServer").equals(1) || sysJsonObject.getLong("enableNodeServer") == 1) {
      sysJsonObject.put("enableNodeServer",1);
    } else {
      sysJsonObject.put("enableNodeServer",0);
    }

    /*enableScheduler*/
    if (sysJsonObject.opt("enableScheduler") == null || sysJsonObject.get("enableScheduler").equals(false)) {
      sysJsonObject.put("enableScheduler",0);
    } else if (sysJsonObject.get("enableScheduler").equals(true) || sysJsonObject.get("enableScheduler").equals("1") || sysJsonObject.get("enableScheduler").equals(1) || sysJsonObject.getLong("enableScheduler") == 1) {
      sysJsonObject.put("enableScheduler",1);
    } else {
      sysJsonObject.put("enableScheduler",0);
    }

      Gson gson = new Gson();
      // Gson maps the normalized object onto SystemInfo by field name. Keys with no matching field
      // are ignored, and a type mismatch throws, which the catch reports as 500.
      systemInfo = gson.fromJson(sysJsonObject.toString(), SystemInfo.class);
      resp.setData(systemInfo);

      resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "Retrieved SystemInfo from File!",
          "Retrieved SystemInfo from File!"));
    } catch (Exception e) {
      logger.error("Exception! ", e);
      resp.setStatus(new Status(HttpURLConnection.HTTP_INTERNAL_ERROR, HttpURLConnection.HTTP_INTERNAL_ERROR, "Unable to retrieve SystemInfo from File!",
          e.toString()));
    }

    return resp;
  }

}
