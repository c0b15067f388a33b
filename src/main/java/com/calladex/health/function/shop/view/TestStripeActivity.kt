/*
 * Hosts a test screen that, on first creation only, puts a LauncherFragment into the container id
 * from the Stripe library's resources.
 */
package com.calladex.health.function.shop.view

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.calladex.health.R

class TestStripeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_stripe)
        // When recreated with saved state, the fragment manager restores the existing fragment, so
        // adding another here would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(com.stripe.android.R.id.container, LauncherFragment())
                    .commitAllowingStateLoss()
        }
    }
}
