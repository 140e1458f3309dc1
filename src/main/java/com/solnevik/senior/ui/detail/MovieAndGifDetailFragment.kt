package com.solnevik.senior.ui.detail

import android.os.Bundle

/**
 * The content of an album (type 2) or GIF (type 3) post: its media shown one under another, as
 * PictureAndTextFragment shows pictures (Glide plays GIFs and shows an album's frames).
 */
class MovieAndGifDetailFragment : PictureAndTextFragment() {
    companion object {
        fun newInstance(type: Int, title: String, id: String): MovieAndGifDetailFragment {
            val fragment = MovieAndGifDetailFragment()
            fragment.arguments = Bundle().apply {
                putString("id", id)
                putInt("type", type)
                putString("title", title)
            }
            return fragment
        }
    }
}
