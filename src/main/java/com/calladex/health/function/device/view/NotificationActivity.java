package com.calladex.health.function.device.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calladex.health.function.home.view.WelcomeActivity;

public class NotificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no other screen of the app in its task, the tap starts the app from its launcher.
        if (isTaskRoot()) {
            startActivity(new Intent(this, WelcomeActivity.class));
        }
        // Closes at once on creation and shows no content of its own.
        finish();
    }

}
