/*
 * Room access to stored drafts: Draft objects are written through the RoomDraft entity mapping,
 * while deletes take RoomDraft rows and queries return Draft.
 */
package com.talsalio.storiesedit.drafts.persistence.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.talsalio.storiesedit.drafts.Draft

@Dao
interface RoomItemInDraftsDao {

    @Insert(entity = RoomDraft::class)
    fun insert(vararg draft: Draft)

    @Update(entity = RoomDraft::class)
    fun upsert(vararg draft: Draft)

    @Delete
    fun delete(vararg draft: RoomDraft)

    @Query("SELECT * FROM Draft")
    fun getAllDrafts(): List<Draft>

    @Query("SELECT * FROM Draft WHERE Draft.id = :id")
    fun getDraftById(id: String): Draft?

    @Query("DELETE FROM Draft")
    fun empty()
}
