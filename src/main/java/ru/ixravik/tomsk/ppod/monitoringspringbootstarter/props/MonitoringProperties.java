/*
 * Binds properties under the monitoring prefix: an application name and named services, each with
 * a url. The LinkedHashMap keeps the configuration order.
 */
package ru.ixravik.tomsk.ppod.monitoringspringbootstarter.props;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "monitoring")
public class MonitoringProperties {

  private String applicationName;
  // monitoring.services.<name>.url
  private Map<String, ZuulProperties.Route> services = new LinkedHashMap<>();

  public String getApplicationName() {
    return applicationName;
  }

  public void setApplicationName(String applicationName) {
    this.applicationName = applicationName;
  }

  /**
   * There is no setter, so Spring Boot binds the entries into the mutable map this returns.
   */
  public Map<String, ZuulProperties.Route> getServices() {
    return services;
  }
}
