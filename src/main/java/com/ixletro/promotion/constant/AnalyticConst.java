/*
 * Groups the fixed strings for analytics into nested holder classes: page names, tab names,
 * entry-point markers, one key/event-id set under Umeng and one category/action/label set under
 * GA. Nothing here runs or holds state; every member is a public static final String literal
 * except the empty GA.Value, so each is a compile-time constant that javac copies into any class
 * reading it. Editing a value only reaches callers once they are recompiled too. The same text
 * often appears in several groups, so a bare string does not say which constant produced it.
 */
package com.ixletro.promotion.constant;

/**
 * Only static nested classes sit inside, each public static final, so callers reach values as
 * AnalyticConst.Group.NAME with no instance needed.
 */
public class AnalyticConst {

	/**
	 * Page identifiers as plain camel-case words with no prefix; several match the prefixes used
	 * in Umeng.EventId and the names in GA.Category.
	 */
	public static final class PageName {
		//gifts
		public static final String GET_GIFT_CODE = "GetGiftCodeDialog";
		/**
		 * Same text as the CheckGiftCodeDialog_ prefix named in the EventId group comment.
		 */
		public static final String CHECK_GIFT_CODE = "CheckGiftCodeDialog";
		/**
		 * Identical to GA.Category.GIFT_DETAIL and to the GiftDetail_ prefix of the EventId
		 * values, so all three read the same in a report.
		 */
		public static final String GIFT_DETAIL = "GiftDetail";
		public static final String BANNER_DETAIL = "BannerDetail";
		public static final String GAME_GIFT_LIST = "GameGiftList";
		public static final String FIRST_GIFT_GUIDE = "FirstGiftGuide";
		/**
		 * The value reverses the word order of the field name: GIFT_LOCAL_LIST holds
		 * LocalGiftList, as GIFT_ONLINE_LIST holds OnlineGiftList.
		 */
		public static final String GIFT_LOCAL_LIST = "LocalGiftList";
		public static final String GIFT_ONLINE_LIST = "OnlineGiftList";

		//search
		public static final String SEARCH_KEY = "SearchKey";
		public static final String SEARCH_RESULT = "SearchResult";

		public static final String APP_CATEGORY = "AppCategory";
		public static final String APP_DETAIL = "AppDetail";
		public static final String APP_DOWNLOAD = "AppDownload";
		public static final String APP_NEW = "AppNew";
		public static final String APP_RATE = "AppRate";
		public static final String CHOICE_LIST = "ChoiceList";
		public static final String GAME_CATEGORY = "GameCategory";
		public static final String GAME_DOWNLOAD = "GameDownload";
		public static final String GAME_NEW = "GameNew";
		public static final String GAME_RATE = "GameRate";
		/**
		 * Equal to GA.Category.MAIN, so String.equals cannot tell a page name of Main from that
		 * category.
		 */
		public static final String MAIN = "Main";
		public static final String SUBJECT_LIST = "SubjectList";
		public static final String SUBJECT_DETAIL = "SubjectDetail";
		public static final String MORE = "More";
		public static final String SETTING = "Setting";
		public static final String FEEDBACK = "Feedback";



	}

	/**
	 * Short tab names with no prefix; App, Gift and Game also begin several PageName and EventId
	 * values, so a plain contains check on these strings would match those too.
	 */
	public static final class Tab {
		public static final String GIFT = "Gift";
		public static final String APP = "App";
		public static final String CHOICE = "Choice";
		public static final String SUBJECT = "Subject";
		public static final String GAME = "Game";
	}

	/**
	 * Holds two groups: ParamKey for the keys of key/value pairs and EventId for the event names,
	 * most of the latter led by one of the prefixes listed in the comment below.
	 */
	public static final class Umeng {

		//event ID 框架前缀
		//Main_ Setting_ More_ Search_ GiftGuide_ GetGiftCodeDialog_ CheckGiftCodeDialog_ GiftDetail_ DItem_
		//GameGiftList_ LocalGiftEmpty_ SubjectDetail_ AppDetail_

		public static final class ParamKey {

			public static final String PAGE_NAME = "PageName";    //PageName:页面名称

			//AcquireGiftCode/CheckGiftCode
			public static final String APP_NAME = "AppName";
			public static final String GIFT_ID = "GiftId";
			public static final String GIFT_CODE = "GiftCode";
			public static final String ACQUIRE_TIME = "AcquireTime";

			//BannerClick_ 、DItem_EnterBannerDetail
			public static final String BANNER_ID = "BannerId";

			//DItem_EnterGiftDetail
			public static final String PACKAGE_NAME = "PackageName";      //同时 DItem_EnterAppDetail

			//DItem_EnterSubjectDetail
			public static final String SUBJECT_ID = "SubjectId";

			//DItem_OpenUrl
			public static final String URL = "Url";

			/**
			 * The only key here that starts with a lower-case letter; string keys are compared
			 * case-sensitively, so chargePoint and ChargePoint would be two different keys.
			 */
			public static final String CHARGE_POINT = "chargePoint";
			public static final String MARKET_URL = "MarketUrl";

			//GameGiftList_ClickGiftItem
			public static final String PROCESS_TYPE_NAME = "ProcessTypeName";
			public static final String PROCESS_TYPE = "ProcessType";
		}

		/**
		 * Most values are built as Prefix_Action, the prefix taken from the group comment above
		 * them, e.g. Main_ plus ClickMainTab gives Main_ClickMainTab; the field name need not
		 * match the action part, as CLICK_COPY_CODE_IN_MORE holds More_UseCode.
		 */
		public static final class EventId {
			/**
			 * Carries no underscore prefix, unlike the grouped ids below, and is the same text as
			 * GA.Category.PAGE_VIEW.
			 */
			public static final String PAGE_VIEW = "PageView";

			//Main_*
			public static final String CLICK_MAIN_TAB = "Main_ClickMainTab";
			public static final String CLICK_MAIN_BTN_SEARCH = "Main_ClickMainBtnSearch";
			public static final String CLICK_MAIN_BTN_MENU = "Main_ClickMainBtnMenu";
			public static final String CLICK_ONLINE_GIFT = "Main_ClickOnlineGift";
			public static final String CLICK_LOCAL_GIFT = "Main_ClickLocalGift";
			public static final String CLICK_APP_NEW = "Main_ClickAppNew";
			public static final String CLICK_APP_CATEGORY = "Main_ClickAppCategory";
			public static final String CLICK_APP_CURRENT_CATEGORY = "Main_ClickAppCurrentCategory";
			public static final String CLICK_APP_DOWNLOAD = "Main_ClickAppDownload";
			public static final String CLICK_APP_RATE = "Main_ClickAppRate";
			public static final String CLICK_GAME_NEW = "Main_ClickGameNew";
			public static final String CLICK_GAME_CATEGORY = "Main_ClickGameCategory";
			public static final String CLICK_GAME_CURRENT_CATEGORY = "Main_ClickGameCurrentCategory";
			public static final String CLICK_GAME_DOWNLOAD = "Main_ClickGameDownload";
			public static final String CLICK_GAME_RATE = "Main_ClickGameRate";
			public static final String CLICK_CATEGORY = "Main_ClickCategory";

			//Setting_
			public static final String TOGGLE_NOTIFICATION = "Setting_ToggleNotification";
			public static final String TOGGLE_NOTIFICATION_VOICE = "Setting_ToggleNotificationVoice";
			public static final String TOGGLE_NO_DISTURB = "Setting_ToggleNoDisturb";
			public static final String RATE_APP = "Setting_RateApp";
			public static final String SHARE_APP = "Setting_ShareApp";
			public static final String CLEAR_CACHE = "Setting_ClearCache";
			public static final String TOGGLE_CHOICE_PUSH = "Setting_ToggleChoicePush";
			public static final String TOGGLE_GIFT_PUSH = "Setting_ToggleGiftPush";


			//More_
			public static final String CLICK_COPY_CODE_IN_MORE = "More_UseCode";
			public static final String JUMP_TO_APP_DETAIL_IN_MORE = "More_JumpToAppDetail";
			public static final String EXPAND_MY_GIFT_LIST = "More_ExpandMyGiftList";
			public static final String JUMP_TO_CHOICE_IN_MORE = "More_JumpToChoice";
			public static final String JUMP_TO_GIFT_IN_MORE = "More_JumpToGift";
			public static final String JUMP_TO_SETTING_IN_MORE = "More_JumpToSetting";
			public static final String SHARE_APP_IN_MORE = "More_ShareApp";
			public static final String OPEN_SEND_FEEDBACK_PAGE = "More_OpenSendFeedbackPage";

			//Feedback_
			public static final String SEND_FEEDBACK = "Feedback_Send";

			//Search_
			public static final String CLICK_HOT_SEARCH_KEY = "Search_ClickHotSearchKey";
			public static final String CLICK_SEARCH = "Search_ClickSearch";
			public static final String CLEAR_SEARCH_HISTORY = "Search_ClearSearchHistory";

			//GiftGuide_
			public static final String CLICK_GIFT_ITEM_IN_GUIDE = "GiftGuide_ClickGiftItem";

			//GetGiftCodeDialog_
			public static final String CLICK_COPY_CODE_IN_GET_DIALOG = "GetGiftCodeDialog_useCode";
			/**
			 * Here and in the line above, the part after the prefix starts in lower case (useCode,
			 * download), while other ids use upper case; exact case must be kept when matching
			 * these values.
			 */
			public static final String CLICK_DOWNLOAD_IN_GET_DIALOG = "GetGiftCodeDialog_download";

			//CheckGiftCodeDialog_
			public static final String CLICK_COPY_CODE_IN_CHECK_DIALOG = "ClickCopyCodeInCheckDialog";

			//GiftDetail_
			public static final String ACQUIRE_CODE = "GiftDetail_AcquireGiftCode";
			/**
			 * The GA counterpart for this event is Action.CHECK_CODE, whose text CheckGiftCode
			 * differs from the CheckAcquiredCode part here.
			 */
			public static final String CHECK_CODE = "GiftDetail_CheckAcquiredCode";
			public static final String CLICK_COPY_CODE_IN_GIFT_DETAIL = "GiftDetail_ClickCopyCode";
			public static final String DOWNLOAD_GAME_IN_GIFT_DETAIL = "GiftDetail_DownloadGame";
			public static final String OPEN_OTHER_GIFT = "GiftDetail_OpenOtherGift";
			public static final String OPEN_GAME_IN_GIFT_DETAIL = "GiftDetail_OpenGame";

			//BannerClick_
			public static final String CLICK_APP_BANNER = "BannerClick_App";
			/**
			 * Each BannerClick_ id names one banner source; the matching GA actions in Action are
			 * AppBanner, GameBanner and so on, without the BannerClick_ prefix.
			 */
			public static final String CLICK_GAME_BANNER = "BannerClick_Game";
			public static final String CLICK_CHOICE_BANNER = "BannerClick_Choice";
			public static final String CLICK_MY_GIFT_BANNER = "BannerClick_MyGift";
			public static final String CLICK_GIFT_BANNER = "BannerClick_Gift";
			public static final String CLICK_CHOICE_GIFT_BANNER = "BannerClick_ChoiceGift";

			//DItem_
			public static final String OPEN_URL = "DItem_OpenUrl";
			/**
			 * The DItem_ ids repeat the action names of GA.Action's ItemClickEvent_ group with the
			 * DItem_ prefix added, e.g. DItem_DownloadApp against DownloadApp.
			 */
			public static final String DOWNLOAD_APP = "DItem_DownloadApp";
			public static final String OPEN_APP = "DItem_OpenApp";
			public static final String ENTER_APP_DETAIL = "DItem_EnterAppDetail";
			public static final String ENTER_GIFT_DETAIL = "DItem_EnterGiftDetail";
			public static final String ENTER_BANNER_DETAIL = "DItem_EnterBannerDetail";
			public static final String ENTER_GAME_GIFT_LIST = "DItem_EnterGameGiftList";
			public static final String ENTER_SUBJECT_DETAIL = "DItem_EnterSubjectDetail";

			//GameGiftList_
			public static final String CLICK_GIFT_ITEM_IN_GAME_GIFT_LIST = "GameGiftList_ClickGiftItem";

			//LocalGiftEmpty_
			public static final String SWITCH_NEXT_IN_LOCAL_GIFT_EMPTY = "LocalGiftEmpty_SwitchNext";
			/**
			 * All four LocalGiftEmpty_ ids pair with GA actions that drop both the prefix and the
			 * InLocalGiftEmpty part, e.g. GoToChoice.
			 */
			public static final String GO_TO_CHOICE_IN_LOCAL_GIFT_EMPTY = "LocalGiftEmpty_GoToChoice";
			public static final String ENTER_APP_DETAIL_IN_LOCAL_GIFT_EMPTY = "LocalGiftEmpty_EnterAppDetail";
			public static final String DOWNLOAD_GAME_IN_LOCAL_GIFT_EMPTY = "LocalGiftEmpty_DownloadGame";

			//SubjectDetail_
			public static final String SHARE_SUBJECT = "SubjectDetail_ShareSubject";
			/**
			 * Although its text mentions banner detail, the value carries the SubjectDetail_
			 * prefix, so it sorts with the subject-detail events.
			 */
			public static final String SHARE_BANNER_DETAIL = "SubjectDetail_ShareBannerDetail";


			//AppDetail_
			public static final String DOWNLOAD_APP_IN_APP_DETAIL = "AppDetail_DownloadApp";
			/**
			 * AppDetail_ ids keep their prefix, but the matching GA action strings (ShareApp,
			 * DownloadApp, EnterGiftDetail) are identical to other actions, so only the GA
			 * category separates them there.
			 */
			public static final String SHARE_APP_IN_APP_DETAIL = "AppDetail_ShareApp";
			public static final String ENTER_GIFT_DETAIL_IN_APP_DETAIL = "AppDetail_EnterGiftDetail";
			public static final String COLLECT_APP_IN_APP_DETAIL = "AppDetail_CollectApp";
			public static final String OPEN_SIMILAR_APP_IN_APP_DETAIL = "AppDetail_OpenSimilarApp";
			public static final String LIKE_APP_IN_APP_DETAIL = "AppDetail_LikeApp";
			public static final String HATE_APP_IN_APP_DETAIL = "AppDetail_HateApp";

			//AutoTrigger_
			public static final String OPEN_GAME_WHEN_GAME_INSTALL = "AutoTrigger_OpenGameWhenGameInstall";


		}
	}


	/**
	 * Entry-point markers; each value is the word from followed by a capitalised source name, e.g.
	 * fromMain.
	 */
	public static final class FromWhere {
		public static final String MAIN = "fromMain";
		public static final String GAME = "fromGame";
		public static final String NOTIFICATION = "fromNotification";
	}

	/**
	 * The strings in this group come as category, action and label, split into Category, Action
	 * and Label below.
	 */
	public static final class GA {
		/**
		 * Declares no members, so nothing can be read from it.
		 */
		public static final class Value {

		}

		/**
		 * Category names carry no trailing underscore; the underscore forms in the comments only
		 * mark the group each value belongs to.
		 */
		public static final class Category {
			//Main_    SearchResult_  Setting_    More_
			public static final String MAIN = "Main";
			/**
			 * Same text as Umeng.EventId.PAGE_VIEW.
			 */
			public static final String PAGE_VIEW = "PageView";
			/**
			 * The field name says dynamic item click while the value is ItemClickEvent; the
			 * ItemClickEvent_ group in Action uses this value, not the field name.
			 */
			public static final String DYNAMIC_ITEM_CLICK_EVENT = "ItemClickEvent";
			public static final String SETTING = "Setting";
			public static final String MORE = "More";
			public static final String FEEDBACK = "Feedback";

			/**
			 * Pairs with Umeng.EventId.OPEN_GAME_WHEN_GAME_INSTALL, whose AutoTrigger_ prefix
			 * matches this text.
			 */
			public static final String AUTO_TRIGGER = "AutoTrigger";

			//DynamicItem_  每个DynamicItem都一样的打log
			public static final String BANNER = "Banner";

			//GiftDetail_
			public static final String GIFT_DETAIL = "GiftDetail";

			//Search_
			public static final String SEARCH = "Search";

			//GetGiftCodeDialog_
			public static final String GET_GIFT_CODE_DIALOG = "GetGiftCodeDialog";

			//GiftGuide_
			public static final String GIFT_GUIDE = "GiftGuide";

			//SubjectDetail_
			public static final String SUBJECT_DETAIL = "SubjectDetail";

			//GameGiftList_
			public static final String GAME_GIFT_LIST = "GameGiftList";
			//AppDetailClickEvent_
			public static final String APP_DETAIL_CLICK_EVENT = "AppDetailClickEvent";

			//LocalGiftEmpty_
			public static final String LOCAL_GIFT_EMPTY = "LocalGiftEmpty";

		}


		/**
		 * Action values are not unique: ShareApp appears three times, DownloadApp, EnterAppDetail
		 * and EnterGiftDetail twice each, and Search also equals Category.SEARCH, so an action is
		 * only distinct together with its category.
		 */
		public static final class Action {
			//ItemClickEvent_, 每个DynamicItem都一样的打log
			//Action为跳转打log，Label为跳转的urlStr
			public static final String OPEN_URL = "OpenUrl";//Label,  ItemClickEvent_
			/**
			 * Equal to DOWNLOAD_APP_IN_APP_DETAIL below.
			 */
			public static final String DOWNLOAD_APP = "DownloadApp";    //Action  ItemClickEvent_
			public static final String OPEN_APP = "OpenApp";         //Action  ItemClickEvent_
			public static final String RATE_APP = "RateApp";          //Action  ItemClickEvent_
			public static final String SHARE_APP = "ShareApp";           //Action  ItemClickEvent_
			public static final String ENTER_APP_DETAIL = "EnterAppDetail";  //Action  ItemClickEvent_
			public static final String ENTER_GIFT_DETAIL = "EnterGiftDetail";//Action  ItemClickEvent_
			public static final String ENTER_SUBJECT_DETAIL = "EnterSubjectDetail";//Action  ItemClickEvent_
			public static final String ENTER_GAME_GIFT_LIST = "EnterGameGiftList";//Action  ItemClickEvent_

			//More_
			public static final String JUMP_TO_GIFT_IN_MORE = "JumpToGiftInMore";
			public static final String JUMP_TO_CHOICE_IN_MORE = "JumpToChoiceInMore";
			public static final String JUMP_TO_SETTING_IN_MORE = "JumpToSettingInMore";
			/**
			 * Same text as SHARE_APP above and SHARE_APP_IN_APP_DETAIL below, although its
			 * neighbours in this group end in InMore.
			 */
			public static final String SHARE_APP_IN_MORE = "ShareApp";
			public static final String OPEN_SEND_FEEDBACK_PAGE = "OpenSendFeedbackPage";
			public static final String JUMP_TO_APP_DETAIL_IN_MORE = "JumpToAppDetailInMore";

			//Setting_
			public static final String CLEAR_CACHE = "ClearCache";
			/**
			 * Sits under the Setting_ comment, but its value and name refer to More, as does
			 * EXPAND_MY_GIFT_LIST; the group comment does not decide where a value is used.
			 */
			public static final String COPY_CODE_IN_MORE = "CopyCodeInMore";
			public static final String EXPAND_MY_GIFT_LIST = "ExpandMyGiftList";
			public static final String SEND_FEEDBACK = "SendFeedback";
			public static final String TOGGLE_NOTIFICATION = "ToggleNotification";
			public static final String TOGGLE_NOTIFICATION_VOICE = "ToggleNotificationVoice";
			public static final String TOGGLE_NO_DISTURB = "ToggleNoDisturb";
			public static final String TOGGLE_CHOICE_PUSH = "ToggleChoicePush";
			public static final String TOGGLE_GIFT_PUSH = "ToggleGiftPush";

			//GiftDetail_
			public static final String CHECK_CODE = "CheckGiftCode";
			/**
			 * Reverses the Umeng id's wording: the event is GiftDetail_AcquireGiftCode, the action
			 * is AcquireGiftCode.
			 */
			public static final String ACQUIRE_CODE = "AcquireGiftCode";
			public static final String COPY_CODE_IN_GIFT_DETAIL = "CopyCodeInGiftDetail";
			public static final String DOWNLOAD_GAME_IN_GIFT_DETAIL = "DownloadGameInGiftDetail";
			public static final String OPEN_OTHER_GIFT = "OpenOtherGift";
			public static final String OPEN_GAME_IN_GIFT_DETAIL = "OpenGameInGiftDetail";

			//GetGiftCodeDialog_
			public static final String DOWNLOAD_IN_GET_DIALOG = "DownloadInGetDialog";
			public static final String COPY_CODE_IN_GET_DIALOG = "CopyCodeInGetDialog";

			//CheckGiftCodeDialog_
			public static final String COPY_CODE_IN_CHECK_DIALOG = "CopyCodeInCheckDialog";

			//GiftGuide_
			public static final String GIFT_ITEM_IN_GUIDE = "GiftItemInGuide";

			//Search_
			public static final String SEARCH = "Search";
			/**
			 * The search actions drop the Search_ prefix the Umeng ids carry: ClearSearchHistory
			 * against Search_ClearSearchHistory.
			 */
			public static final String CLEAR_SEARCH_HISTORY = "ClearSearchHistory";
			public static final String HOT_SEARCH_KEY = "HotSearchKey";

			//Main_
			public static final String APP_NEW = "AppNew";
			public static final String BTN_MENU = "BtnMenu";
			public static final String GAME_NEW = "GameNew";
			public static final String LOCAL_GIFT = "LocalGift";
			public static final String BTN_SEARCH_IN_MAIN = "BtnSearchInMain";
			public static final String ONLINE_GIFT = "OnlineGift";
			public static final String APP_CATEGORY = "AppCategory";
			public static final String GAME_CATEGORY = "GameCategory";
			public static final String APP_CURRENT_CATEGORY = "AppCurrentCategory";
			public static final String GAME_CURRENT_CATEGORY = "GameCurrentCategory";
			public static final String APP_DOWNLOAD = "AppDownload";
			public static final String GAME_DOWNLOAD = "GameDownload";
			public static final String APP_RATE = "AppRate";
			public static final String GAME_RATE = "GameRate";
			public static final String CATEGORY = "Category";
			/**
			 * Main actions repeat the action part of the Main_ event ids without the Click word,
			 * e.g. Main_ClickMainTab becomes MainTab.
			 */
			public static final String MAIN_TAB = "MainTab";

			//Banner_
			public static final String CHOICE_BANNER = "ChoiceBanner";
			public static final String GAME_BANNER = "GameBanner";
			public static final String APP_BANNER = "AppBanner";
			public static final String GIFT_BANNER = "GiftBanner";
			public static final String CHOICE_GIFT_BANNER = "ChoiceGiftBanner";
			public static final String MY_GIFT_BANNER = "MyGiftBanner";
			public static final String ENTER_BANNER_DETAIL = "EnterBannerDetail";
			public static final String SHARE_BANNER_DETAIL = "ShareBannerDetail";

			//GameGiftList_
			public static final String GIFT_ITEM_IN_GAME_GIFT_LIST = "GiftItemInGameGiftList";
			/**
			 * Listed under the GameGiftList_ comment, yet its Umeng counterpart uses the
			 * AutoTrigger_ prefix, matching Category.AUTO_TRIGGER.
			 */
			public static final String OPEN_GAME_WHEN_GAME_INSTALL = "OpenGameWhenGameInstall";

			//LocalGiftEmpty_
			public static final String SWITCH_NEXT_IN_LOCAL_GIFT_EMPTY = "SwitchNext";
			/**
			 * These short values are not tied to the empty local gift list by their text;
			 * ENTER_APP_DETAIL_IN_LOCAL_GIFT_EMPTY below even equals ENTER_APP_DETAIL.
			 */
			public static final String GO_TO_CHOICE_IN_LOCAL_GIFT_EMPTY = "GoToChoice";
			public static final String ENTER_APP_DETAIL_IN_LOCAL_GIFT_EMPTY = "EnterAppDetail";
			public static final String DOWNLOAD_GAME_IN_LOCAL_GIFT_EMPTY = "DownloadGame";

			//SubjectDetail_
			public static final String SHARE_SUBJECT = "ShareSubject";

			//AppDetail_
			public static final String COLLECT_APP_IN_APP_DETAIL = "CollectApp";
			/**
			 * Same text as DOWNLOAD_APP above.
			 */
			public static final String DOWNLOAD_APP_IN_APP_DETAIL = "DownloadApp";
			public static final String HATE_APP_IN_APP_DETAIL = "HateApp";
			public static final String LIKE_APP_IN_APP_DETAIL = "LikeApp";
			public static final String ENTER_GIFT_DETAIL_IN_APP_DETAIL = "EnterGiftDetail";
			public static final String OPEN_SIMILAR_APP_IN_APP_DETAIL = "OpenSimilarApp";
			public static final String SHARE_APP_IN_APP_DETAIL = "ShareApp";
		}

		/**
		 * Holds one label, whose text is also Action.OPEN_URL; the ItemClickEvent_ comment in
		 * Action says the label slot carries the target url string.
		 */
		public static final class Label {
			/**
			 * Equal to Action.OPEN_URL, so the same word can fill both the action and the label
			 * slot.
			 */
			public static final String OPEN_URL = "OpenUrl";
		}
	}
}
