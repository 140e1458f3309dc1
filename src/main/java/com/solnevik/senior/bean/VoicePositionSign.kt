package com.solnevik.senior.bean

/**
 * Where a device stopped listening to a post's voice comments (api/Post/AudioPosition): did is the
 * device, id the comment six rows back, lastId the last one played.
 */
class VoicePositionSign(var postId: String? = null, var did: String? = null, var id: String? = null, var lastId: String? = null)
