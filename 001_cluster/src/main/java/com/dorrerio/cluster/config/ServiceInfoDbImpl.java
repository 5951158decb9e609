/*
 * Serves both as a bean holding service fields and as the ServiceInterface implementation that
 * registers, deregisters and searches records in the "Service" collection through a
 * MongoCrudRepository. Each operation creates its own repository, serializes its input to JSON,
 * and reports the outcome as a ResponseData carrying a Status built from HttpURLConnection codes.
 * registerService first calls searchServices and inserts only when that search returns no data.
 * searchServices can narrow its results with a dotted filter, which getServiceValue resolves. The
 * operations never read or write the bean fields; every call works only from its arguments.
 */
package com.dorrerio.cluster.config;

import com.dorrerio.cluster.dto.ResponseData;
import com.dorrerio.cluster.dto.ServiceAttribute;
import com.dorrerio.cluster.dto.Status;
import com.dorrerio.cluster.inter.ServiceInterface;
import com.dorrerio.cluster.utils.ServiceUtil;
import com.dorrerio.configdb.crudFactory.CrudRepository;
import com.dorrerio.configdb.crudImpl.MongoCrudRepository;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.json.simple.JSONObject;

/**
 * creates DTO for service info and provides methods to perform CRUD operations
 * on service info.
 * 
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceInfoDbImpl implements ServiceInterface {
	
	private static final Logger logger = LogManager.getLogger(ServiceInfoDbImpl.class);

	private String name; //Service name
	private String proto; //Protocol of service
	private String ip; //service ip address
	private int port; //service port
	private String host; //service host
	private String controller; //controller current service belongs to
	private String user; //Service user id
	private String pwd; //service password
	private String msg;
	private boolean status;
	
	
	/**
	 * Get service name.
	 * 
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * set service name.
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Get protocol.
	 * 
	 * @return
	 */
	public String getProto() {
		return proto;
	}

	/**
	 * set protocol.
	 * 
	 * @param proto
	 */
	public void setProto(String proto) {
		this.proto = proto;
	}

	/**
	 * Get ip address.
	 * 
	 * @return
	 */
	public String getIp() {
		return ip;
	}

	/**
	 * set ip address.
	 * 
	 * @param ip
	 */
	public void setIp(String ip) {
		this.ip = ip;
	}

	/**
	 * Get port number.
	 * 
	 * @return
	 */
	public int getPort() {
		return port;
	}

	/**
	 * set port number.
	 * 
	 * @param port
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Get host name.
	 * 
	 * @return
	 */
	public String getHost() {
		return host;
	}

	/**
	 * set host name.
	 * 
	 * @param host
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * Get controller name.
	 * 
	 * @return
	 */
	public String getController() {
		return controller;
	}

	/**
	 * set controller name.
	 * 
	 * @param controller
	 */
	public void setController(String controller) {
		this.controller = controller;
	}

	/**
	 * Get user name.
	 * 
	 * @return
	 */
	public String getUser() {
		return user;
	}

	/**
	 * set user name.
	 * 
	 * @param user
	 */
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * Get password.
	 * 
	 * @return
	 */
	public String getPwd() {
		return pwd;
	}

	/**
	 * set password.
	 * 
	 * @param pwd
	 */
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	/**
	 * Get message.
	 * 
	 * @return
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * set message.
	 * 
	 * @param msg
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Get status.
	 * 
	 * @return
	 */
	public boolean isStatus() {
		return status;
	}

	/**
	 * Set status.
	 * 
	 * @param status
	 */
	public void setStatus(boolean status) {
		this.status = status;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ServiceInfoDbImpl [");
		builder.append("name=");
		builder.append(name);
		builder.append(", proto=");
		builder.append(proto);
		builder.append(", ip=");
		builder.append(ip);
		builder.append(", port=");
		builder.append(port);
		builder.append(", host=");
		builder.append(host);
		builder.append(", controller=");
		builder.append(controller);
		builder.append(", user=");
		builder.append(user);
		builder.append(", pwd=");
		builder.append(pwd);
		builder.append(", msg=");
		builder.append(msg);
		builder.append(", status=");
		builder.append(status);
		builder.append("]");
		return builder.toString();
	}

	
	/**
	 * 
	 *Register Service
	 */
	@Override
	public ResponseData registerService(String req) {		
		// A separate instance runs the duplicate check; since searchServices uses no instance
		// fields, its result is the same as calling it on this object.
		ServiceInfoDbImpl serInfoDbImpl = new ServiceInfoDbImpl();
		ResponseData resp = new ResponseData();
		try {
			JSONObject json = new JSONObject();
			CrudRepository crud = new MongoCrudRepository();
			logger.debug("Crud Repository Object {}", crud);
			Gson gson = new Gson();
			// The request is parsed twice: the org.json object is what gets inserted, so the
			// stored document keeps every field of the body, while the Gson ServiceAttribute is
			// only the search criteria for the duplicate check. Malformed JSON throws here, and
			// the catch below turns it into a 500 response.
			org.json.JSONObject jsonobject = new org.json.JSONObject(req);
			ServiceAttribute serviceAttribute = gson.fromJson(req, ServiceAttribute.class);
			// Data is null both when the search found nothing and when the search itself failed,
			// because searchServices sets data only on success; a failed lookup therefore still
			// lets the insert go ahead.
			if(serInfoDbImpl.searchServices(serviceAttribute, null).getData() == null){
				JSONObject res = crud.insert("Service", jsonobject.toString(), null);
				logger.debug("Register Service JSONObject is: {}", res);
				logger.debug("Is Service Registered Successfully? {}", res.get("status"));
				// The repository's "status" must be the Boolean true for success; if the key is
				// missing, the NullPointerException is caught below and reported as 500.
				if (res.get("status").equals(true)){
					// The generated document id is returned to the caller as a string under "_id"
					// in the response data.
					String id = res.get("_id").toString();
					json.put("_id", id);
					resp.setData(json);
					resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "Successfully registered the service", "Successfully registered the service"));
				} else{
					resp.setStatus(new Status(HttpURLConnection.HTTP_INTERNAL_ERROR, HttpURLConnection.HTTP_INTERNAL_ERROR, "Service not registered", res.toJSONString()));
				}
			} else{
					// A duplicate is reported as 200 with no data, so callers tell it apart from a
					// new registration only by the message.
					resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "Service already registered", "Service already registered"));
			}
		} catch(NoClassDefFoundError e){
			logger.error("Exception! ", e);
			resp.setStatus(new Status(HttpURLConnection.HTTP_INTERNAL_ERROR, HttpURLConnection.HTTP_INTERNAL_ERROR, "Service not registered", e.toString()));
		}catch (Exception e) {
			logger.error("Exception! ", e);
			resp.setStatus(new Status(HttpURLConnection.HTTP_INTERNAL_ERROR, HttpURLConnection.HTTP_INTERNAL_ERROR, "Service not registered", e.toString()));
			return resp;
		}
		return resp;
	}

	@Override
	public ResponseData deRegisterService(ServiceAttribute sa) {
		ResponseData resp = new ResponseData();
		int count = 0;
		try {
			JSONObject json = new JSONObject();
			CrudRepository crud = new MongoCrudRepository();
			logger.debug("Crud Repository Object {}", crud);
			Gson gson = new Gson();
			// Gson omits null fields by default, so only the attributes set on the request become
			// conditions of the delete filter.
			String jsonString = gson.toJson(sa);
			logger.debug("ServicecAttribute Object to JSON String {}", jsonString);
			org.json.simple.JSONObject res = crud.deleteByFilter("Service", jsonString, null);
			logger.error("Response: ", res);
			logger.debug("De-Register Service JSONObject is: {}", res);
			logger.debug("Is Service De-Registered Successfully? {}", res.get("status"));
			
			if (res.get("status").equals(true)) {
				// deletedDocCount is read through toString, so it parses whether the repository
				// stored it as a number or as text.
				int deletedDocCount = Integer.valueOf(res.get("deletedDocCount").toString());
				json.put("deletedDocCount", deletedDocCount);
				resp.setData(json);
				resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "Successfully de-registered the service",
					"Successfully de-registered the service"));
				count++;
			} 
			// Count stays 0 only when the repository status was not true; this path still answers
			// 200, labels it "Service not found", passes on the repository's "msg", and needs
			// "deletedDocCount" present or it fails with a 500.
			if(count==0) {
				int deletedDocCount = Integer.valueOf(res.get("deletedDocCount").toString());
				json.put("deletedDocCount", deletedDocCount);
				resp.setData(json);
				String msg = res.get("msg").toString();
				resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "Service not found", msg));

			}
			
		} catch(NoClassDefFoundError e){
			logger.error("Exception! ", e);
			resp.setStatus(new Status(HttpURLConnection.HTTP_INTERNAL_ERROR, HttpURLConnection.HTTP_INTERNAL_ERROR, "Service not de-registered", e.toString()));
		}catch (Exception e) {
			logger.error("Exception! ", e);
			resp.setStatus(new Status(HttpURLConnection.HTTP_INTERNAL_ERROR, HttpURLConnection.HTTP_INTERNAL_ERROR, "Service not de-registered", e.toString()));
			return resp;
		}
		return resp;
	}

	
	/**
	 * 
	 * *Search Service
	 */
	@Override
	public ResponseData searchServices(ServiceAttribute sa, String filter) {
		ResponseData resp = new ResponseData();
		CrudRepository crud = new MongoCrudRepository();
		try {
			
			Gson gson = new Gson();
			// As in deRegisterService, null fields of the criteria are dropped by Gson, so an
			// empty ServiceAttribute serializes to {} and matches every service.
			String jsonString = gson.toJson(sa);
			logger.debug("ServicecAttribute Object to JSON String: {}", jsonString);
			crud.findByFilter("Service", jsonString, null);
			
			// The repository result is converted into a list of maps, one per matching service
			// document, which the filter walk below indexes by key.
			ArrayList<Map<String, Object>> data = ServiceUtil.convertJsonArrayObjectAndMapToSpecifiedClass(null, null,
					crud.findByFilter("Service", jsonString, null));
			
			// An empty result keeps data null, which is exactly what registerService tests to
			// decide that a service is not yet registered.
			if (data.isEmpty())
				resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "Service not found", "Service not found"));
			else {
				// Example: filter "endpoints.port" over services [{endpoints:[{port:80}]}] splits
				// into keys endpoints and port; getServiceValue follows the first list element and
				// returns 80. Services are tried in order until one yields a non-null value; if
				// none does, data is null but the status still reports success.
				if (filter != null) {
					int idx = 0;
					Object obj = null;
					// first non-null filtered value among the found services
					while (obj == null && idx < data.size()) {
						Map<String, Object> serviceData = data.get(idx++);
						obj = getServiceValue(serviceData, filter.split("\\."), 0);
					}
					resp.setData(obj);
				} else {
					resp.setData(data);
				}
				resp.setStatus(new Status(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_OK, "Successfully retrieved the service", "Successfully retrieved the service"));
			}
			
		} catch (Exception e) {
			// Any failure in the lookup or conversion yields 500 with data left null.
			resp.setStatus(new Status(HttpURLConnection.HTTP_INTERNAL_ERROR, HttpURLConnection.HTTP_INTERNAL_ERROR, "Service not registered", e.toString()));
		}
		return resp;
	}
	
	/**
	 * method for to filter data as per filter
	 * 
	 * @param serviceData
	 * @param keys
	 * @param idx
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static Object getServiceValue(Map<String, Object> serviceData, String[] keys, int idx) {
		
		// Resolves one key per recursion level; idx is the key being read at this level.
		Object serviceValue = serviceData.get(keys[idx]);
		// Descent continues only while keys remain and the value is a list or map; a list is
		// followed only through its first element. Otherwise the value at the current key is
		// returned as is, e.g. keys [a, b] over {a:"x"} gives "x", and an empty list at a is
		// returned itself.
		if (idx < (keys.length - 1)) {
			if (serviceValue instanceof List) {
				List<Map<String, Object>> cValue = (List<Map<String, Object>>) serviceValue;

				Iterator<Map<String, Object>> itr = cValue.iterator();
				if (itr.hasNext()) {
					return getServiceValue(itr.next(), keys, ++idx);
				}
			} else if (serviceValue instanceof Map) {
				Map<String, Object> cValue = (Map<String, Object>) serviceValue;
				return getServiceValue(cValue, keys, ++idx);
			}
		}

		return serviceValue;
	}
}
