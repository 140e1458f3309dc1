package com.solnevik.senior.ui.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.solnevik.senior.bean.CommentBean

//评论多Adapter
class CommentListAdapter(private val onItemClick: (Int, position: Int) -> Unit) :
    BaseProviderMultiAdapter<CommentBean>(), com.chad.library.c.a.d0.e_2 {
    //音频播放adapter
    var delegate: CommentAudioProvider

    init {
        addItemProvider(CommentTextProvider(onItemClick))
        delegate = CommentAudioProvider(onItemClick)
        addItemProvider(delegate)
    }

    override fun getItemType(data: List<CommentBean>, position: Int): Int {
        return data[position].type
    }

    //音频播放adapter通知
    fun notifyDelegate(){
        delegate.onNotifyDataChange()
    }

    //刷新item
    fun refreshItem(position: Int){
        delegate.onDeleteComment(position)
        f(position)
    }

    //重新刷新
    fun reload(){
        resetDelegate()
        delegate.clearAllData()
    }

    //刷新播放audio的position
    fun resetDelegate(){
        delegate.onResetDataChange()
    }
}
