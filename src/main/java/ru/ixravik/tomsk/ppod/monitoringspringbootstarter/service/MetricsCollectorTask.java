/*
 * Base for per-module tasks: it holds a RestTemplate, the module's URI and its name, all fixed at
 * construction, and leaves call() to subclasses, which read these through the protected getters.
 */
package ru.ixravik.tomsk.ppod.monitoringspringbootstarter.service;

import java.net.URI;
import java.util.concurrent.Callable;

import org.springframework.web.client.RestTemplate;

/**
 * Reads one module's metrics; call() gives the lines to print for it.
 */
public abstract class MetricsCollectorTask implements Callable<String> {

  private RestTemplate restTemplate;
  private URI moduleURI;
  private String moduleName;

  /**
   * The fields are set only here; no setters exist.
   */
  protected MetricsCollectorTask(RestTemplate restTemplate, URI moduleURI, String moduleName) {
    this.restTemplate = restTemplate;
    this.moduleURI = moduleURI;
    this.moduleName = moduleName;
  }

  protected RestTemplate getRestTemplate() {
    return restTemplate;
  }

  protected URI getModuleURI() {
    return moduleURI;
  }

  protected String getModuleName() {
    return moduleName;
  }
}
