/*
 * Implements the recent-video DAO by hand over Room's database: insert writes one row through the
 * open helper's writable database and then alerts the invalidation tracker, and getRecent runs a
 * raw query and maps each cursor row back into a YoutubeContentInfo by column name.
 */
package dao

import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import com.samsung.android.honeyboard.icecone.youtube.model.data.YoutubeContentInfo

class YoutubeContentInfoDao_Impl(private val db: RoomDatabase) : YoutubeContentInfoDao {

    override fun insert(info: YoutubeContentInfo) {
        db.openHelper.writableDatabase.execSQL(
            "INSERT OR REPLACE INTO `youtubeRecent` (`imageUrl`,`title`,`channelTitle`,`id`,`viewCount`,`timeStamp`,`duration`) VALUES (?,?,?,?,?,?,?)",
            arrayOf(info.imageUrl, info.title, info.channelTitle, info.id, info.viewCount, info.timeStamp, info.duration)
        )
        // Asks Room's invalidation tracker to check for changed tables, so observers of
        // youtubeRecent hear of this write.
        db.invalidationTracker.refreshVersionsAsync()
    }

    override fun getRecent(limit: Int): List<YoutubeContentInfo> {
        // Rows with equal timestamps fall back to rowid, so the later-inserted one comes first;
        // INSERT OR REPLACE gives a replaced video a new rowid.
        val query = SimpleSQLiteQuery("SELECT * FROM `youtubeRecent` ORDER BY `timeStamp` DESC, rowid DESC LIMIT ?", arrayOf(limit))
        db.query(query).use { c ->
            val result = ArrayList<YoutubeContentInfo>(c.count)
            while (c.moveToNext()) {
                // A NULL timeStamp stays null instead of being read as 0 by getLong.
                result.add(YoutubeContentInfo(
                    c.getString(c.getColumnIndexOrThrow("imageUrl")),
                    c.getString(c.getColumnIndexOrThrow("title")),
                    c.getString(c.getColumnIndexOrThrow("channelTitle")),
                    c.getString(c.getColumnIndexOrThrow("id")),
                    c.getString(c.getColumnIndexOrThrow("viewCount")),
                    c.getColumnIndexOrThrow("timeStamp").let { if (c.isNull(it)) null else c.getLong(it) },
                    c.getString(c.getColumnIndexOrThrow("duration"))
                ))
            }
            return result
        }
    }
}
