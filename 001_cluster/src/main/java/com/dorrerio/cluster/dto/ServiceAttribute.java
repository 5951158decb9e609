package com.dorrerio.cluster.dto;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Attributes of a registered service. Gson writes only the attributes that are set, so the JSON of
 * this object serves as the filter for search and de-registration; port is an Integer for that
 * reason. Keys that are not named here are ignored when JSON is mapped onto it, by Jackson 1 (the
 * command line) and by the web's Jackson 2 provider alike.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@com.fasterxml.jackson.annotation.JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceAttribute {

    private String name;
    private String proto;
    private String ip;
    private Integer port;
    private String host;
    private String controller;
    private String user;
    private String pwd;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProto() {
        return proto;
    }

    public void setProto(String proto) {
        this.proto = proto;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getController() {
        return controller;
    }

    public void setController(String controller) {
        this.controller = controller;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
