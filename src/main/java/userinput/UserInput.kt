package userinput

import android.net.Uri

/**
 * One answer: its type bit (1 canned, 2 emoji, 4 keyboard, 8 voice, 32 URI), its text or its URIs
 * by MIME type.
 */
data class UserInput(val type: Int, val data: CharSequence?, val uriMap: Map<String, Uri>?)
