/*
 * Stand-in for the maker's config database client interface, which can't be had here. It holds
 * only the members that the cluster code calls; MongoCrudRepository is its one implementation.
 */
package com.dorrerio.configdb.crudFactory;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Documents are JSON objects kept in named collections. A filter matches a document when the
 * document's value for each key of the filter equals the filter's; a null filter matches all.
 * The last argument of the String-based calls is passed as null by every caller and is not used.
 */
public interface CrudRepository {

  public JSONArray find(String collection, JSONObject filter);

  public JSONArray findByFilter(String collection, String filterJson, String unused);

  /** Answers {"status": true, "_id": the new document's id}. */
  public JSONObject insert(String collection, String documentJson, String unused);

  /** Answers {"status": true only when something was deleted, "deletedDocCount": n, "msg": text}. */
  public JSONObject delete(String collection, JSONObject filter);

  public JSONObject deleteByFilter(String collection, String filterJson, String unused);
}
