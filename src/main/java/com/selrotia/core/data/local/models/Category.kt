/*
 * Category is a Realm-persisted category with a name and an image, created from a CategoryDTO.
 */
package com.selrotia.core.data.local.models

import com.selrotia.core.data.network.dto.CategoryDTO
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID

open class Category: RealmObject() {
    @PrimaryKey
    private lateinit var id: String
    private lateinit var name: String
    private lateinit var image: String

    init {
        this.id = UUID.randomUUID().toString()
        this.name = ""
        this.image = ""
    }

    fun getId(): String {
        return id
    }

    fun setId(id: String) {
        this.id = id
    }

    fun getName(): String {
        return name
    }

    fun setName(name: String) {
        this.name = name
    }

    fun getImage(): String {
        return image
    }

    fun setImage(image: String) {
        this.image = image
    }

    companion object {
        /**
         * Field name for string-based Realm queries on the primary key.
         */
        const val COLUMN_ID = "id"

        fun fromDTO(dto: CategoryDTO): Category {
            val category = Category()
            // The slug replaces the random UUID from init as the primary key, so the same category
            // from the server always maps to the same key instead of getting a new one on each
            // conversion.
            category.setId(dto.slug)
            category.setName(dto.name)
            category.setImage(dto.image)
            return category
        }
    }
}
