/*
 * Wraps the two form posts the app makes. authenticate sends name, password and target and returns
 * the reply object. getNotifications sends user id and token and turns the reply array into
 * NotificationClass values. Which fields must be set depends on the call: authenticate uses name,
 * password and target, while getNotifications uses target, user id and token. Both go through
 * post, which sends the body to a page under Config.SYSTEM_SERVER_PATH plus Config.MODULE_PATH.
 */
package com.daltafen.cis;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class ServerData {
    String user_id;
    String user_name;
    String password;
    String token;
    String target;

    public ServerData(String uid, String name, String pass, String tkn, String trgt) {
        user_id = uid;
        user_name = name;
        password = pass;
        token = tkn;
        target = trgt;
    }

    public JSONObject authenticate() throws Exception {
        // Each value is percent-encoded so that spaces and ampersands don't break the form, e.g.
        // "se cret&" is sent as "se%20cret%26".
        return new JSONObject(post(Config.AUTHENTICATION_PAGE, "username=" + Uri.encode(user_name) + "&password=" + Uri.encode(password) + "&target=" + Uri.encode(target)));
    }

    public Vector<NotificationClass> getNotifications() throws Exception {
        // The match ignores case, and any other target, such as "system", goes to the system page.
        String page = target.equalsIgnoreCase(Config.PORTAL) ? Config.PORTAL_NOTIFICATIONS_PAGE : Config.SYSTEM_NOTIFICATIONS_PAGE;
        // The reply must be a JSON array; an object reply throws a JSONException to the caller.
        JSONArray list = new JSONArray(post(page, "user_id=" + Uri.encode(user_id) + "&token=" + Uri.encode(token)));
        Vector<NotificationClass> notifications = new Vector<NotificationClass>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            // Every item needs all six keys, or getInt/getString throws and the whole list is
            // lost.
            notifications.add(new NotificationClass(item.getInt("icon_id"), item.getInt("success"), item.getInt("message_id"), item.getString("title"), item.getString("text"), item.getString("message_type")));
        }
        return notifications;
    }

    // Android allows no network I/O on the main thread, so this waits for a thread of its own
    private String post(final String page, final String form) throws Exception {
        FutureTask<String> request = new FutureTask<String>(new Callable<String>() {
            public String call() throws Exception {
                URLConnection connection = new URL(Config.SYSTEM_SERVER_PATH + Config.MODULE_PATH + page).openConnection();
                // Enabling output makes the connection send the form as a POST body.
                connection.setDoOutput(true);
                connection.getOutputStream().write(form.getBytes("UTF-8"));
                // The "\\A" delimiter makes the whole reply a single token; an empty reply makes
                // next() throw.
                return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
            }
        });
        new Thread(request).start();
        // get() waits for call to finish, and an exception thrown there comes back wrapped in an
        // ExecutionException.
        return request.get();
    }
}
