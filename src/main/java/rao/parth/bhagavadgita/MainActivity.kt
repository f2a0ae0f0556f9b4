/*
 * Builds the verse list screen by reading the verse strings from resources and numbering each one
 * as a Verse from 1. It shows them in a vertically stacked RecyclerView through VersesAdapter and
 * wires the listen button to open SoundActivity.
 */
package rao.parth.bhagavadgita

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)
        // A verse's id is its position + 1, the number its row label shows.
        val verses = resources.getStringArray(R.array.verses).mapIndexed { i, body -> Verse(i + 1, body) }
        val list = findViewById<View>(R.id.verses) as RecyclerView
        // A RecyclerView with no layout manager lays out no rows, so this must be set for the list
        // to show anything.
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = VersesAdapter(this, verses)
        (findViewById<View>(R.id.listen) as Button).setOnClickListener {
            // This activity is not finished here, so going back from the player returns to the
            // list.
            startActivity(Intent(this, SoundActivity::class.java))
        }
    }
}
