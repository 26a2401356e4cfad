package dao

import com.samsung.android.honeyboard.icecone.youtube.model.data.YoutubeContentInfo

interface YoutubeContentInfoDao {
    /** Adds the video, or replaces the row with its id. */
    fun insert(info: YoutubeContentInfo)

    /** The [limit] latest videos, newest first. */
    fun getRecent(limit: Int): List<YoutubeContentInfo>
}
