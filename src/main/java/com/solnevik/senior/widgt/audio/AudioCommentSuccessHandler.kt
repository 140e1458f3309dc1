/*
 * Applies a fetched page of audio comments to the view on the main thread. It copies the paging
 * flags onto the view. Only on the first request does it mark the entry whose id matches the
 * response's selected id, set the view position and state, and refresh. Type 0 then appends the
 * page, and any other type inserts it at index 1.
 */
package com.solnevik.senior.widgt.audio

import com.solnevik.senior.R
import com.solnevik.senior.bean.AudioCommentBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class AudioCommentSuccessHandler(
    private val view: AudioCommentView,
    private val type: Int
) : (AudioCommentBean) -> Unit {
    override fun invoke(it: AudioCommentBean) {
        GlobalScope.launch(Dispatchers.Main) {
            view.hasNext = it.isHasNext
            view.hasPre = it.isHasPre
            if (view.firstRequest) {
                if (!it.audios.isNullOrEmpty()) {
                    var selectedNum = 0
                    // Positions are one above list indices, so a match at i = 2 gives position 3.
                    var position = 1
                    for (i in it.audios.indices) {
                        val audio = it.audios[i]
                        if (audio.id == it.selected) {
                            audio.selected = true
                            audio.showPoints = true
                            selectedNum++
                            position = i + 1
                        } else {
                            audio.selected = false
                            audio.isPlaying = false
                        }
                    }
                    // With no id match, the first audio is marked selected and position 1 is used
                    // without scrolling.
                    if (selectedNum == 0) {
                        it.audios[0].selected = true
                        view.pos = 1
                    } else {
                        view.pos = position
                        view
                            .findViewById<AudioCommentRecyclerview>(R.id.rv_audio_voice)
                            .scrollToPosition(view.pos)
                    }
                }
                view.viewState = if (it.audios.size > 0) 3 else 1
                view.accessRefreshViewByState()
            }
            view.firstRequest = false
            if (type == 0) {
                view.adapter.addData(it.audios)
            } else {
                view.adapter.addData(1, it.audios)
                // Entries inserted ahead of the current one push it down, so pos grows by the page
                // size to keep pointing at the same entry.
                view.pos += it.audios.size
            }
        }
    }
}
