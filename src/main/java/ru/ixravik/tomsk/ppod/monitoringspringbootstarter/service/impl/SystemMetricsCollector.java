/*
 * Gathers each module's own Prometheus metrics text and tags it with the module name. collect
 * writes no headers of its own; it passes the writer straight to the inherited parallelCollect.
 * Each Task GETs /monitoring/prometheus and checks that the body begins with '#'. It then adds a
 * module label to every sample line and leaves comment lines untouched. Unlike the status
 * collector, a fetch or format failure is not turned into a value. It leaves call as a
 * PingComponentException.
 */
package ru.ixravik.tomsk.ppod.monitoringspringbootstarter.service.impl;

import java.io.PrintWriter;
import java.net.URI;
import java.util.Objects;

import org.springframework.web.client.RestTemplate;

import ru.ixravik.tomsk.ppod.monitoringspringbootstarter.exception.PingComponentException;
import ru.ixravik.tomsk.ppod.monitoringspringbootstarter.exception.PrometheusFormatException;
import ru.ixravik.tomsk.ppod.monitoringspringbootstarter.service.MetricsCollectorTask;
import ru.ixravik.tomsk.ppod.monitoringspringbootstarter.service.ParallelMetricsCollector;
import ru.ixravik.tomsk.ppod.monitoringspringbootstarter.util.RequestUtil;

public class SystemMetricsCollector extends ParallelMetricsCollector {

  @Override
  protected final MetricsCollectorTask createTask(RestTemplate restTemplate, String moduleURL, String moduleName) {
    return new Task(restTemplate, moduleURL, moduleName);
  }

  @Override
  public final void collect(PrintWriter writer) {
    parallelCollect(writer);
  }

  // Добавляет метку module к каждой строке метрик, кроме комментариев
  private String addComponentId(String metricsString, String moduleName) {
    // Splitting drops trailing empty lines, and the join adds no final newline. An empty line
    // inside the text stays empty.
    String[] lines = metricsString.split("\n");
    for (int i = 0; i < lines.length; i++) {
      String metric = lines[i];
      if (!metric.startsWith("#")) {
        if (metric.contains("{")) {
          // Only the first brace gets the label: http_requests{method="GET"} 5 becomes
          // http_requests{module="auth",method="GET"} 5.
          metric = metric.replaceFirst("\\{", "{module=\"" + moduleName + "\",");
        } else {
          // For a sample without labels, the label is joined in at each space: up 1 becomes
          // up{module="auth"} 1.
          metric = String.join("{module=\"" + moduleName + "\"} ", metric.split(" "));
        }
        lines[i] = metric;
      }
    }
    return String.join("\n", lines);
  }

  private String getSystemMetrics(RestTemplate restTemplate, URI moduleURI, String moduleName) {
    try {
      // A null body and a bad format are both thrown inside this try. The catch below therefore
      // rewraps them, and callers only ever see PingComponentException carrying the module name.
      String result = restTemplate.getForObject(moduleURI, String.class);
      if (Objects.isNull(result)) {
        throw new PingComponentException(String.format("Системные метрики модуля \"%s\" не доступны", moduleName));
      }
      if (!isValidMetricsFormat(result)) {
        throw new PrometheusFormatException("Формат метрик не соответствует требованиям Prometheus");
      }

      return result;
    } catch (Exception e) {
      throw new PingComponentException(moduleName, e);
    }
  }

  private boolean isValidMetricsFormat(String metrics) {
    // проверка на соответствие формату prometheus:
    // файл метрик должен начинаться с '#'

    return metrics.charAt(0) == '#';
  }

  class Task extends MetricsCollectorTask {

    Task(RestTemplate restTemplate, String moduleURL, String moduleName) {
      super(restTemplate, RequestUtil.prepareURI(moduleURL, "/monitoring/prometheus"), moduleName);
    }

    @Override
    public String call() {
      // No catch here, so a fetch failure escapes call instead of producing metric lines.
      String metricsString = getSystemMetrics(getRestTemplate(), getModuleURI(), getModuleName());
      return addComponentId(metricsString, getModuleName());
    }
  }
}
