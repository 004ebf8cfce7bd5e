/*
 * Builds, once after construction, an ordered map from module name to base URL and hands it to
 * callers through getModules. Entries come from three sources in a fixed order: gateway routes
 * first, then the configured monitoring services, then the running application itself at
 * localhost. The map is a LinkedHashMap, so iteration follows insertion order. A later put under
 * an existing name replaces that name's URL but keeps the key's first position. Every URL is
 * reduced by RequestUtil to scheme, host and optional port.
 */
package ru.ixravik.tomsk.ppod.monitoringspringbootstarter.service.impl;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

import ru.ixravik.tomsk.ppod.monitoringspringbootstarter.props.MonitoringProperties;
import ru.ixravik.tomsk.ppod.monitoringspringbootstarter.props.ZuulProperties;
import ru.ixravik.tomsk.ppod.monitoringspringbootstarter.service.ModulesService;
import ru.ixravik.tomsk.ppod.monitoringspringbootstarter.util.RequestUtil;

@Service
@EnableConfigurationProperties({ZuulProperties.class, MonitoringProperties.class})
public class ModulesServiceImpl implements ModulesService {

  private static final int DEFAULT_PORT = 8080;
  // Filled only by init and returned as is by getModules, so callers share this mutable instance
  // rather than a copy.
  private Map<String, String> modules = new LinkedHashMap<>();

  private ZuulProperties zuulProperties;
  private MonitoringProperties monitoringProperties;
  private Environment environment;

  @Autowired
  ModulesServiceImpl(ZuulProperties zuulProperties, MonitoringProperties monitoringProperties, Environment environment) {
    this.zuulProperties = zuulProperties;
    this.monitoringProperties = monitoringProperties;
    this.environment = environment;
  }

  @PostConstruct
  private void init() {

    if (isZuulConfigurationEnable()) {
      zuulProperties.getRoutes().forEach((name, route) -> {
        modules.put(name, RequestUtil.getURL(route.getUrl()));
      });
    }
    monitoringProperties.getServices().forEach((name, service) -> {
      modules.put(name, RequestUtil.getURL(service.getUrl()));
    });
    modules.put(findApplicationName(), RequestUtil.getURL("http", "localhost", findApplicationPort()));
  }

  private boolean isZuulConfigurationEnable() {
    return !zuulProperties.getRoutes().isEmpty();
  }

  // The name comes from the monitoring properties first, then from spring.application.name, and is
  // "gateway-service" when both are null.
  private String findApplicationName() {
    String appName = monitoringProperties.getApplicationName();
    if (Objects.isNull(appName)) {
      appName = environment.getProperty("spring.application.name");
    }
    return Objects.isNull(appName)
      ? "gateway-service"
      : appName;
  }

  private Integer findApplicationPort() {
    Integer port = environment.getProperty("server.port", Integer.class);
    return Objects.isNull(port)
      ? DEFAULT_PORT
      : port;
  }

  @Override
  public Map<String, String> getModules() {
      // Returns the live internal map, so any caller change is seen by every other user.
      return modules;
  }

}
