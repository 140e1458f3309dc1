package com.solnevik.senior.bean

/**
 * The body of POST api/post/comment/delete.
 */
class DeleteCommentUploadParams(var commentId: String? = null, var postId: String? = null)
