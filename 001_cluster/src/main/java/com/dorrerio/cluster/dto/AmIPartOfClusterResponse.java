/*
 * Carries a success string with a flag saying whether the answering node belongs to a cluster;
 * each field has a plain getter and setter, and the defaults are null and false.
 */
package com.dorrerio.cluster.dto;

/**
 * Responsible to contain the response of boolean flag either this node is part of cluster or not
 */
public class AmIPartOfClusterResponse {

    private String success = null;
    /**
     * Stays false unless the two-argument constructor or setAmIPartOfCluster sets it, so an unset
     * response reads as not part of the cluster.
     */
    private boolean amIPartOfCluster = false;

    public AmIPartOfClusterResponse() {
    }

    public AmIPartOfClusterResponse(String success, boolean amIPartOfCluster) {
        this.success = success;
        this.amIPartOfCluster = amIPartOfCluster;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public boolean isAmIPartOfCluster() {
        return amIPartOfCluster;
    }

    public void setAmIPartOfCluster(boolean amIPartOfCluster) {
        this.amIPartOfCluster = amIPartOfCluster;
    }

    @Override
    public String toString() {
        return "AmIPartOfClusterResponse [success=" + success + ", amIPartOfCluster=" + amIPartOfCluster + "]";
    }
}
