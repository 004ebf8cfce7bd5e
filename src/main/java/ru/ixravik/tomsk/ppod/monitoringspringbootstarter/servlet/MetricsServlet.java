/*
 * Answers GET by writing each given collector's output, in constructor order, into one response in
 * Prometheus text format 0.0.4.
 */
package ru.ixravik.tomsk.ppod.monitoringspringbootstarter.servlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ru.ixravik.tomsk.ppod.monitoringspringbootstarter.service.ParallelMetricsCollector;

public class MetricsServlet extends HttpServlet {

  private ParallelMetricsCollector[] collectors;

  public MetricsServlet(ParallelMetricsCollector... collectors) {
    this.collectors = collectors;
  }

  @Override
  protected final void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    // One Prometheus scrape: each collector's lines in turn.
    resp.setContentType("text/plain; version=0.0.4");
    resp.setCharacterEncoding("UTF-8");
    PrintWriter out = resp.getWriter();
    // Collectors run one after another, so each finishes its parallel work before the next starts.
    for (ParallelMetricsCollector collector : collectors) {
      collector.collect(out);
    }
    // Flush pushes any buffered lines out to the client.
    out.flush();
  }
}
