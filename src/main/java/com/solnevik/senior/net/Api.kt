/*
 * Declares the app's HTTP endpoints as a Retrofit service interface, mapping each function to a
 * method, a path and the query, path or body values it sends. Relative paths resolve against the
 * base URL of the Retrofit instance that creates this interface. A leading slash resolves from
 * that host's root, and absolute URLs ignore the base entirely. Most calls return the NetResponse
 * wrapper around a bean. Calls to absolute hosts mostly return a nullable fastjson JSONObject or
 * bean. Paging uses two schemes: pageIndex with pageSize, or a cursor index plus an integer
 * direction.
 */
package com.solnevik.senior.net

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.solnevik.senior.bean.AppConfigEntity
import com.solnevik.senior.bean.AudioCommentBean
import com.solnevik.senior.bean.BaiduNewResponseData
import com.solnevik.senior.bean.BaiduNewsData
import com.solnevik.senior.bean.Comment
import com.solnevik.senior.bean.CommentBean
import com.solnevik.senior.bean.CommentNewBean
import com.solnevik.senior.bean.ComplainPostBean
import com.solnevik.senior.bean.DeleteCommentUploadParams
import com.solnevik.senior.bean.FavoriteHeadBean
import com.solnevik.senior.bean.FocusFansBean
import com.solnevik.senior.bean.FocusPostBean
import com.solnevik.senior.bean.FocusRecommendBean
import com.solnevik.senior.bean.HobbyResponseData
import com.solnevik.senior.bean.HomePublishListDataBean
import com.solnevik.senior.bean.HomePublishWaterFallBean
import com.solnevik.senior.bean.HomeTopicListBean
import com.solnevik.senior.bean.ItemData
import com.solnevik.senior.bean.LifeItemData
import com.solnevik.senior.bean.LoginBean
import com.solnevik.senior.bean.LoginUploadData
import com.solnevik.senior.bean.MineDataBean
import com.solnevik.senior.bean.MissionResult
import com.solnevik.senior.bean.ModelCategoriesBean
import com.solnevik.senior.bean.MovieTemplateBean
import com.solnevik.senior.bean.Post
import com.solnevik.senior.bean.Praise
import com.solnevik.senior.bean.PraiseBean
import com.solnevik.senior.bean.PraiseComment
import com.solnevik.senior.bean.PublishModelPageBean
import com.solnevik.senior.bean.PushTokenBean
import com.solnevik.senior.bean.RecPostBean
import com.solnevik.senior.bean.SearchTemplateBean
import com.solnevik.senior.bean.TempBean
import com.solnevik.senior.bean.UnReadNumberBean
import com.solnevik.senior.bean.UserInfoResponseData
import com.solnevik.senior.bean.UserStatisticBean
import com.solnevik.senior.bean.VideoModelListBean
import com.solnevik.senior.bean.VoicePositionSign
import com.solnevik.senior.utils.UserSession
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

import java.util.ArrayList
import java.util.HashMap

/**
 * The functions are not suspend functions and return decoded types instead of Call, so invoking
 * them depends on a call adapter on the Retrofit instance that can yield these types directly.
 * Kotlin default arguments, such as the loginUserId default, are filled in by the caller on each
 * call, so the current session's id is read when the method is invoked.
 */
interface Api {


    /**
     * The id is URL-encoded into the path and userId is appended as a query, so getItem("42", "7")
     * requests api/post/42?userId=7.
     */
    @GET("api/post/{id}")
    fun getItem(@Path("id") id: String, @Query("userId") userId: String): NetResponse<ItemData>

    /**
     * Uses the same GET path as getMineList but decodes the result as a list of Post. Every map
     * entry becomes one query parameter.
     */
    @GET("api/post/user/list")
    fun getMineListPost(@QueryMap map: HashMap<String, String>): NetResponse<List<Post>>

    @GET("api/user/hobby")
    fun getHobbyList(): NetResponse<HobbyResponseData>

    //publish
    @GET("tmpl/api/Category/{type}")
    fun category(@Path("type") type: Int): NetResponse<List<ModelCategoriesBean>>

    /**
     * Each argument becomes a query parameter: getTemplateByType(1, "abc", 2, 20) requests
     * tmpl/api/Template?templateType=1&categoryId=abc&pageIndex=2&pageSize=20.
     */
    @GET("tmpl/api/Template")
    fun getTemplateByType(
        @Query("templateType") templateType: Int,
        @Query("categoryId") categoryId: String,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): NetResponse<HomePublishWaterFallBean>

    /**
     * Same response type as getTemplateByType, but it sends no templateType, only the category and
     * paging values.
     */
    @GET("tmpl/api/Template/Waterfall")
    fun waterFall(
        @Query("categoryId") categoryId: String,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): NetResponse<HomePublishWaterFallBean>

    //tmpl/api/Template/Search?name=
    @GET("tmpl/api/Template/Search")
    fun searchTemplate(
        @Query("name") name: String,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int = 10
    ): NetResponse<SearchTemplateBean>

    //    tmpl/api/Template/Roll?templateType=各个类型的标识&templateId=当前停留在的模版id&direction=1
    @GET("tmpl/api/Template/Roll")
    fun roll(
        @Query("templateType") templateType: String?,
        @Query("categoryId") categoryId: String?,
        @Query("templateId") templateId: String,
        @Query("direction") direction: Int?
    ): NetResponse<HomePublishListDataBean>

    //tmpl/api/Template/RecSearch
    @GET("tmpl/api/Template/RecSearch")
    fun searchHotKey(): NetResponse<List<String>>


    //用户全局统计接口
    @GET("api/post/user/statistic")
    fun getUserStatisticInfo(
        @Query("userId") userId: String,
        @Query("loginUserId") loginUserId: String = UserSession.UserManager.getInstance().getUserId()
    ): NetResponse<UserStatisticBean>

    //我收获的赞分页获取
    @GET("api/post/user/unreadpraise")
    fun getUnReadPraise(
        @Query("index") index: String? = null,
        @Query("direction") direction: Int? = null
    ): NetResponse<List<Praise>>

    //我收到的评论分页获取
    @GET("api/post/user/unreadcomment")
    fun getUnReadComment(
        @Query("index") index: String? = null,
        @Query("direction") direction: Int? = null
    ): NetResponse<List<Comment>>

    /**
     * Retrofit omits any query argument that is null, so calling this with every default requests
     * plain api/post with no query string. That is the same path publishPost uses with POST. Index
     * is a cursor and direction tells the server which way to page from it.
     */
    @GET("api/post")
    fun getPosts(
        @Query("index") index: String? = null,
        @Query("direction") direction: Int? = null,
        @Query("limit") limit: Int? = null,
        @Query("userId") userId: String? = null,
        @Query("topic") topic: String? = null
    ): NetResponse<List<Post>>

    //获取推荐
    @GET("api/Post/Rec")
    fun getRecPosts(
        @Query("index") index: String? = null,
        @Query("direction") direction: Int? = null,
        @Query("second") second: String? = null,
        @Query("userId") userId: String? = null,
        @Query("topic") topic: String? = null
    ): NetResponse<RecPostBean>

    //关注列表
    @GET("api/post/focususerpost")
    fun getFocusUserPost(
        @Query("userId") userId: String,
        @Query("index") index: String?,
        @Query("direction") direction: Int,
        @Query("limit") limit: Int,
        @Query("getRec") getRec: Boolean = false
    ): NetResponse<FocusPostBean?>

    //领域推荐列表
    @GET("api/user/rec")
    fun getRecUserPost(
        @Query("userId") userId: String,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): NetResponse<FocusRecommendBean?>

    /**
     * Shares the GET path of getMineListPost but decodes each item as MineDataBean. The two differ
     * only in the type the converter builds.
     */
    @GET("api/post/user/list")
    fun getMineList(
        @QueryMap map: HashMap<String, String>
    ): NetResponse<List<MineDataBean>>

    //获取评论列表
    @GET("api/post/comment")
    fun getCommentList(@QueryMap map: Map<String, String>): NetResponse<List<CommentBean>>

    /**
     * Posts to the same path as commnetVoice. Only the serialized body type differs, PraiseBean
     * here and CommentNewBean there.
     */
    @POST("api/post/comment")
    fun commnet(@Body body: PraiseBean): NetResponse<String>


    /**
     * All seven values are required and non-null. The two Booleans are sent as the strings true or
     * false, so the server receives hasNext and hasPre on every call.
     */
    @GET("api/Post/Audio")
    fun getAudioComment(
        @Query("postId") postId: String,
        @Query("index") index: String,
        @Query("direction") direction: Int,
        @Query("did") did: String,
        @Query("userId") userId: String,
        @Query("hasNext") hasNext: Boolean,
        @Query("hasPre") hasPre: Boolean
    ): NetResponse<AudioCommentBean>

    @POST("api/Post/AudioPosition")
    fun audioPosition(@Body body: VoicePositionSign): NetResponse<String>

    @POST("api/post/comment")
    fun commnetVoice(@Body body: CommentNewBean): NetResponse<String>

    @POST("api/post/comment/praise")
    fun parse(@Body body: PraiseComment): NetResponse<String>

    /**
     * The comment to delete travels in the JSON body, not in the path as deletePost does with its
     * id.
     */
    @POST("api/post/comment/delete")
    fun deleteComment(@Body body: DeleteCommentUploadParams): NetResponse<String>

    //删除我发布的内容
    @POST("api/post/delete/{postId}")
    fun deletePost(@Path("postId") postId: String): NetResponse<Boolean>

    //投诉图文或音频功能
    @POST("api/Post/Complain")
    fun complain(@Body body: ComplainPostBean): NetResponse<String>

    //获取关注列表
    @GET("api/user/focus")
    fun getUserFocus(@Query("pageIndex") pageIndex: Int, @Query("pageSize") pageSize: Int): NetResponse<ArrayList<FocusFansBean>>

    //获取粉丝列表
    @GET("api/user/fans")
    fun getUserFans(@Query("pageIndex") pageIndex: Int, @Query("pageSize") pageSize: Int): NetResponse<ArrayList<FocusFansBean>>


    /**
     * GET on this path reads the praise list, while praisePost uses POST on the same path to add a
     * praise.
     */
    @GET("api/post/praise")
    fun getFavoritetList(@QueryMap map: Map<String, String>): NetResponse<List<FavoriteHeadBean>>

    @POST("api/post/praise")
    fun praisePost(@Body body: PraiseBean): NetResponse<String>

    /**
     * Both body and result are fastjson types, so the registered converter must serialize a
     * JSONObject and parse the reply into a JSONArray.
     */
    @POST("api/user/follow")
    fun userFollow(@Body body: JSONObject): NetResponse<JSONArray>

    /**
     * Sends the whole Post as the body and decodes the server's returned Post.
     */
    @POST("api/post")
    fun publishPost(@Body body: Post): NetResponse<Post>

    @GET("api/config")
    fun getConfigInfo(): NetResponse<AppConfigEntity>

    /**
     * Unlike getConfigInfo, the payload here is a single Boolean.
     */
    @GET("api/config/ab")
    fun getAbConfig(): NetResponse<Boolean>

    /**
     * Retrofit treats a Content-Type entry in Headers as the body's media type, replacing the one
     * set by the converter for this request.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("api/user/login")
    fun login(@Body body: LoginUploadData): NetResponse<LoginBean>

    //注销

    @POST("api/user/logout")
    fun unregister(): NetResponse<Any>

    /**
     * 获取用户信息
     */
    @GET("api/user/profile")
    fun getUserInfo(): NetResponse<UserInfoResponseData>

    /**
     * 上传用户信息
     */
    @POST("api/user/profile")
    fun uploadUserInfo(@Body body: UserInfoResponseData): NetResponse<Boolean>

    /**
     * 生活助手数据
     */
    @GET("api/life")
    fun getLifeHelper(): NetResponse<List<LifeItemData>>

    //贴纸数据
    @GET("https://community.example/api/post/sticker")
    fun getStickers(@Query("pageIndex") pageIndex: Int, @Query("pageSize") pageSize: Int): NetResponse<List<TempBean>>

    //公共接口数据

    @GET("https://community.example/api/user/startinfo")
    fun startInfo(): JSONObject?

    //获取信息

    @GET("https://community.example/api/user/info")
    fun getUserCoinInfo(): JSONObject?

    //验证手机号
    @POST("https://community.example/api/user/verifyPhoneCode")
    fun verifyPhoneCode(@Body body: JSONObject): JSONObject?


    //获取授权码
    @POST("https://community.example/api/user/authcode")
    fun sendPhoneCode(@Body body: JSONObject): JSONObject?

    //刷新token
    @GET("https://community.example/api/user/refreshtoken")
    fun refreshToken(
        @Query("refreshToken") refreshToken: String,
        @Query("userId") userId: String
    ): JSONObject?

    @GET("/api/user/getqnuploadtoken")
    fun getQNToken(): NetResponse<JSONObject>

    //百度资讯
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("https://cpu-openapi.baidu.com/api/v2/data/list")
    fun getBaidu(@Body baiduNewsData: BaiduNewsData): BaiduNewResponseData?

    //获取视频模版种类列表
    @GET("api/post/video")
    fun getVideoModelList(@Query("pageIndex") pageIndex: Int, @Query("pageSize") pageSize: Int): NetResponse<ArrayList<VideoModelListBean>>

    // 电影模版列表
    @GET("api/Post/Albums")
    fun getMovieTemplateList(@Query("pageIndex") pageIndex: Int, @Query("pageSize") pageSize: Int): NetResponse<ArrayList<MovieTemplateBean>>

    /**
     * The code is URL-encoded into the path. The result is decoded into the nested data type of
     * the waterfall bean, not into its own bean.
     */
    @GET("api/Post/Template/{code}")
    fun getVideoTemplateDetail(@Path("code") code: String): NetResponse<HomePublishWaterFallBean.ItemsBean.DataBean>

    //拿到首页 视频模版配置文件
    @GET("tmpl/api/Template/Layout")
    fun getPublishTemplate(): NetResponse<PublishModelPageBean>

    //topic
    @GET("api/topic")
    fun getTopicList(@Query("title") title: String, @Query("pageIndex") pageIndex: Int, @Query("pageSize") pageSize: Int, @Query("isPub") isPub: Boolean?, @Query("isH5") flag: Boolean?): NetResponse<ArrayList<HomeTopicListBean>>

    /**
     * The title goes into the path, so characters such as spaces or slashes are percent-encoded.
     * getTopicList sends its title as a query value instead.
     */
    @GET("api/Topic/{title}")
    fun getTopicByTitle(@Path("title") title: String): NetResponse<HomeTopicListBean>

    @POST("api/User/PushToken")
    fun pushToken(@Body body: PushTokenBean): NetResponse<String>

    //获取未读信息
    @GET("api/post/user/unread")
    fun getUnReadNumber(): NetResponse<UnReadNumberBean>

    //提现
    @GET("https://community.example/Api/User/WithDraw")
    fun withDraw(
        @Query("cash") cash: Int?,
        @Query("type") type: Int?,
        @Query("cashtype") cashtype: Int?
    ): JSONObject?

    //获取提现列表
    @GET("https://community.example/api/user/GetCashList")
    fun getCashList(): JSONObject?

    //获取任务信息
    @GET("https://community.example/api/Coin_Activity/GetMissions")
    fun getMissionInfo(): MissionResult?

    //完成任务
    @GET("https://community.example/api/Coin_Activity/Complete")
    fun completeTask(
        @Query("code") code: String?,
        @Query("time") time: String?,
        @Query("sn") sn: String?,
        @Query("otherinfo") otherinfo: String? = null,
        @Query("extData") extData: String? = null,
        @Query("JlspOrderId") jlspOrderId: String? = null
    ): JSONObject?

    //获取上次提现情况
    @GET("https://community.example/Api/User/GetIsExistsCashingOrder")
    fun getLastCash(): JSONObject?

    @GET("https://community.example/Api/User/GetCoinDetail")
    fun getCoinDetail(): JSONObject?

    @GET("https://community.example/api/user/UpdateView")
    fun updateView(): JSONObject?

    @POST("api/Post/Triple")
    fun sendFlower(@Body body: PraiseBean): NetResponse<Boolean>

    /**
     * An absolute URL makes Retrofit ignore the base URL. The return type is nullable, so callers
     * must handle a null JSONObject.
     */
    @GET("https://community.example/api/user/CashProgress")
    fun getCashRecord(@Query("caid") caid: String): JSONObject?

    @POST("https://community.example/api/User/BindWx")
    fun bindWX(@Body body: JSONObject): JSONObject

    /**
     * Constants in the interface's companion are reached as Api.NAME without any instance of the
     * service.
     */
    companion object {
        /**
         * Matches the host used by the absolute URL on getBaidu. That call does not depend on this
         * constant because the full URL is already in its annotation.
         */
        const val BAIDU_BASE_URL = "https://cpu-openapi.baidu.com/"
        const val EMPTY_TEXT_A = ""
        const val EMPTY_TEXT_B = ""
        const val EMPTY_TEXT_1 = ""
        const val EMPTY_TEXT_2 = ""
        const val EMPTY_TEXT_3 = ""
    }


    /**
     * requestAdConfig and requestOnlineConfig call the same URL. Here lastupdate is nullable and
     * dropped from the query when null, while requestOnlineConfig always sends lastupdate and also
     * rver.
     */
    @GET("https://config.example/api/getallconfig.ashx")
    fun requestAdConfig(@Query("appid") appid: String, @Query("appver") appver: String, @Query("lastupdate") lastupdate: String?): JSONObject?


    @GET("https://config.example/api/getallconfig.ashx")
    fun requestOnlineConfig(
        @Query("appid") appid: String,
        @Query("appver") appver: String,
        @Query("lastupdate") lastupdate: String,
        @Query("rver") rver: String
    ): JSONObject?
}
