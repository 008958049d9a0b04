/*
 * Defines R$string, a final class whose only members are public static final int constants, each
 * tying one string key name to a fixed integer value. Most names form families: a base such as
 * GP_CAMERA_ or IGP_LOADING_ followed by one constant per suffix such as EN, FR or ES_LATAM.
 * Declarations are sorted by name in ASCII order. Values are grouped by family into contiguous
 * runs whose suffix order differs from that name order, so neighbouring declarations seldom hold
 * neighbouring values. The class has no methods and no mutable state.
 */
package com.solsatra.android.GAND.GloftSIGU;

/**
 * These static final ints are initialised with literals, which makes them compile-time constants.
 * The compiler copies each value into every class that names it, so a changed value reaches other
 * classes only after they are recompiled. The same property lets them serve as switch case labels,
 * where two labels with equal values would not compile. No constructor is declared, so Java
 * supplies a default one, and final prevents subclassing.
 */
public final class R$string {
    /**
     * BUY_BUTTON and CANCEL, like QUIT_BUTTON and RETRY further on, are written as hexadecimal
     * literals. Java reads that notation as an ordinary int, so the base chosen for the literal
     * has no effect on how the value is compared or passed.
     */
    public static final int BUY_BUTTON = 0x7f050011;
    /**
     * This suffix-free CANCEL is a separate constant from every GP_CANCEL_ entry and from
     * string_button_cancel. Code must name the exact field it wants, because none of them maps to
     * another.
     */
    public static final int CANCEL = 0x7f050014;
    /**
     * 2131165198 falls in the run from string_app_name at 2131165184 to UNLICENSED_DIALOG_BODY at
     * 2131165200. It comes between string_downloading_game at 2131165197 and
     * UNLICENSED_DIALOG_TITLE at 2131165199.
     */
    public static final int CHECKING_LICENSE = 2131165198;
    /**
     * The GAME_ keys lie inside the run 2131166121 to 2131166139, which they share with the
     * MIDlet_ keys, Has_Push_Notification, HAS_BLOOD, MicroEdition_Profile and URL_SUPPORT.
     * GAME_GGI at 2131166126 directly follows MIDlet_1 at 2131166125, while GAME_IGP_CODE stands
     * apart at 2131166133.
     */
    public static final int GAME_GGI = 2131166126;
    public static final int GAME_IGP_CODE = 2131166133;
    /**
     * By name GAME_PLATFORM, GAME_PRODUCT_ID and GAME_SHOP appear in that order. By value the
     * order is GAME_SHOP 2131166127, GAME_PLATFORM 2131166128, then GAME_PRODUCT_ID 2131166129.
     */
    public static final int GAME_PLATFORM = 2131166128;
    public static final int GAME_PRODUCT_ID = 2131166129;
    public static final int GAME_SHOP = 2131166127;
    /**
     * GP_CAMERA_ has 18 suffixes whose values form one consecutive run, ordered not alphabetically
     * but as EN, FR, DE, IT, ES, JP, KR, BR, PT, RU, PL, TR, AR, TH, VI, SC, ES_LATAM, CN. The run
     * starts at GP_CAMERA_EN 2131165405. GP_CAMERA_BR at offset 7 is therefore 2131165412, and
     * GP_CAMERA_CN at offset 17 is 2131165422.
     */
    public static final int GP_CAMERA_AR = 2131165417;
    public static final int GP_CAMERA_BR = 2131165412;
    public static final int GP_CAMERA_CN = 2131165422;
    public static final int GP_CAMERA_DE = 2131165407;
    public static final int GP_CAMERA_EN = 2131165405;
    public static final int GP_CAMERA_ES = 2131165409;
    public static final int GP_CAMERA_ES_LATAM = 2131165421;
    public static final int GP_CAMERA_FR = 2131165406;
    public static final int GP_CAMERA_IT = 2131165408;
    public static final int GP_CAMERA_JP = 2131165410;
    public static final int GP_CAMERA_KR = 2131165411;
    public static final int GP_CAMERA_PL = 2131165415;
    public static final int GP_CAMERA_PT = 2131165413;
    public static final int GP_CAMERA_RU = 2131165414;
    public static final int GP_CAMERA_SC = 2131165420;
    public static final int GP_CAMERA_TH = 2131165418;
    public static final int GP_CAMERA_TR = 2131165416;
    public static final int GP_CAMERA_VI = 2131165419;
    /**
     * GP_CANCEL_ uses exactly the GP_CAMERA_ suffix order, running from GP_CANCEL_EN 2131165855 to
     * GP_CANCEL_CN 2131165872. Its run begins straight after GP_OK_CN at 2131165854, so the two
     * families are adjacent by value although GP_OK_ is declared much later by name.
     */
    public static final int GP_CANCEL_AR = 2131165867;
    public static final int GP_CANCEL_BR = 2131165862;
    public static final int GP_CANCEL_CN = 2131165872;
    public static final int GP_CANCEL_DE = 2131165857;
    public static final int GP_CANCEL_EN = 2131165855;
    public static final int GP_CANCEL_ES = 2131165859;
    public static final int GP_CANCEL_ES_LATAM = 2131165871;
    public static final int GP_CANCEL_FR = 2131165856;
    public static final int GP_CANCEL_IT = 2131165858;
    public static final int GP_CANCEL_JP = 2131165860;
    public static final int GP_CANCEL_KR = 2131165861;
    public static final int GP_CANCEL_PL = 2131165865;
    public static final int GP_CANCEL_PT = 2131165863;
    public static final int GP_CANCEL_RU = 2131165864;
    public static final int GP_CANCEL_SC = 2131165870;
    public static final int GP_CANCEL_TH = 2131165868;
    public static final int GP_CANCEL_TR = 2131165866;
    public static final int GP_CANCEL_VI = 2131165869;
    /**
     * GP_CANNOT_GO_BACK_ runs from 2131165693 (EN) to 2131165710 (CN) in the GP_CAMERA_ order, so
     * GP_CANNOT_GO_BACK_PL at offset 10 is 2131165703. IGP_CANNOT_GO_BACK_ is a separate family
     * with a different suffix list, so suffixes used here such as ES or PT have no IGP_
     * counterpart.
     */
    public static final int GP_CANNOT_GO_BACK_AR = 2131165705;
    public static final int GP_CANNOT_GO_BACK_BR = 2131165700;
    public static final int GP_CANNOT_GO_BACK_CN = 2131165710;
    public static final int GP_CANNOT_GO_BACK_DE = 2131165695;
    public static final int GP_CANNOT_GO_BACK_EN = 2131165693;
    public static final int GP_CANNOT_GO_BACK_ES = 2131165697;
    public static final int GP_CANNOT_GO_BACK_ES_LATAM = 2131165709;
    public static final int GP_CANNOT_GO_BACK_FR = 2131165694;
    public static final int GP_CANNOT_GO_BACK_IT = 2131165696;
    public static final int GP_CANNOT_GO_BACK_JP = 2131165698;
    public static final int GP_CANNOT_GO_BACK_KR = 2131165699;
    public static final int GP_CANNOT_GO_BACK_PL = 2131165703;
    public static final int GP_CANNOT_GO_BACK_PT = 2131165701;
    public static final int GP_CANNOT_GO_BACK_RU = 2131165702;
    public static final int GP_CANNOT_GO_BACK_SC = 2131165708;
    public static final int GP_CANNOT_GO_BACK_TH = 2131165706;
    public static final int GP_CANNOT_GO_BACK_TR = 2131165704;
    public static final int GP_CANNOT_GO_BACK_VI = 2131165707;
    /**
     * GP_CONTACTS_ runs from 2131165387 (EN) to 2131165404 (CN) in the GP_CAMERA_ order. It ends
     * one below GP_CAMERA_EN 2131165405, so by value it comes just before GP_CAMERA_ even though
     * it sorts after it by name.
     */
    public static final int GP_CONTACTS_AR = 2131165399;
    public static final int GP_CONTACTS_BR = 2131165394;
    public static final int GP_CONTACTS_CN = 2131165404;
    public static final int GP_CONTACTS_DE = 2131165389;
    public static final int GP_CONTACTS_EN = 2131165387;
    public static final int GP_CONTACTS_ES = 2131165391;
    public static final int GP_CONTACTS_ES_LATAM = 2131165403;
    public static final int GP_CONTACTS_FR = 2131165388;
    public static final int GP_CONTACTS_IT = 2131165390;
    public static final int GP_CONTACTS_JP = 2131165392;
    public static final int GP_CONTACTS_KR = 2131165393;
    public static final int GP_CONTACTS_PL = 2131165397;
    public static final int GP_CONTACTS_PT = 2131165395;
    public static final int GP_CONTACTS_RU = 2131165396;
    public static final int GP_CONTACTS_SC = 2131165402;
    public static final int GP_CONTACTS_TH = 2131165400;
    public static final int GP_CONTACTS_TR = 2131165398;
    public static final int GP_CONTACTS_VI = 2131165401;
    /**
     * GP_CONTINUE_EN is 2131165225, exactly 18 above GP_SETTING_EN 2131165207, and GP_EXIT_EN is
     * 18 higher again at 2131165243. The 18-entry GP_ runs are stacked back to back, so each
     * family's EN value starts its run and its CN value, at EN+17, ends it.
     */
    public static final int GP_CONTINUE_AR = 2131165237;
    public static final int GP_CONTINUE_BR = 2131165232;
    public static final int GP_CONTINUE_CN = 2131165242;
    public static final int GP_CONTINUE_DE = 2131165227;
    public static final int GP_CONTINUE_EN = 2131165225;
    public static final int GP_CONTINUE_ES = 2131165229;
    public static final int GP_CONTINUE_ES_LATAM = 2131165241;
    public static final int GP_CONTINUE_FR = 2131165226;
    public static final int GP_CONTINUE_IT = 2131165228;
    public static final int GP_CONTINUE_JP = 2131165230;
    public static final int GP_CONTINUE_KR = 2131165231;
    public static final int GP_CONTINUE_PL = 2131165235;
    public static final int GP_CONTINUE_PT = 2131165233;
    public static final int GP_CONTINUE_RU = 2131165234;
    public static final int GP_CONTINUE_SC = 2131165240;
    public static final int GP_CONTINUE_TH = 2131165238;
    public static final int GP_CONTINUE_TR = 2131165236;
    public static final int GP_CONTINUE_VI = 2131165239;
    /**
     * GP_DENIED_ runs from 2131165279 (EN) to 2131165296 (CN) in the GP_CAMERA_ order, so
     * GP_DENIED_TR at offset 11 is 2131165290. The run sits between GP_RETRY_CN at 2131165278 and
     * GP_DESCRIPTION_DENY_EN at 2131165297.
     */
    public static final int GP_DENIED_AR = 2131165291;
    public static final int GP_DENIED_BR = 2131165286;
    public static final int GP_DENIED_CN = 2131165296;
    public static final int GP_DENIED_DE = 2131165281;
    public static final int GP_DENIED_EN = 2131165279;
    public static final int GP_DENIED_ES = 2131165283;
    public static final int GP_DENIED_ES_LATAM = 2131165295;
    public static final int GP_DENIED_FR = 2131165280;
    public static final int GP_DENIED_IT = 2131165282;
    public static final int GP_DENIED_JP = 2131165284;
    public static final int GP_DENIED_KR = 2131165285;
    public static final int GP_DENIED_PL = 2131165289;
    public static final int GP_DENIED_PT = 2131165287;
    public static final int GP_DENIED_RU = 2131165288;
    public static final int GP_DENIED_SC = 2131165294;
    public static final int GP_DENIED_TH = 2131165292;
    public static final int GP_DENIED_TR = 2131165290;
    public static final int GP_DENIED_VI = 2131165293;
    /**
     * GP_DENY_CAMERA_ runs from 2131165531 (EN) to 2131165548 (CN). It is the last of six
     * back-to-back runs that fill 2131165441 to 2131165548 in the order GP_DENY_PHONE_, _STORAGE_,
     * _LOCATION_, _SMS_, _CONTACTS_, _CAMERA_. GP_DESCRIPTION_CONTINUE_EN follows at 2131165549.
     */
    public static final int GP_DENY_CAMERA_AR = 2131165543;
    public static final int GP_DENY_CAMERA_BR = 2131165538;
    public static final int GP_DENY_CAMERA_CN = 2131165548;
    public static final int GP_DENY_CAMERA_DE = 2131165533;
    public static final int GP_DENY_CAMERA_EN = 2131165531;
    public static final int GP_DENY_CAMERA_ES = 2131165535;
    public static final int GP_DENY_CAMERA_ES_LATAM = 2131165547;
    public static final int GP_DENY_CAMERA_FR = 2131165532;
    public static final int GP_DENY_CAMERA_IT = 2131165534;
    public static final int GP_DENY_CAMERA_JP = 2131165536;
    public static final int GP_DENY_CAMERA_KR = 2131165537;
    public static final int GP_DENY_CAMERA_PL = 2131165541;
    public static final int GP_DENY_CAMERA_PT = 2131165539;
    public static final int GP_DENY_CAMERA_RU = 2131165540;
    public static final int GP_DENY_CAMERA_SC = 2131165546;
    public static final int GP_DENY_CAMERA_TH = 2131165544;
    public static final int GP_DENY_CAMERA_TR = 2131165542;
    public static final int GP_DENY_CAMERA_VI = 2131165545;
    /**
     * GP_DENY_CONTACTS_ runs from 2131165513 (EN) to 2131165530 (CN). GP_DENY_CONTACTS_AR, at the
     * same offset 12 that AR holds in GP_CAMERA_, is 2131165525.
     */
    public static final int GP_DENY_CONTACTS_AR = 2131165525;
    public static final int GP_DENY_CONTACTS_BR = 2131165520;
    public static final int GP_DENY_CONTACTS_CN = 2131165530;
    public static final int GP_DENY_CONTACTS_DE = 2131165515;
    public static final int GP_DENY_CONTACTS_EN = 2131165513;
    public static final int GP_DENY_CONTACTS_ES = 2131165517;
    public static final int GP_DENY_CONTACTS_ES_LATAM = 2131165529;
    public static final int GP_DENY_CONTACTS_FR = 2131165514;
    public static final int GP_DENY_CONTACTS_IT = 2131165516;
    public static final int GP_DENY_CONTACTS_JP = 2131165518;
    public static final int GP_DENY_CONTACTS_KR = 2131165519;
    public static final int GP_DENY_CONTACTS_PL = 2131165523;
    public static final int GP_DENY_CONTACTS_PT = 2131165521;
    public static final int GP_DENY_CONTACTS_RU = 2131165522;
    public static final int GP_DENY_CONTACTS_SC = 2131165528;
    public static final int GP_DENY_CONTACTS_TH = 2131165526;
    public static final int GP_DENY_CONTACTS_TR = 2131165524;
    public static final int GP_DENY_CONTACTS_VI = 2131165527;
    /**
     * GP_DENY_LOCATION_ runs from 2131165477 (EN) to 2131165494 (CN). For example,
     * GP_DENY_LOCATION_PL is EN+10 = 2131165487 and GP_DENY_LOCATION_ES_LATAM is EN+16 =
     * 2131165493.
     */
    public static final int GP_DENY_LOCATION_AR = 2131165489;
    public static final int GP_DENY_LOCATION_BR = 2131165484;
    public static final int GP_DENY_LOCATION_CN = 2131165494;
    public static final int GP_DENY_LOCATION_DE = 2131165479;
    public static final int GP_DENY_LOCATION_EN = 2131165477;
    public static final int GP_DENY_LOCATION_ES = 2131165481;
    public static final int GP_DENY_LOCATION_ES_LATAM = 2131165493;
    public static final int GP_DENY_LOCATION_FR = 2131165478;
    public static final int GP_DENY_LOCATION_IT = 2131165480;
    public static final int GP_DENY_LOCATION_JP = 2131165482;
    public static final int GP_DENY_LOCATION_KR = 2131165483;
    public static final int GP_DENY_LOCATION_PL = 2131165487;
    public static final int GP_DENY_LOCATION_PT = 2131165485;
    public static final int GP_DENY_LOCATION_RU = 2131165486;
    public static final int GP_DENY_LOCATION_SC = 2131165492;
    public static final int GP_DENY_LOCATION_TH = 2131165490;
    public static final int GP_DENY_LOCATION_TR = 2131165488;
    public static final int GP_DENY_LOCATION_VI = 2131165491;
    /**
     * GP_DENY_PHONE_ values run from 2131165441 (EN) to 2131165458 (CN) in the GP_CAMERA_ order,
     * but its declarations are split in two. Sorting by name places GP_DENY_PHONE_NEW_AR through
     * GP_DENY_PHONE_NEW_VI after GP_DENY_PHONE_KR and before GP_DENY_PHONE_PL, because N sorts
     * before P. Any new suffix must follow the same rule to keep the list sorted.
     */
    public static final int GP_DENY_PHONE_AR = 2131165453;
    public static final int GP_DENY_PHONE_BR = 2131165448;
    public static final int GP_DENY_PHONE_CN = 2131165458;
    public static final int GP_DENY_PHONE_DE = 2131165443;
    public static final int GP_DENY_PHONE_EN = 2131165441;
    public static final int GP_DENY_PHONE_ES = 2131165445;
    public static final int GP_DENY_PHONE_ES_LATAM = 2131165457;
    public static final int GP_DENY_PHONE_FR = 2131165442;
    public static final int GP_DENY_PHONE_IT = 2131165444;
    public static final int GP_DENY_PHONE_JP = 2131165446;
    public static final int GP_DENY_PHONE_KR = 2131165447;
    /**
     * GP_DENY_PHONE_NEW_ is its own family, running from 2131165963 (EN) to 2131165980 (CN) in the
     * GP_CAMERA_ order. It is the third of the five _NEW_ runs by value. It follows
     * GP_FIRST_EXPLAIN_PHONE_NEW_ at 2131165927 and GP_EXPLAIN_PHONE_NEW_ at 2131165945, and
     * precedes GP_DESCRIPTION_CONTINUE_NEW_ at 2131165981.
     */
    public static final int GP_DENY_PHONE_NEW_AR = 2131165975;
    public static final int GP_DENY_PHONE_NEW_BR = 2131165970;
    public static final int GP_DENY_PHONE_NEW_CN = 2131165980;
    public static final int GP_DENY_PHONE_NEW_DE = 2131165965;
    public static final int GP_DENY_PHONE_NEW_EN = 2131165963;
    public static final int GP_DENY_PHONE_NEW_ES = 2131165967;
    public static final int GP_DENY_PHONE_NEW_ES_LATAM = 2131165979;
    public static final int GP_DENY_PHONE_NEW_FR = 2131165964;
    public static final int GP_DENY_PHONE_NEW_IT = 2131165966;
    public static final int GP_DENY_PHONE_NEW_JP = 2131165968;
    public static final int GP_DENY_PHONE_NEW_KR = 2131165969;
    public static final int GP_DENY_PHONE_NEW_PL = 2131165973;
    public static final int GP_DENY_PHONE_NEW_PT = 2131165971;
    public static final int GP_DENY_PHONE_NEW_RU = 2131165972;
    public static final int GP_DENY_PHONE_NEW_SC = 2131165978;
    public static final int GP_DENY_PHONE_NEW_TH = 2131165976;
    public static final int GP_DENY_PHONE_NEW_TR = 2131165974;
    public static final int GP_DENY_PHONE_NEW_VI = 2131165977;
    /**
     * The GP_DENY_PHONE_ declarations resume here with PL, PT, RU, SC, TH, TR and VI. By value
     * these fill offsets 10, 8, 9, 15, 13, 11 and 14 of the run starting at GP_DENY_PHONE_EN
     * 2131165441; for example, GP_DENY_PHONE_PT = 2131165441 + 8 = 2131165449.
     */
    public static final int GP_DENY_PHONE_PL = 2131165451;
    public static final int GP_DENY_PHONE_PT = 2131165449;
    public static final int GP_DENY_PHONE_RU = 2131165450;
    public static final int GP_DENY_PHONE_SC = 2131165456;
    public static final int GP_DENY_PHONE_TH = 2131165454;
    public static final int GP_DENY_PHONE_TR = 2131165452;
    public static final int GP_DENY_PHONE_VI = 2131165455;
    /**
     * GP_DENY_SMS_AND_PHONE_ sorts ahead of GP_DENY_SMS_AR because AND and AR first differ at
     * their second letter, and N comes before R. Its values run from 2131165909 (EN) to 2131165926
     * (CN), far from GP_DENY_SMS_ at 2131165495, so the two families share a prefix but not a
     * range.
     */
    public static final int GP_DENY_SMS_AND_PHONE_AR = 2131165921;
    public static final int GP_DENY_SMS_AND_PHONE_BR = 2131165916;
    public static final int GP_DENY_SMS_AND_PHONE_CN = 2131165926;
    public static final int GP_DENY_SMS_AND_PHONE_DE = 2131165911;
    public static final int GP_DENY_SMS_AND_PHONE_EN = 2131165909;
    public static final int GP_DENY_SMS_AND_PHONE_ES = 2131165913;
    public static final int GP_DENY_SMS_AND_PHONE_ES_LATAM = 2131165925;
    public static final int GP_DENY_SMS_AND_PHONE_FR = 2131165910;
    public static final int GP_DENY_SMS_AND_PHONE_IT = 2131165912;
    public static final int GP_DENY_SMS_AND_PHONE_JP = 2131165914;
    public static final int GP_DENY_SMS_AND_PHONE_KR = 2131165915;
    public static final int GP_DENY_SMS_AND_PHONE_PL = 2131165919;
    public static final int GP_DENY_SMS_AND_PHONE_PT = 2131165917;
    public static final int GP_DENY_SMS_AND_PHONE_RU = 2131165918;
    public static final int GP_DENY_SMS_AND_PHONE_SC = 2131165924;
    public static final int GP_DENY_SMS_AND_PHONE_TH = 2131165922;
    public static final int GP_DENY_SMS_AND_PHONE_TR = 2131165920;
    public static final int GP_DENY_SMS_AND_PHONE_VI = 2131165923;
    /**
     * GP_DENY_SMS_ runs from 2131165495 (EN) to 2131165512 (CN). Its last value, GP_DENY_SMS_CN,
     * is directly followed by GP_DENY_CONTACTS_EN at 2131165513.
     */
    public static final int GP_DENY_SMS_AR = 2131165507;
    public static final int GP_DENY_SMS_BR = 2131165502;
    public static final int GP_DENY_SMS_CN = 2131165512;
    public static final int GP_DENY_SMS_DE = 2131165497;
    public static final int GP_DENY_SMS_EN = 2131165495;
    public static final int GP_DENY_SMS_ES = 2131165499;
    public static final int GP_DENY_SMS_ES_LATAM = 2131165511;
    public static final int GP_DENY_SMS_FR = 2131165496;
    public static final int GP_DENY_SMS_IT = 2131165498;
    public static final int GP_DENY_SMS_JP = 2131165500;
    public static final int GP_DENY_SMS_KR = 2131165501;
    public static final int GP_DENY_SMS_PL = 2131165505;
    public static final int GP_DENY_SMS_PT = 2131165503;
    public static final int GP_DENY_SMS_RU = 2131165504;
    public static final int GP_DENY_SMS_SC = 2131165510;
    public static final int GP_DENY_SMS_TH = 2131165508;
    public static final int GP_DENY_SMS_TR = 2131165506;
    public static final int GP_DENY_SMS_VI = 2131165509;
    /**
     * GP_DENY_STORAGE_ runs from 2131165459 (EN) to 2131165476 (CN), between GP_DENY_PHONE_CN
     * 2131165458 and GP_DENY_LOCATION_EN 2131165477. GP_DENY_STORAGE_KR at offset 6 is 2131165465.
     */
    public static final int GP_DENY_STORAGE_AR = 2131165471;
    public static final int GP_DENY_STORAGE_BR = 2131165466;
    public static final int GP_DENY_STORAGE_CN = 2131165476;
    public static final int GP_DENY_STORAGE_DE = 2131165461;
    public static final int GP_DENY_STORAGE_EN = 2131165459;
    public static final int GP_DENY_STORAGE_ES = 2131165463;
    public static final int GP_DENY_STORAGE_ES_LATAM = 2131165475;
    public static final int GP_DENY_STORAGE_FR = 2131165460;
    public static final int GP_DENY_STORAGE_IT = 2131165462;
    public static final int GP_DENY_STORAGE_JP = 2131165464;
    public static final int GP_DENY_STORAGE_KR = 2131165465;
    public static final int GP_DENY_STORAGE_PL = 2131165469;
    public static final int GP_DENY_STORAGE_PT = 2131165467;
    public static final int GP_DENY_STORAGE_RU = 2131165468;
    public static final int GP_DENY_STORAGE_SC = 2131165474;
    public static final int GP_DENY_STORAGE_TH = 2131165472;
    public static final int GP_DENY_STORAGE_TR = 2131165470;
    public static final int GP_DENY_STORAGE_VI = 2131165473;
    /**
     * GP_DESCRIPTION_ALLOW_ runs from 2131165675 (EN) to 2131165692 (CN) in the GP_CAMERA_ order.
     * As with GP_DENY_PHONE_, the name sort places the separate GP_DESCRIPTION_ALLOW_NEW_ family
     * between its KR and PL entries.
     */
    public static final int GP_DESCRIPTION_ALLOW_AR = 2131165687;
    public static final int GP_DESCRIPTION_ALLOW_BR = 2131165682;
    public static final int GP_DESCRIPTION_ALLOW_CN = 2131165692;
    public static final int GP_DESCRIPTION_ALLOW_DE = 2131165677;
    public static final int GP_DESCRIPTION_ALLOW_EN = 2131165675;
    public static final int GP_DESCRIPTION_ALLOW_ES = 2131165679;
    public static final int GP_DESCRIPTION_ALLOW_ES_LATAM = 2131165691;
    public static final int GP_DESCRIPTION_ALLOW_FR = 2131165676;
    public static final int GP_DESCRIPTION_ALLOW_IT = 2131165678;
    public static final int GP_DESCRIPTION_ALLOW_JP = 2131165680;
    public static final int GP_DESCRIPTION_ALLOW_KR = 2131165681;
    /**
     * GP_DESCRIPTION_ALLOW_NEW_ is the highest GP_ run by value, from 2131165999 (EN) to
     * 2131166016 (CN). The next value, 2131166017, belongs to SERVER_VALIDATE_REQUIRED and starts
     * the run holding the license-named keys and the gl_ keys, which ends at string_string
     * 2131166052.
     */
    public static final int GP_DESCRIPTION_ALLOW_NEW_AR = 2131166011;
    public static final int GP_DESCRIPTION_ALLOW_NEW_BR = 2131166006;
    public static final int GP_DESCRIPTION_ALLOW_NEW_CN = 2131166016;
    public static final int GP_DESCRIPTION_ALLOW_NEW_DE = 2131166001;
    public static final int GP_DESCRIPTION_ALLOW_NEW_EN = 2131165999;
    public static final int GP_DESCRIPTION_ALLOW_NEW_ES = 2131166003;
    public static final int GP_DESCRIPTION_ALLOW_NEW_ES_LATAM = 2131166015;
    public static final int GP_DESCRIPTION_ALLOW_NEW_FR = 2131166000;
    public static final int GP_DESCRIPTION_ALLOW_NEW_IT = 2131166002;
    public static final int GP_DESCRIPTION_ALLOW_NEW_JP = 2131166004;
    public static final int GP_DESCRIPTION_ALLOW_NEW_KR = 2131166005;
    public static final int GP_DESCRIPTION_ALLOW_NEW_PL = 2131166009;
    public static final int GP_DESCRIPTION_ALLOW_NEW_PT = 2131166007;
    public static final int GP_DESCRIPTION_ALLOW_NEW_RU = 2131166008;
    public static final int GP_DESCRIPTION_ALLOW_NEW_SC = 2131166014;
    public static final int GP_DESCRIPTION_ALLOW_NEW_TH = 2131166012;
    public static final int GP_DESCRIPTION_ALLOW_NEW_TR = 2131166010;
    public static final int GP_DESCRIPTION_ALLOW_NEW_VI = 2131166013;
    /**
     * The GP_DESCRIPTION_ALLOW_ entries resume here. GP_DESCRIPTION_ALLOW_PL is 2131165675 + 10 =
     * 2131165685, so its value has no relation to the _NEW_ entries declared just before it.
     */
    public static final int GP_DESCRIPTION_ALLOW_PL = 2131165685;
    public static final int GP_DESCRIPTION_ALLOW_PT = 2131165683;
    public static final int GP_DESCRIPTION_ALLOW_RU = 2131165684;
    public static final int GP_DESCRIPTION_ALLOW_SC = 2131165690;
    public static final int GP_DESCRIPTION_ALLOW_TH = 2131165688;
    public static final int GP_DESCRIPTION_ALLOW_TR = 2131165686;
    public static final int GP_DESCRIPTION_ALLOW_VI = 2131165689;
    /**
     * GP_DESCRIPTION_CONTINUE_ runs from 2131165549 (EN) to 2131165566 (CN), and
     * GP_DESCRIPTION_CONTINUE_NEW_ sorts between its KR and PL entries. The run follows
     * GP_DENY_CAMERA_CN 2131165548 and precedes GP_EXPLAIN_PHONE_EN 2131165567.
     */
    public static final int GP_DESCRIPTION_CONTINUE_AR = 2131165561;
    public static final int GP_DESCRIPTION_CONTINUE_BR = 2131165556;
    public static final int GP_DESCRIPTION_CONTINUE_CN = 2131165566;
    public static final int GP_DESCRIPTION_CONTINUE_DE = 2131165551;
    public static final int GP_DESCRIPTION_CONTINUE_EN = 2131165549;
    public static final int GP_DESCRIPTION_CONTINUE_ES = 2131165553;
    public static final int GP_DESCRIPTION_CONTINUE_ES_LATAM = 2131165565;
    public static final int GP_DESCRIPTION_CONTINUE_FR = 2131165550;
    public static final int GP_DESCRIPTION_CONTINUE_IT = 2131165552;
    public static final int GP_DESCRIPTION_CONTINUE_JP = 2131165554;
    public static final int GP_DESCRIPTION_CONTINUE_KR = 2131165555;
    /**
     * GP_DESCRIPTION_CONTINUE_NEW_ has its own run from 2131165981 (EN) to 2131165998 (CN),
     * directly before GP_DESCRIPTION_ALLOW_NEW_EN at 2131165999. GP_DESCRIPTION_CONTINUE_NEW_SC at
     * offset 15 is 2131165996.
     */
    public static final int GP_DESCRIPTION_CONTINUE_NEW_AR = 2131165993;
    public static final int GP_DESCRIPTION_CONTINUE_NEW_BR = 2131165988;
    public static final int GP_DESCRIPTION_CONTINUE_NEW_CN = 2131165998;
    public static final int GP_DESCRIPTION_CONTINUE_NEW_DE = 2131165983;
    public static final int GP_DESCRIPTION_CONTINUE_NEW_EN = 2131165981;
    public static final int GP_DESCRIPTION_CONTINUE_NEW_ES = 2131165985;
    public static final int GP_DESCRIPTION_CONTINUE_NEW_ES_LATAM = 2131165997;
    public static final int GP_DESCRIPTION_CONTINUE_NEW_FR = 2131165982;
    public static final int GP_DESCRIPTION_CONTINUE_NEW_IT = 2131165984;
    public static final int GP_DESCRIPTION_CONTINUE_NEW_JP = 2131165986;
    public static final int GP_DESCRIPTION_CONTINUE_NEW_KR = 2131165987;
    public static final int GP_DESCRIPTION_CONTINUE_NEW_PL = 2131165991;
    public static final int GP_DESCRIPTION_CONTINUE_NEW_PT = 2131165989;
    public static final int GP_DESCRIPTION_CONTINUE_NEW_RU = 2131165990;
    public static final int GP_DESCRIPTION_CONTINUE_NEW_SC = 2131165996;
    public static final int GP_DESCRIPTION_CONTINUE_NEW_TH = 2131165994;
    public static final int GP_DESCRIPTION_CONTINUE_NEW_TR = 2131165992;
    public static final int GP_DESCRIPTION_CONTINUE_NEW_VI = 2131165995;
    /**
     * GP_DESCRIPTION_CONTINUE_ resumes here. Its PL entry is 2131165549 + 10 = 2131165559 and its
     * VI entry is 2131165549 + 14 = 2131165563.
     */
    public static final int GP_DESCRIPTION_CONTINUE_PL = 2131165559;
    public static final int GP_DESCRIPTION_CONTINUE_PT = 2131165557;
    public static final int GP_DESCRIPTION_CONTINUE_RU = 2131165558;
    public static final int GP_DESCRIPTION_CONTINUE_SC = 2131165564;
    public static final int GP_DESCRIPTION_CONTINUE_TH = 2131165562;
    public static final int GP_DESCRIPTION_CONTINUE_TR = 2131165560;
    public static final int GP_DESCRIPTION_CONTINUE_VI = 2131165563;
    /**
     * GP_DESCRIPTION_DENY_ runs from 2131165297 (EN) to 2131165314 (CN). By value it comes
     * immediately after GP_DENIED_CN 2131165296, although the two families are declared far apart
     * by name.
     */
    public static final int GP_DESCRIPTION_DENY_AR = 2131165309;
    public static final int GP_DESCRIPTION_DENY_BR = 2131165304;
    public static final int GP_DESCRIPTION_DENY_CN = 2131165314;
    public static final int GP_DESCRIPTION_DENY_DE = 2131165299;
    public static final int GP_DESCRIPTION_DENY_EN = 2131165297;
    public static final int GP_DESCRIPTION_DENY_ES = 2131165301;
    public static final int GP_DESCRIPTION_DENY_ES_LATAM = 2131165313;
    public static final int GP_DESCRIPTION_DENY_FR = 2131165298;
    public static final int GP_DESCRIPTION_DENY_IT = 2131165300;
    public static final int GP_DESCRIPTION_DENY_JP = 2131165302;
    public static final int GP_DESCRIPTION_DENY_KR = 2131165303;
    public static final int GP_DESCRIPTION_DENY_PL = 2131165307;
    public static final int GP_DESCRIPTION_DENY_PT = 2131165305;
    public static final int GP_DESCRIPTION_DENY_RU = 2131165306;
    public static final int GP_DESCRIPTION_DENY_SC = 2131165312;
    public static final int GP_DESCRIPTION_DENY_TH = 2131165310;
    public static final int GP_DESCRIPTION_DENY_TR = 2131165308;
    public static final int GP_DESCRIPTION_DENY_VI = 2131165311;
    /**
     * GP_DESCRIPTION_EXIT_ runs from 2131165423 (EN) to 2131165440 (CN), right after GP_CAMERA_CN
     * 2131165422. The similarly named GP_EXIT_ run lies much lower, at 2131165243 to 2131165260.
     */
    public static final int GP_DESCRIPTION_EXIT_AR = 2131165435;
    public static final int GP_DESCRIPTION_EXIT_BR = 2131165430;
    public static final int GP_DESCRIPTION_EXIT_CN = 2131165440;
    public static final int GP_DESCRIPTION_EXIT_DE = 2131165425;
    public static final int GP_DESCRIPTION_EXIT_EN = 2131165423;
    public static final int GP_DESCRIPTION_EXIT_ES = 2131165427;
    public static final int GP_DESCRIPTION_EXIT_ES_LATAM = 2131165439;
    public static final int GP_DESCRIPTION_EXIT_FR = 2131165424;
    public static final int GP_DESCRIPTION_EXIT_IT = 2131165426;
    public static final int GP_DESCRIPTION_EXIT_JP = 2131165428;
    public static final int GP_DESCRIPTION_EXIT_KR = 2131165429;
    public static final int GP_DESCRIPTION_EXIT_PL = 2131165433;
    public static final int GP_DESCRIPTION_EXIT_PT = 2131165431;
    public static final int GP_DESCRIPTION_EXIT_RU = 2131165432;
    public static final int GP_DESCRIPTION_EXIT_SC = 2131165438;
    public static final int GP_DESCRIPTION_EXIT_TH = 2131165436;
    public static final int GP_DESCRIPTION_EXIT_TR = 2131165434;
    public static final int GP_DESCRIPTION_EXIT_VI = 2131165437;
    /**
     * GP_EXIT_ runs from 2131165243 (EN) to 2131165260 (CN). It is the third GP_ run by value,
     * after GP_SETTING_ and GP_CONTINUE_, and GP_EXIT_JP at offset 5 is 2131165248.
     */
    public static final int GP_EXIT_AR = 2131165255;
    public static final int GP_EXIT_BR = 2131165250;
    public static final int GP_EXIT_CN = 2131165260;
    public static final int GP_EXIT_DE = 2131165245;
    public static final int GP_EXIT_EN = 2131165243;
    public static final int GP_EXIT_ES = 2131165247;
    public static final int GP_EXIT_ES_LATAM = 2131165259;
    public static final int GP_EXIT_FR = 2131165244;
    public static final int GP_EXIT_IT = 2131165246;
    public static final int GP_EXIT_JP = 2131165248;
    public static final int GP_EXIT_KR = 2131165249;
    public static final int GP_EXIT_PL = 2131165253;
    public static final int GP_EXIT_PT = 2131165251;
    public static final int GP_EXIT_RU = 2131165252;
    public static final int GP_EXIT_SC = 2131165258;
    public static final int GP_EXIT_TH = 2131165256;
    public static final int GP_EXIT_TR = 2131165254;
    public static final int GP_EXIT_VI = 2131165257;
    /**
     * GP_EXPLAIN_CAMERA_ runs from 2131165657 (EN) to 2131165674 (CN). It is the last of the
     * GP_EXPLAIN_PHONE_, _STORAGE_, _LOCATION_, _SMS_, _CONTACTS_ and _CAMERA_ runs, which fill
     * 2131165567 to 2131165674 by value in that order.
     */
    public static final int GP_EXPLAIN_CAMERA_AR = 2131165669;
    public static final int GP_EXPLAIN_CAMERA_BR = 2131165664;
    public static final int GP_EXPLAIN_CAMERA_CN = 2131165674;
    public static final int GP_EXPLAIN_CAMERA_DE = 2131165659;
    public static final int GP_EXPLAIN_CAMERA_EN = 2131165657;
    public static final int GP_EXPLAIN_CAMERA_ES = 2131165661;
    public static final int GP_EXPLAIN_CAMERA_ES_LATAM = 2131165673;
    public static final int GP_EXPLAIN_CAMERA_FR = 2131165658;
    public static final int GP_EXPLAIN_CAMERA_IT = 2131165660;
    public static final int GP_EXPLAIN_CAMERA_JP = 2131165662;
    public static final int GP_EXPLAIN_CAMERA_KR = 2131165663;
    public static final int GP_EXPLAIN_CAMERA_PL = 2131165667;
    public static final int GP_EXPLAIN_CAMERA_PT = 2131165665;
    public static final int GP_EXPLAIN_CAMERA_RU = 2131165666;
    public static final int GP_EXPLAIN_CAMERA_SC = 2131165672;
    public static final int GP_EXPLAIN_CAMERA_TH = 2131165670;
    public static final int GP_EXPLAIN_CAMERA_TR = 2131165668;
    public static final int GP_EXPLAIN_CAMERA_VI = 2131165671;
    /**
     * GP_EXPLAIN_CONTACTS_ runs from 2131165639 (EN) to 2131165656 (CN). GP_EXPLAIN_CONTACTS_ES at
     * offset 4 is 2131165643.
     */
    public static final int GP_EXPLAIN_CONTACTS_AR = 2131165651;
    public static final int GP_EXPLAIN_CONTACTS_BR = 2131165646;
    public static final int GP_EXPLAIN_CONTACTS_CN = 2131165656;
    public static final int GP_EXPLAIN_CONTACTS_DE = 2131165641;
    public static final int GP_EXPLAIN_CONTACTS_EN = 2131165639;
    public static final int GP_EXPLAIN_CONTACTS_ES = 2131165643;
    public static final int GP_EXPLAIN_CONTACTS_ES_LATAM = 2131165655;
    public static final int GP_EXPLAIN_CONTACTS_FR = 2131165640;
    public static final int GP_EXPLAIN_CONTACTS_IT = 2131165642;
    public static final int GP_EXPLAIN_CONTACTS_JP = 2131165644;
    public static final int GP_EXPLAIN_CONTACTS_KR = 2131165645;
    public static final int GP_EXPLAIN_CONTACTS_PL = 2131165649;
    public static final int GP_EXPLAIN_CONTACTS_PT = 2131165647;
    public static final int GP_EXPLAIN_CONTACTS_RU = 2131165648;
    public static final int GP_EXPLAIN_CONTACTS_SC = 2131165654;
    public static final int GP_EXPLAIN_CONTACTS_TH = 2131165652;
    public static final int GP_EXPLAIN_CONTACTS_TR = 2131165650;
    public static final int GP_EXPLAIN_CONTACTS_VI = 2131165653;
    /**
     * GP_EXPLAIN_LOCATION_ runs from 2131165603 (EN) to 2131165620 (CN). GP_EXPLAIN_LOCATION_TH at
     * offset 13 is 2131165616.
     */
    public static final int GP_EXPLAIN_LOCATION_AR = 2131165615;
    public static final int GP_EXPLAIN_LOCATION_BR = 2131165610;
    public static final int GP_EXPLAIN_LOCATION_CN = 2131165620;
    public static final int GP_EXPLAIN_LOCATION_DE = 2131165605;
    public static final int GP_EXPLAIN_LOCATION_EN = 2131165603;
    public static final int GP_EXPLAIN_LOCATION_ES = 2131165607;
    public static final int GP_EXPLAIN_LOCATION_ES_LATAM = 2131165619;
    public static final int GP_EXPLAIN_LOCATION_FR = 2131165604;
    public static final int GP_EXPLAIN_LOCATION_IT = 2131165606;
    public static final int GP_EXPLAIN_LOCATION_JP = 2131165608;
    public static final int GP_EXPLAIN_LOCATION_KR = 2131165609;
    public static final int GP_EXPLAIN_LOCATION_PL = 2131165613;
    public static final int GP_EXPLAIN_LOCATION_PT = 2131165611;
    public static final int GP_EXPLAIN_LOCATION_RU = 2131165612;
    public static final int GP_EXPLAIN_LOCATION_SC = 2131165618;
    public static final int GP_EXPLAIN_LOCATION_TH = 2131165616;
    public static final int GP_EXPLAIN_LOCATION_TR = 2131165614;
    public static final int GP_EXPLAIN_LOCATION_VI = 2131165617;
    /**
     * GP_EXPLAIN_PHONE_ runs from 2131165567 (EN) to 2131165584 (CN) in the full GP_CAMERA_ suffix
     * order. Like GP_DENY_PHONE_ and GP_FIRST_EXPLAIN_PHONE_, its declarations are split by the
     * _NEW_ entries that sort between KR and PL.
     */
    public static final int GP_EXPLAIN_PHONE_AR = 2131165579;
    public static final int GP_EXPLAIN_PHONE_BR = 2131165574;
    public static final int GP_EXPLAIN_PHONE_CN = 2131165584;
    public static final int GP_EXPLAIN_PHONE_DE = 2131165569;
    public static final int GP_EXPLAIN_PHONE_EN = 2131165567;
    public static final int GP_EXPLAIN_PHONE_ES = 2131165571;
    public static final int GP_EXPLAIN_PHONE_ES_LATAM = 2131165583;
    public static final int GP_EXPLAIN_PHONE_FR = 2131165568;
    public static final int GP_EXPLAIN_PHONE_IT = 2131165570;
    public static final int GP_EXPLAIN_PHONE_JP = 2131165572;
    public static final int GP_EXPLAIN_PHONE_KR = 2131165573;
    /**
     * GP_EXPLAIN_PHONE_NEW_ has its own run from 2131165945 (EN) to 2131165962 (CN). It lies
     * between GP_FIRST_EXPLAIN_PHONE_NEW_CN 2131165944 and GP_DENY_PHONE_NEW_EN 2131165963.
     */
    public static final int GP_EXPLAIN_PHONE_NEW_AR = 2131165957;
    public static final int GP_EXPLAIN_PHONE_NEW_BR = 2131165952;
    public static final int GP_EXPLAIN_PHONE_NEW_CN = 2131165962;
    public static final int GP_EXPLAIN_PHONE_NEW_DE = 2131165947;
    public static final int GP_EXPLAIN_PHONE_NEW_EN = 2131165945;
    public static final int GP_EXPLAIN_PHONE_NEW_ES = 2131165949;
    public static final int GP_EXPLAIN_PHONE_NEW_ES_LATAM = 2131165961;
    public static final int GP_EXPLAIN_PHONE_NEW_FR = 2131165946;
    public static final int GP_EXPLAIN_PHONE_NEW_IT = 2131165948;
    public static final int GP_EXPLAIN_PHONE_NEW_JP = 2131165950;
    public static final int GP_EXPLAIN_PHONE_NEW_KR = 2131165951;
    public static final int GP_EXPLAIN_PHONE_NEW_PL = 2131165955;
    public static final int GP_EXPLAIN_PHONE_NEW_PT = 2131165953;
    public static final int GP_EXPLAIN_PHONE_NEW_RU = 2131165954;
    public static final int GP_EXPLAIN_PHONE_NEW_SC = 2131165960;
    public static final int GP_EXPLAIN_PHONE_NEW_TH = 2131165958;
    public static final int GP_EXPLAIN_PHONE_NEW_TR = 2131165956;
    public static final int GP_EXPLAIN_PHONE_NEW_VI = 2131165959;
    /**
     * GP_EXPLAIN_PHONE_ resumes here. GP_EXPLAIN_PHONE_TR is 2131165567 + 11 = 2131165578.
     */
    public static final int GP_EXPLAIN_PHONE_PL = 2131165577;
    public static final int GP_EXPLAIN_PHONE_PT = 2131165575;
    public static final int GP_EXPLAIN_PHONE_RU = 2131165576;
    public static final int GP_EXPLAIN_PHONE_SC = 2131165582;
    public static final int GP_EXPLAIN_PHONE_TH = 2131165580;
    public static final int GP_EXPLAIN_PHONE_TR = 2131165578;
    public static final int GP_EXPLAIN_PHONE_VI = 2131165581;
    /**
     * GP_EXPLAIN_SMS_AND_PHONE_ sorts ahead of GP_EXPLAIN_SMS_AR for the same AND-before-AR reason
     * as GP_DENY_SMS_AND_PHONE_. Its values run from 2131165891 (EN) to 2131165908 (CN), between
     * GP_FIRST_EXPLAIN_SMS_AND_PHONE_ and GP_DENY_SMS_AND_PHONE_.
     */
    public static final int GP_EXPLAIN_SMS_AND_PHONE_AR = 2131165903;
    public static final int GP_EXPLAIN_SMS_AND_PHONE_BR = 2131165898;
    public static final int GP_EXPLAIN_SMS_AND_PHONE_CN = 2131165908;
    public static final int GP_EXPLAIN_SMS_AND_PHONE_DE = 2131165893;
    public static final int GP_EXPLAIN_SMS_AND_PHONE_EN = 2131165891;
    public static final int GP_EXPLAIN_SMS_AND_PHONE_ES = 2131165895;
    public static final int GP_EXPLAIN_SMS_AND_PHONE_ES_LATAM = 2131165907;
    public static final int GP_EXPLAIN_SMS_AND_PHONE_FR = 2131165892;
    public static final int GP_EXPLAIN_SMS_AND_PHONE_IT = 2131165894;
    public static final int GP_EXPLAIN_SMS_AND_PHONE_JP = 2131165896;
    public static final int GP_EXPLAIN_SMS_AND_PHONE_KR = 2131165897;
    public static final int GP_EXPLAIN_SMS_AND_PHONE_PL = 2131165901;
    public static final int GP_EXPLAIN_SMS_AND_PHONE_PT = 2131165899;
    public static final int GP_EXPLAIN_SMS_AND_PHONE_RU = 2131165900;
    public static final int GP_EXPLAIN_SMS_AND_PHONE_SC = 2131165906;
    public static final int GP_EXPLAIN_SMS_AND_PHONE_TH = 2131165904;
    public static final int GP_EXPLAIN_SMS_AND_PHONE_TR = 2131165902;
    public static final int GP_EXPLAIN_SMS_AND_PHONE_VI = 2131165905;
    /**
     * GP_EXPLAIN_SMS_ runs from 2131165621 (EN) to 2131165638 (CN). GP_EXPLAIN_SMS_RU at offset 9
     * is 2131165630.
     */
    public static final int GP_EXPLAIN_SMS_AR = 2131165633;
    public static final int GP_EXPLAIN_SMS_BR = 2131165628;
    public static final int GP_EXPLAIN_SMS_CN = 2131165638;
    public static final int GP_EXPLAIN_SMS_DE = 2131165623;
    public static final int GP_EXPLAIN_SMS_EN = 2131165621;
    public static final int GP_EXPLAIN_SMS_ES = 2131165625;
    public static final int GP_EXPLAIN_SMS_ES_LATAM = 2131165637;
    public static final int GP_EXPLAIN_SMS_FR = 2131165622;
    public static final int GP_EXPLAIN_SMS_IT = 2131165624;
    public static final int GP_EXPLAIN_SMS_JP = 2131165626;
    public static final int GP_EXPLAIN_SMS_KR = 2131165627;
    public static final int GP_EXPLAIN_SMS_PL = 2131165631;
    public static final int GP_EXPLAIN_SMS_PT = 2131165629;
    public static final int GP_EXPLAIN_SMS_RU = 2131165630;
    public static final int GP_EXPLAIN_SMS_SC = 2131165636;
    public static final int GP_EXPLAIN_SMS_TH = 2131165634;
    public static final int GP_EXPLAIN_SMS_TR = 2131165632;
    public static final int GP_EXPLAIN_SMS_VI = 2131165635;
    /**
     * GP_EXPLAIN_STORAGE_ runs from 2131165585 (EN) to 2131165602 (CN). It sits between
     * GP_EXPLAIN_PHONE_CN 2131165584 and GP_EXPLAIN_LOCATION_EN 2131165603.
     */
    public static final int GP_EXPLAIN_STORAGE_AR = 2131165597;
    public static final int GP_EXPLAIN_STORAGE_BR = 2131165592;
    public static final int GP_EXPLAIN_STORAGE_CN = 2131165602;
    public static final int GP_EXPLAIN_STORAGE_DE = 2131165587;
    public static final int GP_EXPLAIN_STORAGE_EN = 2131165585;
    public static final int GP_EXPLAIN_STORAGE_ES = 2131165589;
    public static final int GP_EXPLAIN_STORAGE_ES_LATAM = 2131165601;
    public static final int GP_EXPLAIN_STORAGE_FR = 2131165586;
    public static final int GP_EXPLAIN_STORAGE_IT = 2131165588;
    public static final int GP_EXPLAIN_STORAGE_JP = 2131165590;
    public static final int GP_EXPLAIN_STORAGE_KR = 2131165591;
    public static final int GP_EXPLAIN_STORAGE_PL = 2131165595;
    public static final int GP_EXPLAIN_STORAGE_PT = 2131165593;
    public static final int GP_EXPLAIN_STORAGE_RU = 2131165594;
    public static final int GP_EXPLAIN_STORAGE_SC = 2131165600;
    public static final int GP_EXPLAIN_STORAGE_TH = 2131165598;
    public static final int GP_EXPLAIN_STORAGE_TR = 2131165596;
    public static final int GP_EXPLAIN_STORAGE_VI = 2131165599;
    /**
     * GP_FIRST_EXPLAIN_CAMERA_ runs from 2131165801 (EN) to 2131165818 (CN). It closes the six
     * GP_FIRST_EXPLAIN_ runs, which go PHONE, STORAGE, LOCATION, SMS, CONTACTS, CAMERA by value
     * from 2131165711 to 2131165818. GP_REQUEST_TITLE_EN follows at 2131165819.
     */
    public static final int GP_FIRST_EXPLAIN_CAMERA_AR = 2131165813;
    public static final int GP_FIRST_EXPLAIN_CAMERA_BR = 2131165808;
    public static final int GP_FIRST_EXPLAIN_CAMERA_CN = 2131165818;
    public static final int GP_FIRST_EXPLAIN_CAMERA_DE = 2131165803;
    public static final int GP_FIRST_EXPLAIN_CAMERA_EN = 2131165801;
    public static final int GP_FIRST_EXPLAIN_CAMERA_ES = 2131165805;
    public static final int GP_FIRST_EXPLAIN_CAMERA_ES_LATAM = 2131165817;
    public static final int GP_FIRST_EXPLAIN_CAMERA_FR = 2131165802;
    public static final int GP_FIRST_EXPLAIN_CAMERA_IT = 2131165804;
    public static final int GP_FIRST_EXPLAIN_CAMERA_JP = 2131165806;
    public static final int GP_FIRST_EXPLAIN_CAMERA_KR = 2131165807;
    public static final int GP_FIRST_EXPLAIN_CAMERA_PL = 2131165811;
    public static final int GP_FIRST_EXPLAIN_CAMERA_PT = 2131165809;
    public static final int GP_FIRST_EXPLAIN_CAMERA_RU = 2131165810;
    public static final int GP_FIRST_EXPLAIN_CAMERA_SC = 2131165816;
    public static final int GP_FIRST_EXPLAIN_CAMERA_TH = 2131165814;
    public static final int GP_FIRST_EXPLAIN_CAMERA_TR = 2131165812;
    public static final int GP_FIRST_EXPLAIN_CAMERA_VI = 2131165815;
    /**
     * GP_FIRST_EXPLAIN_CONTACTS_ runs from 2131165783 (EN) to 2131165800 (CN).
     * GP_FIRST_EXPLAIN_CONTACTS_BR at offset 7 is 2131165790.
     */
    public static final int GP_FIRST_EXPLAIN_CONTACTS_AR = 2131165795;
    public static final int GP_FIRST_EXPLAIN_CONTACTS_BR = 2131165790;
    public static final int GP_FIRST_EXPLAIN_CONTACTS_CN = 2131165800;
    public static final int GP_FIRST_EXPLAIN_CONTACTS_DE = 2131165785;
    public static final int GP_FIRST_EXPLAIN_CONTACTS_EN = 2131165783;
    public static final int GP_FIRST_EXPLAIN_CONTACTS_ES = 2131165787;
    public static final int GP_FIRST_EXPLAIN_CONTACTS_ES_LATAM = 2131165799;
    public static final int GP_FIRST_EXPLAIN_CONTACTS_FR = 2131165784;
    public static final int GP_FIRST_EXPLAIN_CONTACTS_IT = 2131165786;
    public static final int GP_FIRST_EXPLAIN_CONTACTS_JP = 2131165788;
    public static final int GP_FIRST_EXPLAIN_CONTACTS_KR = 2131165789;
    public static final int GP_FIRST_EXPLAIN_CONTACTS_PL = 2131165793;
    public static final int GP_FIRST_EXPLAIN_CONTACTS_PT = 2131165791;
    public static final int GP_FIRST_EXPLAIN_CONTACTS_RU = 2131165792;
    public static final int GP_FIRST_EXPLAIN_CONTACTS_SC = 2131165798;
    public static final int GP_FIRST_EXPLAIN_CONTACTS_TH = 2131165796;
    public static final int GP_FIRST_EXPLAIN_CONTACTS_TR = 2131165794;
    public static final int GP_FIRST_EXPLAIN_CONTACTS_VI = 2131165797;
    /**
     * GP_FIRST_EXPLAIN_LOCATION_ runs from 2131165747 (EN) to 2131165764 (CN).
     * GP_FIRST_EXPLAIN_LOCATION_VI at offset 14 is 2131165761.
     */
    public static final int GP_FIRST_EXPLAIN_LOCATION_AR = 2131165759;
    public static final int GP_FIRST_EXPLAIN_LOCATION_BR = 2131165754;
    public static final int GP_FIRST_EXPLAIN_LOCATION_CN = 2131165764;
    public static final int GP_FIRST_EXPLAIN_LOCATION_DE = 2131165749;
    public static final int GP_FIRST_EXPLAIN_LOCATION_EN = 2131165747;
    public static final int GP_FIRST_EXPLAIN_LOCATION_ES = 2131165751;
    public static final int GP_FIRST_EXPLAIN_LOCATION_ES_LATAM = 2131165763;
    public static final int GP_FIRST_EXPLAIN_LOCATION_FR = 2131165748;
    public static final int GP_FIRST_EXPLAIN_LOCATION_IT = 2131165750;
    public static final int GP_FIRST_EXPLAIN_LOCATION_JP = 2131165752;
    public static final int GP_FIRST_EXPLAIN_LOCATION_KR = 2131165753;
    public static final int GP_FIRST_EXPLAIN_LOCATION_PL = 2131165757;
    public static final int GP_FIRST_EXPLAIN_LOCATION_PT = 2131165755;
    public static final int GP_FIRST_EXPLAIN_LOCATION_RU = 2131165756;
    public static final int GP_FIRST_EXPLAIN_LOCATION_SC = 2131165762;
    public static final int GP_FIRST_EXPLAIN_LOCATION_TH = 2131165760;
    public static final int GP_FIRST_EXPLAIN_LOCATION_TR = 2131165758;
    public static final int GP_FIRST_EXPLAIN_LOCATION_VI = 2131165761;
    /**
     * GP_FIRST_EXPLAIN_PHONE_ runs from 2131165711 (EN) to 2131165728 (CN), starting right after
     * GP_CANNOT_GO_BACK_CN 2131165710. Its declarations are split by GP_FIRST_EXPLAIN_PHONE_NEW_,
     * which sorts between its KR and PL entries.
     */
    public static final int GP_FIRST_EXPLAIN_PHONE_AR = 2131165723;
    public static final int GP_FIRST_EXPLAIN_PHONE_BR = 2131165718;
    public static final int GP_FIRST_EXPLAIN_PHONE_CN = 2131165728;
    public static final int GP_FIRST_EXPLAIN_PHONE_DE = 2131165713;
    public static final int GP_FIRST_EXPLAIN_PHONE_EN = 2131165711;
    public static final int GP_FIRST_EXPLAIN_PHONE_ES = 2131165715;
    public static final int GP_FIRST_EXPLAIN_PHONE_ES_LATAM = 2131165727;
    public static final int GP_FIRST_EXPLAIN_PHONE_FR = 2131165712;
    public static final int GP_FIRST_EXPLAIN_PHONE_IT = 2131165714;
    public static final int GP_FIRST_EXPLAIN_PHONE_JP = 2131165716;
    public static final int GP_FIRST_EXPLAIN_PHONE_KR = 2131165717;
    /**
     * GP_FIRST_EXPLAIN_PHONE_NEW_ is the lowest of the five _NEW_ runs, from 2131165927 (EN) to
     * 2131165944 (CN). It starts one above GP_DENY_SMS_AND_PHONE_CN 2131165926.
     */
    public static final int GP_FIRST_EXPLAIN_PHONE_NEW_AR = 2131165939;
    public static final int GP_FIRST_EXPLAIN_PHONE_NEW_BR = 2131165934;
    public static final int GP_FIRST_EXPLAIN_PHONE_NEW_CN = 2131165944;
    public static final int GP_FIRST_EXPLAIN_PHONE_NEW_DE = 2131165929;
    public static final int GP_FIRST_EXPLAIN_PHONE_NEW_EN = 2131165927;
    public static final int GP_FIRST_EXPLAIN_PHONE_NEW_ES = 2131165931;
    public static final int GP_FIRST_EXPLAIN_PHONE_NEW_ES_LATAM = 2131165943;
    public static final int GP_FIRST_EXPLAIN_PHONE_NEW_FR = 2131165928;
    public static final int GP_FIRST_EXPLAIN_PHONE_NEW_IT = 2131165930;
    public static final int GP_FIRST_EXPLAIN_PHONE_NEW_JP = 2131165932;
    public static final int GP_FIRST_EXPLAIN_PHONE_NEW_KR = 2131165933;
    public static final int GP_FIRST_EXPLAIN_PHONE_NEW_PL = 2131165937;
    public static final int GP_FIRST_EXPLAIN_PHONE_NEW_PT = 2131165935;
    public static final int GP_FIRST_EXPLAIN_PHONE_NEW_RU = 2131165936;
    public static final int GP_FIRST_EXPLAIN_PHONE_NEW_SC = 2131165942;
    public static final int GP_FIRST_EXPLAIN_PHONE_NEW_TH = 2131165940;
    public static final int GP_FIRST_EXPLAIN_PHONE_NEW_TR = 2131165938;
    public static final int GP_FIRST_EXPLAIN_PHONE_NEW_VI = 2131165941;
    /**
     * GP_FIRST_EXPLAIN_PHONE_ resumes here. Its SC entry is 2131165711 + 15 = 2131165726.
     */
    public static final int GP_FIRST_EXPLAIN_PHONE_PL = 2131165721;
    public static final int GP_FIRST_EXPLAIN_PHONE_PT = 2131165719;
    public static final int GP_FIRST_EXPLAIN_PHONE_RU = 2131165720;
    public static final int GP_FIRST_EXPLAIN_PHONE_SC = 2131165726;
    public static final int GP_FIRST_EXPLAIN_PHONE_TH = 2131165724;
    public static final int GP_FIRST_EXPLAIN_PHONE_TR = 2131165722;
    public static final int GP_FIRST_EXPLAIN_PHONE_VI = 2131165725;
    /**
     * GP_FIRST_EXPLAIN_SMS_AND_PHONE_ sorts before GP_FIRST_EXPLAIN_SMS_AR by the AND-before-AR
     * rule. Its run, 2131165873 (EN) to 2131165890 (CN), starts one above GP_CANCEL_CN 2131165872.
     * It is the first of the three SMS_AND_PHONE runs, which follow one another in the order
     * FIRST_EXPLAIN, EXPLAIN, DENY.
     */
    public static final int GP_FIRST_EXPLAIN_SMS_AND_PHONE_AR = 2131165885;
    public static final int GP_FIRST_EXPLAIN_SMS_AND_PHONE_BR = 2131165880;
    public static final int GP_FIRST_EXPLAIN_SMS_AND_PHONE_CN = 2131165890;
    public static final int GP_FIRST_EXPLAIN_SMS_AND_PHONE_DE = 2131165875;
    public static final int GP_FIRST_EXPLAIN_SMS_AND_PHONE_EN = 2131165873;
    public static final int GP_FIRST_EXPLAIN_SMS_AND_PHONE_ES = 2131165877;
    public static final int GP_FIRST_EXPLAIN_SMS_AND_PHONE_ES_LATAM = 2131165889;
    public static final int GP_FIRST_EXPLAIN_SMS_AND_PHONE_FR = 2131165874;
    public static final int GP_FIRST_EXPLAIN_SMS_AND_PHONE_IT = 2131165876;
    public static final int GP_FIRST_EXPLAIN_SMS_AND_PHONE_JP = 2131165878;
    public static final int GP_FIRST_EXPLAIN_SMS_AND_PHONE_KR = 2131165879;
    public static final int GP_FIRST_EXPLAIN_SMS_AND_PHONE_PL = 2131165883;
    public static final int GP_FIRST_EXPLAIN_SMS_AND_PHONE_PT = 2131165881;
    public static final int GP_FIRST_EXPLAIN_SMS_AND_PHONE_RU = 2131165882;
    public static final int GP_FIRST_EXPLAIN_SMS_AND_PHONE_SC = 2131165888;
    public static final int GP_FIRST_EXPLAIN_SMS_AND_PHONE_TH = 2131165886;
    public static final int GP_FIRST_EXPLAIN_SMS_AND_PHONE_TR = 2131165884;
    public static final int GP_FIRST_EXPLAIN_SMS_AND_PHONE_VI = 2131165887;
    /**
     * GP_FIRST_EXPLAIN_SMS_ runs from 2131165765 (EN) to 2131165782 (CN). GP_FIRST_EXPLAIN_SMS_PT
     * at offset 8 is 2131165773.
     */
    public static final int GP_FIRST_EXPLAIN_SMS_AR = 2131165777;
    public static final int GP_FIRST_EXPLAIN_SMS_BR = 2131165772;
    public static final int GP_FIRST_EXPLAIN_SMS_CN = 2131165782;
    public static final int GP_FIRST_EXPLAIN_SMS_DE = 2131165767;
    public static final int GP_FIRST_EXPLAIN_SMS_EN = 2131165765;
    public static final int GP_FIRST_EXPLAIN_SMS_ES = 2131165769;
    public static final int GP_FIRST_EXPLAIN_SMS_ES_LATAM = 2131165781;
    public static final int GP_FIRST_EXPLAIN_SMS_FR = 2131165766;
    public static final int GP_FIRST_EXPLAIN_SMS_IT = 2131165768;
    public static final int GP_FIRST_EXPLAIN_SMS_JP = 2131165770;
    public static final int GP_FIRST_EXPLAIN_SMS_KR = 2131165771;
    public static final int GP_FIRST_EXPLAIN_SMS_PL = 2131165775;
    public static final int GP_FIRST_EXPLAIN_SMS_PT = 2131165773;
    public static final int GP_FIRST_EXPLAIN_SMS_RU = 2131165774;
    public static final int GP_FIRST_EXPLAIN_SMS_SC = 2131165780;
    public static final int GP_FIRST_EXPLAIN_SMS_TH = 2131165778;
    public static final int GP_FIRST_EXPLAIN_SMS_TR = 2131165776;
    public static final int GP_FIRST_EXPLAIN_SMS_VI = 2131165779;
    /**
     * GP_FIRST_EXPLAIN_STORAGE_ runs from 2131165729 (EN) to 2131165746 (CN).
     * GP_FIRST_EXPLAIN_STORAGE_ES_LATAM at offset 16 is 2131165745.
     */
    public static final int GP_FIRST_EXPLAIN_STORAGE_AR = 2131165741;
    public static final int GP_FIRST_EXPLAIN_STORAGE_BR = 2131165736;
    public static final int GP_FIRST_EXPLAIN_STORAGE_CN = 2131165746;
    public static final int GP_FIRST_EXPLAIN_STORAGE_DE = 2131165731;
    public static final int GP_FIRST_EXPLAIN_STORAGE_EN = 2131165729;
    public static final int GP_FIRST_EXPLAIN_STORAGE_ES = 2131165733;
    public static final int GP_FIRST_EXPLAIN_STORAGE_ES_LATAM = 2131165745;
    public static final int GP_FIRST_EXPLAIN_STORAGE_FR = 2131165730;
    public static final int GP_FIRST_EXPLAIN_STORAGE_IT = 2131165732;
    public static final int GP_FIRST_EXPLAIN_STORAGE_JP = 2131165734;
    public static final int GP_FIRST_EXPLAIN_STORAGE_KR = 2131165735;
    public static final int GP_FIRST_EXPLAIN_STORAGE_PL = 2131165739;
    public static final int GP_FIRST_EXPLAIN_STORAGE_PT = 2131165737;
    public static final int GP_FIRST_EXPLAIN_STORAGE_RU = 2131165738;
    public static final int GP_FIRST_EXPLAIN_STORAGE_SC = 2131165744;
    public static final int GP_FIRST_EXPLAIN_STORAGE_TH = 2131165742;
    public static final int GP_FIRST_EXPLAIN_STORAGE_TR = 2131165740;
    public static final int GP_FIRST_EXPLAIN_STORAGE_VI = 2131165743;
    /**
     * GP_LOCATION_ runs from 2131165351 (EN) to 2131165368 (CN). It belongs to the GP_PHONE_,
     * _STORAGE_, _LOCATION_, _SMS_, _CONTACTS_, _CAMERA_ sequence filling 2131165315 to
     * 2131165422. The GP_DENY_, GP_EXPLAIN_ and GP_FIRST_EXPLAIN_ runs repeat that same sequence.
     */
    public static final int GP_LOCATION_AR = 2131165363;
    public static final int GP_LOCATION_BR = 2131165358;
    public static final int GP_LOCATION_CN = 2131165368;
    public static final int GP_LOCATION_DE = 2131165353;
    public static final int GP_LOCATION_EN = 2131165351;
    public static final int GP_LOCATION_ES = 2131165355;
    public static final int GP_LOCATION_ES_LATAM = 2131165367;
    public static final int GP_LOCATION_FR = 2131165352;
    public static final int GP_LOCATION_IT = 2131165354;
    public static final int GP_LOCATION_JP = 2131165356;
    public static final int GP_LOCATION_KR = 2131165357;
    public static final int GP_LOCATION_PL = 2131165361;
    public static final int GP_LOCATION_PT = 2131165359;
    public static final int GP_LOCATION_RU = 2131165360;
    public static final int GP_LOCATION_SC = 2131165366;
    public static final int GP_LOCATION_TH = 2131165364;
    public static final int GP_LOCATION_TR = 2131165362;
    public static final int GP_LOCATION_VI = 2131165365;
    /**
     * GP_OK_ runs from 2131165837 (EN) to 2131165854 (CN) in the GP_CAMERA_ order. GP_OK_, IGP_OK_
     * and the plain OK are unrelated constants: OK alone is 2131166019 and IGP_OK_EN is
     * 2131166087, so choosing a suffix in one family implies nothing about the others.
     */
    public static final int GP_OK_AR = 2131165849;
    public static final int GP_OK_BR = 2131165844;
    public static final int GP_OK_CN = 2131165854;
    public static final int GP_OK_DE = 2131165839;
    public static final int GP_OK_EN = 2131165837;
    public static final int GP_OK_ES = 2131165841;
    public static final int GP_OK_ES_LATAM = 2131165853;
    public static final int GP_OK_FR = 2131165838;
    public static final int GP_OK_IT = 2131165840;
    public static final int GP_OK_JP = 2131165842;
    public static final int GP_OK_KR = 2131165843;
    public static final int GP_OK_PL = 2131165847;
    public static final int GP_OK_PT = 2131165845;
    public static final int GP_OK_RU = 2131165846;
    public static final int GP_OK_SC = 2131165852;
    public static final int GP_OK_TH = 2131165850;
    public static final int GP_OK_TR = 2131165848;
    public static final int GP_OK_VI = 2131165851;
    /**
     * GP_PHONE_ runs from 2131165315 (EN) to 2131165332 (CN) and opens the sequence that ends at
     * GP_CAMERA_CN. GP_PHONE_IT at offset 3 is 2131165318.
     */
    public static final int GP_PHONE_AR = 2131165327;
    public static final int GP_PHONE_BR = 2131165322;
    public static final int GP_PHONE_CN = 2131165332;
    public static final int GP_PHONE_DE = 2131165317;
    public static final int GP_PHONE_EN = 2131165315;
    public static final int GP_PHONE_ES = 2131165319;
    public static final int GP_PHONE_ES_LATAM = 2131165331;
    public static final int GP_PHONE_FR = 2131165316;
    public static final int GP_PHONE_IT = 2131165318;
    public static final int GP_PHONE_JP = 2131165320;
    public static final int GP_PHONE_KR = 2131165321;
    public static final int GP_PHONE_PL = 2131165325;
    public static final int GP_PHONE_PT = 2131165323;
    public static final int GP_PHONE_RU = 2131165324;
    public static final int GP_PHONE_SC = 2131165330;
    public static final int GP_PHONE_TH = 2131165328;
    public static final int GP_PHONE_TR = 2131165326;
    public static final int GP_PHONE_VI = 2131165329;
    /**
     * GP_REQUEST_TITLE_ runs from 2131165819 (EN) to 2131165836 (CN), between
     * GP_FIRST_EXPLAIN_CAMERA_CN 2131165818 and GP_OK_EN 2131165837. GP_REQUEST_TITLE_KR at offset
     * 6 is 2131165825.
     */
    public static final int GP_REQUEST_TITLE_AR = 2131165831;
    public static final int GP_REQUEST_TITLE_BR = 2131165826;
    public static final int GP_REQUEST_TITLE_CN = 2131165836;
    public static final int GP_REQUEST_TITLE_DE = 2131165821;
    public static final int GP_REQUEST_TITLE_EN = 2131165819;
    public static final int GP_REQUEST_TITLE_ES = 2131165823;
    public static final int GP_REQUEST_TITLE_ES_LATAM = 2131165835;
    public static final int GP_REQUEST_TITLE_FR = 2131165820;
    public static final int GP_REQUEST_TITLE_IT = 2131165822;
    public static final int GP_REQUEST_TITLE_JP = 2131165824;
    public static final int GP_REQUEST_TITLE_KR = 2131165825;
    public static final int GP_REQUEST_TITLE_PL = 2131165829;
    public static final int GP_REQUEST_TITLE_PT = 2131165827;
    public static final int GP_REQUEST_TITLE_RU = 2131165828;
    public static final int GP_REQUEST_TITLE_SC = 2131165834;
    public static final int GP_REQUEST_TITLE_TH = 2131165832;
    public static final int GP_REQUEST_TITLE_TR = 2131165830;
    public static final int GP_REQUEST_TITLE_VI = 2131165833;
    /**
     * GP_RETRY_ runs from 2131165261 (EN) to 2131165278 (CN), and GP_RETRY_AR at offset 12 is
     * 2131165273. It is separate from the suffix-free hexadecimal RETRY constant.
     */
    public static final int GP_RETRY_AR = 2131165273;
    public static final int GP_RETRY_BR = 2131165268;
    public static final int GP_RETRY_CN = 2131165278;
    public static final int GP_RETRY_DE = 2131165263;
    public static final int GP_RETRY_EN = 2131165261;
    public static final int GP_RETRY_ES = 2131165265;
    public static final int GP_RETRY_ES_LATAM = 2131165277;
    public static final int GP_RETRY_FR = 2131165262;
    public static final int GP_RETRY_IT = 2131165264;
    public static final int GP_RETRY_JP = 2131165266;
    public static final int GP_RETRY_KR = 2131165267;
    public static final int GP_RETRY_PL = 2131165271;
    public static final int GP_RETRY_PT = 2131165269;
    public static final int GP_RETRY_RU = 2131165270;
    public static final int GP_RETRY_SC = 2131165276;
    public static final int GP_RETRY_TH = 2131165274;
    public static final int GP_RETRY_TR = 2131165272;
    public static final int GP_RETRY_VI = 2131165275;
    /**
     * GP_SETTING_ is the lowest GP_ run, from 2131165207 (EN) to 2131165224 (CN), starting right
     * after NETWORK_ERROR_BODY 2131165206. It follows the GP_CAMERA_ suffix order, so
     * GP_SETTING_TR at offset 11 is 2131165218.
     */
    public static final int GP_SETTING_AR = 2131165219;
    public static final int GP_SETTING_BR = 2131165214;
    public static final int GP_SETTING_CN = 2131165224;
    public static final int GP_SETTING_DE = 2131165209;
    public static final int GP_SETTING_EN = 2131165207;
    public static final int GP_SETTING_ES = 2131165211;
    public static final int GP_SETTING_ES_LATAM = 2131165223;
    public static final int GP_SETTING_FR = 2131165208;
    public static final int GP_SETTING_IT = 2131165210;
    public static final int GP_SETTING_JP = 2131165212;
    public static final int GP_SETTING_KR = 2131165213;
    public static final int GP_SETTING_PL = 2131165217;
    public static final int GP_SETTING_PT = 2131165215;
    public static final int GP_SETTING_RU = 2131165216;
    public static final int GP_SETTING_SC = 2131165222;
    public static final int GP_SETTING_TH = 2131165220;
    public static final int GP_SETTING_TR = 2131165218;
    public static final int GP_SETTING_VI = 2131165221;
    /**
     * GP_SMS_ runs from 2131165369 (EN) to 2131165386 (CN), and GP_SMS_DE at offset 2 is
     * 2131165371. Unlike GP_DENY_SMS_, GP_EXPLAIN_SMS_ and GP_FIRST_EXPLAIN_SMS_, it has no
     * _AND_PHONE_ companion family.
     */
    public static final int GP_SMS_AR = 2131165381;
    public static final int GP_SMS_BR = 2131165376;
    public static final int GP_SMS_CN = 2131165386;
    public static final int GP_SMS_DE = 2131165371;
    public static final int GP_SMS_EN = 2131165369;
    public static final int GP_SMS_ES = 2131165373;
    public static final int GP_SMS_ES_LATAM = 2131165385;
    public static final int GP_SMS_FR = 2131165370;
    public static final int GP_SMS_IT = 2131165372;
    public static final int GP_SMS_JP = 2131165374;
    public static final int GP_SMS_KR = 2131165375;
    public static final int GP_SMS_PL = 2131165379;
    public static final int GP_SMS_PT = 2131165377;
    public static final int GP_SMS_RU = 2131165378;
    public static final int GP_SMS_SC = 2131165384;
    public static final int GP_SMS_TH = 2131165382;
    public static final int GP_SMS_TR = 2131165380;
    public static final int GP_SMS_VI = 2131165383;
    /**
     * GP_STORAGE_ runs from 2131165333 (EN) to 2131165350 (CN). It is also the last GP_ family by
     * name, so the next declaration, HAS_BLOOD, starts the keys outside the GP_ set.
     */
    public static final int GP_STORAGE_AR = 2131165345;
    public static final int GP_STORAGE_BR = 2131165340;
    public static final int GP_STORAGE_CN = 2131165350;
    public static final int GP_STORAGE_DE = 2131165335;
    public static final int GP_STORAGE_EN = 2131165333;
    public static final int GP_STORAGE_ES = 2131165337;
    public static final int GP_STORAGE_ES_LATAM = 2131165349;
    public static final int GP_STORAGE_FR = 2131165334;
    public static final int GP_STORAGE_IT = 2131165336;
    public static final int GP_STORAGE_JP = 2131165338;
    public static final int GP_STORAGE_KR = 2131165339;
    public static final int GP_STORAGE_PL = 2131165343;
    public static final int GP_STORAGE_PT = 2131165341;
    public static final int GP_STORAGE_RU = 2131165342;
    public static final int GP_STORAGE_SC = 2131165348;
    public static final int GP_STORAGE_TH = 2131165346;
    public static final int GP_STORAGE_TR = 2131165344;
    public static final int GP_STORAGE_VI = 2131165347;
    /**
     * HAS_BLOOD sorts before Has_Push_Notification because uppercase ASCII letters come before
     * lowercase ones. Their values, 2131166132 and 2131166130, lie inside the 2131166121 to
     * 2131166139 run shared with the MIDlet_ and GAME_ keys.
     */
    public static final int HAS_BLOOD = 2131166132;
    public static final int Has_Push_Notification = 2131166130;
    /**
     * IGP_ families have 17 suffixes rather than 18: they add ID, SP and ZT and lack ES, ES_LATAM,
     * PT and SC. By value the order is EN, FR, DE, IT, SP, JP, KR, CN, BR, RU, PL, TR, AR, TH, ID,
     * VI, ZT. So IGP_CANNOT_GO_BACK_CN is 2131166104 + 7 = 2131166111, whereas CN sits at offset
     * 17 in GP_ families.
     */
    public static final int IGP_CANNOT_GO_BACK_AR = 2131166116;
    public static final int IGP_CANNOT_GO_BACK_BR = 2131166112;
    public static final int IGP_CANNOT_GO_BACK_CN = 2131166111;
    public static final int IGP_CANNOT_GO_BACK_DE = 2131166106;
    public static final int IGP_CANNOT_GO_BACK_EN = 2131166104;
    public static final int IGP_CANNOT_GO_BACK_FR = 2131166105;
    public static final int IGP_CANNOT_GO_BACK_ID = 2131166118;
    public static final int IGP_CANNOT_GO_BACK_IT = 2131166107;
    public static final int IGP_CANNOT_GO_BACK_JP = 2131166109;
    public static final int IGP_CANNOT_GO_BACK_KR = 2131166110;
    public static final int IGP_CANNOT_GO_BACK_PL = 2131166114;
    public static final int IGP_CANNOT_GO_BACK_RU = 2131166113;
    public static final int IGP_CANNOT_GO_BACK_SP = 2131166108;
    public static final int IGP_CANNOT_GO_BACK_TH = 2131166117;
    public static final int IGP_CANNOT_GO_BACK_TR = 2131166115;
    public static final int IGP_CANNOT_GO_BACK_VI = 2131166119;
    public static final int IGP_CANNOT_GO_BACK_ZT = 2131166120;
    /**
     * IGP_LOADING_ is the lowest IGP_ run, from 2131166053 (EN) to 2131166069 (ZT), one above
     * string_string at 2131166052. The four IGP_ runs follow one another by value as LOADING,
     * NET_ERROR, OK, CANNOT_GO_BACK, each 17 wide.
     */
    public static final int IGP_LOADING_AR = 2131166065;
    public static final int IGP_LOADING_BR = 2131166061;
    public static final int IGP_LOADING_CN = 2131166060;
    public static final int IGP_LOADING_DE = 2131166055;
    public static final int IGP_LOADING_EN = 2131166053;
    public static final int IGP_LOADING_FR = 2131166054;
    public static final int IGP_LOADING_ID = 2131166067;
    public static final int IGP_LOADING_IT = 2131166056;
    public static final int IGP_LOADING_JP = 2131166058;
    public static final int IGP_LOADING_KR = 2131166059;
    public static final int IGP_LOADING_PL = 2131166063;
    public static final int IGP_LOADING_RU = 2131166062;
    public static final int IGP_LOADING_SP = 2131166057;
    public static final int IGP_LOADING_TH = 2131166066;
    public static final int IGP_LOADING_TR = 2131166064;
    public static final int IGP_LOADING_VI = 2131166068;
    public static final int IGP_LOADING_ZT = 2131166069;
    /**
     * IGP_NET_ERROR_ runs from 2131166070 (EN) to 2131166086 (ZT), 17 above IGP_LOADING_EN.
     * IGP_NET_ERROR_ID at offset 14 is 2131166084.
     */
    public static final int IGP_NET_ERROR_AR = 2131166082;
    public static final int IGP_NET_ERROR_BR = 2131166078;
    public static final int IGP_NET_ERROR_CN = 2131166077;
    public static final int IGP_NET_ERROR_DE = 2131166072;
    public static final int IGP_NET_ERROR_EN = 2131166070;
    public static final int IGP_NET_ERROR_FR = 2131166071;
    public static final int IGP_NET_ERROR_ID = 2131166084;
    public static final int IGP_NET_ERROR_IT = 2131166073;
    public static final int IGP_NET_ERROR_JP = 2131166075;
    public static final int IGP_NET_ERROR_KR = 2131166076;
    public static final int IGP_NET_ERROR_PL = 2131166080;
    public static final int IGP_NET_ERROR_RU = 2131166079;
    public static final int IGP_NET_ERROR_SP = 2131166074;
    public static final int IGP_NET_ERROR_TH = 2131166083;
    public static final int IGP_NET_ERROR_TR = 2131166081;
    public static final int IGP_NET_ERROR_VI = 2131166085;
    public static final int IGP_NET_ERROR_ZT = 2131166086;
    /**
     * IGP_OK_ runs from 2131166087 (EN) to 2131166103 (ZT). IGP_OK_SP at offset 4 is 2131166091,
     * the slot that GP_ families give to ES.
     */
    public static final int IGP_OK_AR = 2131166099;
    public static final int IGP_OK_BR = 2131166095;
    public static final int IGP_OK_CN = 2131166094;
    public static final int IGP_OK_DE = 2131166089;
    public static final int IGP_OK_EN = 2131166087;
    public static final int IGP_OK_FR = 2131166088;
    public static final int IGP_OK_ID = 2131166101;
    public static final int IGP_OK_IT = 2131166090;
    public static final int IGP_OK_JP = 2131166092;
    public static final int IGP_OK_KR = 2131166093;
    public static final int IGP_OK_PL = 2131166097;
    public static final int IGP_OK_RU = 2131166096;
    public static final int IGP_OK_SP = 2131166091;
    public static final int IGP_OK_TH = 2131166100;
    public static final int IGP_OK_TR = 2131166098;
    public static final int IGP_OK_VI = 2131166102;
    public static final int IGP_OK_ZT = 2131166103;
    /**
     * INVALID_LICENSE (2131166018) and INVALID_LICENSE_STRING (2131166049) are separate constants,
     * as are SERVER_VALIDATE_REQUIRED (2131166017) and SERVER_VALIDATE_REQUIRED_STRING
     * (2131166050). Both _STRING variants come after the gl_ run by value.
     */
    public static final int INVALID_LICENSE = 2131166018;
    public static final int INVALID_LICENSE_STRING = 2131166049;
    /**
     * LOW_MEMORY_ has 18 suffixes, the IGP_ list plus PT, ordered by value as EN, FR, DE, IT, SP,
     * JP, KR, CN, BR, PT, RU, PL, TR, AR, TH, ID, VI, ZT across 2131166140 to 2131166157. The
     * separate LOW_MEMORY_OK_ family sorts between LOW_MEMORY_KR and LOW_MEMORY_PL (O before P),
     * which splits these declarations.
     */
    public static final int LOW_MEMORY_AR = 2131166153;
    public static final int LOW_MEMORY_BR = 2131166148;
    public static final int LOW_MEMORY_CN = 2131166147;
    public static final int LOW_MEMORY_DE = 2131166142;
    public static final int LOW_MEMORY_EN = 2131166140;
    public static final int LOW_MEMORY_FR = 2131166141;
    public static final int LOW_MEMORY_ID = 2131166155;
    public static final int LOW_MEMORY_IT = 2131166143;
    public static final int LOW_MEMORY_JP = 2131166145;
    public static final int LOW_MEMORY_KR = 2131166146;
    /**
     * LOW_MEMORY_OK_ has the same 18 suffixes and value order as LOW_MEMORY_, one run later, from
     * 2131166158 (EN) to 2131166175 (ZT). Each LOW_MEMORY_OK_ value is therefore its LOW_MEMORY_
     * counterpart plus 18; for example, LOW_MEMORY_PT is 2131166149 and LOW_MEMORY_OK_PT is
     * 2131166167.
     */
    public static final int LOW_MEMORY_OK_AR = 2131166171;
    public static final int LOW_MEMORY_OK_BR = 2131166166;
    public static final int LOW_MEMORY_OK_CN = 2131166165;
    public static final int LOW_MEMORY_OK_DE = 2131166160;
    public static final int LOW_MEMORY_OK_EN = 2131166158;
    public static final int LOW_MEMORY_OK_FR = 2131166159;
    public static final int LOW_MEMORY_OK_ID = 2131166173;
    public static final int LOW_MEMORY_OK_IT = 2131166161;
    public static final int LOW_MEMORY_OK_JP = 2131166163;
    public static final int LOW_MEMORY_OK_KR = 2131166164;
    public static final int LOW_MEMORY_OK_PL = 2131166169;
    public static final int LOW_MEMORY_OK_PT = 2131166167;
    public static final int LOW_MEMORY_OK_RU = 2131166168;
    public static final int LOW_MEMORY_OK_SP = 2131166162;
    public static final int LOW_MEMORY_OK_TH = 2131166172;
    public static final int LOW_MEMORY_OK_TR = 2131166170;
    public static final int LOW_MEMORY_OK_VI = 2131166174;
    public static final int LOW_MEMORY_OK_ZT = 2131166175;
    /**
     * LOW_MEMORY_ resumes here with PL, PT, RU, SP, TH, TR, VI and ZT. For example, LOW_MEMORY_ZT
     * at offset 17 is 2131166140 + 17 = 2131166157.
     */
    public static final int LOW_MEMORY_PL = 2131166151;
    public static final int LOW_MEMORY_PT = 2131166149;
    public static final int LOW_MEMORY_RU = 2131166150;
    public static final int LOW_MEMORY_SP = 2131166144;
    public static final int LOW_MEMORY_TH = 2131166154;
    public static final int LOW_MEMORY_TR = 2131166152;
    public static final int LOW_MEMORY_VI = 2131166156;
    public static final int LOW_MEMORY_ZT = 2131166157;
    /**
     * The MIDlet_ keys are spread through the 2131166121 to 2131166139 run. MIDlet_Name starts it
     * and MIDlet_Jar_Size ends it, with the GAME_ keys, HAS_BLOOD, Has_Push_Notification and
     * URL_SUPPORT placed between.
     */
    public static final int MIDlet_1 = 2131166125;
    public static final int MIDlet_Description = 2131166131;
    public static final int MIDlet_Icon = 2131166124;
    public static final int MIDlet_Jar_Size = 2131166139;
    public static final int MIDlet_Jar_URL = 2131166134;
    public static final int MIDlet_Name = 2131166121;
    public static final int MIDlet_Permissions = 2131166137;
    public static final int MIDlet_Touch_Support = 2131166136;
    public static final int MIDlet_Vendor = 2131166123;
    public static final int MIDlet_Version = 2131166122;
    public static final int MicroEdition_Profile = 2131166135;
    /**
     * Sorted by name, NETWORK_ERROR_BODY comes before NETWORK_ERROR_TITLE, but by value TITLE is
     * 2131165205 and BODY is 2131165206. The lowercase string_network_error at 2131165187 is a
     * separate constant.
     */
    public static final int NETWORK_ERROR_BODY = 2131165206;
    public static final int NETWORK_ERROR_TITLE = 2131165205;
    /**
     * OFFLINE_BAN_MESSAGE_ has 21 suffixes, more than any other family. By value the order is EN,
     * FR, DE, IT, SP, JP, KR, CN, SC, TC, BR, PT, RU, PL, TR, AR, TH, ID, VI, ZT, ES_LATAM across
     * 2131166176 to 2131166196. It is the only family with TC, and it has SP and ES_LATAM but no
     * ES, so ES_LATAM is last by value but sits mid-list by name.
     */
    public static final int OFFLINE_BAN_MESSAGE_AR = 2131166191;
    public static final int OFFLINE_BAN_MESSAGE_BR = 2131166186;
    public static final int OFFLINE_BAN_MESSAGE_CN = 2131166183;
    public static final int OFFLINE_BAN_MESSAGE_DE = 2131166178;
    public static final int OFFLINE_BAN_MESSAGE_EN = 2131166176;
    public static final int OFFLINE_BAN_MESSAGE_ES_LATAM = 2131166196;
    public static final int OFFLINE_BAN_MESSAGE_FR = 2131166177;
    public static final int OFFLINE_BAN_MESSAGE_ID = 2131166193;
    public static final int OFFLINE_BAN_MESSAGE_IT = 2131166179;
    public static final int OFFLINE_BAN_MESSAGE_JP = 2131166181;
    public static final int OFFLINE_BAN_MESSAGE_KR = 2131166182;
    public static final int OFFLINE_BAN_MESSAGE_PL = 2131166189;
    public static final int OFFLINE_BAN_MESSAGE_PT = 2131166187;
    public static final int OFFLINE_BAN_MESSAGE_RU = 2131166188;
    public static final int OFFLINE_BAN_MESSAGE_SC = 2131166184;
    public static final int OFFLINE_BAN_MESSAGE_SP = 2131166180;
    public static final int OFFLINE_BAN_MESSAGE_TC = 2131166185;
    public static final int OFFLINE_BAN_MESSAGE_TH = 2131166192;
    public static final int OFFLINE_BAN_MESSAGE_TR = 2131166190;
    public static final int OFFLINE_BAN_MESSAGE_VI = 2131166194;
    public static final int OFFLINE_BAN_MESSAGE_ZT = 2131166195;
    /**
     * OK at 2131166019 falls between INVALID_LICENSE at 2131166018 and VALID_LICENSE at
     * 2131166020, inside the run that starts with SERVER_VALIDATE_REQUIRED.
     */
    public static final int OK = 2131166019;
    /**
     * PREF_NAME at 2131166026 closes the run 2131166017 to 2131166026, which also holds SERIALOK,
     * SERIALKEY, STRINGKEY, STRINGPRODUCTID and STRINGID. gl_a follows it at 2131166027.
     */
    public static final int PREF_NAME = 2131166026;
    /**
     * QUIT_BUTTON and RETRY belong to the hexadecimal group with BUY_BUTTON and CANCEL, whose
     * value order is BUY_BUTTON, QUIT_BUTTON, RETRY, CANCEL. This RETRY has no link to the
     * GP_RETRY_ family.
     */
    public static final int QUIT_BUTTON = 0x7f050012;
    public static final int RETRY = 0x7f050013;
    /**
     * By value SERIALOK (2131166021) comes before SERIALKEY (2131166022), the reverse of their
     * name order. STRINGKEY (2131166023), STRINGPRODUCTID (2131166024) and STRINGID (2131166025)
     * follow in turn.
     */
    public static final int SERIALKEY = 2131166022;
    public static final int SERIALOK = 2131166021;
    public static final int SERVER_VALIDATE_REQUIRED = 2131166017;
    public static final int SERVER_VALIDATE_REQUIRED_STRING = 2131166050;
    /**
     * SHARP_CHAR at 2131166047 and TLS at 2131166048 sit directly after gl_t at 2131166046. They
     * come before the two _STRING license constants.
     */
    public static final int SHARP_CHAR = 2131166047;
    public static final int STRINGID = 2131166025;
    public static final int STRINGKEY = 2131166023;
    public static final int STRINGPRODUCTID = 2131166024;
    public static final int TLS = 2131166048;
    /**
     * UNLICENSED_DIALOG_TITLE (2131165199) and UNLICENSED_DIALOG_BODY (2131165200) follow
     * CHECKING_LICENSE at 2131165198. As with NETWORK_ERROR_, name order puts BODY first while
     * value order puts TITLE first.
     */
    public static final int UNLICENSED_DIALOG_BODY = 2131165200;
    public static final int UNLICENSED_DIALOG_TITLE = 2131165199;
    /**
     * URL_SUPPORT at 2131166138 is the second-to-last value in the MIDlet_ run, just before
     * MIDlet_Jar_Size at 2131166139.
     */
    public static final int URL_SUPPORT = 2131166138;
    /**
     * VALID_LICENSE at 2131166020 sits between OK at 2131166019 and SERIALOK at 2131166021, two
     * above INVALID_LICENSE at 2131166018.
     */
    public static final int VALID_LICENSE = 2131166020;
    /**
     * gl_a through gl_t are 20 constants with consecutive values, from gl_a 2131166027 to gl_t
     * 2131166046. Each letter's value is gl_a plus the letter's zero-based alphabet position; for
     * example, gl_k = 2131166027 + 10 = 2131166037.
     */
    public static final int gl_a = 2131166027;
    public static final int gl_b = 2131166028;
    public static final int gl_c = 2131166029;
    public static final int gl_d = 2131166030;
    public static final int gl_e = 2131166031;
    public static final int gl_f = 2131166032;
    public static final int gl_g = 2131166033;
    public static final int gl_h = 2131166034;
    public static final int gl_i = 2131166035;
    public static final int gl_j = 2131166036;
    public static final int gl_k = 2131166037;
    public static final int gl_l = 2131166038;
    public static final int gl_m = 2131166039;
    public static final int gl_n = 2131166040;
    public static final int gl_o = 2131166041;
    public static final int gl_p = 2131166042;
    public static final int gl_q = 2131166043;
    public static final int gl_r = 2131166044;
    public static final int gl_s = 2131166045;
    public static final int gl_t = 2131166046;
    /**
     * raw_string (2131166051) and string_string (2131166052) are the last two values before
     * IGP_LOADING_EN at 2131166053.
     */
    public static final int raw_string = 2131166051;
    /**
     * string_COMMAND_NO is declared before string_COMMAND_YES because N sorts before Y, yet its
     * value 2131165196 is one above YES at 2131165195. Both uppercase-tailed names also sort ahead
     * of every lowercase string_ name.
     */
    public static final int string_COMMAND_NO = 2131165196;
    public static final int string_COMMAND_YES = 2131165195;
    /**
     * string_app_name at 2131165184 opens the run of string_ keys that continues to
     * string_downloading_game at 2131165197. By value it is followed by string_error_io_exception
     * at 2131165185 and string_error_exception at 2131165186.
     */
    public static final int string_app_name = 2131165184;
    /**
     * string_button_update (2131165190), string_button_cancel (2131165191) and
     * string_ask_new_version (2131165192) are consecutive by value, in exactly the reverse of
     * their name order.
     */
    public static final int string_ask_new_version = 2131165192;
    public static final int string_button_cancel = 2131165191;
    public static final int string_button_update = 2131165190;
    /**
     * By value string_confirmation_exit (2131165193) comes before string_confirmation_cancel
     * (2131165194). string_COMMAND_YES and string_COMMAND_NO then take 2131165195 and 2131165196.
     */
    public static final int string_confirmation_cancel = 2131165194;
    public static final int string_confirmation_exit = 2131165193;
    /**
     * string_download_finish_dialog_successfull sorts before string_downloading because underscore
     * precedes i in ASCII. By value string_downloading (2131165188) and this key (2131165189) are
     * adjacent, while string_downloading_game sits apart at 2131165197.
     */
    public static final int string_download_finish_dialog_successfull = 2131165189;
    public static final int string_downloading = 2131165188;
    public static final int string_downloading_game = 2131165197;
    /**
     * string_error_exception sorts ahead of string_error_io_exception by name but follows it by
     * value, 2131165186 after 2131165185. string_network_error comes right after at 2131165187.
     */
    public static final int string_error_exception = 2131165186;
    public static final int string_error_io_exception = 2131165185;
    public static final int string_network_error = 2131165187;
    /**
     * string_string is the last declaration because string_ sorts after the other lowercase
     * prefixes gl_ and raw_, and its tail sorts after every other string_ tail. The largest value
     * declared anywhere is OFFLINE_BAN_MESSAGE_ES_LATAM at 2131166196.
     */
    public static final int string_string = 2131166052;
}
