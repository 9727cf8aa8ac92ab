package com.selrotia.core.data.network.dto

internal object RestaurantDTOGetCategoriesStringClosure : (CategoryDTO) -> CharSequence {
    override fun invoke(it: CategoryDTO): CharSequence = it.name
}
