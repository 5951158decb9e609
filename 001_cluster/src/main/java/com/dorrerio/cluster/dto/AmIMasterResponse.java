/*
 * Holds a success string alongside a flag telling whether the answering node is master; the
 * no-argument constructor leaves success null and the flag false, and toString joins both for
 * logging.
 */
package com.dorrerio.cluster.dto;

/**
 * Responsible to contain the response of boolean flag either this node is Master or not
 *
 */
public class AmIMasterResponse {

    /**
     * Stays null until the two-argument constructor or setSuccess sets it, and toString then
     * prints the word null.
     */
    private String success = null;
    private boolean isMaster = false;

    public AmIMasterResponse() {
    }

    public AmIMasterResponse(String success, boolean isMaster) {
        this.success = success;
        this.isMaster = isMaster;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public void setMaster(boolean master) {
        isMaster = master;
    }

    @Override
    public String toString() {
        return "AmIMasterResponse [success=" + success + ", isMaster=" + isMaster + "]";
    }

}
