/*
 * Declares the starter's beans: two metrics collectors, a servlet at /monitoring/health, a servlet
 * at /monitoring/metrics, and the ModulesServiceImpl bean brought in by @Import. The metrics
 * servlet gets both collector beans injected by type and, on each GET, writes their output one
 * after the other into a single response.
 */
package ru.ixravik.tomsk.ppod.monitoringspringbootstarter.config;

import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

import ru.ixravik.tomsk.ppod.monitoringspringbootstarter.service.impl.ModulesServiceImpl;
import ru.ixravik.tomsk.ppod.monitoringspringbootstarter.service.impl.StatusMetricsCollector;
import ru.ixravik.tomsk.ppod.monitoringspringbootstarter.service.impl.SystemMetricsCollector;
import ru.ixravik.tomsk.ppod.monitoringspringbootstarter.servlet.HealthCheckServlet;
import ru.ixravik.tomsk.ppod.monitoringspringbootstarter.servlet.MetricsServlet;

@Configuration
@Import(ModulesServiceImpl.class)
public class MonitoringAutoConfiguration {

  @Bean
  public StatusMetricsCollector statusMetricsCollector() {
    return new StatusMetricsCollector();
  }

  @Bean
  public SystemMetricsCollector systemMetricsCollector() {
    return new SystemMetricsCollector();
  }

  @Bean
  public ServletRegistrationBean<HealthCheckServlet> healthCheckServlet() {
    // The health servlet is built with no collaborators, unlike the metrics servlet.
    return new ServletRegistrationBean<>(new HealthCheckServlet(), "/monitoring/health");
  }

  // Not at /monitoring/prometheus: the system metrics read that path of every module, this one too.
  @Bean
  public ServletRegistrationBean<MetricsServlet> metricsServlet(StatusMetricsCollector status, SystemMetricsCollector system) {
    // Argument order sets output order: status lines come first, then system lines, as the test's
    // expected prefix shows.
    return new ServletRegistrationBean<>(new MetricsServlet(status, system), "/monitoring/metrics");
  }
}
