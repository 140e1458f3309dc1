/*
 * Holds the image list a publish screen shows; replaceImages rebuilds it from names, one ImageRes
 * per name, keeping order and duplicates.
 */
package com.solnevik.senior.ui.publish

import com.solnevik.core.base.BaseViewModel
import com.solnevik.senior.bean.ImageRes

class SingleModelListViewModel:BaseViewModel() {
    val imageResList = mutableListOf<ImageRes>()

    /**
     * A null or empty list leaves imageResList empty.
     */
    fun replaceImages(nameList:List<String>?){
        imageResList.clear()
        if (!nameList.isNullOrEmpty()){
            nameList.forEach {
                imageResList.add(ImageRes(it))
            }
        }
    }

}
