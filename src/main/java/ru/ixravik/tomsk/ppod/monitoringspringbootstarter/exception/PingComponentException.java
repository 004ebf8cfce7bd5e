/*
 * Unchecked exception built from a plain message, or from a module name put into a fixed message
 * with the cause kept.
 */
package ru.ixravik.tomsk.ppod.monitoringspringbootstarter.exception;

public class PingComponentException extends RuntimeException {

  public PingComponentException(String message) {
    super(message);
  }

  public PingComponentException(String moduleName, Throwable cause) {
    super(String.format("Модуль \"%s\" не доступен", moduleName), cause);
  }
}
