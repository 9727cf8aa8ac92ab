/*
 * Image is a Realm-persisted image URL with a local key, created from an ImageDTO.
 */
package com.selrotia.core.data.local.models

import com.selrotia.core.data.network.dto.ImageDTO
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID

open class Image: RealmObject() {
    @PrimaryKey
    private lateinit var id: String
    private lateinit var url: String

    init {
        this.id = UUID.randomUUID().toString()
        this.url = ""
    }

    fun getId(): String {
        return id
    }

    fun setId(id: String) {
        this.id = id
    }

    fun getUrl(): String {
        return url
    }

    fun setUrl(url: String) {
        this.url = url
    }

    companion object {
        const val COLUMN_ID = "id"

        /**
         * Only the URL is copied. The id stays the random UUID from init, so converting the same
         * DTO twice yields two objects with different keys.
         */
        fun fromDTO(dto: ImageDTO): Image {
            val image = Image()
            image.setUrl(dto.image)
            return image
        }
    }
}
