package com.dorrerio.cluster.inter;

import com.dorrerio.cluster.dto.NodeInfo;
import com.dorrerio.cluster.dto.ResponseData;
import com.dorrerio.cluster.dto.SystemInfo;

public interface ClusterInterface {

	/**
	 * Get complete nodeInfo vector
	 */
	public ResponseData getNodeInfoVector();

	/**
	 * overwrite value represents if existing info must be overwritten or not
	 */
	public boolean saveClusterInfo(NodeInfo[] nodeInfoArray, boolean overwrite);

	/**
	 * Unlike the query methods, which wrap their result in ResponseData, the two save methods
	 * report the outcome only as a boolean.
	 */
	public boolean saveSystemInfo(SystemInfo systemInfo, String subdir, boolean overwrite, String editCommand);

	/**
	 * check whether the current node is master
	 */
	public ResponseData amIMaster(String input_parjentDir, String input_subDir);

	/**
	 * check for the current node is part of cluster or does not
	 */
	public ResponseData amIPartOfCluster(String input_parjentDir, String input_subDir);

	/**
	 * get master node info
	 */
	public ResponseData getMasterNodeInfo();

	/**
	 * get all the system information
	 */
	public ResponseData getSystemInfo();

}
