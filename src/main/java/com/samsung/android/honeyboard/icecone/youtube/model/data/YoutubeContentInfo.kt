package com.samsung.android.honeyboard.icecone.youtube.model.data

/** A video as the panel shows it and as the recent list keeps it (table youtubeRecent). */
data class YoutubeContentInfo(
    val imageUrl: String,
    val title: String,
    val channelTitle: String,
    val id: String,
    val viewCount: String,
    val timeStamp: Long?,
    val duration: String
)
