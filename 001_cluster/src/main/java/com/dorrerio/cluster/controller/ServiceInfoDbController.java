/*
 * JAX-RS resource under /serviceInfo that passes register, deregister and search requests to one
 * shared ServiceInfoDbImpl. Registration takes the raw body string, while deregistration and
 * search take a ServiceAttribute bound from the body. Search differs from the other two by
 * building its own Response, whose HTTP status comes from the result's Status and whose entity is
 * the result already serialized to JSON.
 */
package com.dorrerio.cluster.controller;

import com.dorrerio.cluster.config.ServiceInfoDbImpl;
import com.dorrerio.cluster.dto.ResponseData;
import com.dorrerio.cluster.dto.ServiceAttribute;
import com.dorrerio.cluster.utils.ServiceUtil;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONException;

/**
 * Creates REST Web Services
 * 
 *
 */
@Path("/serviceInfo")
public class ServiceInfoDbController {

	/**
	 * The logger is obtained for ClusterInfoFileController's class, so these lines appear under
	 * that logger's name and level settings.
	 */
	private static final Logger logger = LogManager.getLogger(ClusterInfoFileController.class);
	/**
	 * One instance serves every request; its operations keep no data in the instance's fields, so
	 * concurrent requests do not share results.
	 */
	private static final ServiceInfoDbImpl serviceInfo = new ServiceInfoDbImpl();

	@POST
	@Path("/registerService")
	@Produces(MediaType.APPLICATION_JSON)
	public ResponseData registerService(String req) throws JSONException {
		ResponseData regSerRes = serviceInfo.registerService(req);
		logger.debug("====Register Service res {}==========", regSerRes);
		return regSerRes;
	}

	@POST
	@Path("/deRegisterService")
	@Produces(MediaType.APPLICATION_JSON)
	public ResponseData deRegisterService(ServiceAttribute req) throws JSONException {
		ResponseData deRegSerRes = serviceInfo.deRegisterService(req);
		logger.debug("====deRegister Service res {}==========", deRegSerRes);
		return deRegSerRes;
	}

	@POST
	@Path("/searchService")
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public Response searchService(ServiceAttribute req) {
		ResponseData searchedServiceArrRes = serviceInfo.searchServices(req, null);
		// The entity is the ResponseData already converted to a JSON string, and the HTTP status
		// is derived from its Status, so a failed search reaches the client as an error code
		// rather than 200.
		return Response.ok(ServiceUtil.convertTOJSON(searchedServiceArrRes), MediaType.APPLICATION_JSON)
				.status(ServiceUtil.convertHTTPStatusCodeFromCode(searchedServiceArrRes.getStatus())).build();
	}

}
