/*
 * Runs the example host on port 18080 against two stub modules served by the JDK HttpServer and
 * checks its health and metrics endpoints over HTTP. A separate test checks how ModulesService
 * builds module URLs from different property sets, using a context that holds only the
 * auto-configuration. The stubs start once before all tests and stop after them.
 */
package ru.ixravik.tomsk.ppod.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.autoconfigure.actuate.metrics.AutoConfigureMetrics;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.web.client.RestTemplate;

import ru.ixravik.tomsk.ppod.monitoringspringbootstarter.config.MonitoringAutoConfiguration;
import ru.ixravik.tomsk.ppod.monitoringspringbootstarter.service.ModulesService;

// The gateway on 18080 lists a dead route, a module with canned metrics and one whose text is not Prometheus.
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = {"server.port=18080",
  "zuul.routes.down.url=http://localhost:18089", "monitoring.services.canned.url=http://localhost:18081",
  "monitoring.services.bad.url=http://localhost:18082"})
@AutoConfigureMetrics
class MonitoringTest {

  private static HttpServer canned;
  private static HttpServer bad;
  private RestTemplate rest = new RestTemplate();

  @BeforeAll
  static void startModules() throws IOException {
    // The canned text has a HELP line, a bare sample and a labeled sample; the test expects module
    // to be added to each sample, placed first among any existing labels.
    canned = module(18081, "# HELP up x\nup 1\nreq{uri=\"/\"} 3\n");
    // The bad text has no trailing newline; the metrics test checks that its value never appears
    // under module bad.
    bad = module(18082, "up 2");
  }

  @AfterAll
  static void stopModules() {
    canned.stop(0);
    bad.stop(0);
  }

  // A module answering {"status":"UP"} at /monitoring/health and the given text elsewhere.
  private static HttpServer module(int port, String metrics) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
    server.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      // Only /monitoring/health gets the UP JSON; every other path gets the given metrics text.
      byte[] body = (path.equals("/monitoring/health") ? "{\"status\":\"UP\"}" : metrics).getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().add("Content-Type", "application/json");
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    return server;
  }

  @Test
  void health() {
    assertEquals("{\"status\":\"UP\"}", rest.getForObject("http://localhost:18080/monitoring/health", String.class));
  }

  @Test
  void metrics() {
    String metrics = rest.getForObject("http://localhost:18080/monitoring/metrics", String.class);
    // The status lines come in the order down, canned, bad, example, and down is 0 because nothing
    // listens on 18089. Canned's relabeled lines follow directly, and the closing # shows that bad
    // adds nothing before the next block.
    assertTrue(metrics.startsWith("# HELP ppod_application_status Status of application modules\n"
      + "# TYPE ppod_application_status gauge\n"
      + "ppod_application_status{module=\"down\"} 0\n"
      + "ppod_application_status{module=\"canned\"} 1\n"
      + "ppod_application_status{module=\"bad\"} 1\n"
      + "ppod_application_status{module=\"example\"} 1\n"
      + "# HELP up x\nup{module=\"canned\"} 1\nreq{module=\"canned\",uri=\"/\"} 3\n# "), metrics);
    // The host's own JVM metrics appear under module example; @AutoConfigureMetrics keeps metric
    // export on in this test.
    assertTrue(metrics.contains("\njvm_threads_live_threads{module=\"example\"} "), metrics);
    assertFalse(metrics.contains("module=\"bad\"} 2"), metrics);
  }

  @Test
  void modules() {
    // No web server here, only the auto-configuration and the given properties.
    ApplicationContextRunner runner = new ApplicationContextRunner()
      .withConfiguration(AutoConfigurations.of(MonitoringAutoConfiguration.class));
    // Expected: app is the application name, so it maps to localhost with server.port, overriding
    // both its route URL and its service URL. b's service URL overrides its route and loses the
    // path. web has no port, so only scheme and host remain. spring.application.name is not used.
    runner.withPropertyValues("zuul.routes.app.url=http://a:1", "zuul.routes.b.url=http://b:2",
        "monitoring.services.b.url=http://c:3/path", "monitoring.services.app.url=http://d:4",
        "monitoring.services.web.url=https://web/path",
        "monitoring.application-name=app", "spring.application.name=spring", "server.port=9000")
      .run(context -> assertEquals("{app=http://localhost:9000, b=http://c:3, web=https://web}",
        context.getBean(ModulesService.class).getModules().toString()));
    // With only spring.application.name set, that name maps to localhost on the default port 8080.
    runner.withPropertyValues("spring.application.name=spring")
      .run(context -> assertEquals("{spring=http://localhost:8080}", context.getBean(ModulesService.class).getModules().toString()));
    // With no properties, the test expects one module named gateway-service on localhost:8080.
    runner.run(context -> assertEquals("{gateway-service=http://localhost:8080}",
      context.getBean(ModulesService.class).getModules().toString()));
  }
}
