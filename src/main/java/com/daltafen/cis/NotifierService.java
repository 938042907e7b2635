/*
 * Runs a background service that polls for notifications. onCreate loads the first stored profile
 * and starts a thread that, every 30 seconds while running is true, posts an empty message to a
 * handler. When exactly one profile is stored, the handler fetches notifications through
 * ServerData with that profile's fields and shows each one; otherwise it shows a single prompt to
 * log in. onDestroy clears running, so the loop ends after its current sleep.
 */
package com.daltafen.cis;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import java.util.Vector;

public class NotifierService extends Service {
    /**
     * Set by onCreate, read by the polling thread and cleared by onDestroy.
     */
    boolean running;
    int profiles_count = 0;
    Profile profile;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        running = true;

        DatabaseHandler db = new DatabaseHandler(this);
        // The handler later requires this count to be exactly 1, so with two or more profiles only
        // the login prompt appears.
        profiles_count = db.getProfilesCount();
        if (profiles_count > 0)
            profile = db.getAllProfiles().get(0);
        new notificationsThread().start();
    }
    public void push_notification(int success,int message_id,String title,String message,String message_type) {
        try {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(NotifierService.this);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mBuilder.setContentTitle(Html.fromHtml(title));
            mBuilder.setContentText(Html.fromHtml(message));

            Intent resultIntent;
            // A success of 1 opens myPortal with a login URL built from the profile; any other
            // value opens LoginActivity.
            if (success == 1) {
                String ServerURL = Config.SYSTEM_SERVER_PATH + Config.SYSTEM_LOGIN_PAGE;
                // A target equal to Config.PORTAL, ignoring case, picks the portal login page; any
                // other target keeps the system one.
                if (profile.target.equalsIgnoreCase(Config.PORTAL))
                    ServerURL = Config.PORTAL_SERVER_PATH + Config.PORTAL_LOGIN_PAGE;
                resultIntent = new Intent(NotifierService.this, myPortal.class);
                // Each value is URI-encoded so characters such as & or spaces stay inside their
                // own parameter. rf carries the message type.
                resultIntent.putExtra("portal_url", ServerURL + "?username=" + Uri.encode(profile.user_name) + "&password=" + Uri.encode(profile.password) + "&rf=" + Uri.encode(message_type));
            } else {
                resultIntent = new Intent(NotifierService.this, LoginActivity.class);
            }

            // Using message_id as the request code keeps each notification's PendingIntent
            // distinct. FLAG_UPDATE_CURRENT replaces the extras when the same id comes again.
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(
                            NotifierService.this,
                            message_id,
                            resultIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );
            mBuilder.setContentIntent(resultPendingIntent);
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
            mBuilder.setAutoCancel(true);
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting with an id already shown replaces that notification instead of adding
            // another.
            mNotificationManager.notify(message_id, mBuilder.build());
        }catch (Exception error){
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            try {
                if (profiles_count == 1) {
                    ServerData server = new ServerData(profile.user_id, profile.user_name, profile.password, profile.token,profile.target);
                    Vector<NotificationClass> notifications = server.getNotifications();
                    for (int i = 0;i<notifications.size();i++){
                        NotificationClass ntc = notifications.elementAt(i);
                        push_notification(ntc.success,ntc.message_id,ntc.notification_title,ntc.notification_text,ntc.message_type);
                    }
                } else {
                    // The fixed id 100000 makes each repeated prompt replace the last instead of
                    // piling up every 30 seconds.
                    push_notification(0,100000,"Service Message","Kindly Login To Sync Notifications","");
                }
            } catch (Exception error) {
            }
        }
    };

    // Triggers a notification check every 30 seconds while the service runs
    private class notificationsThread extends Thread {
        public void run() {
            super.run();
            while(running) {
                handler.sendEmptyMessage(0);
                try {
                    sleep(1000 * 30);
                } catch (InterruptedException ignored){
                }
            }
        }
    }
}
