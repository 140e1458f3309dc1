/*
 * Shows comments through two providers, text and audio, and picks each row's provider from the
 * comment's type. The audio provider is also kept in delegate so that list changes can be passed
 * on to it.
 */
package com.solnevik.senior.ui.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.solnevik.senior.bean.CommentBean

//评论多Adapter
class PostCommentAdapter(private val onItemClick: (Int, position: Int) -> Unit) :
    BaseProviderMultiAdapter<CommentBean>(), com.chad.library.adapter.base.module.LoadMoreModule {
    //音频播放adapter
    var delegate: CommentAudioTypeProvider

    init {
        addItemProvider(CommentTextProvider(onItemClick))
        delegate = CommentAudioTypeProvider(onItemClick)
        addItemProvider(delegate)
    }

    override fun getItemType(data: List<CommentBean>, position: Int): Int {
        return data[position].type
    }

    //音频播放adapter通知
    fun notifyDelegate(){
        delegate.addComment()
    }

    //刷新item
    fun refreshItem(position: Int){
        delegate.deleteComment(position)
        // The audio provider is told first, while position still points at the comment being
        // removed.
        removeAt(position)
    }

    //重新刷新
    fun reload(){
        resetDelegate()
        delegate.releaseAll()
    }

    //刷新播放audio的position
    fun resetDelegate(){
        delegate.destory()
    }
}
