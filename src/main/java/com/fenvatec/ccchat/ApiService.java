/*
 * Declares the HTTP endpoints the client calls, as Retrofit annotations with no logic of their
 * own; Retrofit builds the working object at runtime. Each method returns an unexecuted
 * Call<String>, which sends nothing until execute or enqueue runs, and a Call can run only once.
 * Paths have no leading slash, so they resolve beneath the Retrofit base URL. Arguments travel as
 * query parameters, as form fields in @FormUrlEncoded POSTs, or as parts in @Multipart POSTs, and
 * Retrofit leaves out any of them passed as null.
 */
package com.fenvatec.ccchat;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Package-private, so only code in this package can name it. Turning a response body into a String
 * needs a converter registered on the Retrofit instance, because Retrofit's built-in converters do
 * not produce String.
 */
interface ApiService {
    /**
     * Sends device and app details as eight query parameters. os_type is the only int, so it is
     * always sent, while a null String argument drops its parameter from the URL.
     */
    @GET("users/activate")
    Call<String> activateUser(@Query("language") String language, @Query("country") String country, @Query("os_type") int osType, @Query("os_version") String osVersion, @Query("app_cd") String appCd, @Query("identification_id") String identificationId, @Query("user_agent") String userAgent, @Query("android_advertising_id") String androidAdvertisingId);

    /**
     * Sends only the address text, with no user id. Retrofit percent-encodes spaces and reserved
     * characters in it.
     */
    @GET("users/checkCity")
    Call<String> checkCity(@Query("address") String address);

    @GET("articles/checkInformations")
    Call<String> checkInformations(@Query("id") String id);

    /**
     * Takes no arguments. checkVersion, checkFunction, isReject and inspectImageList are the only
     * endpoints here sent with no parameters at all.
     */
    @GET("users/checkVersion")
    Call<String> checkVersion();

    /**
     * Form-encoded POST, so original_json and signature travel URL-encoded in the request body and
     * are not subject to query-string length limits.
     */
    @POST("settlements/androidConsumable")
    @FormUrlEncoded
    Call<String> consumeAndroidPurchase(@Field("id") String id, @Field("original_json") String originalJson, @Field("signature") String signature);

    @GET("crossings/changeFlag")
    Call<String> changeCrossingFlag(@Query("id") String id, @Query("crossing_flag") int crossingFlag);

    /**
     * prefecture_cd is an int, so it is always sent, even when it is zero.
     */
    @GET("cities/getCities")
    Call<String> getCities(@Query("prefecture_cd") int prefectureCd);

    @GET("boards/checkOwned")
    Call<String> checkBoardOwned(@Query("id") String id);

    @GET("boards/getCategories")
    Call<String> getCategories(@Query("id") String id);

    @GET("articles/getArticleContents")
    Call<String> getArticleContents(@Query("id") String id, @Query("type") int type);

    @GET("campaigns/getCampaignBanner")
    Call<String> getCampaignBanner(@Query("id") String id);

    @GET("crossingLogs/getCrossingLogs")
    Call<String> getCrossingLogs(@Query("id") String id);

    @GET("homes/android")
    Call<String> getAndroidHome(@Query("version") String version, @Query("app_cd") String appCd);

    /**
     * target_user_id and type are ints and always present. Only the String id can be left out, by
     * passing null.
     */
    @GET("users/getChatUserData")
    Call<String> getChatUserData(@Query("id") String id, @Query("target_user_id") int targetUserId, @Query("type") int type);

    @GET("users/getInvitationCode")
    Call<String> getInvitationCode(@Query("id") String id);

    @GET("articles/getHelpContents")
    Call<String> getHelpContents(@Query("id") String id);

    @GET("favorites/getFavorites")
    Call<String> getFavorites(@Query("id") String id);

    /**
     * offset pages through the results. The coordinates are Strings, so the caller formats them,
     * and passing null omits them.
     */
    @GET("users/provisionalSearch")
    Call<String> provisionalSearch(@Query("id") String id, @Query("user") int user, @Query("latitude") String latitude, @Query("longitude") String longitude, @Query("offset") int offset);

    /**
     * message_id is a long here and in the other message endpoints, while user identifiers
     * throughout are ints.
     */
    @GET("messages/getMessage")
    Call<String> getMessage(@Query("id") String id, @Query("message_id") long messageId, @Query("type") int type, @Query("offset") int offset);

    @GET("messages/getAllMessages")
    Call<String> getAllMessages(@Query("id") String id, @Query("reload") int reload);

    @GET("users/getLoginUserData")
    Call<String> getLoginUserData(@Query("id") String id, @Query("open_flag") int openFlag);

    @GET("messages/getMessageId")
    Call<String> getMessageId(@Query("id") String id, @Query("user_id") int userId);

    @GET("messages/getMessageUserId")
    Call<String> getMessageUserId(@Query("id") String id, @Query("message_id") long messageId, @Query("type") int type);

    @GET("settlements/getProductIds")
    Call<String> getProductIds(@Query("id") String id);

    @GET("messages/getThreadCounts")
    Call<String> getThreadCounts(@Query("id") String id, @Query("message_id") long messageId, @Query("type") int type);

    @GET("messages/getUnreadCount")
    Call<String> getUnreadCount(@Query("id") String id);

    /**
     * Shares its path with getActionPointForUser. This variant leaves target_user_id out of the
     * query entirely instead of sending a default.
     */
    @GET("points/getActionPoint")
    Call<String> getActionPoint(@Query("id") String id, @Query("type") int type);

    /**
     * Same endpoint as getActionPoint, adding target_user_id as an int, so it is always in the
     * query.
     */
    @GET("points/getActionPoint")
    Call<String> getActionPointForUser(@Query("id") String id, @Query("type") int type, @Query("target_user_id") int targetUserId);

    @GET("users/getUserData")
    Call<String> getUserData(@Query("id") String id, @Query("target_user_id") int targetUserId, @Query("type") int type, @Query("board_id") String boardId);

    @GET("inspects/inspectImageList")
    Call<String> inspectImageList();

    /**
     * Sends uid and identification_id instead of id, along with the same device fields that
     * inspectStartUp sends.
     */
    @GET("inspects/inspectInit")
    Call<String> inspectInit(@Query("uid") String uid, @Query("identification_id") String identificationId, @Query("os_type") int osType, @Query("app_cd") String appCd, @Query("user_agent") String userAgent, @Query("android_advertising_id") String androidAdvertisingId);

    @GET("inspects/inspectNothing")
    Call<String> inspectNothing(@Query("type") int type);

    @GET("inspects/inspectOtherTransition")
    Call<String> inspectOtherTransition(@Query("os_type") int osType);

    @GET("inspects/inspectSelfTransition")
    Call<String> inspectSelfTransition(@Query("os_type") int osType, @Query("identification_id") String identificationId, @Query("app_cd") String appCd);

    @GET("inspects/inspectStartUp")
    Call<String> inspectStartUp(@Query("identification_id") String identificationId, @Query("os_type") int osType, @Query("app_cd") String appCd, @Query("user_agent") String userAgent, @Query("android_advertising_id") String androidAdvertisingId);

    /**
     * The mail address and password go as form fields in the POST body rather than in the URL, as
     * they also do in registMailAddress and succeedUser.
     */
    @POST("users/preLoginSucceed")
    @FormUrlEncoded
    Call<String> preLoginSucceed(@Field("mail_address") String mailAddress, @Field("password") String password);

    /**
     * content is free text placed in the query string. Retrofit percent-encodes it, so long text
     * makes the URL longer.
     */
    @GET("inquiries/sendInquiry")
    Call<String> sendInquiry(@Query("id") String id, @Query("content") String content);

    /**
     * gold, sex and round are Strings here, although other endpoints take gold or sex as an int,
     * so null removes them from the query.
     */
    @GET("messages/sendRandomMessage")
    Call<String> sendRandomMessage(@Query("id") String id, @Query("message") String message, @Query("sex") String sex, @Query("round") String round, @Query("gold") String gold, @Query("latitude") String latitude, @Query("longitude") String longitude);

    @GET("secessions/execute")
    Call<String> executeSecession(@Query("id") String id, @Query("reason") int reason);

    @GET("secessions/getOptions")
    Call<String> getSecessionOptions(@Query("id") String id);

    /**
     * Seventeen query parameters. crossing_alert_flag, range and send_content_flag are ints and
     * always sent; the remaining Strings can each be omitted with null.
     */
    @GET("crossings/registSettings")
    Call<String> registCrossingSettings(@Query("id") String id, @Query("crossing_alert_flag") int crossingAlertFlag, @Query("range") int range, @Query("sex") String sex, @Query("min_age") String minAge, @Query("max_age") String maxAge, @Query("min_height") String minHeight, @Query("max_height") String maxHeight, @Query("prof1") String prof1, @Query("prof2") String prof2, @Query("prof3") String prof3, @Query("prof4") String prof4, @Query("prof5") String prof5, @Query("attachment") String attachment, @Query("word") String word, @Query("send_content_flag") int sendContentFlag, @Query("send_content") String sendContent);

    /**
     * Shares users/registSettings with registDetailedSettings. Only id and location go in this
     * request; none of the other settings are sent.
     */
    @GET("users/registSettings")
    Call<String> registLocationSettings(@Query("id") String id, @Query("location") int location);

    /**
     * Same path as registLocationSettings, but sends coord, random, navi and alert as ints, which
     * are always present.
     */
    @GET("users/registSettings")
    Call<String> registDetailedSettings(@Query("id") String id, @Query("coord") int coord, @Query("random") int random, @Query("navi") int navi, @Query("alert") int alert);

    @POST("users/registMailAddress")
    @FormUrlEncoded
    Call<String> registMailAddress(@Field("id") String id, @Field("mail_address") String mailAddress, @Field("password") String password);

    @GET("users/provisionalRegist")
    Call<String> provisionalRegist(@Query("id") String id, @Query("sex") int sex, @Query("identification_id") String identificationId, @Query("invitation_code") String invitationCode);

    @GET("users/sendInvitationCode")
    Call<String> sendInvitationCode(@Query("id") String id, @Query("invitation_code") String invitationCode);

    @POST("users/succeed")
    @FormUrlEncoded
    Call<String> succeedUser(@Field("id") String id, @Field("mail_address") String mailAddress, @Field("password") String password);

    @GET("homes/checkFunction")
    Call<String> checkFunction();

    @GET("homes/isReject")
    Call<String> isReject();

    @GET("messages/deleteMessages")
    Call<String> deleteMessages(@Query("id") String id, @Query("message_id") long messageId, @Query("type") int type);

    @GET("boards/delete")
    Call<String> deleteBoard(@Query("id") String id);

    @GET("points/usePoint")
    Call<String> usePoint(@Query("id") String id, @Query("type") int type, @Query("gold") int gold, @Query("target_user_id") int targetUserId);

    /**
     * The wire parameter is named return, which is a Java keyword. The argument is therefore
     * called returnFlag, while the annotation keeps the server's name.
     */
    @GET("boards/search")
    Call<String> searchBoards(@Query("id") String id, @Query("gold") int gold, @Query("sex") String sex, @Query("min_age") String minAge, @Query("max_age") String maxAge, @Query("round") String round, @Query("category") String category, @Query("min_height") String minHeight, @Query("max_height") String maxHeight, @Query("prof1") String prof1, @Query("prof2") String prof2, @Query("prof3") String prof3, @Query("prof4") String prof4, @Query("prof5") String prof5, @Query("attachment") String attachment, @Query("word") String word, @Query("return") String returnFlag);

    /**
     * Paged by offset, unlike searchUsers. Both take their filters as Strings, except the ints
     * gold, order and, here, offset.
     */
    @GET("users/thumbnailSearch")
    Call<String> searchThumbnails(@Query("id") String id, @Query("gold") int gold, @Query("order") int order, @Query("sex") String sex, @Query("min_age") String minAge, @Query("max_age") String maxAge, @Query("round") String round, @Query("min_height") String minHeight, @Query("max_height") String maxHeight, @Query("prof1") String prof1, @Query("prof2") String prof2, @Query("prof3") String prof3, @Query("prof4") String prof4, @Query("prof5") String prof5, @Query("attachment") String attachment, @Query("word") String word, @Query("latitude") String latitude, @Query("longitude") String longitude, @Query("offset") int offset);

    /**
     * Sends two coordinate pairs, latitude/longitude and search_latitude/search_longitude, and has
     * no offset parameter.
     */
    @GET("users/search")
    Call<String> searchUsers(@Query("id") String id, @Query("gold") int gold, @Query("order") int order, @Query("sex") String sex, @Query("min_age") String minAge, @Query("max_age") String maxAge, @Query("round") String round, @Query("min_height") String minHeight, @Query("max_height") String maxHeight, @Query("prof1") String prof1, @Query("prof2") String prof2, @Query("prof3") String prof3, @Query("prof4") String prof4, @Query("prof5") String prof5, @Query("attachment") String attachment, @Query("word") String word, @Query("latitude") String latitude, @Query("longitude") String longitude, @Query("search_latitude") String searchLatitude, @Query("search_longitude") String searchLongitude);

    @GET("favorites/regist")
    Call<String> registFavorite(@Query("id") String id, @Query("target_user_id") int targetUserId);

    @GET("users/registNotification")
    Call<String> registNotification(@Query("id") String id, @Query("notification_id") String notificationId);

    @GET("favorites/remove")
    Call<String> removeFavorite(@Query("id") String id, @Query("target_user_id") int targetUserId);

    @Multipart
    @POST("messages/sendMessage")
    Call<String> sendMessageMultipart(@Part("id") RequestBody id, @Part("user_id") RequestBody userId, @Part("type") RequestBody type, @Part("gold") RequestBody gold, @Part("message") RequestBody message, @Part MultipartBody.Part firstPart, @Part MultipartBody.Part secondPart);

    /**
     * Form-encoded counterpart of sendMessageMultipart, with no attachments. It adds board_id,
     * which the multipart form lacks.
     */
    @POST("messages/sendMessage")
    @FormUrlEncoded
    Call<String> sendMessage(@Field("id") String id, @Field("user_id") int userId, @Field("type") int type, @Field("gold") int gold, @Field("board_id") String boardId, @Field("message") String message);

    /**
     * Text fields are RequestBody, so each part's content type comes from how the caller built
     * that body. The two file parts follow the same null-skipping rule as in sendMessageMultipart.
     */
    @Multipart
    @POST("boards/regist")
    Call<String> registBoardMultipart(@Part("id") RequestBody id, @Part("category") RequestBody category, @Part("title") RequestBody title, @Part("contents") RequestBody contents, @Part("gold") RequestBody gold, @Part("latitude") RequestBody latitude, @Part("longitude") RequestBody longitude, @Part MultipartBody.Part firstPart, @Part MultipartBody.Part secondPart);

    @GET("users/sendFreeUser")
    Call<String> sendFreeUser(@Query("id") String id, @Query("gold") int gold, @Query("target_user_id") int targetUserId);

    @GET("users/sendWarning")
    Call<String> sendWarning(@Query("id") String id, @Query("target_user_id") int targetUserId);

    @GET("users/userBlock")
    Call<String> blockUser(@Query("id") String id, @Query("target_user_id") int targetUserId);

    /**
     * Fifteen named text parts plus two file parts. The caller must wrap every text value as a
     * RequestBody, and any null one is left out of the body.
     */
    @Multipart
    @POST("users/registAllProfile")
    Call<String> registAllProfileMultipart(@Part("id") RequestBody id, @Part("nick_name") RequestBody nickName, @Part("address") RequestBody address, @Part("country") RequestBody country, @Part("birth_day") RequestBody birthDay, @Part("latitude") RequestBody latitude, @Part("longitude") RequestBody longitude, @Part("self_introduction") RequestBody selfIntroduction, @Part("height") RequestBody height, @Part("prof1") RequestBody prof1, @Part("prof2") RequestBody prof2, @Part("prof3") RequestBody prof3, @Part("prof4") RequestBody prof4, @Part("prof5") RequestBody prof5, @Part("avatar") RequestBody avatar, @Part MultipartBody.Part firstPart, @Part MultipartBody.Part secondPart);

    @GET("users/registProfileOpenCds")
    Call<String> registProfileOpenSettings(@Query("id") String id, @Query("profile_open_cd") int profileOpenCd, @Query("nick_name") String nickName, @Query("area") String area, @Query("age") String age, @Query("height") String height, @Query("prof1") String prof1, @Query("prof2") String prof2, @Query("prof3") String prof3, @Query("prof4") String prof4, @Query("prof5") String prof5, @Query("picture") String picture, @Query("movie") String movie);

    /**
     * Form POST of the full registration. sex is the only int field, so it is always in the body.
     */
    @POST("users/registAll")
    @FormUrlEncoded
    Call<String> registAllUser(@Field("id") String id, @Field("sex") int sex, @Field("identification_id") String identificationId, @Field("nick_name") String nickName, @Field("age") String age, @Field("address") String address, @Field("country") String country, @Field("latitude") String latitude, @Field("longitude") String longitude, @Field("invitation_code") String invitationCode, @Field("os_version") String osVersion);

    /**
     * Sends a one-time password and device fields as form fields, and takes no id.
     */
    @POST("users/init")
    @FormUrlEncoded
    Call<String> initUser(@Field("onetime_password") String onetimePassword, @Field("latitude") String latitude, @Field("longitude") String longitude, @Field("language") String language, @Field("identification_id") String identificationId, @Field("version") String version, @Field("user_agent") String userAgent, @Field("app_cd") String appCd, @Field("android_advertising_id") String androidAdvertisingId, @Field("os_version") String osVersion);

    @GET("settlements/getInformalPaymentUrl")
    Call<String> getInformalPaymentUrl(@Query("id") String id);

    /**
     * Keyed by language and type, with no id.
     */
    @GET("articles/unAuthGetArticle")
    Call<String> getUnauthArticle(@Query("language") String language, @Query("type") int type);

    @GET("visitLogs/getVisitLogs")
    Call<String> getVisitLogs(@Query("id") String id);
}
