package ru.ixravik.tomsk.ppod.monitoringspringbootstarter.service;

import java.util.Map;

public interface ModulesService {

  // Module name to its base URL, scheme://host:port (scheme://host when the URL has no port).
  Map<String, String> getModules();
}
