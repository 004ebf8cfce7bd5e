package ru.ixravik.tomsk.ppod.monitoringspringbootstarter.util;

import java.net.URI;

public final class RequestUtil {

  private RequestUtil() {

  }

  public static URI prepareURI(String url, String path) {
    return URI.create(String.format("%s%s", url, path));
  }

  public static String getURL(String url) {
    URI baseURI = prepareURI(url, "");
    return String.format("%s://%s:%d", baseURI.getScheme(), baseURI.getHost(), baseURI.getPort()).replaceAll("\\*", "");
  }

  public static String getURL(String scheme, String host, int port) {
    return String.format("%s://%s:%d", scheme, host, port).replaceAll("\\*", "");
  }
}
