package ru.ixravik.tomsk.ppod.monitoringspringbootstarter.service;

import java.util.Map;

public interface ModulesService {

  // Module name to its base URL, scheme://host:port.
  Map<String, String> getModules();
}
