package ru.ixravik.tomsk.ppod.monitoringspringbootstarter.util;

import java.net.URI;

public final class RequestUtil {

  private RequestUtil() {

  }

  public static URI prepareURI(String url, String path) {
    // No separator is added, so a url ending in "/" produces a double slash before the path.
    return URI.create(String.format("%s%s", url, path));
  }

  public static String getURL(String url) {
    URI baseURI = prepareURI(url, "");
    // getPort returns -1 when the URL has no explicit port, and then no ":port" part is written.
    String port = baseURI.getPort() == -1 ? "" : ":" + baseURI.getPort();
    return String.format("%s://%s%s", baseURI.getScheme(), baseURI.getHost(), port).replaceAll("\\*", "");
  }

  public static String getURL(String scheme, String host, int port) {
    return String.format("%s://%s:%d", scheme, host, port).replaceAll("\\*", "");
  }
}
