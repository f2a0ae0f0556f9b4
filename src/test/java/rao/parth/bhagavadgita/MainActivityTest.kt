/*
 * Robolectric tests that build MainActivity and act on its views to check the launch path through
 * the splash screen, the row text and colours, folding a verse on tap, sharing it on long press,
 * and the listen button. The test-class fields are rebuilt for every test method because JUnit
 * makes a new instance each time, so no state carries over between tests.
 */
package rao.parth.bhagavadgita

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import java.time.Duration

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * setup() runs the activity through resume, so the RecyclerView has laid out its first rows
     * before any test reads them.
     */
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val list = main.findViewById<RecyclerView>(R.id.verses)!!
    private val verses = main.resources.getStringArray(R.array.verses)

    /**
     * Only rows that are currently laid out have a holder, and the cast throws when none is found
     * for that position.
     */
    private fun row(position: Int) = list.findViewHolderForAdapterPosition(position) as VersesAdapter.ViewHolder
    /**
     * Assumes the adapter gives each row a plain ColorDrawable background.
     */
    private fun colour(holder: RecyclerView.ViewHolder) = (holder.itemView.background as ColorDrawable).color

    @Test
    fun launchShowsSplashThenOpensListAfterOneSecond() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashScreenActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, launch).setup().get()
        // idleFor moves the paused main looper's clock ahead and runs only the tasks that fall due
        // within that span, so 900 ms and then 100 ms more pins the splash hand-off to exactly
        // 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        assertNull(shadowOf(splash).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun rowsShowNumberedVersesInCyclingColours() {
        // Makes and binds a holder for position 4 by hand, so the check does not depend on how
        // many rows fit on screen.
        val fifth = list.adapter!!.createViewHolder(list, 0) as VersesAdapter.ViewHolder
        list.adapter!!.bindViewHolder(fifth, 4)
        assertEquals(6, list.adapter!!.itemCount)
        assertEquals("श्लोक 1", row(0).id.text)
        assertEquals("श्लोक 5", fifth.id.text)
        assertEquals(verses[4], fifth.title.text)
        // Position 4 repeats position 0's colour while position 1 gets a different one.
        assertEquals(colour(row(0)), colour(fifth))
        assertNotEquals(colour(row(0)), colour(row(1)))
    }

    @Test
    fun tapFoldsAndUnfoldsTheVerse() {
        // The first click hides the verse body and a second click shows it again.
        row(1).itemView.performClick()
        assertEquals(View.GONE, row(1).title.visibility)
        row(1).itemView.performClick()
        assertEquals(View.VISIBLE, row(1).title.visibility)
    }

    @Test
    fun longPressSharesTheVerse() {
        // performLongClick returns true only when a listener handles the press; row position 2 is
        // titled "verse 3" because the number is the position plus one.
        assertTrue(row(2).itemView.performLongClick())
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("verse 3", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        // The chooser wraps the actual send intent, which carries the verse text.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(verses[2], share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun listenOpensThePlayer() {
        main.findViewById<View>(R.id.listen)!!.performClick()
        assertEquals(SoundActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
