/*
 * Binds zuul.routes.<name>.url entries into an insertion-ordered map of Route objects.
 * MonitoringProperties reuses Route for its services.
 */
package ru.ixravik.tomsk.ppod.monitoringspringbootstarter.props;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "zuul")
public class ZuulProperties {

  // zuul.routes.<name>.url
  private Map<String, Route> routes = new LinkedHashMap<>();

  public Map<String, Route> getRoutes() {
    return routes;
  }

  /**
   * Holds only a url, which stays null until it is bound.
   */
  public static class Route {

    private String url;

    public String getUrl() {
      return url;
    }

    public void setUrl(String url) {
      this.url = url;
    }
  }
}
