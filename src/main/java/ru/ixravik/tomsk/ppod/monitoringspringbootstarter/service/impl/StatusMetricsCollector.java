/*
 * Reports each module's health as a Prometheus gauge named ppod_application_status. collect first
 * writes the HELP and TYPE header lines, then hands the writer to the inherited parallelCollect.
 * Each Task issues a GET to the module's /monitoring/health endpoint. A Task yields 1 when the
 * call succeeds and the body parses as a JSON object, and 0 otherwise. Failures therefore become a
 * zero sample instead of an exception.
 */
package ru.ixravik.tomsk.ppod.monitoringspringbootstarter.service.impl;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.PrintWriter;
import java.net.URI;

import org.springframework.web.client.RestTemplate;

import ru.ixravik.tomsk.ppod.monitoringspringbootstarter.exception.PingComponentException;
import ru.ixravik.tomsk.ppod.monitoringspringbootstarter.service.MetricsCollectorTask;
import ru.ixravik.tomsk.ppod.monitoringspringbootstarter.service.ParallelMetricsCollector;
import ru.ixravik.tomsk.ppod.monitoringspringbootstarter.util.RequestUtil;

public class StatusMetricsCollector extends ParallelMetricsCollector {

  private static final String METRIC_NAME = "ppod_application_status";
  /**
   * For example, a reachable module "auth" renders as ppod_application_status{module="auth"} 1.
   */
  private static final String METRIC_TEMPLATE = "%s{module=\"%s\"} %s";

  @Override
  protected final MetricsCollectorTask createTask(RestTemplate restTemplate, String moduleURL, String moduleName) {
    return new Task(restTemplate, moduleURL, moduleName);
  }

  /**
   * Any failure is wrapped with the module name, including an HTTP error status raised by
   * RestTemplate or a body that is not a JSON object.
   */
  private void pingComponent(RestTemplate restTemplate, URI moduleURI, String moduleName) {
    try {
      restTemplate.getForObject(moduleURI, ObjectNode.class);
    } catch (Exception e) {
      throw new PingComponentException(moduleName, e);
    }
  }

  @Override
  public final void collect(PrintWriter writer) {
    // The header lines must come before the samples written by parallelCollect.
    writer.println(String.format("# HELP %s Status of application modules", METRIC_NAME));
    writer.println(String.format("# TYPE %s gauge", METRIC_NAME));
    parallelCollect(writer);
  }

  class Task extends MetricsCollectorTask {

    Task(RestTemplate restTemplate, String moduleURL, String moduleName) {
      super(restTemplate, RequestUtil.prepareURI(moduleURL, "/monitoring/health"), moduleName);
    }

    @Override
    public String call() {
      try {
        pingComponent(getRestTemplate(), getModuleURI(), getModuleName());
        return String.format(METRIC_TEMPLATE, METRIC_NAME, getModuleName(), 1);
      } catch (PingComponentException e) {
        // A failed ping still yields a sample line, with value 0, so a down module stays visible
        // in the output.
        return String.format(METRIC_TEMPLATE, METRIC_NAME, getModuleName(), 0);
      }
    }
  }
}
