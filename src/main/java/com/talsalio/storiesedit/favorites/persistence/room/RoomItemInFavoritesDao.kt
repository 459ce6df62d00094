/*
 * Declares the Room queries on favorites_table that RoomFavoritesDao calls, and Room generates
 * their implementation.
 */
package com.talsalio.storiesedit.favorites.persistence.room

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsalio.storiesedit.favorites.Favorite

@Dao
interface RoomItemInFavoritesDao {

    /**
     * REPLACE turns an insert into an upsert: a row with the same primary key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsert(vararg favorite: Favorite)

    /**
     * Rows are matched by the primary key of each given entity.
     */
    @Delete
    fun delete(vararg favorite: Favorite)

    /**
     * The LiveData re-emits whenever the table changes, in the same ID order as selectAll.
     */
    @Query("SELECT * from favorites_table ORDER BY ID ASC")
    fun selectAllStream(): LiveData<List<Favorite>>

    @Query("SELECT * from favorites_table ORDER BY ID ASC")
    fun selectAll(): List<Favorite>

    @Query("SELECT * from favorites_table WHERE ID = :id")
    fun selectById(id: String): Favorite

    @Query("delete from favorites_table")
    fun empty()
}
