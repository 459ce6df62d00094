package com.talsalio.storiesedit.drafts.persistence.room

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.talsalio.storiesedit.drafts.Draft
import com.talsalio.storiesedit.model.Template
import java.util.Date

/**
 * The row of table Draft. RoomItemInDraftsDao reads and writes Draft through it; the templates
 * column holds JSON (TemplateConverter) and the dates epoch milliseconds (DateConverter).
 */
@Entity(tableName = "Draft")
data class RoomDraft(
    @PrimaryKey
    val id: String,
    val name: String?,
    val templates: List<Template>,
    val createdAt: Date,
    val updatedAt: Date?
)

/**
 * The row of this draft; Room deletes entity rows by primary key.
 */
internal fun Draft.toRoomDraft() = RoomDraft(id, name, templates, createdAt, updatedAt)
