/*
 * Parses the raw emoji file once into two parallel lists, so index i of tags and of sections come
 * from one line; both exposed sources return copies taken under the object's lock, and clear
 * empties both so the next load reads the file again.
 */
package emojidata

import android.content.Context
import com.samsung.android.honeyboard.R

/**
 * The emoji set, read from res/raw/emoji_sections: one section a line, its tag, a tab, then its
 * emoji separated by spaces.
 */
object EmojiData {
    private val sections = mutableListOf<List<String>>()
    private val tags = mutableListOf<String>()

    val sectionSource = object : SectionSource {
        // Locking on EmojiData matches the @Synchronized load and clear, so a reader never sees a
        // half-filled list.
        override fun getSections(): List<List<String>> = synchronized(this@EmojiData) { sections.toList() }
    }
    val tagLoader = object : TagLoader {
        override fun loadSaTags(): List<String> = synchronized(this@EmojiData) { tags.toList() }
    }

    @Synchronized
    fun load(context: Context) {
        // Already loaded, so nothing is read until clear runs.
        if (sections.isNotEmpty()) return
        context.resources.openRawResource(R.raw.emoji_sections).bufferedReader().useLines { lines ->
            lines.filter { it.contains('\t') }.forEach { line ->
                tags.add(line.substringBefore('\t'))
                // Repeated spaces would give empty strings, which are dropped.
                sections.add(line.substringAfter('\t').split(' ').filter { it.isNotEmpty() })
            }
        }
    }

    @Synchronized
    fun clear() {
        sections.clear()
        tags.clear()
    }

    interface SectionSource {
        fun getSections(): List<List<String>>
    }

    interface TagLoader {
        fun loadSaTags(): List<String>
    }
}
