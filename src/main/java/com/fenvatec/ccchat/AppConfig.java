/*
 * Holds fixed client settings as static values: parallel name lists for profile, search,
 * board-search and message fields, array resource ids, upload MIME types, and the scheme and hosts
 * that make up the service URL.
 */
package com.fenvatec.ccchat;

public class AppConfig {
    static final String[] profileFieldNames = {"nickName", "address", "sex", "birthday", "selfIntroduction", "height", "param1", "param2", "param3", "attachment"};
    static final String[] profileOpenFieldNames = {"nickName", "area", "age", "height", "param1", "param2", "param3", "image", "movie"};
    static final String[] searchFieldNames = {"sex", "age", "area", "height", "param1", "param2", "param3", "attachment", "word"};
    static final String[] boardSearchFieldNames = {"sex", "age", "area", "categoryId", "height", "param1", "param2", "param3", "attachment", "chance"};
    static final String[] messageFieldNames = {"notice", "area", "sex", "age", "height", "param1", "param2", "param3", "attachment", "word", "messageFlag", "message"};
    /**
     * These two id lists and the two position lists below each hold three entries, the same count
     * as the param1 to param3 names above.
     */
    static final int[] profileParamsMaleIds = {R.array.profileParamsMale1, R.array.profileParamsMale2, R.array.profileParamsMale3};
    static final int[] profileParamsFemaleIds = {R.array.profileParamsFemale1, R.array.profileParamsFemale2, R.array.profileParamsFemale3};
    static final int[] loginUserDataParamPositions = {11, 12, 13};
    static final int[] userDataParamPositions = {7, 8, 9};
    static final String[] imageMimeTypes = {"image/jpeg", "image/png", "image/gif"};
    static final String[] videoMimeTypes = {"video/mp4", "video/3gpp", "video/x-ms-wmv", "video/x-msvideo", "video/quicktime"};

    /**
     * Hard-wired to false, so any caller that branches on it always takes the non-debug path.
     */
    static boolean isDebugMode() {
        return false;
    }

    static String getScheme() {
        return "https";
    }

    // "WEB" selects the bare domain; anything else the app subdomain.
    static String getHost(String hostType) {
        if (!hostType.equals("WEB")) {
            return "app.sample-host.example";
        }
        return "sample-host.example";
    }

    static String getBaseUrl() {
        return getScheme() + "://" + getHost("") + "/";
    }
}
