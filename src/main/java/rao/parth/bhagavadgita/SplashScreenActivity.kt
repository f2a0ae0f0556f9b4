/*
 * Shows the splash layout, then after splashDisplayLength (1000 ms) opens MainActivity on the
 * current looper and finishes itself, so Back does not return to the splash.
 */
package rao.parth.bhagavadgita

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.appcompat.app.AppCompatActivity

class SplashScreenActivity : AppCompatActivity() {

    private val splashDisplayLength = 1000L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash_screen)

        Handler(Looper.myLooper()!!).postDelayed({
            val intent = Intent(this@SplashScreenActivity,MainActivity::class.java)
            startActivity(intent)
            finish()
        }, splashDisplayLength)
    }
}
