/*
 * Contract for registering a service by name, removing one by its attributes, and searching by
 * attributes and name, each answering with ResponseData.
 */
package com.dorrerio.cluster.inter;

import com.dorrerio.cluster.dto.ResponseData;
import com.dorrerio.cluster.dto.ServiceAttribute;

public interface ServiceInterface {

  public ResponseData registerService(String serviceName);

  public ResponseData deRegisterService(ServiceAttribute serviceAttribute);
 
  public ResponseData searchServices(ServiceAttribute serviceAttribute, String serviceName);

}
