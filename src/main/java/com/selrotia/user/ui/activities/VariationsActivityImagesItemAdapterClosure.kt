/*
 * Wraps each ImageDTO in an ImageItem; although the type allows null, it always returns an item.
 */
package com.selrotia.user.ui.activities

import com.selrotia.core.data.network.dto.ImageDTO
import com.selrotia.core.ui.items.ImageItem

internal object VariationsActivityImagesItemAdapterClosure : (ImageDTO) -> ImageItem? {

    override fun invoke(image: ImageDTO): ImageItem? = ImageItem(image)
}
