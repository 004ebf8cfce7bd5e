/*
 * Answers every GET with the JSON body {"status":"UP"} in UTF-8. It checks nothing about the
 * application's state, so a response only shows that the servlet is reachable.
 */
package ru.ixravik.tomsk.ppod.monitoringspringbootstarter.servlet;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Configurable;

@WebServlet
@Configurable
public class HealthCheckServlet extends HttpServlet {

  private ObjectMapper mapper = new ObjectMapper();

  @Override
  protected final void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    // Content type and encoding are set before getWriter, because the writer's charset is fixed
    // once it is obtained.
    resp.setContentType("application/json");
    resp.setCharacterEncoding("UTF-8");
    ObjectNode healthCheck = mapper.createObjectNode();
    healthCheck.put("status", "UP");
    PrintWriter out = resp.getWriter();
    out.print(healthCheck.toString());
    out.flush();
  }
}
