/*
 * Represents the outcome of an HSP API call: a domain string, an int result code, an optional int
 * detail code and an optional detail text, alongside constant tables for known codes and domains.
 * Both constructors are private, so instances come only from the static getResult and
 * getSuccessResult factories. The domain is fixed at creation, while code, detail and detail code
 * can be changed later through setters. isSuccess judges success from the code alone, and toString
 * renders the fields with codes in hex for logging. requestResultPageURL sends the current code to
 * HSPResultService and hands the parsed "url" field, or null, to a caller-supplied
 * HSPRequestResultPageURLCB.
 */
package com.ixrorio.hsp;

import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.server.HSPResultService;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SimpleJsonParser;

import java.util.Map;

/**
 * <p>
 * API 관련 코드를 관리하는 클래스 입니다.
 * </p>
 *
 */
public final class HSPResult {
    /**
     * Log tag used by requestResultPageURL so its entry message can be filtered under one name.
     */
    private static final String TAG = "HSPResult";
    
    /**
     * <p>
     * API 결과 코드를 나타내는 클래스 입니다.
     * </p>
     */
    public static class HSPResultCode {
        /**
         * Several names in this table share one value, for example HSP_ERR_LITMUS_ERROR and
         * HSP_RESULT_CODE_DETECTED_CRACKING. A switch that lists both names as case labels will
         * not compile, because Java rejects duplicate case constants, and a code received at
         * runtime cannot tell such names apart.
         */
        public static final int 	HSP_ERR_DETECTED_BLUESTACK = 0x00006004;
        public static final int 	HSP_ERR_DETECTED_CHEATING = 0x00006003;
        public static final int 	HSP_ERR_DETECTED_INTEGRITY = 0x00006005;
        public static final int 	HSP_ERR_DETECTED_ROOTING = 0x00006002;
        /**
         * Equal to HSP_RESULT_CODE_DETECTED_CRACKING (0x0000100B), so the two names cannot be
         * distinguished by value.
         */
        public static final int 	HSP_ERR_LITMUS_ERROR = 0x0000100B;
        public static final int 	HSP_ERR_LITMUS_NOT_INIT_BUT_LOGIN = 0x00006001;
        public static final int 	HSP_ERR_REFUSE_LOGCOLLECT_AGREEMENT = 0x00006006;
        public static final int 	HSP_RESULT_CODE_ADMIN_NOT_LOGINABLE = 0x0000200A;
        public static final int 	HSP_RESULT_CODE_ADMIN_NOT_PLAYABLE = 0x0000200B;
        public static final int 	HSP_RESULT_CODE_ALREADY_LOGIN = 0x00003003;
        /**
         * Hex literals at 0x80000000 or above overflow into negative Java ints, so this value and
         * every other 0x81xxxxxx code compare below zero; Integer.toHexString in toString still
         * prints them as eight digits, e.g. "81000067".
         */
        public static final int 	HSP_RESULT_CODE_ALREADY_MAPPED_ACCOUNT = 0x81000067;
        public static final int 	HSP_RESULT_CODE_ALREADY_MAPPED_ACCOUNT_SG = 0x8100006D;
        /**
         * Same value as HSP_RESULT_CODE_IXRORIO_EMAIL_ALREADY_MAPPING_TEMP2 and
         * HSP_RESULT_CODE_IOS7_ALREADY_MAPPED_ACCOUNT_SG (0x0014006D).
         */
        public static final int 	HSP_RESULT_CODE_ALREADY_MAPPED_ACCOUNT_TO_SNO = 0x0014006D;
        /**
         * Shares 0x0014006C with HSP_RESULT_CODE_ALREADY_MAPPED_SNO_TO_ACCOUNT on the next line.
         */
        public static final int 	HSP_RESULT_CODE_ALREADY_MAPPED_ACCOUNT_US = 0x0014006C;
        public static final int 	HSP_RESULT_CODE_ALREADY_MAPPED_SNO_TO_ACCOUNT = 0x0014006C;
        public static final int 	HSP_RESULT_CODE_AUTH_REG_DEVICEINFO_FAIL = 0x00021000;
        public static final int 	HSP_RESULT_CODE_AUTOLOGIN_CONNECTION_FAIL = 0x00001011;
        public static final int 	HSP_RESULT_CODE_BAND_LOGIN_FAIL = 0x0000F103;
        public static final int 	HSP_RESULT_CODE_BLACKLISTUSER = 0x00050011;
        public static final int 	HSP_RESULT_CODE_BLOCKEDUSER = 0x00050010;
        public static final int 	HSP_RESULT_CODE_BLOCKED_DEVICE = 0x00002007;
        public static final int 	HSP_RESULT_CODE_CANNOT_FOUND_ACCOUNT = 0x81000005;
        public static final int 	HSP_RESULT_CODE_CGP_GET_ADID_FAILED = 0x00090004;
        public static final int 	HSP_RESULT_CODE_CGP_HSP_LOG_IN_REQUIRED = 0x00090002;
        public static final int 	HSP_RESULT_CODE_CGP_LAUNCHING_FAILED = 0x00090001;
        public static final int 	HSP_RESULT_CODE_CGP_SERVER_RESPONSE_NOT_PROPERLY = 0x00090003;
        public static final int 	HSP_RESULT_CODE_CHECKFIRSTENTER = 0x00010005;
        public static final int 	HSP_RESULT_CODE_CHECKIFISMEMBER = 0x00040011;
        public static final int 	HSP_RESULT_CODE_CHECKPHONENO = 0x00020021;
        public static final int 	HSP_RESULT_CODE_CHECKUSERRELATION = 0x0004001B;
        public static final int 	HSP_RESULT_CODE_CLIENT_CANCELED = 0x00004009;
        public static final int 	HSP_RESULT_CODE_CLIENT_LATEST_VERSION_EXIST = 0x00002003;
        public static final int 	HSP_RESULT_CODE_CLIENT_VERSION_FAIL = 0x00002002;
        public static final int 	HSP_RESULT_CODE_CONNECTION_FAIL = 0x00001001;
        public static final int 	HSP_RESULT_CODE_CONNECTION_FAIL_FROM_LNC = 0x00001012;
        public static final int 	HSP_RESULT_CODE_CONNECTION_FAIL_FROM_MASHUP = 0x00001014;
        public static final int 	HSP_RESULT_CODE_DEACTIVATED_USER = 0x81000070;
        public static final int 	HSP_RESULT_CODE_DELETEMEMBERLIST = 0x00040010;
        public static final int 	HSP_RESULT_CODE_DELETENORMALRECENTMSG = 0x00050004;
        public static final int 	HSP_RESULT_CODE_DETECTED_CRACKING = 0x0000100B;
        /**
         * A generic error value of 1, kept distinct from the 0 that isSuccess treats as success.
         */
        public static final int 	HSP_RESULT_CODE_ERROR = 1;
        public static final int 	HSP_RESULT_CODE_EXIST_SNO = 0x81000002;
        public static final int 	HSP_RESULT_CODE_EXTERNAL_LIBRARY = 0x8100D002;
        public static final int 	HSP_RESULT_CODE_GAMEINFO_FAIL = 0x00002001;
        public static final int 	HSP_RESULT_CODE_GAME_INSPECTION = 0x00002005;
        public static final int 	HSP_RESULT_CODE_GETACHIEVEINFOLIST = 0x00060001;
        public static final int 	HSP_RESULT_CODE_GETACHIEVETOTALPOINT = 0x00020014;
        public static final int 	HSP_RESULT_CODE_GETBRIEFPROFILELIST = 0x00040014;
        public static final int 	HSP_RESULT_CODE_GETDEFAULTRANKING = 0x00070009;
        public static final int 	HSP_RESULT_CODE_GETFRIENDINFOLIST = 0x0004001C;
        public static final int 	HSP_RESULT_CODE_GETFRIENDRANKINGLIST = 0x0007000A;
        public static final int 	HSP_RESULT_CODE_GETGAMEAPPSTOREURLS = 0x0002002D;
        public static final int 	HSP_RESULT_CODE_GETGAMEBRIEFLIST = 0x00020015;
        public static final int 	HSP_RESULT_CODE_GETGAMEDETAIL = 0x00020016;
        public static final int 	HSP_RESULT_CODE_GETGAMEGENREINFO = 0x0002002B;
        public static final int 	HSP_RESULT_CODE_GETGAMEINFOFORPROFILE = 0x00020012;
        public static final int 	HSP_RESULT_CODE_GETGAMENOTIFYADDRESS = 0x0002002C;
        public static final int 	HSP_RESULT_CODE_GETGAMEUSERDATA = 0x00020018;
        public static final int 	HSP_RESULT_CODE_GETGAMEUSERLIST = 0x0002002E;
        public static final int 	HSP_RESULT_CODE_GETGAMEWHITELIST = 0x0004001D;
        public static final int 	HSP_RESULT_CODE_GETGROUPRANKINGLIST = 0x00070006;
        public static final int 	HSP_RESULT_CODE_GETIDPIDONWHITELIST = 0x00020030;
        public static final int 	HSP_RESULT_CODE_GETLOGINNOTICE = 0x00010003;
        public static final int 	HSP_RESULT_CODE_GETMAINRANKINGFORGAME = 0x00070003;
        public static final int 	HSP_RESULT_CODE_GETMSGREADLOG = 0x0005000C;
        public static final int 	HSP_RESULT_CODE_GETNEWMSGCOUNT = 0x0005000D;
        public static final int 	HSP_RESULT_CODE_GETNEWNOTICECOUNT = 0x0005000E;
        public static final int 	HSP_RESULT_CODE_GETNORMALMSGDETAILLIST = 0x00050009;
        public static final int 	HSP_RESULT_CODE_GETNORMALMSGLIST = 0x00050001;
        public static final int 	HSP_RESULT_CODE_GETNOTIMSGDETAILLIST = 0x0005000A;
        public static final int 	HSP_RESULT_CODE_GETNOTIMSGLIST = 0x00050002;
        public static final int 	HSP_RESULT_CODE_GETONLINEUSERLISTNOTINRELATION = 0x00040017;
        public static final int 	HSP_RESULT_CODE_GETPHONENOLIST = 0x00020027;
        public static final int 	HSP_RESULT_CODE_GETPLAYEDGAMELIST = 0x00020028;
        public static final int 	HSP_RESULT_CODE_GETPLAYEDGAMELOG = 0x0002002F;
        public static final int 	HSP_RESULT_CODE_GETPRESENCE = 0x00020010;
        public static final int 	HSP_RESULT_CODE_GETPRESENCELIST = 0x0004000E;
        public static final int 	HSP_RESULT_CODE_GETPROFILE = 0x00020011;
        public static final int 	HSP_RESULT_CODE_GETPROFILEFROMSVC = 0x00010006;
        public static final int 	HSP_RESULT_CODE_GETPROFILELIST = 0x0004000C;
        public static final int 	HSP_RESULT_CODE_GETPUNISHEDINFO = 0x0002001C;
        public static final int 	HSP_RESULT_CODE_GETRANKINGBYID = 0x00070007;
        public static final int 	HSP_RESULT_CODE_GETRANKINGBYIDLIST = 0x00070004;
        public static final int 	HSP_RESULT_CODE_GETRANKINGLIST = 0x00070005;
        public static final int 	HSP_RESULT_CODE_GETRANKINGLISTNOTINRELATION = 0x00040018;
        public static final int 	HSP_RESULT_CODE_GETRANKINGLISTONUSER = 0x00070008;
        public static final int 	HSP_RESULT_CODE_GETRANKINGSCHEMALIST = 0x00070002;
        public static final int 	HSP_RESULT_CODE_GETRECENTPLAYEDGAMEINFO = 0x00020017;
        public static final int 	HSP_RESULT_CODE_GETRELATIONCODE = 0x00020013;
        public static final int 	HSP_RESULT_CODE_GETRELATIONCOUNT = 0x0004001A;
        public static final int 	HSP_RESULT_CODE_GETSMSCERTNO = 0x00020003;
        public static final int 	HSP_RESULT_CODE_GSGETUSERPRESENCELIST = 0x0002001F;
        public static final int 	HSP_RESULT_CODE_GSSETUSERPRESENCELIST = 0x00020020;
        /**
         * The three IXRORIO mapping codes that follow all differ from this one; TEMP2 and HID
         * share values with IOS7 codes further down.
         */
        public static final int 	HSP_RESULT_CODE_IXRORIO_EMAIL_ALREADY_MAPPING = 0x0000146D;
        public static final int 	HSP_RESULT_CODE_IXRORIO_EMAIL_ALREADY_MAPPING_TEMP1 = 0x00011017;
        public static final int 	HSP_RESULT_CODE_IXRORIO_EMAIL_ALREADY_MAPPING_TEMP2 = 0x0014006D;
        /**
         * Same value as HSP_RESULT_CODE_IOS7_ALREADY_MAPPED_ACCOUNT (0x00140067).
         */
        public static final int 	HSP_RESULT_CODE_IXRORIO_HID_ALREADY_MAPPING = 0x00140067;
        public static final int 	HSP_RESULT_CODE_IXRORIO_INSPECTION = 0x00002004;
        public static final int 	HSP_RESULT_CODE_HTTP_CONNECTION_FAIL = 0x00001013;
        public static final int 	HSP_RESULT_CODE_ID_WAS_BANNED = 0x81000006;
        public static final int 	HSP_RESULT_CODE_IMAGE_ENCODING = 0x00001006;
        public static final int 	HSP_RESULT_CODE_INSERTMSGINBOX = 0x00050006;
        public static final int 	HSP_RESULT_CODE_INSERTSMSRECOMMEND = 0x00030001;
        public static final int 	HSP_RESULT_CODE_INSPECTION_CLOSE = 0x0000200E;
        public static final int 	HSP_RESULT_CODE_INSPECTION_DETAIL_VIEW = 0x0000200D;
        public static final int 	HSP_RESULT_CODE_INTERNAL_ERROR = 0x0000F001;
        public static final int 	HSP_RESULT_CODE_INVALIDMEMBERNO = 0x00020032;
        public static final int 	HSP_RESULT_CODE_INVALIDMESSAGEKIND = 0x00050003;
        public static final int 	HSP_RESULT_CODE_INVALIDNICKNAME = 0x0002001B;
        public static final int 	HSP_RESULT_CODE_INVALIDPHONENO = 0x00030006;
        public static final int 	HSP_RESULT_CODE_INVALIDRELATIONTYPE = 0x0004000A;
        public static final int 	HSP_RESULT_CODE_INVALIDTODAYWORD = 0x00020002;
        public static final int 	HSP_RESULT_CODE_INVALIDUSERCOUNT = 0x0004000B;
        public static final int 	HSP_RESULT_CODE_INVALID_ARGUMENT = 0x8100C000;
        public static final int 	HSP_RESULT_CODE_INVALID_INTERNAL_STATE = 0x0000F002;
        public static final int 	HSP_RESULT_CODE_INVALID_LAUNCHING_INFO = 0x0000F006;
        public static final int 	HSP_RESULT_CODE_INVALID_NOTICE_URL = 0x0000F005;
        public static final int 	HSP_RESULT_CODE_INVALID_PARAMETER = 0x00001003;
        public static final int 	HSP_RESULT_CODE_INVALID_PHONENUMBER = 0x0000F004;
        public static final int 	HSP_RESULT_CODE_INVALID_SYSTEM_INFO = 0x8100D000;
        public static final int 	HSP_RESULT_CODE_INVALID_USING_API = 0x8100B000;
        public static final int 	HSP_RESULT_CODE_INVALID_USING_LOGIN_API = 0x8100B001;
        /**
         * Equal to HSP_RESULT_CODE_IXRORIO_HID_ALREADY_MAPPING, so a handler keyed on either name
         * also catches the other.
         */
        public static final int 	HSP_RESULT_CODE_IOS7_ALREADY_MAPPED_ACCOUNT = 0x00140067;
        public static final int 	HSP_RESULT_CODE_IOS7_ALREADY_MAPPED_ACCOUNT_SG = 0x0014006D;
        public static final int 	HSP_RESULT_CODE_IOS7_CANNOT_FOUND_ACCOUNT = 0x00140005;
        public static final int 	HSP_RESULT_CODE_IOS7_DEACTIVATED_USER = 0x00140070;
        public static final int 	HSP_RESULT_CODE_IOS7_EXIST_SNO = 0x00140002;
        public static final int 	HSP_RESULT_CODE_IOS7_ID_WAS_BANNED = 0x00140006;
        public static final int 	HSP_RESULT_CODE_IOS7_PUNISHED_USER = 0x0014006F;
        public static final int 	HSP_RESULT_CODE_ISNOT_USE_TRANSFERKEY_IN_GUEST = 0x00020050;
        public static final int 	HSP_RESULT_CODE_JSON_PARSING = 0x00001007;
        public static final int 	HSP_RESULT_CODE_KAKAO_LOGIN_FAIL = 0x0000F102;
        public static final int 	HSP_RESULT_CODE_LAUNCHING_CONNECTION_FAIL = 0x0000100E;
        public static final int 	HSP_RESULT_CODE_LINE_LOGIN_FAIL = 0x0000F101;
        /**
         * isSuccess returns true for this code as well as for 0, so a result carrying it goes down
         * the success branch, including in requestResultPageURL's handler, which then tries to
         * parse a URL from the body.
         */
        public static final int     HSP_RESULT_CODE_LINE_TALK_SERVER_ERROR = 0x81001013;
        public static final int 	HSP_RESULT_CODE_LOGIN_FAIL = 0x00004001;
        public static final int 	HSP_RESULT_CODE_LONGMSG = 0x00050012;
        public static final int 	HSP_RESULT_CODE_LONGNICKNAME = 0x0002000E;
        public static final int 	HSP_RESULT_CODE_LONGPHONENO = 0x00020001;
        public static final int 	HSP_RESULT_CODE_LONGTODAYWORD = 0x0002000F;
        public static final int 	HSP_RESULT_CODE_MAKESMSRECOMMENDMSG = 0x00030005;
        public static final int 	HSP_RESULT_CODE_MAXINRELATION = 0x00040012;
        public static final int 	HSP_RESULT_CODE_MAXSMSRECOMMEND = 0x00030004;
        public static final int 	HSP_RESULT_CODE_NETWORK_RESTORING = 0x0000100C;
        public static final int 	HSP_RESULT_CODE_NOADDINRELATION = 0x00040013;
        public static final int 	HSP_RESULT_CODE_NORANKINGSCHEMA = 0x0007000B;
        public static final int 	HSP_RESULT_CODE_NOTIFYSYNCMEMBERINFO = 0x00020025;
        public static final int 	HSP_RESULT_CODE_NOT_A_MAINTHREAD = 0x00001008;
        public static final int 	HSP_RESULT_CODE_NOT_ENOUGH_MEMORY = 0x00001004;
        public static final int 	HSP_RESULT_CODE_NOT_EXIST_AUTH_DATA = 0x8100A000;
        public static final int 	HSP_RESULT_CODE_NOT_FOUND_FILE = 0x00005001;
        public static final int 	HSP_RESULT_CODE_NOT_INITIALIZED = 0x00001005;
        public static final int 	HSP_RESULT_CODE_NOT_LOGIN = 0x00001009;
        public static final int 	HSP_RESULT_CODE_NOT_SUPPORTED_FUNCTION = 0x0000100A;
        public static final int 	HSP_RESULT_CODE_NOT_USABLE_DEVICE = 0x00002008;
        public static final int 	HSP_RESULT_CODE_PAYMENT_APPSTORE_PAYMENT_FAILED = 0x0008000F;
        public static final int 	HSP_RESULT_CODE_PAYMENT_APPSTORE_UNDER_MAINTENANCE = 0x00080010;
        public static final int 	HSP_RESULT_CODE_PAYMENT_CONFIRM_ORDER_FAIL = 0x0008000C;
        public static final int 	HSP_RESULT_CODE_PAYMENT_GREE_PAYMENT = 0x00080011;
        public static final int 	HSP_RESULT_CODE_PAYMENT_GREE_PAYMENT_VERIFY = 0x00080012;
        public static final int 	HSP_RESULT_CODE_PAYMENT_INITIALIZE_NOT_PROPERLY = 0x00080003;
        public static final int 	HSP_RESULT_CODE_PAYMENT_NOT_LOGGED_IN = 0x00080004;
        public static final int 	HSP_RESULT_CODE_PAYMENT_PRODUCT_REQUEST_INVALID_IDENTIFIER = 0x00080002;
        public static final int 	HSP_RESULT_CODE_PAYMENT_SHOPSERVER_UNAVAILABLE = 0x00080001;
        public static final int 	HSP_RESULT_CODE_PAYMENT_SK_CLIENT_INVALID = 0x00080007;
        public static final int 	HSP_RESULT_CODE_PAYMENT_SK_DEVICE_NOT_ALLOWED = 0x0008000A;
        public static final int 	HSP_RESULT_CODE_PAYMENT_SK_INVALID = 0x00080009;
        public static final int 	HSP_RESULT_CODE_PAYMENT_SK_PAYMENT_CANCELLED = 0x00080008;
        public static final int 	HSP_RESULT_CODE_PAYMENT_SK_TIMEOUT = 0x0008000D;
        public static final int 	HSP_RESULT_CODE_PAYMENT_SK_UNKNOWN = 0x00080006;
        public static final int 	HSP_RESULT_CODE_PAYMENT_STOREGATEWAY_UNAVAILABLE = 0x0008000B;
        public static final int 	HSP_RESULT_CODE_PAYMENT_SUBSCRIPTION_NO_MAPPED_MEMBERNO = 0x00081001;
        public static final int 	HSP_RESULT_CODE_PAYMENT_TRANSACTION_IS_NOT_FINISHED_YET = 0x00080005;
        public static final int 	HSP_RESULT_CODE_PAYMENT_USER_NOT_ALLOW_TO_PURCHASE = 0x0008000E;
        public static final int 	HSP_RESULT_CODE_PLATFORM_INSPECTION = 0x00002006;
        public static final int 	HSP_RESULT_CODE_PROCESSACHIEVE = 0x00010004;
        /**
         * One of the negative 0x81xxxxxx codes; its IOS7 counterpart is 0x0014006F.
         */
        public static final int     HSP_RESULT_CODE_PUNISHED_USER = 0x8100006F;
        public static final int 	HSP_RESULT_CODE_REQFINDPROFILEINFOBYMULTIHID = 0x00020029;
        public static final int 	HSP_RESULT_CODE_REQFINDPROFILEINFOBYMULTISNO = 0x0002002A;
        public static final int 	HSP_RESULT_CODE_REQGETUSERPROFILEBYHNO = 0x0002001E;
        public static final int 	HSP_RESULT_CODE_REQMODIFYMOBILEPROFILE = 0x00020022;
        public static final int 	HSP_RESULT_CODE_REQMODIFYTODAYWORD = 0x0002001D;
        public static final int 	HSP_RESULT_CODE_REQ_RETRY = 0x0000400D;
        public static final int 	HSP_RESULT_CODE_RESOURCE_UPDATE_FAIL = 0x00002009;
        public static final int 	HSP_RESULT_CODE_SEARCHFOLLOWERS = 0x00040002;
        public static final int 	HSP_RESULT_CODE_SEARCHID = 0x00040004;
        public static final int 	HSP_RESULT_CODE_SEARCHMEMBERWITHTYPE = 0x00040001;
        public static final int 	HSP_RESULT_CODE_SEARCHNICKINFOLLOWERS = 0x00040007;
        public static final int 	HSP_RESULT_CODE_SEARCHNICKINLIST = 0x00040006;
        public static final int 	HSP_RESULT_CODE_SEARCHNICKNAME = 0x00040005;
        public static final int 	HSP_RESULT_CODE_SEARCHTOOLONGWORD = 0x00040019;
        public static final int 	HSP_RESULT_CODE_SENDRECOMMENDEMAIL = 0x00030007;
        public static final int 	HSP_RESULT_CODE_SENDSERVERPUSH = 0x00050008;
        public static final int 	HSP_RESULT_CODE_SENDSMS = 0x00030002;
        public static final int 	HSP_RESULT_CODE_SERVICE_CLOSED = 0x0000200C;
        public static final int 	HSP_RESULT_CODE_SETBIRTHDATE = 0x00020023;
        public static final int 	HSP_RESULT_CODE_SETGAMEUSERDATA = 0x00020019;
        public static final int 	HSP_RESULT_CODE_SETGENDER = 0x00020024;
        public static final int 	HSP_RESULT_CODE_SETIDPID = 0x00020031;
        public static final int 	HSP_RESULT_CODE_SETOFFLINE_CONNECTION_FAIL = 0x00001010;
        public static final int 	HSP_RESULT_CODE_SETONLINE_CONNECTION_FAIL = 0x0000100F;
        public static final int 	HSP_RESULT_CODE_SETRANKING = 0x00070001;
        public static final int 	HSP_RESULT_CODE_STORAGE_AUTH_ERR = 0x000E0006;
        public static final int 	HSP_RESULT_CODE_STORAGE_CONNECT_ERR = 0x000E0007;
        public static final int 	HSP_RESULT_CODE_STORAGE_DB_EXECUTE_ERR = 0x000E0005;
        public static final int 	HSP_RESULT_CODE_STORAGE_FLAG = 0x000E0000;
        public static final int 	HSP_RESULT_CODE_STORAGE_INIT_ERR = 0x000E0001;
        public static final int 	HSP_RESULT_CODE_STORAGE_INVALID_PARAMETER = 0x000E0003;
        public static final int 	HSP_RESULT_CODE_STORAGE_RECEIVE_ERR = 0x000E0009;
        public static final int 	HSP_RESULT_CODE_STORAGE_SEND_ERR = 0x000E0008;
        /**
         * Zero, like HSP_RESULT_CODE_SUCCESS, so isSuccess reports a storage success as an overall
         * success.
         */
        public static final int 	HSP_RESULT_CODE_STORAGE_SUCCESS = 0;
        public static final int 	HSP_RESULT_CODE_STORAGE_TIMEOUT = 0x000E0004;
        public static final int 	HSP_RESULT_CODE_STORAGE_UNKNOWN = 0x000E0002;
        /**
         * The value that getSuccessResult stores and that isSuccess checks for first.
         */
        public static final int 	HSP_RESULT_CODE_SUCCESS = 0;
        public static final int 	HSP_RESULT_CODE_TICKETAUTH = 0x00010001;
        public static final int 	HSP_RESULT_CODE_TIMEOUT = 0x00001002;
        public static final int 	HSP_RESULT_CODE_TIME_OUT = 0x8100C001;
        public static final int 	HSP_RESULT_CODE_TOOMANYPARAMETERS = 0x00040016;
        /**
         * The small TRANSFERKEY values below, such as 0x03, 0x07, 0x14, 0x64 and 0xC8, stay under
         * 0x100; the (int) casts do not change any of these values.
         */
        public static final int		HSP_RESULT_CODE_TRANSFERKEY_ERROR_CREATE_TRANSFERKEY		= (int) 0x00210001;
        public static final int		HSP_RESULT_CODE_TRANSFERKEY_ERROR_EXPIRE_TRANSFERKEY		= (int) 0x00210004;
        public static final int		HSP_RESULT_CODE_TRANSFERKEY_ERROR_INVALID_USERID 			= (int) 0x00000014;
        public static final int		HSP_RESULT_CODE_TRANSFERKEY_ERROR_SEARCH_USERINFO			= (int) 0x00210002;
        public static final int		HSP_RESULT_CODE_TRANSFERKEY_ERROR_SERVICEDOMAIN				= (int) 0x00040033;
        public static final int		HSP_RESULT_CODE_TRANSFERKEY_ERROR_UNKNOWN_HSPPROFILE		= (int) 0x000000C8;
        public static final int		HSP_RESULT_CODE_TRANSFERKEY_INVALID_PARAM 					= (int) 0x00000003;
        public static final int		HSP_RESULT_CODE_TRANSFERKEY_INVALID_PARAM_HSPPROFILE		= (int) 0x00000064;
        public static final int		HSP_RESULT_CODE_TRANSFERKEY_INVALID_SERVICEDOMAIN			= (int) 0x00000007;
        public static final int		HSP_RESULT_CODE_TRANSFERKEY_INVALID_TRANSFERKEY				= (int) 0x00210003;
        /**
         * Also 0, so any code equal to a transfer-key success passes isSuccess.
         */
        public static final int 	HSP_RESULT_CODE_TRANSFERKEY_SUCCESS 						= (int) 0x00000000;
        public static final int 	HSP_RESULT_CODE_TWITTER_RATE_LIMIT_EXCEEDED = 0x0000F009;
        public static final int 	HSP_RESULT_CODE_UILAUNCHER_ = (int) 0x10010005;
        public static final int 	HSP_RESULT_CODE_UNKNOWN_ERROR = 0x0000F000;
        public static final int 	HSP_RESULT_CODE_UNREGISTERED_PHONENUMBER = 0x0000F104;
        public static final int 	HSP_RESULT_CODE_UNSUPPORTED_SERVICE_DOMAIN = 0x0000100D;
        public static final int 	HSP_RESULT_CODE_UPDATEACHIEVE = 0x0002000B;
        public static final int 	HSP_RESULT_CODE_UPDATEALLOWEDPHONEBOOK = 0x0002001A;
        public static final int 	HSP_RESULT_CODE_UPDATEMSGINRECENTBOX = 0x00050007;
        public static final int 	HSP_RESULT_CODE_UPDATEMSGREADLOG = 0x0005000B;
        public static final int 	HSP_RESULT_CODE_UPDATENORMALMSGDELETED = 0x00050005;
        public static final int 	HSP_RESULT_CODE_UPDATEPRESENCE = 0x00010007;
        public static final int 	HSP_RESULT_CODE_UPDATEPRESENCENICKNAME = 0x00020007;
        public static final int 	HSP_RESULT_CODE_UPDATEPRESENCESERVICENO = 0x0002000D;
        public static final int 	HSP_RESULT_CODE_UPDATEPROFILE = 0x00010002;
        public static final int 	HSP_RESULT_CODE_UPDATEPROFILEIDPID = 0x00020026;
        public static final int 	HSP_RESULT_CODE_UPDATEPROFILENICKNAME = 0x00020008;
        public static final int 	HSP_RESULT_CODE_UPDATEPROFILEOPTION = 0x00020004;
        public static final int 	HSP_RESULT_CODE_UPDATEPROFILEPHONENO = 0x0002000C;
        public static final int 	HSP_RESULT_CODE_UPDATEPROFILERECENTPLAYEDGAME = 0x00010008;
        public static final int 	HSP_RESULT_CODE_UPDATEPROFILETODAYWORD = 0x0002000A;
        public static final int 	HSP_RESULT_CODE_UPDATESMSCERTNO = 0x00030003;
        public static final int 	HSP_RESULT_CODE_UPSSETNICKNAME = 0x00020005;
        public static final int 	HSP_RESULT_CODE_UPSSETPHONENO = 0x00020006;
        public static final int 	HSP_RESULT_CODE_USER_CANCELED = 0x00004005;
        public static final int 	HSP_RESULT_CODE_USER_PERMISSION = 0x00004011;
        public static final int 	HSP_RESULT_CODE_WAITING_LOGIN = 0x00003001;
        public static final int 	HSP_RESULT_CODE_WRITE_AUTH_DATA_FAIL = 0x8100A001;
        public static final int 	HSP_RESULT_CODE_WRONGRANKINGINPUT = 0x0007000C;
    }
    
    /**
     * <p>
     * API 결과 도메인을 나타내는 클래스 입니다.
     * </p>
     */
    public static class HSPResultDomain {
        /**
         * Domain strings that callers pass to getResult; the constructor stores whatever string it
         * is given without checking it against this list.
         */
        public static final String HSP_RESULT_DOMAIN_ETC                 		= "ETC";
        public static final String HSP_RESULT_DOMAIN_HSPSERVICE          		= "HSPSERVICE";	
        public static final String HSP_RESULT_DOMAIN_LAUNCHINGSERVICE    		= "LAUNCHINGSERVICE";
        public static final String HSP_RESULT_DOMAIN_HTTPMANAGER		 		= "HTTPMANAGER";
        public static final String HSP_RESULT_DOMAIN_UILAUNCHER 				= "UILAUNCHER";
        public static final String HSP_RESULT_DOMAIN_JIUHAO     				= "JIUHAO";

        public static final String HSP_RESULT_DOMAIN_LOGINSERVICE        		= "LOGINSERVICE";
        public static final String HSP_RESULT_DOMAIN_PAYMENTSERVICE      		= "PAYMENTSERVICE";
        public static final String HSP_RESULT_DOMAIN_NOTICESERVICE       		= "NOTICESERVICE";
        public static final String HSP_RESULT_DOMAIN_PHOTOSERVICE        		= "PHOTOSERVICE";
        public static final String HSP_RESULT_DOMAIN_BIPSERVICE          		= "BIPSERVICE";
        public static final String HSP_RESULT_DOMAIN_PUSH		         		= "PUSH";
        /**
         * The constant name and its string value differ: the value is "FACEBOOKSERVICE", so
         * compare against the constant, not the name.
         */
        public static final String HSP_RESULT_DOMAIN_FACEBOOK                   = "FACEBOOKSERVICE";
        public static final String HSP_RESULT_DOMAIN_ICONSERVICE                = "ICONSERVICE";
        public static final String HSP_RESULT_DOMAIN_SERVICEDOMAIN              = "SERVICEDOMAIN";
        public static final String HSP_RESULT_DOMAIN_PERMISSION                 = "PERMISSION";
        public static final String HSP_RESULT_DOMAIN_SNS                        = "SNS";
        public static final String HSP_RESULT_DOMAIN_MFSCONNECTOR               = "MFSCONNECTOR";
        public static final String HSP_RESULT_DOMAIN_CGPSERVICE                 = "CGPSERVICE";
        public static final String HSP_RESULT_DOMAIN_LINE                       = "LINE";
        public static final String HSP_RESULT_DOMAIN_MASHUP                     = "MASHUP";
        
        public static final String HSP_RESULT_DOMAIN_RECOMMENDGAME              = "RECOMMENDGAME";
        public static final String HSP_RESULT_DOMAIN_WEBCLIENTSERVICE           = "WEBCLIENTSERVICE";
    }
  
    /**
     * Final and set only by the constructors, so a result keeps its domain even after setCode or
     * setDetail change the other fields.
     */
    private final String mDomain;
    /**
     * Mutable through setCode; isSuccess and requestResultPageURL read the current value at the
     * time they are called.
     */
    private int          mCode;
    /**
     * May be null; toString leaves out the Detail part when it is.
     */
    private String       mDetail;
    /**
     * Defaults to 0 when a factory without a detail code is used.
     */
    private int	  		 mDetailCode;
    
    /**
     * Used by the message-based factories; detail code is forced to 0 here.
     */
    private HSPResult(final String domain, final int code, final String detail) {
        mDomain = domain;
        mCode = code;
        mDetail = detail;
        mDetailCode = 0;
    }
    
    /**
     * Used by the detail-code factories, which carry a numeric sub-code beside the main code.
     */
    private HSPResult(final String domain, final int code, final int detailCode, final String detail) {
        mDomain = domain;
        mCode = code;
        mDetail = detail;
        mDetailCode = detailCode;
    }
    
    /**
     * The message becomes mDetail; null is allowed and makes toString omit the Detail part.
     */
    public static HSPResult getResult(final String domain, final int code, final String message) {
        return new HSPResult(domain, code, message);
    }
    
    /**
     * Passes a null message, so the result has detail null and detail code 0.
     */
    public static HSPResult getResult(final String domain, final int code) {
        return getResult(domain, code, null);
    }
    
    /**
     * With an int third argument, Java picks this overload family rather than the String message
     * one. For example, getResult(d, c, 5) stores detail code 5 and no detail text.
     */
    public static HSPResult getResult(final String domain, final int code, final int detailCode, final String detail){
    	return new HSPResult(domain, code, detailCode, detail);
    }
    
    /**
     * Passes a null detail text, so only the numeric detail code is kept.
     */
    public static HSPResult getResult(final String domain, final int code, final int detailCode) {
    	return getResult(domain, code, detailCode, null);
    }
    
    /**
     * Builds code 0, detail null and detail code 0 in the given domain; requestResultPageURL uses
     * it with the HTTPMANAGER domain when the response body yields no map.
     */
    public static HSPResult getSuccessResult(final String domain) {
        return getResult(domain, 0, null);
    }

    public int getCode() {
        return mCode;
    }

    public String getDetail() {
        return mDetail;
    }
    
    /**
     * Returns 0 unless a detail-code factory or setDetailCode supplied another value.
     */
    public int getDetailCode(){
    	return mDetailCode;
    }
    
    public String getDomain() {
        return mDomain;
    }

    /**
     * Success is decided from mCode alone, ignoring domain and detail code. For example, code 0
     * gives true, 0x81001013 gives true, and 0x00004001 gives false.
     */
    public boolean isSuccess() {
        if (mCode == 0 || mCode == HSPResultCode.HSP_RESULT_CODE_LINE_TALK_SERVER_ERROR) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Asks the server for a page URL tied to this result's current code and reports it through the
     * callback. The callback fires from the handler, not before this method returns, and receives
     * the request's own result rather than this object.
     */
    public void requestResultPageURL(final HSPRequestResultPageURLCB callback) {
        Log.i(TAG, "requestResultPageURL()");
    	// The handler judges success by the network result it receives. The body is expected to be
    	// a JSON string, because it is cast to String before parsing.
    	final HSPUiHttpResHandler handler = new HSPUiHttpResHandler() {
            
            @Override
            public void onReceive(Object handle, HSPResult result, int resultCode, Object body) {
                // With a null callback the response is received and discarded, so the request
                // still goes out but no one is told.
                if (callback != null) {
                    if (result.isSuccess()) {
                    	// json2Map turns the body into a key/value map; a null map is handled
                    	// below as "no URL".
                    	final Map<String, Object> data = SimpleJsonParser.json2Map((String) body);
                        if (data != null) {
                            // The "url" entry is cast to String and may be null if the key is
                            // missing; the caller still gets the successful request result in that
                            // case.
                            final String url = (String) data.get("url");
                            callback.onResultPageURLReceive(url, result);
                        } else {
                            // When the body cannot be mapped, the callback gets a null URL paired
                            // with a fresh success result in the HTTPMANAGER domain, not the
                            // original response result.
                            callback.onResultPageURLReceive(null, HSPResult.getSuccessResult(HSPResultDomain.HSP_RESULT_DOMAIN_HTTPMANAGER));
                        }
                    } else {
                        // On a failed request the URL is always null and the callback receives the
                        // failing result unchanged, so it can inspect its code and domain.
                        callback.onResultPageURLReceive(null, result);
                    }
                }
            }
        };
        // Sends mCode as read at this moment; calling setCode afterwards does not affect a request
        // already sent.
        HSPResultService.requestErrorPageURL(mCode, handler);
    }

    /**
     * Changing the code changes what isSuccess returns and which page URL a later
     * requestResultPageURL asks for.
     */
    public void setCode(final int code) {
        mCode = code;
    }

    /**
     * Accepts null, which removes the Detail part from toString output.
     */
    public void setDetail(final String string) {
        mDetail = string;
    }
    
    /**
     * Overwrites any detail code set by a factory; 0 is the value the message-only factories use.
     */
    public void setDetailCode(final int val) {
        mDetailCode = val;
    }

    /**
     * Produces a single-line summary for logs, e.g. domain LOGINSERVICE, code 0x4001, detail code
     * 0, no detail gives "HSPResult [Domain=LOGINSERVICE, Code=4001, DetailCode=0]".
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("HSPResult [Domain=");
        sb.append(mDomain);
        sb.append(", Code=");
        // Hex without a 0x prefix or leading zeros, so 0x00004001 prints as "4001" and a negative
        // code such as 0x8100C000 prints as "8100c000".
        sb.append(Integer.toHexString(mCode));
        sb.append(", DetailCode=");
        sb.append(Integer.toHexString(mDetailCode));
        // The detail text is appended only when present, while domain, code and detail code always
        // appear.
        if (mDetail != null) {
            sb.append(", Detail=");
            sb.append(mDetail);
        }
        sb.append("]");
        return sb.toString();
    }
    
    /**
     * Implemented by callers of requestResultPageURL to receive the page URL once the server
     * responds.
     */
    public static interface HSPRequestResultPageURLCB {
        
        /**
         * The URL is null whenever the request failed or the body could not be parsed, and may
         * also be null on success if the response has no "url" entry. Check the result argument to
         * tell these cases apart.
         */
        void onResultPageURLReceive(String url, HSPResult result);
        
    }
    
}
