/*
 * Room database type exposing the feed item DAO.
 */
package com.ralmetia.rss.data

import androidx.room.RoomDatabase

abstract class RssDatabase : RoomDatabase() {
    abstract fun rssDao(): RssDao
}
