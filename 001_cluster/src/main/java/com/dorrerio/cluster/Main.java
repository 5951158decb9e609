/*
 * Command-line entry point that picks an operation by the first argument, runs it against either
 * the service registry (ServiceInfoDbImpl) or the cluster queries (ClusterInfoDbImpl), and prints
 * the returned object as JSON via ServiceUtil.convertTOJSON. Operations that need input read a
 * JSON object from the second argument, and searchService also reads a dotted filter path from the
 * third. Any exception prints a usage hint and is then rethrown, so the process still ends with
 * the original failure.
 */
package com.dorrerio.cluster;

import com.dorrerio.cluster.config.ClusterInfoDbImpl;
import com.dorrerio.cluster.config.ServiceInfoDbImpl;
import com.dorrerio.cluster.dto.ServiceAttribute;
import com.dorrerio.cluster.inter.ServiceInterface;
import com.dorrerio.cluster.utils.ServiceUtil;

import java.util.Map;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class Main {

	/**
	 * One instance of each backend is shared by every call; the service operations keep no state
	 * in the instance's fields, so reuse does not carry data between calls.
	 */
	private static final ServiceInterface service = new ServiceInfoDbImpl();
	private static final ClusterInfoDbImpl cluster = new ClusterInfoDbImpl();

	/**
	 * Runs the operation named by the first argument and prints the result as JSON.
	 * 
	 * @param args operation name, JSON object as string, optional dotted filter
	 *    
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {

		try {
			String response = ServiceUtil.convertTOJSON(services(args));
			System.out.println(response);
		} catch (Exception e) {
			System.out.println(
					"Please provide valid arguments i.e: " + "controllerName=<Controller_Name> "
							+ "searchInfo=<json object as string format without any space>");
			throw e;
		}
	}
	
	/**
	 * Operations that take input are matched only when at least two arguments are given; any other
	 * name falls through to the argument-free cluster queries below. With no arguments, reading
	 * arg[0] throws ArrayIndexOutOfBoundsException, which main reports with the usage hint.
	 */
	private static Object services(String[] arg) throws ParseException {
		if (arg.length > 1) {
			String filter = null;
			// The filter is read only when there are exactly three arguments, e.g. searchService
			// '{"name":"x"}' endpoints.port gives filter "endpoints.port"; with four arguments it
			// stays null.
			if (arg.length == 3) {
				filter = arg[2];
			}
			if (arg[0].equals("searchService")) {
				return service.searchServices(ServiceUtil.mapJsonToObj(arg[1], ServiceAttribute.class), filter);
			} else if (arg[0].equals("deRegisterService")) {
				return service.deRegisterService(ServiceUtil.mapJsonToObj(arg[1], ServiceAttribute.class));
			} else if (arg[0].equals("registerService")) {
				return service.registerService(arg[1]);
			} else if (arg[0].equals("amIMaster") || arg[0].equals("amIPartOfCluster")) {
				// Both cluster checks take hostName and controllerName from the same JSON object;
				// a missing key yields null and a non-string value fails the cast with
				// ClassCastException.
				JSONParser parser = new JSONParser();
				org.json.simple.JSONObject json = (org.json.simple.JSONObject) parser.parse(arg[1]);
				String hostName = (String) json.get("hostName");
				String controllerName = (String) json.get("controllerName");
				if (arg[0].equals("amIMaster")) {
					return cluster.amIMaster(hostName, controllerName);
				} else {
					return cluster.amIPartOfCluster(hostName, controllerName);
				}
			}
		}
		if (arg[0].equals("getMasterNodeInfo")) {
			return cluster.getMasterNodeInfo();
		} else if (arg[0].equals("getClusterInfo")) {
			return cluster.getNodeInfoVector();
		} else if (arg[0].equals("getSystemInfo")) {
			return cluster.getSystemInfo();
		} else {
			System.out.println("Invalid operation");
		}
		// Reached only after "Invalid operation" is printed; it then runs an unfiltered search
		// with arg[1], which throws ArrayIndexOutOfBoundsException when only one argument was
		// given.
		return service.searchServices(ServiceUtil.mapJsonToObj(arg[1], ServiceAttribute.class), null);
	}

	@SuppressWarnings("unused")
	private static Object processService(Map<String, String> argumentMap) {
		// Looks up the "searchInfo" entry of the map and runs an unfiltered search with it.
		return service.searchServices(ServiceUtil.mapJsonToObj(argumentMap.get("searchInfo"), ServiceAttribute.class),
				null);
	}
}
