/*
 * Maps a CategoryDTO to its name through one shared function object.
 */
package com.selrotia.core.data.network.dto

internal object RestaurantDTOGetCategoriesStringClosure : (CategoryDTO) -> CharSequence {
    override fun invoke(category: CategoryDTO): CharSequence = category.name
}
