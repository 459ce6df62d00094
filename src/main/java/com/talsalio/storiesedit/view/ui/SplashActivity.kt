package com.talsalio.storiesedit.view.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.talsalio.storiesedit.features.home.view.HomeActivity

/**
 * The launcher: it opens the home screen and closes itself.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(HomeActivity.newIntent(this))
        finish()
    }

    companion object {
        fun getIntent(context: Context): Intent = Intent(context, SplashActivity::class.java)
    }
}
