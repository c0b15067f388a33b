package com.calladex.health.function.device.view;

import android.app.Activity;
import android.os.Bundle;

public class NotificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isTaskRoot();
        // Closes at once on creation and shows no content of its own.
        finish();
    }

}
