/*
 * Stand-in for the maker's config database client on a MongoDB server, which can't be had here.
 * Each collection is kept as a JSON array in the file <collection>.json of the folder named by
 * CONFIGDB_DIR (a system property, else an environment variable; by default ~/configdb), so one
 * run sees what an earlier run stored.
 */
package com.dorrerio.configdb.crudImpl;

import com.dorrerio.configdb.crudFactory.CrudRepository;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Each call reads the whole collection file afresh, so nothing is cached between calls. Insert and
 * delete do their read, change and write inside one static lock, and write through a temporary
 * file that is then moved over the old one in one step. Find takes no lock. A filter value matches
 * only by equals on the parsed value. Delete rewrites the file only when at least one document
 * matched.
 */
public class MongoCrudRepository implements CrudRepository {

  private static final Object LOCK = new Object();

  @SuppressWarnings("unchecked")
  @Override
  public JSONArray find(String collection, JSONObject filter) {
    JSONArray found = new JSONArray();
    for (Object document : read(collection)) {
      if (matches((JSONObject) document, filter)) {
        found.add(document);
      }
    }
    return found;
  }

  @Override
  public JSONArray findByFilter(String collection, String filterJson, String unused) {
    return find(collection, (JSONObject) parse(filterJson));
  }

  @SuppressWarnings("unchecked")
  @Override
  public JSONObject insert(String collection, String documentJson, String unused) {
    JSONObject document = (JSONObject) parse(documentJson);
    String id = UUID.randomUUID().toString().replace("-", "");
    document.put("_id", id);
    synchronized (LOCK) {
      JSONArray documents = read(collection);
      documents.add(document);
      write(collection, documents);
    }
    JSONObject response = new JSONObject();
    response.put("status", true);
    response.put("_id", id);
    return response;
  }

  @SuppressWarnings("unchecked")
  @Override
  public JSONObject delete(String collection, JSONObject filter) {
    int deleted;
    synchronized (LOCK) {
      JSONArray documents = read(collection);
      JSONArray kept = new JSONArray();
      for (Object document : documents) {
        if (!matches((JSONObject) document, filter)) {
          kept.add(document);
        }
      }
      deleted = documents.size() - kept.size();
      if (deleted > 0) {
        write(collection, kept);
      }
    }
    JSONObject response = new JSONObject();
    response.put("status", deleted > 0);
    response.put("deletedDocCount", deleted);
    response.put("msg", deleted > 0 ? deleted + " document(s) deleted from " + collection
        : "No document of " + collection + " matched the filter");
    return response;
  }

  @Override
  public JSONObject deleteByFilter(String collection, String filterJson, String unused) {
    return delete(collection, (JSONObject) parse(filterJson));
  }

  private static boolean matches(JSONObject document, JSONObject filter) {
    if (filter == null) {
      return true;
    }
    for (Object entry : filter.entrySet()) {
      Map.Entry<?, ?> condition = (Map.Entry<?, ?>) entry;
      if (!Objects.equals(document.get(condition.getKey()), condition.getValue())) {
        return false;
      }
    }
    return true;
  }

  private static Object parse(String json) {
    try {
      return new JSONParser().parse(json);
    } catch (ParseException e) {
      throw new IllegalArgumentException("Not JSON: " + json, e);
    }
  }

  private static Path file(String collection) {
    String dir = System.getProperty("CONFIGDB_DIR", System.getenv("CONFIGDB_DIR"));
    File folder = dir != null ? new File(dir) : new File(System.getProperty("user.home"), "configdb");
    return new File(folder, collection + ".json").toPath();
  }

  private static JSONArray read(String collection) {
    Path path = file(collection);
    if (!Files.exists(path)) {
      return new JSONArray();
    }
    try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
      return (JSONArray) new JSONParser().parse(reader);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    } catch (ParseException e) {
      throw new IllegalStateException("Collection file is not a JSON array: " + path, e);
    }
  }

  private static void write(String collection, JSONArray documents) {
    Path path = file(collection);
    try {
      Files.createDirectories(path.getParent());
      Path tmp = Files.createTempFile(path.getParent(), collection, ".tmp");
      Files.write(tmp, documents.toJSONString().getBytes(StandardCharsets.UTF_8));
      Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
