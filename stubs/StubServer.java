// Stand-in for the web system's notifications plugin, which can't be had here; tests start and feed it
package com.daltafen.cis;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

/**
 * Serves a local HTTP endpoint that logs users in against accounts added by addAccount, handing
 * out a fresh UUID token on each successful login. On other pages it returns a Session Expired
 * notification unless the token matches the user's latest one; otherwise it removes and returns
 * the notifications queued for that user and portal flag, or an empty array.
 */
public class StubServer implements HttpHandler {
    HttpServer server;
    Map<String, String> passwords = new HashMap<String, String>(); // by user name; user id is "id-" + it
    Map<String, String> tokens = new HashMap<String, String>(); // the last, by user id
    Map<String, JSONArray> pending = new HashMap<String, JSONArray>(); // by user id + is portal
    int message_id;

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/olive/" + Config.MODULE_PATH, this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addAccount(String user_name, String password) {
        passwords.put(user_name, password);
    }

    public synchronized void queue(String user_name, String target, String title, String text, String message_type) throws Exception {
        String key = "id-" + user_name + target.equalsIgnoreCase(Config.PORTAL);
        pending.put(key, pending.containsKey(key) ? pending.get(key) : new JSONArray());
        pending.get(key).put(notification(1, title, text, message_type));
    }

    JSONObject notification(int success, String title, String text, String message_type) throws Exception {
        return new JSONObject().put("icon_id", 0).put("success", success).put("message_id", ++message_id)
                .put("title", title).put("text", text).put("message_type", message_type);
    }

    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next().split("&"))
            form.put(pair.split("=")[0], URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
        String page = exchange.getRequestURI().getPath().replaceAll(".*/", "");
        String user_id = form.containsKey("user_id") ? form.get("user_id") : "id-" + form.get("username");
        Object answer;
        try {
            if (!page.equals(Config.AUTHENTICATION_PAGE)) {
                if (!form.get("token").equals(tokens.get(user_id)))
                    answer = new JSONArray().put(notification(0, "Session Expired", "Kindly Login Again", ""));
                else
                    answer = pending.remove(user_id + page.equals(Config.PORTAL_NOTIFICATIONS_PAGE));
            } else if (form.get("password").equals(passwords.get(form.get("username")))) {
                tokens.put(user_id, UUID.randomUUID().toString());
                answer = new JSONObject().put("success", 1).put("user_id", user_id).put("token", tokens.get(user_id));
            } else {
                answer = new JSONObject().put("success", 0).put("message", "Wrong login");
            }
        } catch (Exception error) {
            throw new IOException(error);
        }
        byte[] body = String.valueOf(answer == null ? "[]" : answer).getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
