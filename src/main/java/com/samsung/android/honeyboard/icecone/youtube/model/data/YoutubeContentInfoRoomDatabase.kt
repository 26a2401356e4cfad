/*
 * Provides one shared Room database of recent YouTube content, built on the first getDatabase call
 * and reused afterwards; access goes through dao().
 */
package com.samsung.android.honeyboard.icecone.youtube.model.data

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import dao.YoutubeContentInfoDao

/**
 * Room database class to get and store the recent YouTube contents
 */
abstract class YoutubeContentInfoRoomDatabase : RoomDatabase() {

    abstract fun dao(): YoutubeContentInfoDao

    companion object {

        @Volatile
        private var instance: YoutubeContentInfoRoomDatabase? = null

        fun getDatabase(context: Context): YoutubeContentInfoRoomDatabase {
            // The volatile read skips locking once built; the second check inside the lock stops
            // two racing threads from building two databases.
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context, YoutubeContentInfoRoomDatabase::class.java, "YoutubeRecent.db")
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { instance = it }
            }
        }
    }
}
