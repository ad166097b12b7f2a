/*
 * Abstract hooks into HTTP internals. They cover filling response codes and header lines,
 * creating, reusing and releasing pooled connections, comparing addresses, connecting sockets,
 * reaching a pool's route database and configuring TLS on an SSLSocket. Callers reach the hooks
 * through the static instance field, so a concrete subclass has to be assigned there before any of
 * them is used.
 */
package com.drabevik.max.core;

import java.net.Socket;

import javax.net.ssl.SSLSocket;

public abstract class ConnectionInternal {
  /**
   * Null until an implementation is assigned; nothing in this class sets it.
   */
  public static ConnectionInternal instance;

  public abstract int codeOf(HttpResponse.Builder responseBuilder);
  public abstract void addLenient(HttpHeaders.Builder builder, String line);
  public abstract void addLine(HttpHeaders.Builder builder, String line, String value);

  public abstract HttpConnection newConnection(
      HttpConnectionPool connectionPool, HttpAddress address, Exchange exchange, HttpRoute route);

  public abstract boolean isReusable(HttpConnectionPool connectionPool,HttpConnection connection);

  public abstract void releaseConnection(
      HttpConnectionPool connectionPool, HttpConnection connection);

  public abstract boolean equalsAddress(HttpAddress a, HttpAddress b);

  public abstract Socket connectSocket(HttpConnectionPool connectionPool,
      HttpAddress address, Exchange exchange);

  public abstract HttpRouteDatabase getRouteDatabase(HttpConnectionPool connectionPool);

  public abstract void configureTls(
      HttpConnectionSpec connectionSpec, SSLSocket sslSocket, boolean isFallback);
}
