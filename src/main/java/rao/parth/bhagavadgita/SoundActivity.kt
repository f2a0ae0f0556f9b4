/*
 * Plays one bundled audio track with play/pause, restart and close controls, and keeps a seek bar
 * and an elapsed-time label in step with playback. A single MediaPlayer is created in onCreate,
 * driven by the click handlers (which also swap the play/pause icon) and released in onDestroy.
 * Starting playback calls initializeSeekBar, which posts a self-repeating runnable on the
 * main-thread handler every 100 ms to copy the player position into the seek bar and label.
 * onDestroy clears those posts before it releases the player.
 */
package rao.parth.bhagavadgita

import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import java.util.concurrent.TimeUnit

class SoundActivity : AppCompatActivity() {

    private lateinit var mediaPlayer: MediaPlayer
    /**
     * Bound to the looper of the thread that constructs the activity, so the runnable's view
     * updates run on that thread.
     */
    private var handler: Handler = Handler(Looper.myLooper()!!)
    /**
     * The runnable reads this field when it reposts itself, so each tick schedules whichever
     * runnable was assigned last.
     */
    private lateinit var runnable: Runnable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_sound)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        mediaPlayer = MediaPlayer.create(this,R.raw.gita_64)
        mediaPlayer.setOnPreparedListener {
        }
        mediaPlayer.setOnCompletionListener {
            (findViewById<View>(R.id.play_pause) as ImageView).setImageResource(R.drawable.ic_baseline_play_circle_filled_24)
        }
        (findViewById<View>(R.id.play_pause) as ImageView).setOnClickListener {
            if (mediaPlayer.isPlaying){
                mediaPlayer.pause()
                (findViewById<View>(R.id.play_pause) as ImageView).setImageResource(R.drawable.ic_baseline_play_circle_filled_24)
            } else {
                mediaPlayer.start()
                (findViewById<View>(R.id.play_pause) as ImageView).setImageResource(R.drawable.ic_baseline_pause_circle_filled_24)
                // Runs on every start from pause, and reads the duration into the seek bar maximum
                // each time.
                initializeSeekBar()
            }
        }
        (findViewById<View>(R.id.cancel) as ImageView).setOnClickListener {
            // Only stops playback here; release happens in onDestroy, which finish leads to.
            mediaPlayer.stop()
            finish()
        }
        (findViewById<View>(R.id.refresh) as ImageView).setOnClickListener {
            mediaPlayer.seekTo(0)
            (findViewById<View>(R.id.play_pause) as ImageView).setImageResource(R.drawable.ic_baseline_pause_circle_filled_24)
            initializeSeekBar()
            mediaPlayer.start()
        }
    (findViewById<View>(R.id.seek) as SeekBar).setOnSeekBarChangeListener(object :
        SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Seek bar progress is in seconds, the player works in milliseconds
            if (fromUser)
                // For example, progress 90 becomes seekTo(90000), which is 1:30 into the track.
                mediaPlayer.seekTo(progress*1000)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
        }

    })
    }

    override fun onDestroy() {
        // A null token removes every pending post on this handler, which ends the update loop
        // before the player is released.
        handler.removeCallbacksAndMessages(null)
        mediaPlayer.stop()
        mediaPlayer.release()
        super.onDestroy()
    }

    private fun initializeSeekBar() {
        (findViewById<View>(R.id.seek) as SeekBar).max = getSeconds(mediaPlayer)
        runnable = Runnable {
            (findViewById<View>(R.id.seek) as SeekBar).progress = getCurrentSeconds(mediaPlayer)
            (findViewById<View>(R.id.duration) as TextView).text = getCurrentDuration(mediaPlayer)
            handler.postDelayed(runnable, 100)
        }
        handler.postDelayed(runnable, 100)
    }

    private fun getSeconds(player: MediaPlayer): Int {
        // Integer division truncates, so 185,999 ms gives 185.
        return player.duration / 1000;
    }

    private fun getCurrentSeconds(player: MediaPlayer): Int {
        return player.currentPosition / 1000;
    }

    private fun getCurrentDuration(player: MediaPlayer): String {

        // For 185,400 ms, this gives 3 minutes and 185 - 180 = 5 seconds, shown as "03:05"; a
        // track of 100 minutes or more prints more than two minute digits.
        val time = player.currentPosition.toLong()
        return java.lang.String.format(
            "%02d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(time),
            TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time))
        );
    }
}
