/*
 * Fans one scrape out over all modules: each name-to-URL entry from getModules() becomes a task
 * through createTask, all tasks share one RestTemplate and run together in a pool, and each result
 * is printed on its own line.
 */
package ru.ixravik.tomsk.ppod.monitoringspringbootstarter.service;

import java.io.PrintWriter;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestTemplate;

/**
 * Runs one task per module in parallel and prints their results in the modules' order.
 */
public abstract class ParallelMetricsCollector {

  @Autowired
  private ModulesService modulesService;

  private RestTemplate restTemplate = new RestTemplate();

  protected abstract MetricsCollectorTask createTask(RestTemplate restTemplate, String moduleURL, String moduleName);

  public abstract void collect(PrintWriter writer);

  protected final void parallelCollect(PrintWriter writer) {
    List<MetricsCollectorTask> tasks = modulesService.getModules().entrySet().stream()
      .map(module -> createTask(restTemplate, module.getValue(), module.getKey()))
      .collect(Collectors.toList());
    // With no modules the size is 0 and newFixedThreadPool throws IllegalArgumentException, so at
    // least one module is required.
    ExecutorService executor = Executors.newFixedThreadPool(tasks.size());
    try {
      // invokeAll blocks until every task ends and returns futures in task order, so output
      // follows module order, not finish order.
      for (Future<String> result : executor.invokeAll(tasks)) {
        try {
          writer.println(result.get());
        } catch (ExecutionException e) {
          // A module whose task failed is left out; the others are still printed.
        }
      }
    } catch (InterruptedException e) {
      // Restores the interrupt flag; any results not yet printed are dropped.
      Thread.currentThread().interrupt();
    } finally {
      executor.shutdown();
    }
  }
}
