package com.synotia.lemon.persistence.dao

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Query

@Dao
interface SearchDao {
    /**
     * Visible assets and courses whose title, info or description matches the LIKE pattern. The
     * columns are, in order: id, title, info, thumbnail URL and type (0 asset, 1 course).
     */
    @Query("SELECT id, contentTitle, contentInfo, thumbnailUrl, 0 AS type FROM assets WHERE visible = 1 AND (contentTitle LIKE :pattern OR contentInfo LIKE :pattern OR contentDescription LIKE :pattern) UNION ALL SELECT id, contentTitle, contentInfo, thumbnailUrl, 1 AS type FROM courses WHERE visible = 1 AND (contentTitle LIKE :pattern OR contentInfo LIKE :pattern OR contentDescription LIKE :pattern)")
    fun search(pattern: String): Cursor
}
