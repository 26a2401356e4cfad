package com.samsung.vsf.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the terms-of-service server, which can't be had here. Listens on 127.0.0.1 (port
 * 0) and answers GET getTermsVersion?countryCode&cultureCode&deviceModel&serviceCode with the
 * version it was given and, per culture, the addresses of its terms and privacy pages (served
 * as plain pages too). A request that lacks a parameter gets resultCode 1.
 */
public class TermsServer implements Closeable {
    private final HttpServer server;
    private final String version;

    public TermsServer(String version) throws IOException {
        this.version = version;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/getTermsVersion", this::termsVersion);
        server.createContext("/pages/", exchange -> send(exchange, "text/html",
                "<html><body>" + exchange.getRequestURI().getPath() + " " + this.version + "</body></html>"));
        server.start();
    }

    /** The base URL ("http://127.0.0.1:port/") for ApiClient.setBaseUrl. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void termsVersion(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        try {
            JSONObject reply = new JSONObject();
            String[] keys = {"countryCode", "cultureCode", "deviceModel", "serviceCode"};
            boolean complete = true;
            for (String key : keys) {
                complete &= query.get(key) != null && !query.get(key).isEmpty();
                reply.put(key, query.get(key));
            }
            if (complete) {
                String culture = query.get("cultureCode");
                reply.put("version", version).put("resultCode", 0).put("resultMessage", "OK")
                        .put("terms", new JSONArray()
                                .put(new JSONObject().put("url", getBaseUrl() + "pages/terms/" + culture))
                                .put(new JSONObject().put("url", getBaseUrl() + "pages/privacy/" + culture)));
            } else {
                reply.put("resultCode", 1).put("resultMessage", "missing parameter");
            }
            send(exchange, "application/json", reply.toString());
        } catch (JSONException e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
