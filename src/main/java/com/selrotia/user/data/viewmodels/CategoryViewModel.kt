/*
 * Holds one category together with its list position and whether it is selected.
 */
package com.selrotia.user.data.viewmodels

import com.selrotia.core.data.network.dto.CategoryDTO

class CategoryViewModel(val category: CategoryDTO, val position: Int, val isSelectedItem: Boolean)
