package com.fenvatec.ccchat;

import f4.a0_2;
import f4.e0_2;

import x4.b_2;

import z4.c_2;
import z4.e_2;
import z4.f_2;
import z4.l_2;
import z4.o_2;
import z4.q_2;
import z4.t_2;

interface ApiService {
    @f_2("users/activate")
    b_2<String> activateUser(@t_2("language") String language, @t_2("country") String country, @t_2("os_type") int osType, @t_2("os_version") String osVersion, @t_2("app_cd") String appCd, @t_2("identification_id") String identificationId, @t_2("user_agent") String userAgent, @t_2("android_advertising_id") String androidAdvertisingId);

    @f_2("users/checkCity")
    b_2<String> checkCity(@t_2("address") String address);

    @f_2("articles/checkInformations")
    b_2<String> checkInformations(@t_2("id") String id);

    @f_2("users/checkVersion")
    b_2<String> checkVersion();

    @o_2("settlements/androidConsumable")
    @e_2
    b_2<String> consumeAndroidPurchase(@c_2("id") String id, @c_2("original_json") String originalJson, @c_2("signature") String signature);

    @f_2("crossings/changeFlag")
    b_2<String> changeCrossingFlag(@t_2("id") String id, @t_2("crossing_flag") int crossingFlag);

    @f_2("cities/getCities")
    b_2<String> getCities(@t_2("prefecture_cd") int prefectureCd);

    @f_2("boards/checkOwned")
    b_2<String> checkBoardOwned(@t_2("id") String id);

    @f_2("boards/getCategories")
    b_2<String> getCategories(@t_2("id") String id);

    @f_2("articles/getArticleContents")
    b_2<String> getArticleContents(@t_2("id") String id, @t_2("type") int type);

    @f_2("campaigns/getCampaignBanner")
    b_2<String> getCampaignBanner(@t_2("id") String id);

    @f_2("crossingLogs/getCrossingLogs")
    b_2<String> getCrossingLogs(@t_2("id") String id);

    @f_2("homes/android")
    b_2<String> getAndroidHome(@t_2("version") String version, @t_2("app_cd") String appCd);

    @f_2("users/getChatUserData")
    b_2<String> getChatUserData(@t_2("id") String id, @t_2("target_user_id") int targetUserId, @t_2("type") int type);

    @f_2("users/getInvitationCode")
    b_2<String> getInvitationCode(@t_2("id") String id);

    @f_2("articles/getHelpContents")
    b_2<String> getHelpContents(@t_2("id") String id);

    @f_2("favorites/getFavorites")
    b_2<String> getFavorites(@t_2("id") String id);

    @f_2("users/provisionalSearch")
    b_2<String> provisionalSearch(@t_2("id") String id, @t_2("user") int user, @t_2("latitude") String latitude, @t_2("longitude") String longitude, @t_2("offset") int offset);

    @f_2("messages/getMessage")
    b_2<String> getMessage(@t_2("id") String id, @t_2("message_id") long messageId, @t_2("type") int type, @t_2("offset") int offset);

    @f_2("messages/getAllMessages")
    b_2<String> getAllMessages(@t_2("id") String id, @t_2("reload") int reload);

    @f_2("users/getLoginUserData")
    b_2<String> getLoginUserData(@t_2("id") String id, @t_2("open_flag") int openFlag);

    @f_2("messages/getMessageId")
    b_2<String> getMessageId(@t_2("id") String id, @t_2("user_id") int userId);

    @f_2("messages/getMessageUserId")
    b_2<String> getMessageUserId(@t_2("id") String id, @t_2("message_id") long messageId, @t_2("type") int type);

    @f_2("settlements/getProductIds")
    b_2<String> getProductIds(@t_2("id") String id);

    @f_2("messages/getThreadCounts")
    b_2<String> getThreadCounts(@t_2("id") String id, @t_2("message_id") long messageId, @t_2("type") int type);

    @f_2("messages/getUnreadCount")
    b_2<String> getUnreadCount(@t_2("id") String id);

    @f_2("points/getActionPoint")
    b_2<String> getActionPoint(@t_2("id") String id, @t_2("type") int type);

    @f_2("points/getActionPoint")
    b_2<String> getActionPointForUser(@t_2("id") String id, @t_2("type") int type, @t_2("target_user_id") int targetUserId);

    @f_2("users/getUserData")
    b_2<String> getUserData(@t_2("id") String id, @t_2("target_user_id") int targetUserId, @t_2("type") int type, @t_2("board_id") String boardId);

    @f_2("inspects/inspectImageList")
    b_2<String> inspectImageList();

    @f_2("inspects/inspectInit")
    b_2<String> inspectInit(@t_2("uid") String uid, @t_2("identification_id") String identificationId, @t_2("os_type") int osType, @t_2("app_cd") String appCd, @t_2("user_agent") String userAgent, @t_2("android_advertising_id") String androidAdvertisingId);

    @f_2("inspects/inspectNothing")
    b_2<String> inspectNothing(@t_2("type") int type);

    @f_2("inspects/inspectOtherTransition")
    b_2<String> inspectOtherTransition(@t_2("os_type") int osType);

    @f_2("inspects/inspectSelfTransition")
    b_2<String> inspectSelfTransition(@t_2("os_type") int osType, @t_2("identification_id") String identificationId, @t_2("app_cd") String appCd);

    @f_2("inspects/inspectStartUp")
    b_2<String> inspectStartUp(@t_2("identification_id") String identificationId, @t_2("os_type") int osType, @t_2("app_cd") String appCd, @t_2("user_agent") String userAgent, @t_2("android_advertising_id") String androidAdvertisingId);

    @f_2("users/preLoginSucceed")
    b_2<String> preLoginSucceed(@t_2("mail_address") String mailAddress, @t_2("password") String password);

    @f_2("inquiries/sendInquiry")
    b_2<String> sendInquiry(@t_2("id") String id, @t_2("content") String content);

    @f_2("messages/sendRandomMessage")
    b_2<String> sendRandomMessage(@t_2("id") String id, @t_2("message") String message, @t_2("sex") String sex, @t_2("round") String round, @t_2("gold") String gold, @t_2("latitude") String latitude, @t_2("longitude") String longitude);

    @f_2("secessions/execute")
    b_2<String> executeSecession(@t_2("id") String id, @t_2("reason") int reason);

    @f_2("secessions/getOptions")
    b_2<String> getSecessionOptions(@t_2("id") String id);

    @f_2("crossings/registSettings")
    b_2<String> registCrossingSettings(@t_2("id") String id, @t_2("crossing_alert_flag") int crossingAlertFlag, @t_2("range") int range, @t_2("sex") String sex, @t_2("min_age") String minAge, @t_2("max_age") String maxAge, @t_2("min_height") String minHeight, @t_2("max_height") String maxHeight, @t_2("prof1") String prof1, @t_2("prof2") String prof2, @t_2("prof3") String prof3, @t_2("prof4") String prof4, @t_2("prof5") String prof5, @t_2("attachment") String attachment, @t_2("word") String word, @t_2("send_content_flag") int sendContentFlag, @t_2("send_content") String sendContent);

    @f_2("users/registSettings")
    b_2<String> registLocationSettings(@t_2("id") String id, @t_2("location") int location);

    @f_2("users/registSettings")
    b_2<String> registDetailedSettings(@t_2("id") String id, @t_2("coord") int coord, @t_2("random") int random, @t_2("navi") int navi, @t_2("alert") int alert);

    @f_2("users/registMailAddress")
    b_2<String> registMailAddress(@t_2("id") String id, @t_2("mail_address") String mailAddress, @t_2("password") String password);

    @f_2("users/provisionalRegist")
    b_2<String> provisionalRegist(@t_2("id") String id, @t_2("sex") int sex, @t_2("identification_id") String identificationId, @t_2("invitation_code") String invitationCode);

    @f_2("users/sendInvitationCode")
    b_2<String> sendInvitationCode(@t_2("id") String id, @t_2("invitation_code") String invitationCode);

    @f_2("users/succeed")
    b_2<String> succeedUser(@t_2("id") String id, @t_2("mail_address") String mailAddress, @t_2("password") String password);

    @f_2("homes/checkFunction")
    b_2<String> checkFunction();

    @f_2("homes/isReject")
    b_2<String> isReject();

    @f_2("messages/deleteMessages")
    b_2<String> deleteMessages(@t_2("id") String id, @t_2("message_id") long messageId, @t_2("type") int type);

    @f_2("boards/delete")
    b_2<String> deleteBoard(@t_2("id") String id);

    @f_2("points/usePoint")
    b_2<String> usePoint(@t_2("id") String id, @t_2("type") int type, @t_2("gold") int gold, @t_2("target_user_id") int targetUserId);

    @f_2("boards/search")
    b_2<String> searchBoards(@t_2("id") String id, @t_2("gold") int gold, @t_2("sex") String sex, @t_2("min_age") String minAge, @t_2("max_age") String maxAge, @t_2("round") String round, @t_2("category") String category, @t_2("min_height") String minHeight, @t_2("max_height") String maxHeight, @t_2("prof1") String prof1, @t_2("prof2") String prof2, @t_2("prof3") String prof3, @t_2("prof4") String prof4, @t_2("prof5") String prof5, @t_2("attachment") String attachment, @t_2("word") String word, @t_2("return") String returnFlag);

    @f_2("users/thumbnailSearch")
    b_2<String> searchThumbnails(@t_2("id") String id, @t_2("gold") int gold, @t_2("order") int order, @t_2("sex") String sex, @t_2("min_age") String minAge, @t_2("max_age") String maxAge, @t_2("round") String round, @t_2("min_height") String minHeight, @t_2("max_height") String maxHeight, @t_2("prof1") String prof1, @t_2("prof2") String prof2, @t_2("prof3") String prof3, @t_2("prof4") String prof4, @t_2("prof5") String prof5, @t_2("attachment") String attachment, @t_2("word") String word, @t_2("latitude") String latitude, @t_2("longitude") String longitude, @t_2("offset") int offset);

    @f_2("users/search")
    b_2<String> searchUsers(@t_2("id") String id, @t_2("gold") int gold, @t_2("order") int order, @t_2("sex") String sex, @t_2("min_age") String minAge, @t_2("max_age") String maxAge, @t_2("round") String round, @t_2("min_height") String minHeight, @t_2("max_height") String maxHeight, @t_2("prof1") String prof1, @t_2("prof2") String prof2, @t_2("prof3") String prof3, @t_2("prof4") String prof4, @t_2("prof5") String prof5, @t_2("attachment") String attachment, @t_2("word") String word, @t_2("latitude") String latitude, @t_2("longitude") String longitude, @t_2("search_latitude") String searchLatitude, @t_2("search_longitude") String searchLongitude);

    @f_2("favorites/regist")
    b_2<String> registFavorite(@t_2("id") String id, @t_2("target_user_id") int targetUserId);

    @f_2("users/registNotification")
    b_2<String> registNotification(@t_2("id") String id, @t_2("notification_id") String notificationId);

    @f_2("favorites/remove")
    b_2<String> removeFavorite(@t_2("id") String id, @t_2("target_user_id") int targetUserId);

    @l_2
    @o_2("messages/sendMessage")
    b_2<String> sendMessageMultipart(@q_2("id") e0_2 id, @q_2("user_id") e0_2 userId, @q_2("type") e0_2 type, @q_2("gold") e0_2 gold, @q_2("message") e0_2 message, @q_2 a0_2.c_2 firstPart, @q_2 a0_2.c_2 secondPart);

    @o_2("messages/sendMessage")
    @e_2
    b_2<String> sendMessage(@c_2("id") String id, @c_2("user_id") int userId, @c_2("type") int type, @c_2("gold") int gold, @c_2("board_id") String boardId, @c_2("message") String message);

    @l_2
    @o_2("boards/regist")
    b_2<String> registBoardMultipart(@q_2("id") e0_2 id, @q_2("category") e0_2 category, @q_2("title") e0_2 title, @q_2("contents") e0_2 contents, @q_2("gold") e0_2 gold, @q_2("latitude") e0_2 latitude, @q_2("longitude") e0_2 longitude, @q_2 a0_2.c_2 firstPart, @q_2 a0_2.c_2 secondPart);

    @f_2("users/sendFreeUser")
    b_2<String> sendFreeUser(@t_2("id") String id, @t_2("gold") int gold, @t_2("target_user_id") int targetUserId);

    @f_2("users/sendWarning")
    b_2<String> sendWarning(@t_2("id") String id, @t_2("target_user_id") int targetUserId);

    @f_2("users/userBlock")
    b_2<String> blockUser(@t_2("id") String id, @t_2("target_user_id") int targetUserId);

    @l_2
    @o_2("users/registAllProfile")
    b_2<String> registAllProfileMultipart(@q_2("id") e0_2 id, @q_2("nick_name") e0_2 nickName, @q_2("address") e0_2 address, @q_2("country") e0_2 country, @q_2("birth_day") e0_2 birthDay, @q_2("latitude") e0_2 latitude, @q_2("longitude") e0_2 longitude, @q_2("self_introduction") e0_2 selfIntroduction, @q_2("height") e0_2 height, @q_2("prof1") e0_2 prof1, @q_2("prof2") e0_2 prof2, @q_2("prof3") e0_2 prof3, @q_2("prof4") e0_2 prof4, @q_2("prof5") e0_2 prof5, @q_2("avatar") e0_2 avatar, @q_2 a0_2.c_2 firstPart, @q_2 a0_2.c_2 secondPart);

    @f_2("users/registProfileOpenCds")
    b_2<String> registProfileOpenSettings(@t_2("id") String id, @t_2("profile_open_cd") int profileOpenCd, @t_2("nick_name") String nickName, @t_2("area") String area, @t_2("age") String age, @t_2("height") String height, @t_2("prof1") String prof1, @t_2("prof2") String prof2, @t_2("prof3") String prof3, @t_2("prof4") String prof4, @t_2("prof5") String prof5, @t_2("picture") String picture, @t_2("movie") String movie);

    @o_2("users/registAll")
    @e_2
    b_2<String> registAllUser(@c_2("id") String id, @c_2("sex") int sex, @c_2("identification_id") String identificationId, @c_2("nick_name") String nickName, @c_2("age") String age, @c_2("address") String address, @c_2("country") String country, @c_2("latitude") String latitude, @c_2("longitude") String longitude, @c_2("invitation_code") String invitationCode, @c_2("os_version") String osVersion);

    @o_2("users/init")
    @e_2
    b_2<String> initUser(@c_2("onetime_password") String onetimePassword, @c_2("latitude") String latitude, @c_2("longitude") String longitude, @c_2("language") String language, @c_2("identification_id") String identificationId, @c_2("version") String version, @c_2("user_agent") String userAgent, @c_2("app_cd") String appCd, @c_2("android_advertising_id") String androidAdvertisingId, @c_2("os_version") String osVersion);

    @f_2("settlements/getInformalPaymentUrl")
    b_2<String> getInformalPaymentUrl(@t_2("id") String id);

    @f_2("articles/unAuthGetArticle")
    b_2<String> getUnauthArticle(@t_2("language") String language, @t_2("type") int type);

    @f_2("visitLogs/getVisitLogs")
    b_2<String> getVisitLogs(@t_2("id") String id);
}
