/*
 * Stores a cluster's node list and its system settings in two database collections, ClusterInfo
 * and SystemInfo, through a MongoCrudRepository, and answers questions about the nodes from that
 * stored list. Both save methods write only when flagOnOtherMachine is false. Each one deletes
 * from its collection and then inserts new documents: one per node, or a single settings document.
 * getNodeInfoVector reads every ClusterInfo document back into NodeInfo objects with Gson, and
 * amIMaster, amIPartOfCluster and getMasterNodeInfo each create a new instance and call it before
 * searching the list. Results travel in ResponseData, which pairs a data object with an HTTP-style
 * Status; a failed node read leaves the data unset.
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
 * Every method creates its own MongoCrudRepository, so no repository object is kept in a field
 * between calls.
 */
public class ClusterInfoDbImpl implements ClusterInterface
{
  private static final Logger logger = LogManager.getLogger(ClusterInfoDbImpl.class);

  // Data of system info
  private static final SystemInfo systemInfoData = new SystemInfo();

  // Vector of node info read from db
  private Vector<NodeInfo> nodeInfoVector = new Vector<NodeInfo>();

  static Map<String, String> shellMap = new HashMap<String, String>();

  /*********************************************
   * getSystemInfoData.
   * 
   * This method will give systemInfoData.
   * 
   * @return - SystemInfo object.
   **********************************************/
  public SystemInfo getSystemInfoData()
  { 
      // Returns the single static SystemInfo shared by all instances; getSystemInfo builds a
      // separate object from the database rather than filling this one.
      return systemInfoData;
  }

  /*********************************************
   * getNodeInfoVector
   * 
   * This method reads node info from db and adds it to nodeInfoVector.
   * 
   * @return - ResponseData holding the vector of all node info setup.
   **********************************************/
  @Override
  public ResponseData getNodeInfoVector()
  {
    NodeInfo nodeInfo = new NodeInfo();
    ResponseData resp = new ResponseData();
    JSONObject jsonObj = null;
    // find is called with a null filter on ClusterInfo, and toJSONString turns the json-simple
    // result into text that org.json then parses again as an array.
    CrudRepository crud = new MongoCrudRepository();
    try {
      String nodeInfoDbData = (crud.find("ClusterInfo", null)).toJSONString();
      JSONArray nodeInfoDbDataJson = new JSONArray(nodeInfoDbData);
      logger.debug("NodeInfo data from ClusterInfo db: {}", nodeInfoDbData);
      if (nodeInfoDbDataJson != null)
      {
        logger.debug("nodeInfoDbDataJson is not null {}", nodeInfoDbDataJson.length());
        for (int i = 0; i < nodeInfoDbDataJson.length(); i++)
        {
          logger.debug("\nAt index {}", i);
          // Each element is cast to JSONObject, so an entry that is not an object throws
          // ClassCastException; the generic catch below turns that into a 500 status.
          jsonObj = (JSONObject) nodeInfoDbDataJson.get(i);
          logger.debug("jsonObj at index {} {}", i, jsonObj);
          Gson gson = new Gson();
          // Gson fills NodeInfo fields by key name, so the keys that writeDcInfo writes decide
          // which fields come back; keys with no matching field are ignored.
          nodeInfo = gson.fromJson(jsonObj.toString(), NodeInfo.class);
          logger.debug("nodeInfoJsonStr at index {}: {}", i, nodeInfo);
          // Appends to the instance field without clearing it, so a second call on the same
          // instance returns the earlier nodes again, followed by the new ones; the lookup methods
          // below avoid this by creating a new ClusterInfoDbImpl for each call.
          nodeInfoVector.add(nodeInfo);
          logger.debug("NodeInfoVector is: {}", nodeInfoVector);
        }
      }
      // Data is set only after every element has been converted; if any step throws, the response
      // has a 500 status and no data, and the lookup methods check for exactly that null.
      resp.setData(nodeInfoVector);
      resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "Successfully retrieved NodeInfo",
              "Successfully retrieved NodeInfo"));
    } catch (NoClassDefFoundError e)
    {
      // NoClassDefFoundError is an Error, not an Exception, so it needs its own catch to be
      // handled here; it gets the same 500 status as any other failure.
      logger.error("Exception! ", e);
      resp.setStatus(new Status(HttpURLConnection.HTTP_INTERNAL_ERROR, HttpURLConnection.HTTP_INTERNAL_ERROR, "Failed to retrieved NodeInfo", e.toString()));
    } catch (Exception e)
    {
      logger.error("Exception! ", e);
      resp.setStatus(new Status(HttpURLConnection.HTTP_INTERNAL_ERROR, HttpURLConnection.HTTP_INTERNAL_ERROR, "Failed to retrieved NodeInfo", e.toString()));
    }
    return resp;
  }


  /*********************************************
   * saveClusterInfo.
   * 
   * This method replaces the cluster node info 
   * stored in db with the given node info.
   * 
   * @param dcInfo - Data of cluster setup
   * @param flagOnOtherMachine - flag if controller run on other machine
   * @return true - Successfully data is safed in db.
   * @return false - Failed to safe data in db.
   **********************************************/
  @Override
  public boolean saveClusterInfo(NodeInfo[] dcInfo, boolean flagOnOtherMachine)
  {
    CrudRepository crudRepository = new MongoCrudRepository();
    try 
    {
      org.json.simple.JSONObject deleteResponse;
      boolean insertResponse = false;
      // When flagOnOtherMachine is true, nothing is read or written and the method returns false,
      // the same value that a failure returns.
      if(!flagOnOtherMachine)
      {
        // The delete runs before any insert. Its status only decides whether a debug line is
        // logged, so inserting goes ahead even when the status is not true. A response without a
        // status key makes get return null, equals then throws, and the catch returns false after
        // the delete has already run but before anything is inserted.
        deleteResponse = crudRepository.delete("ClusterInfo", null);
        if(deleteResponse.get("status").equals(true))
        {
          logger.debug("Successfully deleted the dcInfo data");
        }
        // The method's result is writeDcInfo's result; a failure partway through leaves the nodes
        // already inserted in the collection.
        insertResponse = writeDcInfo(dcInfo,crudRepository);
        if(insertResponse)
        {
          logger.debug("Successfully inserted the dcInfo in db");
        }
        else
        {
          logger.error("Failed to insert the dcInfo in db");
        }
      }
      return insertResponse;
    }
    catch (Exception e)
    {
      // Any exception, including one from a null delete response, is reported only as false and is
      // not logged.
      return false;
    }
  }

  /**
   * Writes each NodeInfo as its own ClusterInfo document, in array order. The insert's return
   * value is not checked, so only a thrown exception makes this return false, and nodes inserted
   * before that exception stay stored. A null array or a null element throws and gives false; an
   * empty array inserts nothing and returns true.
   */
  private static boolean writeDcInfo(NodeInfo[] dcInfo, CrudRepository crudRepository) 
  {
    try {

      for(int index=0;index<dcInfo.length;index++)
      {
      // A new JsonObject is made for each node, so no key carries over from one document to the
      // next.
      JsonObject dcInfoJson = new JsonObject();
      
      // These twelve key names, including isMaster, cluster and isDcEnable, are what
      // getNodeInfoVector passes to Gson, so renaming a key here changes which NodeInfo field is
      // filled when the document is read back.
      dcInfoJson.addProperty("dc", dcInfo[index].getDc());
      dcInfoJson.addProperty("ip", dcInfo[index].getIp());
      dcInfoJson.addProperty("protocol", dcInfo[index].getProtocol());
      dcInfoJson.addProperty("port", dcInfo[index].getPort());
      dcInfoJson.addProperty("testRun", dcInfo[index].getTestRun());
      dcInfoJson.addProperty("isMaster", dcInfo[index].isMaster());
      dcInfoJson.addProperty("cluster", dcInfo[index].isCluster());
      dcInfoJson.addProperty("productType", dcInfo[index].getProductType());
      dcInfoJson.addProperty("isDcEnable", dcInfo[index].isDCEnable());
      dcInfoJson.addProperty("subType", dcInfo[index].getSubType());
      dcInfoJson.addProperty("hostName", dcInfo[index].getHostName());
      dcInfoJson.addProperty("controllerName", dcInfo[index].getControllerName());
      
      crudRepository.insert("ClusterInfo", dcInfoJson.toString(), null);
      }
      return true;
    }
    catch (Exception e)
    {
      return false;
    }
  }

  /*********************************************
   * saveSystemInfo.
   * 
   * This method will set data  of systemInfo in db.
   * 
   * @param systemInfo - Object of SystemInfo class
   * @param protocol used in controller setup
   * @param flagOnOtherMachine - flag if controller run on other machine
   * @param baseUrl - base url, stored only if not null
   * @return true - Successfully data is safed in db.
   * @return false - Failed to safe data in db.
   **********************************************/
  @Override
  public boolean saveSystemInfo(SystemInfo systemInfo,String protocol, boolean flagOnOtherMachine, String baseUrl)
  {
    CrudRepository crudRepository = new MongoCrudRepository();
    try 
    {
      org.json.simple.JSONObject deleteResponse;
      boolean inserted = false;
      // As in saveClusterInfo, a true flagOnOtherMachine skips all database work and returns
      // false.
      if(!flagOnOtherMachine)
      {
        org.json.simple.JSONObject insertResponse;
        // Twenty-three settings are copied, each under its own key. addProperty keeps each value's
        // Java type, so a flag may be stored as a boolean, a number or a string; getSystemInfo
        // later rewrites seven of these flags to 1 or 0 before Gson reads them.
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
        systemInfoJson.addProperty("baseUrlForNF",systemInfo.getBaseUrlForNF());
        systemInfoJson.addProperty("recoveryInterval",systemInfo.getRecoveryInterval());
        systemInfoJson.addProperty("healthCheckInterval",systemInfo.getHealthCheckInterval());
        systemInfoJson.addProperty("enableTerminal",systemInfo.getEnableTerminal());
        systemInfoJson.addProperty("enableScheduler",systemInfo.isEnableScheduler());
        systemInfoJson.addProperty("enableNodeServer",systemInfo.getEnableNodeServer());
  
        // A null protocol throws on equals, and the catch below turns that into false before
        // anything is deleted.
        if(protocol == "https" || protocol.equals("https"))
          systemInfoJson.addProperty("https", true);
        else
          systemInfoJson.addProperty("https", false);

        // When baseUrl is null the key is left out entirely, so a later read finds no baseUrl key
        // at all rather than a null value.
        if(baseUrl != null)
          systemInfoJson.addProperty("baseUrl", baseUrl);

        // SystemInfo is cleared just before the insert, so it keeps a single document;
        // getSystemInfo reads only the first one.
        deleteResponse = crudRepository.delete("SystemInfo", null);
        // As in saveClusterInfo, the delete status only affects logging. A missing status key
        // throws here, after the delete has already run, so the insert is skipped and the method
        // returns false.
        if(deleteResponse.get("status").equals(true))
        {
          logger.debug("Successfully deleted the SystemInfo data");
        }
        insertResponse = crudRepository.insert("SystemInfo", systemInfoJson.toString(), null);

        // Success is judged only by a non-null insert response; what the response contains is not
        // inspected.
        if(insertResponse != null)
        {
          inserted = true;
          logger.debug("Successfully inserted the systemInfo in db");
        }
        else
        {
          logger.error("Failed to insert the systemInfo in db");
        }
      }
      return inserted;
    }
    catch (Exception e)
    {
      // Exceptions, including a null systemInfo, are reported only as false and are not logged.
      return false;
    }
  }

  /*********************************************
   * amIMaster.
   * 
   * This method is used to read nodeinfo from db with host name and controller name.
   * 
   * @param hostName - hostname of agent.
   * @param controllerName - controller name from which this request is coming.
   * @return -  It gives value to that controller name and host name is master and false for slave. 
   **********************************************/
  @Override
  public ResponseData amIMaster(String hostName, String controllerName)
  {
    logger.debug("AMIMASTER CONFIG");
    AmIMasterResponse amIMasterResponse = new AmIMasterResponse();
    // A new instance is used so that its empty nodeInfoVector holds only this read; calling
    // getNodeInfoVector on this object would append to nodes from earlier calls.
    ClusterInfoDbImpl clusterDbImpl= new ClusterInfoDbImpl();
    ResponseData nodeInfoVectorResDb = clusterDbImpl.getNodeInfoVector();
    logger.debug("nodeInfoVectorResDb {}", nodeInfoVectorResDb);
    // getNodeInfoVector stores a Vector of NodeInfo as data, or none when the read failed; that
    // failure is then the answer.
    Vector<NodeInfo> nodeInfoVector = (Vector)nodeInfoVectorResDb.getData();
    if (nodeInfoVector == null)
      return nodeInfoVectorResDb;
    logger.debug("nodeInfoVector {}",nodeInfoVector);
    
    ResponseData resp = new ResponseData();
    JSONObject json = new JSONObject();
    try
    {
      // This status is set, but json stays empty, so the fallback below replaces it. For example,
      // zero stored nodes end with success false, isMaster false and the No NodeInfo matched
      // message.
      if (nodeInfoVector.size() == 0)
      {
        logger.debug("nodeInfoVector is zero");
        resp.setStatus(new Status(HttpURLConnection.HTTP_OK,
        HttpURLConnection.HTTP_OK, "NodeInfo not found!", "NodeInfo not found!"));
      }
      else if ((hostName == null && controllerName == null))
      {
        logger.debug("hostName: {}", hostName+" & controllerName: {}", controllerName);
          
        // With both arguments null, each node is compared with the local machine: the hostname
        // entry from ClusterRestUtil.getHostFromShell() and ClusterRestUtil.getControllerName(). A
        // stored node with a null host name throws NullPointerException, which the JSONException
        // catch does not handle, so it leaves the method.
        for (NodeInfo nodeInfo : nodeInfoVector)
        {
          if (nodeInfo.getHostName().equals(ClusterRestUtil.getHostFromShell().get("hostname"))
              && nodeInfo.getControllerName().equals(ClusterRestUtil.getControllerName()))
          {
            logger.debug("Hostname and Controllername from nodeInfo is: {} {}", nodeInfo.getHostName(),
                nodeInfo.getControllerName());
            logger.debug("Hostname from shell is: {} and controllername from NS_WDIR is: {}",
                ClusterRestUtil.getHostFromShell().get("hostname"), ClusterRestUtil.getControllerName());
            logger.debug("NodeInfo: {} isMaster: {}", nodeInfo, nodeInfo.isMaster());
            json.put("success", true);
            json.put("isMaster", nodeInfo.isMaster());
            Gson gson = new Gson();
            // The reply is built as a JSONObject and then converted by Gson, so the keys success
            // and isMaster only reach AmIMasterResponse if its fields have those names.
            amIMasterResponse = gson.fromJson(json.toString(), AmIMasterResponse.class);
            // The loop does not stop at a match, so when several nodes match, the last one's
            // isMaster is the one returned.
            resp.setData(amIMasterResponse);
            resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK,
                "Successfully retrieved isMaster from NodeInfo for hostName and controllerName!",
                "Successfully retrieved isMaster from NodeInfo for hostName and controllerName!"));
          }
        }
      }
      else
      {
        logger.debug("hostName: {}", hostName + " & controllerName: {}", controllerName);
        for (NodeInfo nodeInfo : nodeInfoVector)
        {
          logger.debug("Hostname and Controllername from nodeInfo is: {} {}", nodeInfo.getHostName(),
              nodeInfo.getControllerName());
          // Here at most one argument is null, and equals(null) is false. For example, hostName h1
          // with a null controllerName matches no node and falls through to the fallback with
          // success false.
          if (nodeInfo.getHostName().equals(hostName) && nodeInfo.getControllerName().equals(controllerName))
          {
            logger.debug("NodeInfo: {} isMaster: {}", nodeInfo, nodeInfo.isMaster());
            json.put("success", true);
            json.put("isMaster", nodeInfo.isMaster());
            Gson gson = new Gson();
            amIMasterResponse = gson.fromJson(json.toString(), AmIMasterResponse.class);
            resp.setData(amIMasterResponse);
            resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK,
                "Successfully retrieved isMaster from NodeInfo for hostName and controllerName!",
                "Successfully retrieved isMaster from NodeInfo for hostName and controllerName!"));
          }
        }
      }
      // If hostname and controller not match with node info vector list then set success and master as false
      if (json.length() == 0)
      {
        json.put("success", false);
        json.put("isMaster", false);
        Gson gson = new Gson();
        amIMasterResponse = gson.fromJson(json.toString(), AmIMasterResponse.class);
        resp.setData(amIMasterResponse);
        resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK,
            "No NodeInfo matched with hostName and controllerName",
            "No NodeInfo matched with hostName and controllerName"));
      }
    }
    catch (JSONException e)
    {
      logger.error("{}",e);
      // put replaces existing keys, so a json already filled inside the try still ends with both
      // values false.
      json.put("success", false);
      json.put("isMaster", false);
      Gson gson = new Gson();
      amIMasterResponse = gson.fromJson(json.toString(), AmIMasterResponse.class);
      resp.setData(amIMasterResponse); 
      resp.setStatus(new Status(HttpURLConnection.HTTP_INTERNAL_ERROR,
          HttpURLConnection.HTTP_INTERNAL_ERROR, "NodeInfo not found!",
          e.toString())); 
    }
    
   return resp;
  }
  
  /*********************************************
   * amIPartOfCluster.
   * 
   * This method is used to read nodeinfo from db with host name and controller name.
   * 
   * @param hostName - hostname of agent.
   * @param controllerName - controller name from which this request is coming.
   * @return -  It tells whether that controller name and host name are part of the cluster.
   **********************************************/
  @Override
  public ResponseData amIPartOfCluster(String hostName, String controllerName)
  {
    ClusterInfoDbImpl clusterDbImpl= new ClusterInfoDbImpl();
    // This is the same fresh-instance read as in amIMaster; a failed read is passed back unchanged
    // through the null check below.
    ResponseData nodeInfoVectorResDb = clusterDbImpl.getNodeInfoVector();
    NodeInfo nodeInfo = null;
    Vector<NodeInfo> nodeInfoVector = (Vector) nodeInfoVectorResDb.getData();
    if (nodeInfoVector == null)
      return nodeInfoVectorResDb;
    logger.debug("NodeInfoVector size is: {}", nodeInfoVector.size());
    JSONObject json = new JSONObject();
    ResponseData resp = new ResponseData();
    AmIPartOfClusterResponse amIPartOfClusterResponse = new AmIPartOfClusterResponse();
    try
    {
      // The branches split on list size (more than one, or exactly one) and on whether both names
      // are null. When both are null the comparison uses the local host and controller from
      // ClusterRestUtil; otherwise it uses the given names. The size only decides between a loop
      // and a direct get(0); both give the same answer for a single node.
      if (nodeInfoVector.size() > 1 && (hostName == null && controllerName == null))
      {
        for (Iterator<NodeInfo> iterator = nodeInfoVector.iterator(); iterator.hasNext();)
        {
          nodeInfo = iterator.next();
          // Each node asks the shell for the hostname again; a node with a null host name throws
          // NullPointerException, which is not caught here.
          if (nodeInfo.getHostName().equals(ClusterRestUtil.getHostFromShell().get("hostname"))
              && nodeInfo.getControllerName().equals(ClusterRestUtil.getControllerName()))
          {
            logger.debug("Hostname and Controllername from nodeInfo is: {} {}", nodeInfo.getHostName(),
                nodeInfo.getControllerName());
            logger.debug("Hostname from shell is: {} and controllername from NS_WDIRis: {}", ClusterRestUtil.getHostFromShell().get("hostname"),
                ClusterRestUtil.getControllerName());
            json.put("success", true);
            json.put("amIPartOfCluster", true);
            Gson gson = new Gson();
            amIPartOfClusterResponse = gson.fromJson(json.toString(), AmIPartOfClusterResponse.class);
            // As in amIMaster, there is no break, so repeated matches just overwrite the same true
            // result.
            resp.setData(amIPartOfClusterResponse);
            resp.setStatus(new Status(HttpURLConnection.HTTP_OK,
                HttpURLConnection.HTTP_OK,
                "Successfully retrieved amIPartOfCluster from NodeInfo for hostName and controllerName!",
                "Successfully retrieved amIPartOfCluster from NodeInfo for hostName and controllerName!"));
          }
        }
      }
      else if (nodeInfoVector.size() > 1)
      {
        for (Iterator<NodeInfo> iterator = nodeInfoVector.iterator(); iterator.hasNext();)
        {
          nodeInfo = iterator.next();
          // If only one name is null, nothing can match, so the result comes from the fallback
          // below.
          if (nodeInfo.getHostName().equals(hostName)
              && nodeInfo.getControllerName().equals(controllerName))
          {
            logger.debug("Hostname and Controllername from nodeInfo is: {} {}", nodeInfo.getHostName(),
                nodeInfo.getControllerName());
            json.put("success", true);
            json.put("amIPartOfCluster", true);
            Gson gson = new Gson();
            amIPartOfClusterResponse = gson.fromJson(json.toString(), AmIPartOfClusterResponse.class);
            resp.setData(amIPartOfClusterResponse);
            resp.setStatus(new Status(HttpURLConnection.HTTP_OK,
                HttpURLConnection.HTTP_OK,
                "Successfully retrieved amIPartOfCluster from NodeInfo for hostName and controllerName!",
                "Successfully retrieved amIPartOfCluster from NodeInfo for hostName and controllerName!"));
          }
        }
      }
      else if (nodeInfoVector.size() == 1 && (hostName == null && controllerName == null))
      {
        nodeInfo = nodeInfoVector.get(0);
        if (nodeInfo.getHostName().equals(ClusterRestUtil.getHostFromShell().get("hostname"))
            && nodeInfo.getControllerName().equals(ClusterRestUtil.getControllerName()))
        {
          json.put("success", true);
          json.put("amIPartOfCluster", true);
          Gson gson = new Gson();
          amIPartOfClusterResponse = gson.fromJson(json.toString(), AmIPartOfClusterResponse.class);
          resp.setData(amIPartOfClusterResponse);
          resp.setStatus(new Status(HttpURLConnection.HTTP_OK,
              HttpURLConnection.HTTP_OK,
              "Successfully retrieved amIPartOfCluster from NodeInfo for hostName and controllerName!",
              "Successfully retrieved amIPartOfCluster from NodeInfo for hostName and controllerName!"));
        }
      }
      else if (nodeInfoVector.size() == 1)
      {
        nodeInfo = nodeInfoVector.get(0);
        if (nodeInfo.getHostName().equals(hostName)
            && nodeInfo.getControllerName().equals(controllerName))
        {
          logger.debug("Hostname and Controllername from nodeInfo is: {} {}", nodeInfo.getHostName(),
              nodeInfo.getControllerName());
          json.put("success", true);
          json.put("amIPartOfCluster", true);
          Gson gson = new Gson();
          amIPartOfClusterResponse = gson.fromJson(json.toString(), AmIPartOfClusterResponse.class);
          resp.setData(amIPartOfClusterResponse);
          resp.setStatus(new Status(HttpURLConnection.HTTP_OK,
              HttpURLConnection.HTTP_OK,
              "Successfully retrieved amIPartOfCluster from NodeInfo for hostName and controllerName!",
              "Successfully retrieved amIPartOfCluster from NodeInfo for hostName and controllerName!"));
        }
      }
      else
       {
         // This branch is reached only with an empty list. Unlike amIMaster, it reports success
         // true with amIPartOfCluster false. For example, zero stored nodes give success true,
         // while one stored node that does not match gives success false through the fallback.
         json.put("success", true);
         json.put("amIPartOfCluster", false);
         Gson gson = new Gson();
         amIPartOfClusterResponse = gson.fromJson(json.toString(), AmIPartOfClusterResponse.class);
         resp.setData(amIPartOfClusterResponse);
         resp.setStatus(new Status(HttpURLConnection.HTTP_OK,
             HttpURLConnection.HTTP_OK,
             "No NodeInfo matched with hostName and controllerName",
             "No NodeInfo matched with hostName and controllerName"));
       }

      // json is empty here only when a non-empty list had no matching node, and then both success
      // and amIPartOfCluster are false.
      if (json.length() == 0)
      {
        json.put("success", false);
        json.put("amIPartOfCluster", false);
        Gson gson = new Gson();
        amIPartOfClusterResponse = gson.fromJson(json.toString(), AmIPartOfClusterResponse.class);
        resp.setData(amIPartOfClusterResponse);
        resp.setStatus(new Status(HttpURLConnection.HTTP_OK,
        HttpURLConnection.HTTP_OK, "No NodeInfo matched with hostName and controllerName",
            "No NodeInfo matched with hostName and controllerName"));
      }


    }
    catch (JSONException e)
    {
      logger.error("{}",e);
      // put overwrites whatever the try block stored, so both keys end up false alongside the 500
      // status.
      json.put("success", false);
      json.put("amIPartOfCluster", false);
      Gson gson = new Gson();
      amIPartOfClusterResponse = gson.fromJson(json.toString(),
          AmIPartOfClusterResponse.class);
      resp.setData(amIPartOfClusterResponse);
      resp.setStatus(new Status(HttpURLConnection.HTTP_INTERNAL_ERROR,
          HttpURLConnection.HTTP_INTERNAL_ERROR, "No NodeInfo matched with hostName and controllerName",
          e.toString()));
    }
    return resp;
  }
  
  /************************************************
   * getMasterNodeInfo
   * 
   * @return ResponseData Object
   ************************************************/
  @Override
  public ResponseData getMasterNodeInfo()
  {
    NodeInfo nodeInfo=null;
    // Uses a fresh instance, as amIMaster does, so the list holds only this read; a failed read is
    // returned unchanged.
    ClusterInfoDbImpl clusterDbImpl= new ClusterInfoDbImpl();
    ResponseData nodeInfoVectorResDb = clusterDbImpl.getNodeInfoVector();
    Vector<NodeInfo> nodeInfoVector = (Vector<NodeInfo>) nodeInfoVectorResDb.getData();
    if (nodeInfoVector == null)
      return nodeInfoVectorResDb;
    ResponseData resp = new ResponseData();
    // An empty list gets this status and no data; the loop below then does nothing, so this is the
    // final result.
    if(nodeInfoVector.size() == 0)
    {
      resp.setStatus(new Status(HttpURLConnection.HTTP_OK,
      HttpURLConnection.HTTP_OK, "Nodeinfovector is zero", "Nodeinfovector is zero"));
    }  
    try
    {
      // Every node whose isMaster is true overwrites the data, so with several masters the last
      // one in stored order is returned. When the list is not empty but holds no master, resp
      // comes back with neither data nor a status set by this method.
      for (Iterator<NodeInfo> iterator = nodeInfoVector.iterator(); iterator.hasNext();)
      {
        nodeInfo = iterator.next();
        if (nodeInfo.isMaster())
        {
          resp.setData(nodeInfo);
          resp.setStatus(new Status(HttpURLConnection.HTTP_OK,
              HttpURLConnection.HTTP_OK, "MasterNodeInfo is found!", "MasterNodeInfo is found!"));
        }
      }

    }
    catch(Exception e)
    {
      // data keeps any master set before the exception, alongside the 500 status.
      logger.error("Exception :",e);
      resp.setStatus(new Status(HttpURLConnection.HTTP_INTERNAL_ERROR,
          HttpURLConnection.HTTP_INTERNAL_ERROR, "MasterNodeInfo is not found!", "MasterNodeInfo is not found!"));
    }
    return resp;
  }
  
  /*********************************************
   * getSystemInfo
   * 
   * This method reads systemInfo from db.
   * 
   * @return - ResponseData holding the SystemInfo object.
   **********************************************/
  @Override
  public ResponseData getSystemInfo()
  {
    JSONObject systemInfoJsonObj = null;
    CrudRepository crud = new MongoCrudRepository();
    SystemInfo systemInfo = new SystemInfo();
    ResponseData resp = new ResponseData();
    // The find and the parse run outside the try, so a failure there is not turned into a 500
    // status but propagates to the caller.
    String systemInfoDbData = (crud.find("SystemInfo", null)).toJSONString();
    JSONArray systemInfoDbDataJson = new JSONArray(systemInfoDbData);
    logger.debug("systemInfo data from ClusterInfo db: {}", systemInfoDbData);
    // An empty collection gives status 200 with SystemInfo not found! and no data.
    if (systemInfoDbDataJson.isEmpty())
    {
      resp.setStatus(new Status(HttpURLConnection.HTTP_OK,
          HttpURLConnection.HTTP_OK, "SystemInfo not found!", "SystemInfo not found!"));
      return resp;
    }
    try{
      // Only the first SystemInfo document is read.
      systemInfoJsonObj = (JSONObject) systemInfoDbDataJson.get(0);
      logger.debug("systemInfoJsonObj: {}", systemInfoJsonObj);

      // Each of the seven flags is normalised before Gson reads the object. The boolean true, the
      // string 1 or the number 1 become 1; any other value, or a missing key, becomes 0. For
      // example, a stored useProxy of true becomes 1, an enableTerminal of the string 0 becomes 0,
      // and a document with no enableScheduler key gets 0.
      if(systemInfoJsonObj.has("enableNodeServer"))
	    {
      if (systemInfoJsonObj.get("enableNodeServer").equals(true) || systemInfoJsonObj.get("enableNodeServer").equals("1") || (systemInfoJsonObj.get("enableNodeServer").equals(1)))
        systemInfoJsonObj.put("enableNodeServer", 1);
      else
        systemInfoJsonObj.put("enableNodeServer", 0);
      }
      else
	      systemInfoJsonObj.put("enableNodeServer", 0);

      if(systemInfoJsonObj.has("enableCompressTool"))
      {
      // put replaces the value under the same key, so the object Gson reads holds one 0 or 1 value
      // per flag.
      if (systemInfoJsonObj.get("enableCompressTool").equals(true) || systemInfoJsonObj.get("enableCompressTool").equals("1") || (systemInfoJsonObj.get("enableCompressTool").equals(1)))
        systemInfoJsonObj.put("enableCompressTool", 1);
      else
        systemInfoJsonObj.put("enableCompressTool", 0);
      }
      else
	      systemInfoJsonObj.put("enableCompressTool",0);
      if(systemInfoJsonObj.has("enableRedisCache"))
      {
      if (systemInfoJsonObj.get("enableRedisCache").equals(true) || systemInfoJsonObj.get("enableRedisCache").equals("1") || (systemInfoJsonObj.get("enableRedisCache").equals(1)))
      {
        systemInfoJsonObj.put("enableRedisCache", 1);
        logger.debug("=====enableRedisCache====== {} ", systemInfoJsonObj.get("enableRedisCache"));
      }
      else
        systemInfoJsonObj.put("enableRedisCache", 0);
      }
      else
      {
	    systemInfoJsonObj.put("enableRedisCache", 0);
      }
      
      if(systemInfoJsonObj.has("enableNodeJsAgent"))
      {
      if (systemInfoJsonObj.get("enableNodeJsAgent").equals(true) || systemInfoJsonObj.get("enableNodeJsAgent").equals("1") || (systemInfoJsonObj.get("enableNodeJsAgent").equals(1)))
        systemInfoJsonObj.put("enableNodeJsAgent", 1);
      else
        systemInfoJsonObj.put("enableNodeJsAgent", 0);
      }
      else
	      systemInfoJsonObj.put("enableNodeJsAgent",0);
	
      if(systemInfoJsonObj.has("enableTerminal"))
      {
      if (systemInfoJsonObj.get("enableTerminal").equals(true) || systemInfoJsonObj.get("enableTerminal").equals("1") || (systemInfoJsonObj.get("enableTerminal").equals(1)))
        systemInfoJsonObj.put("enableTerminal", 1);
      else
        systemInfoJsonObj.put("enableTerminal", 0);
      }
      else
	      systemInfoJsonObj.put("enableTerminal",0);

      if(systemInfoJsonObj.has("useProxy"))
      {
      if (systemInfoJsonObj.get("useProxy").equals(true) || systemInfoJsonObj.get("useProxy").equals("1") || (systemInfoJsonObj.get("useProxy").equals(1)))
        systemInfoJsonObj.put("useProxy", 1);
      else
        systemInfoJsonObj.put("useProxy", 0);
      }
      else
	      systemInfoJsonObj.put("useProxy",0);
	
      if(systemInfoJsonObj.has("enableScheduler"))
      {
      if (systemInfoJsonObj.get("enableScheduler").equals(true) || systemInfoJsonObj.get("enableScheduler").equals("1") || (systemInfoJsonObj.get("enableScheduler").equals(1)))
        systemInfoJsonObj.put("enableScheduler", 1);
      else
        systemInfoJsonObj.put("enableScheduler", 0);
      }
      else
	      systemInfoJsonObj.put("enableScheduler",0);
          
      // Gson builds a new SystemInfo from the normalised object; the static systemInfoData is not
      // changed.
      Gson gson = new Gson();
      systemInfo = gson.fromJson(systemInfoJsonObj.toString(), SystemInfo.class);
      resp.setData(systemInfo);
      resp.setStatus(new Status(HttpURLConnection.HTTP_OK,
          HttpURLConnection.HTTP_OK, "Retrieved SystemInfo from File!", "Retrieved SystemInfo from File!"));

      if (systemInfoJsonObj.length() == 0)
      {
        resp.setStatus(new Status(HttpURLConnection.HTTP_OK,
            HttpURLConnection.HTTP_OK, "SystemInfo not found!", "SystemInfo not found!"));
      }
     
    }
    catch(NullPointerException e)
    {
        // All four catches log the error and set the same 500 status with the exception text as
        // detail; NoClassDefFoundError needs its own catch because it is an Error, not an
        // Exception.
        logger.error("Exception! ",e);
        resp.setStatus(new Status(HttpURLConnection.HTTP_INTERNAL_ERROR,
            HttpURLConnection.HTTP_INTERNAL_ERROR, "Unable to retrieve SystemInfo from File!", e.toString()));
    }
    catch(ArrayIndexOutOfBoundsException e)
    {
      logger.error("Exception! ",e);
      resp.setStatus(new Status(HttpURLConnection.HTTP_INTERNAL_ERROR,
          HttpURLConnection.HTTP_INTERNAL_ERROR, "Unable to retrieve SystemInfo from File!", e.toString()));
    }
    catch(NoClassDefFoundError e)
    {
      logger.error("Exception! ",e);
      resp.setStatus(new Status(HttpURLConnection.HTTP_INTERNAL_ERROR,
          HttpURLConnection.HTTP_INTERNAL_ERROR, "Unable to retrieve SystemInfo from File!", e.toString()));
    }
    catch(Exception e)
    {
      logger.error("Exception! ",e);
      resp.setStatus(new Status(HttpURLConnection.HTTP_INTERNAL_ERROR,
          HttpURLConnection.HTTP_INTERNAL_ERROR, "Unable to retrieve SystemInfo from File!", e.toString()));
    }
    return resp;
  }
  
}
