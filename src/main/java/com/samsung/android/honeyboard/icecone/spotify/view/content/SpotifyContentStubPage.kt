/*
 * A stub page whose icon, message and button are filled by show, which can be called again to
 * switch what the page asks for.
 */
package com.samsung.android.honeyboard.icecone.spotify.view.content

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.samsung.android.honeyboard.R

/** A page that says what Spotify needs first, with a button that does it. */
class SpotifyContentStubPage(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        // Inflates with this view as parent, so the layout's views become its children and the
        // lookups in show find them.
        View.inflate(context, R.layout.spotify_content_stub_page, this)
    }

    fun show(icon: Int, message: String, buttonText: Int, onClick: () -> Unit) {
        findViewById<ImageView>(R.id.stub_icon)!!.setImageResource(icon)
        findViewById<TextView>(R.id.stub_message)!!.text = message
        findViewById<Button>(R.id.stub_button)!!.apply {
            setText(buttonText)
            // Each call replaces the previous click handler.
            setOnClickListener { onClick() }
        }
    }
}
