/*
 * Robolectric tests of SoundActivity that register a fake two-minute recording, so the shadow
 * media player can "play" it without decoding any audio. Each test taps the controls and then
 * moves the main looper's clock ahead to stand in for elapsed playback. It then reads the seek
 * bar, the time label and the play/pause icon.
 */
package rao.parth.bhagavadgita

import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import java.time.Duration

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class SoundActivityTest {

    // The host's decoder: the recording lasts two minutes.
    private val registered = ShadowMediaPlayer.addMediaInfo(
        DataSource.toDataSource("android.resource://rao.parth.bhagavadgita/" + R.raw.gita_64),
        ShadowMediaPlayer.MediaInfo(120_000, 0)
    )
    /**
     * Declared after the registration so the media info already exists when the activity is built
     * and sets its data source; the controller is kept so a test can destroy the activity later.
     */
    private val screen = Robolectric.buildActivity(SoundActivity::class.java).setup()
    private val player = screen.get()
    private val playPause = player.findViewById<ImageView>(R.id.play_pause)!!
    private val seek = player.findViewById<SeekBar>(R.id.seek)!!
    private val time = player.findViewById<TextView>(R.id.duration)!!

    /**
     * Converts seconds to milliseconds and idles the looper that long; for example, 65.5 becomes
     * 65500 ms.
     */
    private fun play(seconds: Double) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((seconds * 1000).toLong()))
    /**
     * Reports which drawable resource the play/pause button currently shows.
     */
    private fun icon() = shadowOf(playPause.drawable).createdFromResId

    @Test
    fun playPauseFollowsPlaybackToTheEnd() {
        assertEquals(R.drawable.ic_baseline_play_circle_filled_24, icon())
        playPause.performClick()
        assertEquals(R.drawable.ic_baseline_pause_circle_filled_24, icon())
        // After 65.5 s the seek bar's maximum is 120 (the 120000 ms length in seconds) and its
        // progress is 65. The label reads 01:05, so the fraction of a second is dropped.
        play(65.5)
        assertEquals(120, seek.max)
        assertEquals(65, seek.progress)
        assertEquals("01:05", time.text)
        playPause.performClick()
        assertEquals(R.drawable.ic_baseline_play_circle_filled_24, icon())
        play(5.0)
        assertEquals("01:05", time.text)
        playPause.performClick()
        // Resuming at 65.5 s and running 60 s passes the 120 s end, so playback completes and the
        // icon goes back to play.
        play(60.0)
        assertEquals(R.drawable.ic_baseline_play_circle_filled_24, icon())
    }

    @Test
    fun refreshRestartsFromZero() {
        playPause.performClick()
        play(10.0)
        playPause.performClick()
        // Refresh restarts from zero and starts playing even when paused, so 1.5 s later the label
        // shows 00:01.
        player.findViewById<View>(R.id.refresh)!!.performClick()
        assertEquals(R.drawable.ic_baseline_pause_circle_filled_24, icon())
        play(1.5)
        assertEquals("00:01", time.text)
    }

    @Test
    fun onlyTheUsersDragSeeks() {
        playPause.performClick()
        // With fromUser true the player jumps to 30 s; a change to 90 that is not from the user
        // leaves playback where it was.
        shadowOf(seek).onSeekBarChangeListener.onProgressChanged(seek, 30, true)
        play(0.5)
        assertEquals("00:30", time.text)
        shadowOf(seek).onSeekBarChangeListener.onProgressChanged(seek, 90, false)
        play(0.5)
        assertEquals("00:30", time.text)
    }

    @Test
    fun cancelStopsAndCloses() {
        playPause.performClick()
        play(3.5)
        // Cancel finishes the activity and stops playback, so the label stays at 00:03.
        player.findViewById<View>(R.id.cancel)!!.performClick()
        assertTrue(player.isFinishing)
        play(5.0)
        assertEquals("00:03", time.text)
        screen.destroy()
        play(1.0)
        // After destroy no tasks are left on the looper, and the player reached END, the state
        // MediaPlayer enters after release.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).nextScheduledTaskTime)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ReflectionHelpers.getField<MediaPlayer>(player, "mediaPlayer")).state)
    }
}
