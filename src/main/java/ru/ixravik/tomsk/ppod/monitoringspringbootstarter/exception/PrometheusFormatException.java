/*
 * Unchecked exception carrying only a message, with no cause constructor.
 */
package ru.ixravik.tomsk.ppod.monitoringspringbootstarter.exception;

public class PrometheusFormatException extends RuntimeException {

  public PrometheusFormatException(String message) {
    super(message);
  }
}
