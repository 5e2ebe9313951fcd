/*
 * Gathers the app-wide constants in one place: server endpoints, request parameter and JSON field
 * names, stored preference keys, action strings, fonts, timing values and shared image-loading
 * options, grouped into nested static classes by use. Most members are compile-time strings or
 * ints that the compiler copies into each caller, so changing one means recompiling every user. A
 * few do work when their class is first initialized. Const reads PromotionApplication.CONTEXT and
 * builds a date format and four DisplayImageOptions, while Font loads its typefaces only when Font
 * itself is first touched. SOUND, SPLIT, AUTO_WIDTH and AUTO_HEIGHT are not final, so they act as
 * process-wide shared settings.
 */
package com.ixletro.promotion.constant;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;

import com.ixletro.promotion.R;
import com.ixletro.promotion.app.PromotionApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Const {

    /**
     * Copied once, when Const is initialized. If Const is first loaded before
     * PromotionApplication.CONTEXT has been assigned, this field stays null for the life of the
     * process, because a static final field is never read again from its source.
     */
    public static final Context ROOT_CONTEXT = PromotionApplication.CONTEXT;

    /**
     * Starts as null and is not final, so every reader must handle null until some code assigns
     * it, and any assignment is seen by all later readers in the process.
     */
    public static String SOUND = null;

    /**
     * Two hash marks as a separator: joining a and b with it gives a##b, and splitting that text
     * on it gives back both parts. As a regular expression ## has no special characters, so
     * String.split treats it literally. A part that itself contains ## would split into extra
     * pieces.
     */
    public static String SPLIT = "##";

    /**
     * A single instance shared by all callers, with its locale fixed when Const loads. The pattern
     * prints a four-digit year, then a two-digit month and day, joined by dots; MM means months,
     * whereas mm would mean minutes.
     */
    public static final SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
    public static final int COLUMN_COUNT = 3;

    /**
     * A float fraction rather than a pixel count. It is not final, so any assignment changes it
     * for every later reader.
     */
    public static float AUTO_WIDTH = 0.8f;

    /**
     * Holds the WRAP_CONTENT sentinel (-2) rather than a size in pixels, so code that uses it as a
     * dimension gets wrap-to-content sizing. Because it is not final, code can replace it with a
     * real pixel height for all later readers.
     */
    public static int AUTO_HEIGHT = LinearLayout.LayoutParams.WRAP_CONTENT;

    /**
     * Package of the Play Store client. Each prefix below ends at = or ?q=, so a package name or
     * query is appended directly with no separator; for example, the market prefix followed by a
     * package name forms the details URI for that app.
     */
    public static final String GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending";
    public static final String GOOGLE_PLAY_PREFFIX_MARKET = "market://details?id=";
    /**
     * The search form takes query text rather than a package name, and the text is appended raw,
     * so a query containing spaces or & has to be URL-encoded before it is appended.
     */
    public static final String GOOGLE_PLAY_PREFFIX_SEARCH = "market://search?q=";
    /**
     * The https and http forms reach the same details page through a browser, for devices where
     * the market scheme has no handler.
     */
    public static final String GOOGLE_PLAY_PREFFIX_HTTPS = "https://play.google.com/store/apps/details?id=";
    public static final String GOOGLE_PLAY_PREFFIX_HTTP = "http://play.google.com/store/apps/details?id=";

    /**
     * DEFAULT_START (23) is larger than DEFAULT_END (7), so a plain start <= x <= end test would
     * match no value. Any span from start to end must be read as wrapping past the top of its
     * range.
     */
    public static final int DEFAULT_START = 23;
    public static final int DEFAULT_END = 7;

    public static final class AlarmTime {
        /**
         * Computed in int arithmetic before it is widened to long: 1000 * 60 * 30 = 1,800,000 ms.
         * That fits, but a product above 2,147,483,647, such as 1000 * 60 * 60 * 24 * 25, would
         * overflow int before the widening, so a longer interval needs a long operand such as
         * 1000L.
         */
        public static final long UPDATE_TIME = 1000 * 60 * 30;  // 30mins
        /**
         * 1000 * 60 * 60 = 3,600,000 ms, twice UPDATE_TIME, and still within int range.
         */
        public static final long GIFT_TIME = 1000 * 60 * 60; // 1h;
    }

    /**
     * A nested class is initialized separately, so these typefaces load when Font is first used,
     * not when Const loads. Both read PromotionApplication.CONTEXT at that moment. If that read or
     * the asset load throws, Font's initialization aborts, and every later use of Font fails with
     * NoClassDefFoundError.
     */
    public static final class Font {
        /**
         * Each typeface is created once and shared by every caller. The paths come from FontPath,
         * so renaming an asset file means changing only FontPath.
         */
        public static final Typeface GOTHICB = Typeface.createFromAsset(PromotionApplication.CONTEXT.getAssets(), FontPath.GOTHICB);
        public static final Typeface GOTHIC = Typeface.createFromAsset(PromotionApplication.CONTEXT.getAssets(), FontPath.GOTHIC);
    }

    /**
     * Paths are relative to the APK assets folder, as createFromAsset expects. Asset names are
     * case-sensitive, so the upper-case .TTF must match the stored file name exactly.
     */
    public static final class FontPath {
        public static final String GOTHICB = "fonts/GOTHICB.TTF";
        public static final String GOTHIC = "fonts/GOTHIC.TTF";
    }

    /**
     * ROOT_URL is a compile-time constant, so every endpoint built from it is one too. Changing
     * ROOT_URL moves all of them at once, except UPDATE and COLLECT, which are written out in full
     * on a separate host.
     */
    public static final class Url {
        private static final String ROOT_URL = "http://promo-api.example/";
        public static final String URL_SUBJECT_DETAIL = ROOT_URL + "Apps_Spread/spreadDetail";
        public static final String URL_BANNER_DETAIL = ROOT_URL + "Apps_Spread/bannerDetail";

        public static final String URL_CHOICE = ROOT_URL + "Apps_Dayily";
        /**
         * URL_RED_PACKAGE, URL_ACTION, URL_GUIDE and URL_RECOMMEND share one path and differ only
         * in a nav value from 1 to 4. Each already contains a query string, so further parameters
         * must be joined with & rather than ?.
         */
        public static final String URL_RED_PACKAGE = ROOT_URL + "Apps_Spread?nav=1";
        public static final String URL_ACTION = ROOT_URL + "Apps_Spread?nav=2";
        public static final String URL_GUIDE = ROOT_URL + "Apps_Spread?nav=3";
        public static final String URL_RECOMMEND = ROOT_URL + "Apps_Spread?nav=4";

        /**
         * The like and hate endpoints share one path prefix and differ only in the last segment.
         */
        public static final String URL_PRAISE = ROOT_URL + "Apps_Like/like";
        public static final String URL_TREAD = ROOT_URL + "Apps_Like/hate";

        /**
         * URL_GAME_ALL and GAME_NEW below hold the same string, as do URL_APP_ALL and APP_NEW.
         * Changing one of a pair leaves the other pointing at the old path.
         */
        public static final String URL_GAME_ALL = ROOT_URL + "Apps_Games";
        public static final String URL_APP_ALL = ROOT_URL + "Apps_Apps";

        public static final String URL_APP_DETAIL = ROOT_URL + "Apps_Apps/appDetail";

        /**
         * This TABS is an endpoint; JsonField.TABS is the key for tabs inside a response, and
         * PrefKey.KEY_TABS is a separate stored key.
         */
        public static final String TABS = ROOT_URL + "Apps_Update/urls";

        public static final String FEEDBACK = ROOT_URL + "Apps_Update/feedback";


        public static final String APP_SEARCH_KEYS = ROOT_URL + "Apps_Update/sendKeywords";
        public static final String APP_SEARCH = ROOT_URL + "Apps_Apps/searchApp";
        public static final String GAME_DOWNLOAD = ROOT_URL + "Apps_Games/download";
        public static final String GAME_RATE = ROOT_URL + "Apps_Games/score";
        public static final String GAME_NEW = ROOT_URL + "Apps_Games";
        public static final String GAME_GIFTS = ROOT_URL + "Apps_Gifts/localGiftDetail";
        public static final String APP_DOWNLOAD = ROOT_URL + "Apps_Apps/download";
        public static final String APP_RATE = ROOT_URL + "Apps_Apps/score";
        public static final String APP_NEW = ROOT_URL + "Apps_Apps";
        public static final String GIFT_DETAIL = ROOT_URL + "Apps_Gifts/GiftDetail";
        public static final String GET_GIFT_CODE = ROOT_URL + "Apps_Gifts/getCode";
        public static final String ONLINE_GIFT = ROOT_URL + "Apps_Gifts";
        public static final String LOCAL_GIFT = ROOT_URL + "Apps_Gifts/localGift";
        public static final String LOCAL_GIFT_GAME = ROOT_URL + "Apps_Gifts/getCircleGift";
        public static final String GUIDE_GIFT = ROOT_URL + "Apps_Gifts/getRandGift";


        /**
         * Built from a complete literal rather than ROOT_URL, so it stays on its own host when
         * ROOT_URL changes; COLLECT below works the same way.
         */
        public static final String UPDATE = "http://play-data.example/Apps_Update";

        public static final String COLLECT = "http://play-data.example/Apps_Update/addFavorite";
    }

    /**
     * Request parameter keys. Several share one value: BANNER_DETAIL_ID, SUBJECT_ID and GIFT_ID
     * are all id. If two of them are put into one key-value map, the later value replaces the
     * earlier one.
     */
    public static final class RequestParam {

        /**
         * Same value as JsonField.DynamicLayout.LAYOUT_TEMPLATE_UPDATE_TIME, so a template time
         * read from a response can be sent back under the identical name.
         */
        public static final String LAYOUT_TEMPLATE_UPDATE_TIME = "templateUpdateTime";

        public static final String BANNER_DETAIL_ID = "id";

        public static final String SUBJECT_ID = "id";

        public static final String REQ_TYPE = "reqType";

        public static final String FEEDBACK = "feedback";
        public static final String EMAIL = "email";

        public static final String IMEI = "imei";
        public static final String IMSI = "imsi";
        public static final String UUID = "uuid";

        public static final String COUNTRY = "country";

        public static final String CHANNEL_ID = "channelId";
        public static final String VERSION_CODE = "ver_code";
        public static final String OS_VERSION = "android_version";
        public static final String SIM_OPERATOR = "operator";
        /**
         * The page key is the single letter p and the category key is cid. The values sent are
         * shorter than the constant names, so search by value when tracing a request.
         */
        public static final String PAGE = "p";
        public static final String CATEGORY_ID = "cid";
        public static final String KEYWORDS = "keywords";

        /**
         * GIFT_LAST_GIFT_CODE sends code, the same string that JsonField.Gift.GIFT_CODE reads from
         * responses.
         */
        public static final String GIFT_LAST_GIFT_CODE = "code";
        public static final String CANCEL = "cancel";
        public static final String GIFT_ID = "id";

        public static final String HAS_GOOGLE_MARKET = "has_google_market";
        public static final String SCREEN_RESOLUTION = "screen_type";
        public static final String MANUFACTURE = "manufacture";
        public static final String ANDROID_ID = "android_id";
        public static final String MODEL = "model";

        public static final String PACKAGE_NAME = "packageName";
        public static final String LAUGUAGE = "language";
        public static final String GIFT_GAME_CHARGE_POINT = "chargePoint";
    }

    public static final class ReqType {
        public static final String launch = "launch";      //启动客户端
        public static final String getserver = "getserver";   //获取服务器地址
        public static final String show = "show";
        public static final String downbegin = "downbegin";    //开始下载
        public static final String downend = "downend";      //下载结束
        public static final String unzipend = "unzipend";     //解压结束
        public static final String click = "click";
    }

    /**
     * Action strings share one namespace with every app on the device, which is why ACTION_TIPS
     * and FINISH_ACTIVITY carry this package as a prefix. Matching is exact, so sender and
     * receiver must use the same constant.
     */
    public static final class Action {
        public static final String ACTION_GIFT_PROMOTION = "com.ixletro.gift.promotion.ui.activity.MainActivity";
        public static final String ACTION_TIPS = "com.ixletro.promotion.constant.ACTION_TIPS";
        public static final String FINISH_ACTIVITY = "com.ixletro.promotion.constant.FINISH_ACTIVITY";

        /**
         * Unlike the two actions above, this value has no package prefix, so it stays the same
         * whatever package the app is built under.
         */
        public static final String JOY_SDK_INTENT_ACTION_FREE_KEY = "joy.sdk.intent.action.free.key";
    }

    public static final class Bucket {
        public static final String MY_GIFT = "MY_GIFT";
    }

    public static final class PrefName {
        public static final String MAIN = "MAIN";
        public static final String NOTIFICATION = "NOTIFICATION";
        public static final String LAYOUT_XML = "LAYOUT_XML";
    }

    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";


    public static final String TEST_URL = "http://center.example/wechatgame/index.php?c=index&a=index";

    //======================== ImageLoader ================

    public static final DisplayImageOptions DISPLAY_GIFT_BUTTON = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .showImageForEmptyUri(R.drawable.game_enter_gift)
            .showImageOnFail(R.drawable.game_enter_gift)
            .showImageOnLoading(R.drawable.game_enter_gift)
            .displayer(new FadeInBitmapDisplayer(200))
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * Same settings as DISPLAY_GIFT_BUTTON except for the drawable. The reset clears the view
     * first, so a recycled view does not show its previous bitmap. One drawable covers the empty
     * URI, failure and loading states, images fade in over 200 ms, and results are cached in
     * memory and on disk.
     */
    public static final DisplayImageOptions DISPLAY_ICON_OPTIONS = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .showImageForEmptyUri(R.drawable.icon_loading_placeholder)
            .showImageOnFail(R.drawable.icon_loading_placeholder)
            .showImageOnLoading(R.drawable.icon_loading_placeholder)
            .displayer(new FadeInBitmapDisplayer(200))
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * Uses a transparent drawable for the loading, empty and failed states, so the view shows
     * nothing until the image arrives.
     */
    public static final DisplayImageOptions DISPLAY_DYNAMIC_ICON_OPTIONS = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .showImageForEmptyUri(R.drawable.transparent)
            .showImageOnFail(R.drawable.transparent)
            .showImageOnLoading(R.drawable.transparent)
            .displayer(new FadeInBitmapDisplayer(200))
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * The counterpart of DISPLAY_ICON_OPTIONS for larger images. All four option objects are built
     * once, when Const loads, and every display call that passes one of them shares it.
     */
    public static final DisplayImageOptions DISPLAY_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .showImageForEmptyUri(R.drawable.image_loading_placeholder)
            .showImageOnFail(R.drawable.image_loading_placeholder)
            .showImageOnLoading(R.drawable.image_loading_placeholder)
            .displayer(new FadeInBitmapDisplayer(200))
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();


    /**
     * AUTO is 1 and DIALOG is 2. Any other number stored under launch_type matches neither
     * constant.
     */
    public static final class LaunchType {
        public static final int AUTO = 1;
        public static final int DIALOG = 2;
    }

    public static final class AlarmActionType {
        public static final int NOTIFY_GAME_CAN_START = 111;    // 游戏可以开启.
    }

    public static final class JsonFieldValue {
        /**
         * FAILED is -1 and SUCCESS is 1, so a status of 0 or any other number is neither, and a
         * status == SUCCESS test treats it as not successful.
         */
        public static final class Status {
            public static final int FAILED = -1;
            public static final int SUCCESS = 1;
        }
    }

    public static final class ExtraParam {
        public static final String FROM_WHERE = "FROM_WHERE";
    }

    /**
     * Keys in server JSON. Some distinct names share one value: COUNT and NOTICE_COUNT are both
     * count, and MINUTES_TIME and TIME are both time, so each pair reads the same field of an
     * object.
     */
    public static final class JsonField {
        public static final String KEYWORDS = "keywords";
        public static final String HAS_NEXT_PAGE = "hasNextPage";

        public static final String DATA = "data";
        public static final String RES = "res";
        public static final String MSG = "msg";


        public static final String STATUS = "status";
        public static final String LAUNCH_TYPE = "launch_type";


        public static final String COUNT = "count";
        /**
         * STRING_DOWNLOAD and STRING_UNZIP map to tip1 and tip2, keys that say nothing of their
         * content, so this mapping is recorded only here.
         */
        public static final String STRING_DOWNLOAD = "tip1";
        public static final String STRING_UNZIP = "tip2";
        public static final String MINUTES_TIME = "time";

        public static final String TIME = "time";
        public static final String NOTICE_COUNT = "count";
        public static final String BUTTON_URL = "imgurl";

        public static final String TABS = "tabs";
        public static final String SO = "so";

        /**
         * The keys mix naming styles: the gift keys are camelCase, such as giftId, while the game
         * keys from GAME_ICON_URL on are snake_case, such as icon_url. A new key must copy the
         * server's spelling exactly.
         */
        public static final class Gift {
            public static final String GIFT_ID = "giftId";
            public static final String GIFT_NAME = "giftName";
            public static final String GIFT_ICON_URL = "giftIconUrl";
            public static final String GIFT_DESC = "giftDesc";
            public static final String GIFT_USAGE_DESC = "giftUsageDesc";
            public static final String IS_HOT = "isHot";
            public static final String IS_NEW = "isNew";

            public static final String GIFT_TAG = "giftTag";
            public static final String ACQUIRE_TIME = "acquireTime";

            /**
             * GID (gid) and ID (id) are two distinct keys. GIFT_CODE is code, the same value as
             * RequestParam.GIFT_LAST_GIFT_CODE.
             */
            public static final String GID = "gid";
            public static final String ID = "id";
            public static final String GIFT_CODE = "code";
            public static final String UPDATE_TIME = "updateTime";

            public static final String NEXT_GIFT_TIME = "nextTime";

            public static final String GAME_ICON_URL = "icon_url";
            public static final String GAME_MARKET_URL = "market_url";
            public static final String GAME_NAME = "name";
            public static final String GAME_PACKAGE_NAME = "pkg_name";
            public static final String GAME_RATING_SCORE = "rating_num";
            public static final String GAME_INSTALL_COUNT = "download_num";
            public static final String GAME_CHARGE_POINT = "chargePoint";
            public static final String GAME_PRICE = "price";

            /**
             * OTHER_GIFT and OTHER_GIFT_NAME are gift and name, short keys that also appear in
             * other groups, for example as Notice.GIFT and App.NAME.
             */
            public static final String OTHER_GIFT = "gift";
            public static final String OTHER_GIFT_NAME = "name";
            public static final String PACKAGE_NAME = "packageName";


        }

        public static final class GameGiftList {
            public static final String GAME_NAME = "app_name";
            public static final String ICON_URL = "app_icon";
            public static final String SCREENSHOTS = "screenshots";
            public static final String GIFTS = "gifts";
        }

        /**
         * The banner keys are camelCase. BANNER_DETAIL_ID is plain id, like
         * RequestParam.BANNER_DETAIL_ID, so an id read here can be sent back under the same name.
         */
        public static final class Banner {
            public static final String BANNER_DETAIL_ID = "id";
            public static final String ICON_URL = "iconUrl";
            public static final String URL = "url";
            public static final String IMG_WIDTH = "imgWidth";
            public static final String IMG_HEIGHT = "imgHeight";

            public static final String PROCESS_TYPE = "processType";
            public static final String PACKAGE_NAME = "packageName";
            public static final String GIFT_ID = "giftId";
        }

        /**
         * Keys of the dynamic layout payload. VIEWS is the singular view. The gift and view keys
         * below repeat values used elsewhere, such as giftId and packageName, and IMAGE_WIDTH
         * equals Banner.IMG_WIDTH.
         */
        public static final class DynamicLayout {

            public static final String LAYOUT_TEMPLATE_UPDATE_TIME = "templateUpdateTime";
            public static final String GIFTS = "gifts";
            public static final String BANNERS = "banners";

            public static final String TEMPLATE = "template";

            public static final String XML_TYPE = "xmlType";
            public static final String SUBJECT_ID = "spreadId";
            public static final String TITLE = "title";
            public static final String VIEWS = "view";

            public static final String EXTRA_DATA = "extraData";

            // gifts
            public static final String GIFT_ID = "giftId";
            public static final String GIFT_CODE = "code";
            public static final String GIFT_NAME = "giftName";
            public static final String PACKAGE_NAME = "packageName";
            public static final String MARKET_URL = "market_url";
            public static final String STORE_PACKAGE_NAME = "storePackageName";

            // view
            public static final String IMAGE_WIDTH = "imgWidth";
            public static final String IMAGE_HEIGHT = "imgHeight";

            /**
             * GIFT_IDS is the plural giftIds, a separate key from GIFT_ID above. JUMP_URL and URL
             * are also two separate keys.
             */
            public static final String GIFT_IDS = "giftIds";
            public static final String JUMP_URL = "jumpUrl";
            public static final String URL = "url";


        }

        /**
         * GIFT and TYPE_GIFT both hold gift: one names a field and the other a type value. TITLE
         * reads the code field, not a field called title.
         */
        public static final class Notice {
            public static final String HAS_NEW = "hasNew";

            public static final String DIALOG_CONTENT = "dialogContent";
            public static final String NOTICE = "notice";
            public static final String VERSION_CODE = "versionCode";
            public static final String DOWNLOAD_URL = "downloadUrl";
            public static final String FORCING = "forcing";
            public static final String APP_UPDATE = "appUpdate";

            public static final String GIFT = "gift";
            public static final String SPREAD = "spread";
            public static final String CONTENT = "content";
            public static final String ID = "id";
            public static final String TITLE = "code";

            /**
             * Type values are compared as exact strings, so a type other than gift, subject, app
             * or self matches none of these constants.
             */
            public static final String TYPE_GIFT = "gift";
            public static final String TYPE_SUBJECT = "subject";
            public static final String TYPE_APP = "app";
            public static final String TYPE_SELF = "self";


            public static final String UPDATE = "update";
            public static final String DAYILY = "dayily";
        }

        /**
         * As in Notice, the title is read from the code field.
         */
        public static final class Subject {
            public static final String TITLE = "code";
            public static final String DESCRIPTION = "description";

        }

        /**
         * PROCESS_TYPE is processType, the same key as Banner.PROCESS_TYPE.
         */
        public static final class ViewInterface {
            public static final String TEXT = "text";
            public static final String ICON = "icon";
            public static final String OPEN_ICON_URL = "openIconUrl";
            public static final String DOWN_ICON_URL = "downIconUrl";
            public static final String PROCESS_TYPE = "processType";
        }

        /**
         * App uses snake_case keys such as pkg_name and icon_url, while AppAbout and AppDetail use
         * camelCase for the same kinds of data, such as packageName and iconUrl. Use the group
         * whose spelling matches the response being parsed.
         */
        public static final class App {
            public static final String ID = "id";
            public static final String PACKAGE_NAME = "pkg_name";
            public static final String ICON_URL = "icon_url";
            public static final String MARKET_URL = "market_url";
            public static final String NAME = "name";
            public static final String RATING_NUM = "rating_num";
            public static final String DOWNLOAD_NUM = "download_num";
        }

        public static final class AppAbout {
            public static final String NAME = "name";
            public static final String ICON_URL = "iconUrl";
            public static final String DOWNLOAD_COUNT = "downloadCount";
            public static final String VERSION_NAME = "versionName";
            public static final String RATE = "rate";
            public static final String MARKET_URL = "marketUrl";
            public static final String SIZE = "size";
            public static final String LAST_UPDATE_TIME = "lastUpdateTime";
            public static final String IS_FREE = "isFree";
            public static final String PACKAGE_NAME = "packageName";
        }


        public static final class AppCategory {
            /**
             * APP_CATEGORIES starts with a capital C. JSON keys are case-sensitive, so category
             * would not match.
             */
            public static final String APP_CATEGORIES = "Category";
            public static final String ICON_URL = "iconUrl";
            public static final String NAME = "typeName";
            public static final String ID = "categoryId";
        }

        /**
         * AppDetail contains all ten AppAbout values plus its own keys for the description,
         * comments, screenshots, payment and votes. HAS_GIFT reads haveGift.
         */
        public static final class AppDetail {
            public static final String DESCRIPTION = "description";
            public static final String COMMENTS = "comments";
            public static final String RATE_SCORE = "rateScore";
            public static final String RECOMMENDATION = "recommendation";
            public static final String SCREENSHOT_WIDTH = "screenshotWidth";
            public static final String SCREENSHOT_HEIGHT = "screenshotHeight";
            public static final String COMMENT_CONNTS = "commentCounts";
            public static final String IS_FREE = "isFree";

            public static final String HAS_GIFT = "haveGift";
            public static final String GIFT_ID = "giftId";
            public static final String SCREENSHOT_URLS = "screenshotUrls";
            public static final String USER_NAME = "userName";
            public static final String COMMENT_CONTENT = "commentContent";

            public static final String PAYMENT_AMOUNT = "paymentAmount";
            public static final String PRAISE_COUNT = "praiseCount";
            public static final String TREAD_COUNT = "treadCount";

            public static final String ICON_URL = "iconUrl";
            public static final String DOWNLOAD_COUNT = "downloadCount";
            public static final String RATE = "rate";
            public static final String MARKET_URL = "marketUrl";
            public static final String SIZE = "size";
            public static final String NAME = "name";
            public static final String PACKAGE_NAME = "packageName";
            public static final String VERSION_NAME = "versionName";
            public static final String LAST_UPDATE_TIME = "lastUpdateTime";
        }
    }

    /**
     * Keys for locally stored values. LAUNCH_TYPE holds launch_type, the same string as
     * JsonField.LAUNCH_TYPE, so a value read from the server can be stored under an identical
     * name.
     */
    public static final class PrefKey {
        public static final String DAYILY_UPDATE_TIME = "dayilyUpdateTime";
        public static final String GIFT_UPDATE_TIME = "giftUpdateTime";
        public static final String SPREAD_UPDATE_TIME = "spreadUpdateTime";

        public static final String CURRENT_APP_CATEGORY = "CURRENT_APP_CATEGORY";
        public static final String CURRENT_GAME_CATEGORY = "CURRENT_GAME_CATEGORY";

        public static final String SEARCH_HISTORY = "SEARCH_HISTORY";

        public static final String GAME_CATEGORIES = "GAME_CATEGORIES";
        public static final String APP_CATEGORIES = "APP_CATEGORIES";

        public static final String KEY_TABS = "key_tabs";

        public static final String FEEDBACK_EMAIL = "FEEDBACK_EMAIL";
        public static final String FEEDBACK_COMMENT = "FEEDBACK_COMMENT";

        public static final String KEY_UNZIP = "key_unzip";
        public static final String KEY_DOWNLOAD = "key_download";
        /**
         * KEY_MINUTES_TIME is key_time and KEY_NOTICE_COUNT is key_count, shorter than their
         * names. KEY_DOWNLOAD_COUNT is a separate key, key_download_count.
         */
        public static final String KEY_MINUTES_TIME = "key_time";
        public static final String KEY_BUTTON_URL = "key_button_url";
        public static final String KEY_NOTICE_COUNT = "key_count";
        public static final String KEY_DOWNLOAD_COUNT = "key_download_count";

        public static final String LAUNCH_TYPE = "launch_type";

        /**
         * Stored keys are matched exactly, so changing any value here leaves the data saved under
         * the old value unreachable.
         */
        public static final String NOTIFY_TIME_APP_UPDATE = "NOTIFY_TIME_APP_UPDATE";
        public static final String NOTIFY_TIME_NEW_GIFT_DATA = "NOTIFY_TIME_NEW_GIFT_DATA";

        public static final String NOTIFY_TIME_GET_GIFT = "NOTIFY_TIME_GET_GIFT";

        public static final String HAS_GOT_GIFT = "HAS_GOT_GIFT";

        public static final String NEWEST_GIFT_DATA_MD5 = "NEWEST_GIFT_DATA_MD5";

        public static final String FIRST_LAUNCHER = "first_launcher";

        /**
         * The only key here, LAST_UPDATE_TIME, is a different string from the templateUpdateTime
         * key used in requests and JSON.
         */
        public static final class LayoutTemplate {
            public static final String LAST_UPDATE_TIME = "LAST_UPDATE_TIME";
        }

        /**
         * Each none_ start and end time is stored as separate hours and minutes keys, so reading a
         * full time takes two lookups.
         */
        public static final class Setting {
            public static final String VOICE = "voice";
            public static final String PUSH_OPEN = "push_open";
            public static final String CHOICE_PROMOTION = "choice_promotion";
            public static final String GAME_GIFT = "game_gift";
            public static final String NONE_NOTICE = "none_notice";
            public static final String NONE_START_HOURS = "none_start_hours";
            public static final String NONE_START_MINUTES = "none_start_minutes";
            public static final String NONE_END_HOURS = "none_end_hours";
            public static final String NONE_END_MINUTES = "none_end_minutes";
        }
    }

    /**
     * Attribute names compared as exact strings. The nested groups keep the spelling of their
     * attributes, camelCase or snake_case such as fab_color, in both field names and values.
     */
    public static final class ViewAttr {
        public static final String IS_ICON = "is_icon";
        public static final String BACKGROUND_COLOR = "backgroundColor";
        /**
         * BACKGROUND_COLOR_CLICK adds an underscore suffix to a camelCase stem, so its value has
         * to be copied exactly.
         */
        public static final String BACKGROUND_COLOR_CLICK = "backgroundColor_click";

        public static final class FloatingActionButton {
            public static final String shadowDx = "shadowDx";
            public static final String shadowDy = "shadowDy";
            public static final String fab_color = "fab_color";

            public static final String shadowRadius = "shadowRadius";
            public static final String shadowColor = "shadowColor";
            public static final String drawable = "drawable";
        }

        public static final class CardView {
            public static final String cardBackgroundColor = "cardBackgroundColor";
            public static final String cardCornerRadius = "cardCornerRadius";
            public static final String cardElevation = "cardElevation";
            public static final String cardMaxElevation = "cardMaxElevation";
        }

        /**
         * As in the groups above, each lower-case field name equals its value, so the constant
         * name doubles as the attribute name.
         */
        public static final class RippleView {
            public static final String rippleAlpha = "rippleAlpha";
            public static final String rippleColor = "rippleColor";
            public static final String rippleDimension = "rippleDimension";
            public static final String rippleDuration = "rippleDuration";
            public static final String rippleFadeDuration = "rippleFadeDuration";
            public static final String ripplePersistent = "ripplePersistent";

            public static final String rippleBackground = "rippleBackground";
            public static final String rippleInAdapter = "rippleInAdapter";
            public static final String rippleHover = "rippleHover";
            public static final String rippleDelayClick = "rippleDelayClick";
            public static final String rippleOverlay = "rippleOverlay";
        }
    }
}
