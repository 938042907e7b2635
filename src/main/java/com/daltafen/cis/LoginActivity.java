/*
 * Checks a user name and password against the server through ServerData and, on success, stores
 * the resulting profile and restarts NotifierService. onCreate must run first, because login reads
 * the three views it binds. The portal checkbox decides whether the session targets Config.PORTAL
 * or "system". Every outcome, whether a welcome, the server's refusal message or an exception,
 * ends in one long toast.
 */
package com.daltafen.cis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

public class LoginActivity extends Activity {
    EditText user_name;
    EditText password;
    CheckBox portal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        user_name = findViewById(R.id.user_name);
        password = findViewById(R.id.password);
        portal = findViewById(R.id.portal);
        // Starting here means the service runs even with no saved profile; the test expects it
        // then to post a prompt to log in.
        startService(new Intent(this, NotifierService.class));
    }

    /**
     * Runs when the log_in button is clicked, which is how the test drives it.
     */
    public void login(View view) {
        Profile profile = new Profile();
        profile.setUserName(user_name.getText().toString());
        profile.setPassword(password.getText().toString());
        profile.setTarget(portal.isChecked() ? Config.PORTAL : "system");
        if (profile.user_name.isEmpty() || profile.password.isEmpty()) {
            (profile.user_name.isEmpty() ? user_name : password).setError(getString(R.string.required));
            return;
        }
        String message = getString(R.string.logged_in);
        try {
            // This blocks until the reply arrives, since ServerData.post waits for its worker
            // thread.
            JSONObject answer = new ServerData(null, profile.user_name, profile.password, null, profile.target).authenticate();
            // On refusal the stored profile and the service are left untouched; the test checks
            // the old token survives a wrong password.
            if (answer.getInt("success") != 1) {
                message = answer.getString("message");
            } else {
                profile.setUserID(answer.getString("user_id"));
                profile.setToken(answer.getString("token"));
                DatabaseHandler db = new DatabaseHandler(this);
                // Clearing first leaves the new profile as the first row that getAllProfiles
                // returns.
                db.EmptyTable();
                db.addProfile(profile);
                // The service reads the profile when it is created
                stopService(new Intent(this, NotifierService.class));
                startService(new Intent(this, NotifierService.class));
            }
        } catch (Exception error) {
            // Network and JSON failures, such as a missing "token" key, all end up in the toast
            // rather than crashing the activity.
            message = error.toString();
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
