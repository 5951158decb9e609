package com.dorrerio.cluster.utils;

import com.dorrerio.cluster.dto.Status;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;

public class ServiceUtil {
  
  private static final Logger logger = LogManager.getLogger();
  
  /**
   * Function to read the JSON data in a file and convert it to a JSON string
   * 
   * @param path JSON file path
   * @return String version of JSON data, or "[]" on failure
   */
  public static String readJsonFileToString(String path) {
    try (FileReader reader = new FileReader(path)) {
      JsonParser parser = new JsonParser();
      // Any failure, such as a missing file or bad JSON, is only printed and returns "[]". Callers
      // cannot tell an empty array from an error.
      return parser.parse(reader).toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "[]";
  }
  
  /**
   * Function to read a JSON array (from the file at path, or the given array if path is null)
   * and map each element to an object of the specified class
   * 
   * @param path
   * @param clazz
   * @param array
   * @return list of mapped objects
   */
  @SuppressWarnings("unchecked")
  public static <T> ArrayList<T> convertJsonArrayObjectAndMapToSpecifiedClass(String path, Class<T> clazz, JSONArray array) throws Exception {
    // The file at path wins; array is read only when path is null.
    Iterator<T> iterator = ServiceUtil.readJsonFileUsingParser(path, array);
    ArrayList<T> dataList = new ArrayList<>();
    while (iterator.hasNext()) {
      T data = ServiceUtil.mapJsonToObj(iterator.next().toString(), clazz);
      // Elements that fail to map come back null and are dropped, so the list can be shorter than
      // the source array.
      if(data != null) {
        dataList.add(data);
      }
    }
    return dataList;
  }
  
  
  @SuppressWarnings({ "rawtypes", "resource" })
  public static Iterator readJsonFileUsingParser(String path, JSONArray array) throws Exception {
    JSONParser parser = null;
    FileReader reader = null;
    JSONArray json = null;
    if (path == null) {
      json = array;
    } else {
      parser = new JSONParser();
      reader = new FileReader(path);
      // The cast requires the file's top level to be a JSON array; anything else throws to the
      // caller.
      try {
        json = (JSONArray) parser.parse(reader);
      } finally {
        reader.close();
      }
    }
    return json.iterator();
  }
  
  /**
   * Maps JSON to Object of Passed class
   * if className is null it will convert JSON into a Map
   * @param data
   * @param className
   * @return mapped object, or null on failure
   */
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public static <T> T mapJsonToObj(String data, Class<T> className) {
    try {
      if(className == null) {
        // With no class, only a JSON object fits the Map; other input fails and returns null.
        return (T) new ObjectMapper().readValue(data, new TypeReference<Map<?, ?>>(){});
      }else {
        return new ObjectMapper().readValue(data, className);
      }
    } catch (JsonParseException e) {
      logger.error("Json parse error-{}", e);
    } catch (JsonMappingException e) {
      logger.error("Json mapping error-{}", e);
    } catch (IOException e) {
      logger.error("IO error while parsing json-{}", e);
    }
    return null;
  }
  
  /**
   * This method is calling when we have Object and we have to
   * convert it to JSON
   * @param obj
   * @return
   */
  public static String convertTOJSON(Object obj){
    // HTML escaping is off, so characters such as < and & are written literally.
    Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    return gson.toJson(obj);
  }
  
  /**
   * Converting Code of the Status Object into HTTP Code
   * @param status
   * @return
   */
  public static int convertHTTPStatusCodeFromCode(Status status) {
    // The HTTP code is used only when code is non-zero and the HTTP code is neither 0 nor -1. For
    // example, code 5 with 404 gives 404, but code 0 with 500 gives 200, as does a null status.
    if (status != null && status.getCode() != 0 && status.getHttpCode() != 0 && status.getHttpCode() != -1)
      return (status.getHttpCode());
    else
      return HttpURLConnection.HTTP_OK;
  }
}
