/*
 * Holds 748 int constants, each declared public static final with a literal value. That makes them
 * compile-time constants that javac copies into every class reading them, so a changed value
 * reaches those classes only when they are recompiled. The values run without gaps, one higher per
 * declaration, from 2131296256 for ALT up to 2131297003 for year. The names follow character-code
 * order: digits sort below upper-case letters, upper-case letters sort below the underscore, and
 * the underscore sorts below lower-case letters. No two constants share a value, so each can serve
 * as its own case label in a single switch.
 */
package com.britetix.sport;

/**
 * Resource id constants.
 */
public final class ViewIds {
  /**
   * Lowest value in the class. Every constant equals 2131296256 plus its zero-based position in
   * declaration order. For example, SYM is the sixth constant, so 2131296256 + 5 = 2131296261, and
   * year is the 748th, so 2131296256 + 747 = 2131297003.
   */
  public static final int ALT = 2131296256;

  /**
   * CTRL sorts after ALT because 'C' is above 'A', and its value 2131296257 is exactly one more.
   * The same one-step rise holds between every pair of neighbouring declarations down to year.
   */
  public static final int CTRL = 2131296257;

  public static final int FUNCTION = 2131296258;

  public static final int META = 2131296259;

  public static final int SHIFT = 2131296260;

  /**
   * Last of the all-upper-case names. Upper-case letters (codes 65 to 90) sort below every
   * lower-case letter (97 to 122), which puts this group of six ahead of about_legal at
   * 2131296262.
   */
  public static final int SYM = 2131296261;

  /**
   * The four about_ names take 2131296262 through 2131296265. Their suffixes legal, licenses,
   * privacy and technical sort by first letter, and legal comes before licenses because 'e' is
   * below 'i'.
   */
  public static final int about_legal = 2131296262;

  public static final int about_licenses = 2131296263;

  public static final int about_privacy = 2131296264;

  public static final int about_technical = 2131296265;

  public static final int achievementImageView = 2131296266;

  /**
   * The digit '0' (code 48) sorts below 'A' (65), so action0 precedes every camel-case action
   * name. Its zero-based position is 11, giving 2131296256 + 11 = 2131296267.
   */
  public static final int action0 = 2131296267;

  /**
   * The camel-case action names run from here through actionTrainingSettings, 19 values from
   * 2131296268 to 2131296286. They sit ahead of action_bar because upper-case letters sort below
   * the underscore (code 95).
   */
  public static final int actionActivityType = 2131296268;

  public static final int actionAddCircuit = 2131296269;

  public static final int actionAddExercise = 2131296270;

  public static final int actionAddImage = 2131296271;

  public static final int actionCopyExercise = 2131296272;

  public static final int actionDelete = 2131296273;

  public static final int actionEqAdvanced = 2131296274;

  public static final int actionEqSimple = 2131296275;

  public static final int actionExportWorkoutToCSV = 2131296276;

  public static final int actionExportWorkoutToTCX = 2131296277;

  public static final int actionFindMyHeadset = 2131296278;

  public static final int actionList = 2131296279;

  public static final int actionMapType = 2131296280;

  public static final int actionMyLocation = 2131296281;

  public static final int actionNavigate = 2131296282;

  public static final int actionRefocus = 2131296283;

  public static final int actionShareSettings = 2131296284;

  public static final int actionSoundBeacon = 2131296285;

  public static final int actionTrainingSettings = 2131296286;

  /**
   * A shared prefix carries no numeric meaning. action_bar (2131296287) and action_bar_title
   * (2131296293) are six apart only because five other action_bar_ names sort between them.
   */
  public static final int action_bar = 2131296287;

  public static final int action_bar_activity_content = 2131296288;

  public static final int action_bar_container = 2131296289;

  public static final int action_bar_root = 2131296290;

  public static final int action_bar_spinner = 2131296291;

  public static final int action_bar_subtitle = 2131296292;

  public static final int action_bar_title = 2131296293;

  public static final int action_container = 2131296294;

  public static final int action_context_bar = 2131296295;

  public static final int action_divider = 2131296296;

  public static final int action_image = 2131296297;

  public static final int action_menu_divider = 2131296298;

  public static final int action_menu_presenter = 2131296299;

  public static final int action_mode_bar = 2131296300;

  public static final int action_mode_bar_stub = 2131296301;

  public static final int action_mode_close_button = 2131296302;

  public static final int action_settings = 2131296303;

  public static final int action_text = 2131296304;

  /**
   * actions follows action_text because '_' (95) is below 's' (115). The two names differ by one
   * character but hold distinct values, 2131296304 and 2131296305, so an equality test written
   * with one never matches the other.
   */
  public static final int actions = 2131296305;

  public static final int activityDescriptionTextView = 2131296306;

  public static final int activityImageView = 2131296307;

  public static final int activityLayout = 2131296308;

  public static final int activityTextView = 2131296309;

  public static final int activityTypeLayout = 2131296310;

  public static final int activity_chooser_view_content = 2131296311;

  /**
   * Position 56 gives 2131296256 + 56 = 2131296312, which equals the count of 56 constants
   * declared before it.
   */
  public static final int add = 2131296312;

  public static final int adjust_height = 2131296313;

  public static final int adjust_width = 2131296314;

  public static final int advanced_eq_background = 2131296315;

  public static final int age = 2131296316;

  public static final int alertTitle = 2131296317;

  public static final int all = 2131296318;

  public static final int allValueUnitLayout = 2131296319;

  /**
   * always, never and forever (2131296320, 2131296640, 2131296516) land far apart because
   * placement follows spelling alone. A numeric range drawn around one of them would take in
   * unrelated names.
   */
  public static final int always = 2131296320;

  public static final int ambitionContainer = 2131296321;

  public static final int android = 2131296322;

  public static final int appbar = 2131296323;

  public static final int arcTeaser = 2131296324;

  public static final int arcTeaserSeparatorLine = 2131296325;

  public static final int arc_frame = 2131296326;

  public static final int arrow = 2131296327;

  public static final int arrowImageView = 2131296328;

  public static final int async = 2131296329;

  public static final int audio_controls = 2131296330;

  public static final int auto = 2131296331;

  public static final int autoBackupDescrContainer = 2131296332;

  public static final int average = 2131296333;

  public static final int averageHeartRateContainer = 2131296334;

  public static final int averageHeartRateTextView = 2131296335;

  public static final int averagePaceContainer = 2131296336;

  public static final int averagePaceTextView = 2131296337;

  public static final int averageSpeedContainer = 2131296338;

  public static final int averageSpeedTextView = 2131296339;

  /**
   * bar (2131296340) precedes barBelow (2131296341) because a name that is a prefix of another
   * sorts first in character-code order. The same rule places button before button1TextView and
   * text before text2.
   */
  public static final int bar = 2131296340;

  public static final int barBelow = 2131296341;

  public static final int batteryView = 2131296342;

  public static final int beginning = 2131296343;

  public static final int blocking = 2131296344;

  public static final int bottom = 2131296345;

  public static final int bottomPanel = 2131296346;

  /**
   * Start of a run of 16 btn names, from 2131296347 here to btnUse at 2131296362. btnManBackup
   * sorts before btnManRestore because 'B' is below 'R'.
   */
  public static final int btnCancel = 2131296347;

  public static final int btnCompleted = 2131296348;

  public static final int btnDone = 2131296349;

  public static final int btnEdit = 2131296350;

  public static final int btnInfo = 2131296351;

  public static final int btnManBackup = 2131296352;

  public static final int btnManRestore = 2131296353;

  public static final int btnNext = 2131296354;

  public static final int btnOk = 2131296355;

  public static final int btnPrev = 2131296356;

  public static final int btnRegister = 2131296357;

  public static final int btnRetry = 2131296358;

  public static final int btnSave = 2131296359;

  public static final int btnSet = 2131296360;

  public static final int btnStart = 2131296361;

  public static final int btnUse = 2131296362;

  /**
   * builddate lands after every btn name because 'u' (117) is above 'n' (110) at the second
   * character. It lands before button because 'i' is below 't' at the third.
   */
  public static final int builddate = 2131296363;

  public static final int button = 2131296364;

  /**
   * The digit '1' (49) sorts below every letter, so button1TextView and button2TextView, at
   * positions 109 and 110, come before buttonContainer at 2131296367.
   */
  public static final int button1TextView = 2131296365;

  public static final int button2TextView = 2131296366;

  public static final int buttonContainer = 2131296367;

  /**
   * buttonFakeFailure and buttonFakeSuccess hold adjacent values, 2131296368 and 2131296369. As
   * with every pair in this class, adjacent values follow only from adjacent spellings.
   */
  public static final int buttonFakeFailure = 2131296368;

  public static final int buttonFakeSuccess = 2131296369;

  public static final int buttonOk = 2131296370;

  public static final int buttonPanel = 2131296371;

  public static final int calibration_clip_container = 2131296372;

  public static final int calories = 2131296373;

  public static final int cancel_action = 2131296374;

  public static final int caption = 2131296375;

  public static final int cardio_container = 2131296376;

  /**
   * Twelve cb names span 2131296377 to 2131296388. cbFCtext sorts after cbDevelopment because 'F'
   * is above 'D', and cbHaveSessions comes before cbHeader because 'a' is below 'e'.
   */
  public static final int cbAccuracy = 2131296377;

  public static final int cbBar = 2131296378;

  public static final int cbConsent = 2131296379;

  public static final int cbDevelopment = 2131296380;

  public static final int cbFCtext = 2131296381;

  public static final int cbGuidance = 2131296382;

  public static final int cbHaveSessions = 2131296383;

  public static final int cbHeader = 2131296384;

  public static final int cbMarker = 2131296385;

  public static final int cbPlan = 2131296386;

  public static final int cbRecommendTests = 2131296387;

  public static final int cbUnit = 2131296388;

  /**
   * center, center_horizontal and center_vertical take 2131296389 to 2131296391. The bare word is
   * first as the prefix of the other two, and '_h' precedes '_v' because 'h' is below 'v'.
   */
  public static final int center = 2131296389;

  public static final int center_horizontal = 2131296390;

  public static final int center_vertical = 2131296391;

  /**
   * centimeters (2131296392) and centimeters_unit (2131296393) are separate values. Code that must
   * accept both has to compare against each one, since nothing in the numbers links them beyond
   * being adjacent.
   */
  public static final int centimeters = 2131296392;

  public static final int centimeters_unit = 2131296393;

  public static final int changeContainer = 2131296394;

  public static final int changeIcon = 2131296395;

  /**
   * chart, chartContainer and chart_title run from 2131296396 to 2131296398. Any upper-case letter
   * sorts below the underscore, so camel-case extensions of a name always precede its underscore
   * extensions.
   */
  public static final int chart = 2131296396;

  public static final int chartContainer = 2131296397;

  public static final int chart_title = 2131296398;

  public static final int chart_unit = 2131296399;

  public static final int chart_value = 2131296400;

  public static final int chart_y_axis_label = 2131296401;

  public static final int chart_y_axis_label_left = 2131296402;

  public static final int chart_y_axis_label_right = 2131296403;

  public static final int checkbox = 2131296404;

  public static final int checkmarkImageView = 2131296405;

  public static final int chronometer = 2131296406;

  public static final int circuitTypeLayout = 2131296407;

  public static final int clip_horizontal = 2131296408;

  public static final int clip_vertical = 2131296409;

  public static final int closeTextView = 2131296410;

  public static final int collapseActionView = 2131296411;

  /**
   * The five color names and the five hrz_ zone names share words but no fixed offset. Adding 144
   * maps colorCardio 2131296412 to hrz_cardio 2131296556, and this works for the next three as
   * well. colorMaximum plus 144, however, gives 2131296560, which is hrz_line_current, not
   * hrz_maximum at 2131296564.
   */
  public static final int colorCardio = 2131296412;

  public static final int colorFatBurn = 2131296413;

  public static final int colorIntense = 2131296414;

  public static final int colorLight = 2131296415;

  public static final int colorMaximum = 2131296416;

  public static final int connecting_footer = 2131296417;

  public static final int connecting_header = 2131296418;

  public static final int connecting_progress = 2131296419;

  public static final int connection_status = 2131296420;

  public static final int container = 2131296421;

  public static final int content = 2131296422;

  public static final int contentPanel = 2131296423;

  public static final int controllingValueAndUnitLayout = 2131296424;

  public static final int controllingValueTextView = 2131296425;

  public static final int controllingValueUnitTextView = 2131296426;

  public static final int cooper_distance = 2131296427;

  public static final int coordinator = 2131296428;

  /**
   * count_down_view (2131296429) sorts before countdownView (2131296430) because '_' is below 'd'
   * at the sixth character. An equality test against one of these ids fails for the other.
   */
  public static final int count_down_view = 2131296429;

  public static final int countdownView = 2131296430;

  public static final int country = 2131296431;

  public static final int crash_details = 2131296432;

  public static final int crash_mail_button = 2131296433;

  public static final int crash_summary = 2131296434;

  public static final int cross_training_container = 2131296435;

  public static final int cupImageView = 2131296436;

  public static final int currentHRView = 2131296437;

  public static final int currentHeartRateTextView = 2131296438;

  public static final int currentTypeView = 2131296439;

  /**
   * custom, customActivityName and customPanel hold 2131296440 to 2131296442. customActivityName
   * precedes customPanel because 'A' is below 'P'.
   */
  public static final int custom = 2131296440;

  public static final int customActivityName = 2131296441;

  public static final int customPanel = 2131296442;

  public static final int dark = 2131296443;

  public static final int dataNotSent = 2131296444;

  public static final int dateLayout = 2131296445;

  public static final int dateOfBirthLayout = 2131296446;

  public static final int dateTextView = 2131296447;

  /**
   * day, month and year are 2131296448, 2131296632 and 2131297003, scattered by spelling. year is
   * the last and highest constant, 747 above ALT.
   */
  public static final int day = 2131296448;

  public static final int daysLeft = 2131296449;

  public static final int decor_content_parent = 2131296450;

  public static final int default_activity_button = 2131296451;

  public static final int descDays = 2131296452;

  public static final int descriptionTextView = 2131296453;

  public static final int design_bottom_sheet = 2131296454;

  public static final int design_menu_item_action_area = 2131296455;

  public static final int design_menu_item_action_area_stub = 2131296456;

  public static final int design_menu_item_text = 2131296457;

  public static final int design_navigation_view = 2131296458;

  public static final int disableHome = 2131296459;

  public static final int disabledClick = 2131296460;

  /**
   * distanceChart (2131296461) and distanceLayout (2131296462) are adjacent because 'C' is below
   * 'L'. durationChart is well beyond them at 2131296468.
   */
  public static final int distanceChart = 2131296461;

  public static final int distanceLayout = 2131296462;

  public static final int dragHandleImageView = 2131296463;

  public static final int dragLayout = 2131296464;

  public static final int drawerLayout = 2131296465;

  public static final int dualProgressContainer = 2131296466;

  /**
   * duration and its four camel-case extensions run from 2131296467 to durationValueTextView at
   * 2131296471. durationTextView precedes durationValueTextView because 'T' is below 'V'.
   */
  public static final int duration = 2131296467;

  public static final int durationChart = 2131296468;

  public static final int durationLayout = 2131296469;

  public static final int durationTextView = 2131296470;

  public static final int durationValueTextView = 2131296471;

  public static final int editText = 2131296472;

  public static final int edit_query = 2131296473;

  /**
   * end_padder (2131296475) sorts before enterAlways (2131296476) because 'd' is below 't' at the
   * third character, not because of the underscore.
   */
  public static final int end = 2131296474;

  public static final int end_padder = 2131296475;

  public static final int enterAlways = 2131296476;

  public static final int enterAlwaysCollapsed = 2131296477;

  public static final int eq_band_hz_group = 2131296478;

  public static final int equalizer_type = 2131296479;

  public static final int etFirstName = 2131296480;

  public static final int etLastName = 2131296481;

  public static final int etMail = 2131296482;

  public static final int etName = 2131296483;

  public static final int evaluation = 2131296484;

  /**
   * excellent, fair, good, poor, very_good and very_poor take 2131296485, 2131296500, 2131296530,
   * 2131296714, 2131296973 and 2131296974. Their numeric order is alphabetical, so comparing these
   * values with less-than or greater-than does not follow what the words suggest.
   */
  public static final int excellent = 2131296485;

  public static final int exerciseDescriptionLayout = 2131296486;

  public static final int exerciseIconImageView = 2131296487;

  public static final int exerciseImageView = 2131296488;

  public static final int exerciseInfoContainer = 2131296489;

  public static final int exerciseInfoTextLayout = 2131296490;

  public static final int exerciseList = 2131296491;

  public static final int exerciseNameLayout = 2131296492;

  public static final int exerciseNameTextView = 2131296493;

  public static final int exitUntilCollapsed = 2131296494;

  public static final int expand_activities_button = 2131296495;

  public static final int expanded_menu = 2131296496;

  public static final int expansionIndicator = 2131296497;

  public static final int expansionIndicatorPlaceholder = 2131296498;

  public static final int explanationTeaser = 2131296499;

  public static final int fair = 2131296500;

  public static final int fakeButtonContainer = 2131296501;

  /**
   * fill, fill_horizontal, fill_vertical and filled run from 2131296502 to 2131296505. '_' (95) is
   * below 'e' (101), so both underscore forms come before filled.
   */
  public static final int fill = 2131296502;

  public static final int fill_horizontal = 2131296503;

  public static final int fill_vertical = 2131296504;

  public static final int filled = 2131296505;

  public static final int find_my_headset_info_window_description = 2131296506;

  public static final int find_my_headset_info_window_title = 2131296507;

  public static final int fit_check_action_1 = 2131296508;

  public static final int fit_check_action_2 = 2131296509;

  public static final int fitnessTestProgressBarExplanation = 2131296510;

  public static final int fitness_test_container = 2131296511;

  public static final int fitnesspanel = 2131296512;

  public static final int fitnesspanelcontainer = 2131296513;

  public static final int fixed = 2131296514;

  public static final int footer = 2131296515;

  public static final int forever = 2131296516;

  /**
   * The five fragment_ names hold 2131296517 to 2131296521, ordered by their second word:
   * fitcheck, location, pair, tour, wear.
   */
  public static final int fragment_fitcheck_guide = 2131296517;

  public static final int fragment_location_permission = 2131296518;

  public static final int fragment_pair_guide = 2131296519;

  public static final int fragment_tour_guide = 2131296520;

  public static final int fragment_wear_guide = 2131296521;

  public static final int frame_fitcheck = 2131296522;

  public static final int gender = 2131296523;

  public static final int genderLayout = 2131296524;

  public static final int genericLabelTextView = 2131296525;

  public static final int genericTextContainer = 2131296526;

  public static final int genericValueTextView = 2131296527;

  public static final int genericValueUnitTextView = 2131296528;

  public static final int ghost_view = 2131296529;

  public static final int good = 2131296530;

  public static final int gpsStatusTextView = 2131296531;

  public static final int gpsSwitch = 2131296532;

  public static final int graph = 2131296533;

  /**
   * Name used exactly as declared. Its value 2131296534 differs from recyclerView (2131296742) and
   * recycler_view (2131296743), so none of the three stands in for another.
   */
  public static final int graph_reycler_view = 2131296534;

  public static final int group_divider = 2131296535;

  public static final int header = 2131296536;

  public static final int headerLayout = 2131296537;

  public static final int headerText = 2131296538;

  /**
   * headset and its four extensions fill 2131296539 to 2131296543. headsetStatusSideL and
   * headsetStatusSideR precede headsetStatusText because 'S' is below 'T'.
   */
  public static final int headset = 2131296539;

  public static final int headsetConnectionStatus = 2131296540;

  public static final int headsetStatusSideL = 2131296541;

  public static final int headsetStatusSideR = 2131296542;

  public static final int headsetStatusText = 2131296543;

  public static final int heartImageView = 2131296544;

  public static final int heartRateUnitTextView = 2131296545;

  public static final int heartRateValueTextView = 2131296546;

  public static final int heartRateValueUnitTextView = 2131296547;

  public static final int heartRateZonePanel = 2131296548;

  public static final int heartrateContainer = 2131296549;

  public static final int heartrateStatusImageView = 2131296550;

  public static final int heartrateText = 2131296551;

  public static final int heightLayout = 2131296552;

  public static final int home = 2131296553;

  public static final int homeAsUp = 2131296554;

  public static final int hrzContainer = 2131296555;

  /**
   * hrz_light (2131296559) and hrz_maximum (2131296564) are five apart because the four hrz_line_
   * names sort between them. 'g' is below 'n' in light against line, and 'l' is below 'm'.
   */
  public static final int hrz_cardio = 2131296556;

  public static final int hrz_fatburn = 2131296557;

  public static final int hrz_intense = 2131296558;

  public static final int hrz_light = 2131296559;

  public static final int hrz_line_current = 2131296560;

  public static final int hrz_line_marker = 2131296561;

  public static final int hrz_line_name = 2131296562;

  public static final int hrz_line_target = 2131296563;

  public static final int hrz_maximum = 2131296564;

  public static final int hybrid = 2131296565;

  /**
   * icon, iconImageView, iconViewStub, icon_frame, icon_group and icon_only take 2131296566 to
   * 2131296571. The camel-case forms again come before every underscore form.
   */
  public static final int icon = 2131296566;

  public static final int iconImageView = 2131296567;

  public static final int iconViewStub = 2131296568;

  public static final int icon_frame = 2131296569;

  public static final int icon_group = 2131296570;

  public static final int icon_only = 2131296571;

  public static final int ifRoom = 2131296572;

  public static final int image = 2131296573;

  public static final int indicator = 2131296574;

  public static final int info = 2131296575;

  public static final int infoIconImageView = 2131296576;

  public static final int inspirationText = 2131296577;

  public static final int installBtn = 2131296578;

  public static final int instruction = 2131296579;

  public static final int intervalNo = 2131296580;

  public static final int introduction = 2131296581;

  public static final int italic = 2131296582;

  public static final int itemIconImageView = 2131296583;

  public static final int itemLayout = 2131296584;

  public static final int itemTitleTextView = 2131296585;

  public static final int item_touch_helper_previous_elevation = 2131296586;

  public static final int ivGraphic = 2131296587;

  public static final int ivIcon = 2131296588;

  public static final int ivIllustration = 2131296589;

  public static final int ivPlay = 2131296590;

  public static final int label = 2131296591;

  public static final int labelTextView = 2131296592;

  public static final int labeled = 2131296593;

  public static final int language = 2131296594;

  public static final int largeLabel = 2131296595;

  public static final int largeValueLabelTextView = 2131296596;

  public static final int largeValueTextView = 2131296597;

  public static final int largeValueUnitTextView = 2131296598;

  public static final int lastbackup = 2131296599;

  public static final int laterBtn = 2131296600;

  public static final int layout = 2131296601;

  public static final int left = 2131296602;

  public static final int leftSmallValueLabelTextView = 2131296603;

  public static final int leftSmallValueTextView = 2131296604;

  public static final int leftSmallValueUnitTextView = 2131296605;

  public static final int light = 2131296606;

  public static final int limitValueTextView = 2131296607;

  /**
   * line1 and line3 hold consecutive values, 2131296608 and 2131296609. A skipped name leaves no
   * gap in the numbers, so no value can be computed from a name's digit suffix.
   */
  public static final int line1 = 2131296608;

  public static final int line3 = 2131296609;

  public static final int linearLayout1 = 2131296610;

  public static final int link = 2131296611;

  /**
   * list, listMode, listView, listView1 and list_item run from 2131296612 to 2131296616. listView1
   * sits directly after listView as its extension, and list_item follows every camel-case list
   * name.
   */
  public static final int list = 2131296612;

  public static final int listMode = 2131296613;

  public static final int listView = 2131296614;

  public static final int listView1 = 2131296615;

  public static final int list_item = 2131296616;

  public static final int main_content = 2131296617;

  public static final int manualBackupDescrContainer = 2131296618;

  public static final int mapBack = 2131296619;

  public static final int mapBottomPanel = 2131296620;

  public static final int mapContainer = 2131296621;

  public static final int mapTouchOverlay = 2131296622;

  public static final int masked = 2131296623;

  public static final int media_actions = 2131296624;

  public static final int media_player_selector_list_footer = 2131296625;

  public static final int menuItemLayout = 2131296626;

  public static final int message = 2131296627;

  public static final int meters = 2131296628;

  public static final int meters_unit = 2131296629;

  public static final int middle = 2131296630;

  public static final int mini = 2131296631;

  public static final int month = 2131296632;

  public static final int mtrl_child_content_container = 2131296633;

  public static final int mtrl_internal_children_alpha_tag = 2131296634;

  public static final int multiply = 2131296635;

  public static final int name = 2131296636;

  public static final int nameTextView = 2131296637;

  public static final int navigationDrawerFragment = 2131296638;

  public static final int navigation_header_container = 2131296639;

  public static final int never = 2131296640;

  public static final int next = 2131296641;

  public static final int nextExerciseInfoPanel = 2131296642;

  public static final int nextRecommendedView = 2131296643;

  public static final int nextRecommendedView2 = 2131296644;

  public static final int nextWorkoutDate = 2131296645;

  public static final int next_btn = 2131296646;

  public static final int noLocationText = 2131296647;

  public static final int noPlanAndErrorText = 2131296648;

  public static final int noResultsTextView = 2131296649;

  public static final int none = 2131296650;

  public static final int normal = 2131296651;

  public static final int notification_background = 2131296652;

  public static final int notification_main_column = 2131296653;

  public static final int notification_main_column_container = 2131296654;

  public static final int numberPicker = 2131296655;

  public static final int numberTextView = 2131296656;

  public static final int optionArrowImageView = 2131296657;

  public static final int outline = 2131296658;

  public static final int paceAndUnitlayout = 2131296659;

  public static final int paceUnitTextView = 2131296660;

  public static final int pageIndicatorBar = 2131296661;

  public static final int pair_setup_section_1 = 2131296662;

  public static final int pair_setup_section_2 = 2131296663;

  public static final int pairing_text_lower = 2131296664;

  public static final int pairing_text_upper = 2131296665;

  public static final int pairing_view_anim = 2131296666;

  public static final int panelContainer = 2131296667;

  public static final int panelDescription = 2131296668;

  public static final int panelHRZ = 2131296669;

  public static final int panelHeader = 2131296670;

  public static final int panelHeaderLayout = 2131296671;

  public static final int panelHeaderUnitsLayout = 2131296672;

  public static final int panelHeaderYourProfileLayout = 2131296673;

  public static final int panelL1 = 2131296674;

  public static final int panelL2 = 2131296675;

  public static final int panelL3 = 2131296676;

  public static final int panelLayout = 2131296677;

  /**
   * The panelS names follow text order, not numeric order: S1, S10, S11, S12, then S2 through S6,
   * then S9, at 2131296678 through 2131296687. panelS10 is thus one above panelS1, and panelS6
   * (2131296686) and panelS9 (2131296687) are adjacent.
   */
  public static final int panelS1 = 2131296678;

  public static final int panelS10 = 2131296679;

  public static final int panelS11 = 2131296680;

  public static final int panelS12 = 2131296681;

  public static final int panelS2 = 2131296682;

  public static final int panelS3 = 2131296683;

  public static final int panelS4 = 2131296684;

  public static final int panelS5 = 2131296685;

  public static final int panelS6 = 2131296686;

  public static final int panelS9 = 2131296687;

  public static final int panelTarget = 2131296688;

  public static final int panelUnit = 2131296689;

  public static final int panelValue = 2131296690;

  public static final int parallax = 2131296691;

  public static final int parentPanel = 2131296692;

  public static final int parent_matrix = 2131296693;

  /**
   * picker1 to picker4 are 2131296695 to 2131296698, so here the digit equals the distance from
   * picker at 2131296694. This holds only while no other name sorts among them.
   */
  public static final int picker = 2131296694;

  public static final int picker1 = 2131296695;

  public static final int picker2 = 2131296696;

  public static final int picker3 = 2131296697;

  public static final int picker4 = 2131296698;

  public static final int pickerContainer = 2131296699;

  public static final int pickerContainerLimit = 2131296700;

  public static final int pickerContainerTarget = 2131296701;

  public static final int pickerExample = 2131296702;

  /**
   * pickerHours, pickerMin and pickerSec fall at 2131296703 to 2131296705 in time order, because
   * H, M and S are also in alphabetical order.
   */
  public static final int pickerHours = 2131296703;

  public static final int pickerMin = 2131296704;

  public static final int pickerSec = 2131296705;

  public static final int pickerUnit = 2131296706;

  public static final int pickerUnitLimit = 2131296707;

  public static final int pickerUnitTarget = 2131296708;

  public static final int pickers = 2131296709;

  public static final int pin = 2131296710;

  public static final int play_control_message = 2131296711;

  public static final int play_pause_btn = 2131296712;

  public static final int playing_control_panel = 2131296713;

  public static final int poor = 2131296714;

  public static final int prev_btn = 2131296715;

  public static final int productImage = 2131296716;

  public static final int productName = 2131296717;

  public static final int progress = 2131296718;

  public static final int progressBar = 2131296719;

  public static final int progressContainer = 2131296720;

  public static final int progress_animation = 2131296721;

  public static final int progress_circular = 2131296722;

  public static final int progress_horizontal = 2131296723;

  public static final int progress_view = 2131296724;

  /**
   * race (2131296725), race_duration and racepredictor_container follow one another because '_'
   * (95) sorts below 'p' (112).
   */
  public static final int race = 2131296725;

  public static final int race_duration = 2131296726;

  public static final int racepredictor_container = 2131296727;

  public static final int radio = 2131296728;

  /**
   * rb12months, rb6months and rb8weeks take 2131296729 to 2131296731. The first digit decides, '1'
   * below '6' below '8', so the values do not follow the lengths the names describe.
   */
  public static final int rb12months = 2131296729;

  public static final int rb6months = 2131296730;

  public static final int rb8weeks = 2131296731;

  public static final int receiverAppImage = 2131296732;

  public static final int receiverAppName = 2131296733;

  public static final int recovery_explanation_teaser = 2131296734;

  public static final int recovery_pct = 2131296735;

  public static final int recovery_remaining_hours = 2131296736;

  public static final int recovery_sentence = 2131296737;

  public static final int recovery_text_container = 2131296738;

  public static final int recoveryman_container = 2131296739;

  public static final int recoveryman_empty = 2131296740;

  public static final int recoveryman_full = 2131296741;

  /**
   * recyclerView precedes recycler_view because 'V' (86) sorts below '_' (95). Their values
   * 2131296742 and 2131296743 differ by one, so using the other spelling compiles but names a
   * different id.
   */
  public static final int recyclerView = 2131296742;

  public static final int recycler_view = 2131296743;

  public static final int requiredTrainingDays = 2131296744;

  public static final int reset_btn = 2131296745;

  public static final int restBetweenSetsLayout = 2131296746;

  public static final int restBetweenSetsSeparatorLine = 2131296747;

  public static final int resting_heart_rate = 2131296748;

  public static final int resultContainer = 2131296749;

  public static final int resultValueTextView = 2131296750;

  public static final int resultValueUnitTextView = 2131296751;

  public static final int rgGrouping = 2131296752;

  public static final int right = 2131296753;

  public static final int rightSmallValueLabelTextView = 2131296754;

  public static final int rightSmallValueTextView = 2131296755;

  public static final int rightSmallValueUnitTextView = 2131296756;

  public static final int right_icon = 2131296757;

  public static final int right_side = 2131296758;

  public static final int satellite = 2131296759;

  public static final int saveTextView = 2131296760;

  public static final int save_image_matrix = 2131296761;

  public static final int save_non_transition_alpha = 2131296762;

  public static final int save_scale_type = 2131296763;

  public static final int sbCHANGE = 2131296764;

  public static final int sbFC = 2131296765;

  public static final int sbPURP = 2131296766;

  public static final int sbVO2 = 2131296767;

  public static final int screen = 2131296768;

  public static final int scroll = 2131296769;

  public static final int scrollContainer = 2131296770;

  public static final int scrollIndicatorDown = 2131296771;

  public static final int scrollIndicatorUp = 2131296772;

  public static final int scrollView = 2131296773;

  public static final int scrollable = 2131296774;

  public static final int search_badge = 2131296775;

  public static final int search_bar = 2131296776;

  public static final int search_button = 2131296777;

  public static final int search_close_btn = 2131296778;

  public static final int search_edit_frame = 2131296779;

  public static final int search_go_btn = 2131296780;

  public static final int search_mag_icon = 2131296781;

  public static final int search_plate = 2131296782;

  public static final int search_src_text = 2131296783;

  public static final int search_voice_btn = 2131296784;

  public static final int section_fitness_level = 2131296785;

  /**
   * Five seek names sit in a row from 2131296786 to 2131296790. At the fifth character 'B' (66) is
   * below '_' (95), which is below 'b' (98), and that orders seekBar, seek_bar and seekbar. Each
   * is a valid name, so a mistyped variant still compiles against a different value.
   */
  public static final int seekBar = 2131296786;

  public static final int seek_bar = 2131296787;

  public static final int seekbar = 2131296788;

  public static final int seekbarOverlay = 2131296789;

  public static final int seekbar_value = 2131296790;

  public static final int select_dialog_listview = 2131296791;

  public static final int selected = 2131296792;

  public static final int separator = 2131296793;

  /**
   * separator1 to separator4 hold 2131296794 to 2131296797, between separator at 2131296793 and
   * separatorExample at 2131296798, since digits sort below letters.
   */
  public static final int separator1 = 2131296794;

  public static final int separator2 = 2131296795;

  public static final int separator3 = 2131296796;

  public static final int separator4 = 2131296797;

  public static final int separatorExample = 2131296798;

  public static final int separatorLayout1 = 2131296799;

  public static final int separatorLayout2 = 2131296800;

  public static final int separatorLine = 2131296801;

  public static final int setsLayout = 2131296802;

  public static final int setsSeparatorLine = 2131296803;

  public static final int setupLayout = 2131296804;

  public static final int share = 2131296805;

  public static final int share_image = 2131296806;

  public static final int share_image_container = 2131296807;

  public static final int share_image_text = 2131296808;

  public static final int share_map_container = 2131296809;

  public static final int share_map_header = 2131296810;

  public static final int share_message = 2131296811;

  public static final int shortcut = 2131296812;

  public static final int showCustom = 2131296813;

  public static final int showHome = 2131296814;

  public static final int showTitle = 2131296815;

  public static final int simple_music_eq_container = 2131296816;

  public static final int slider = 2131296817;

  public static final int smallLabel = 2131296818;

  public static final int snackbar_action = 2131296819;

  public static final int snackbar_text = 2131296820;

  public static final int snap = 2131296821;

  public static final int snapMargins = 2131296822;

  public static final int sound_clip_container = 2131296823;

  public static final int spacer = 2131296824;

  public static final int speedUnitTextView = 2131296825;

  public static final int spinner = 2131296826;

  public static final int splashFrameLayout = 2131296827;

  public static final int split_action_bar = 2131296828;

  /**
   * src_atop, src_in and src_over take 2131296829 to 2131296831, ordered by 'a', 'i' and 'o' after
   * the underscore.
   */
  public static final int src_atop = 2131296829;

  public static final int src_in = 2131296830;

  public static final int src_over = 2131296831;

  public static final int standard = 2131296832;

  public static final int start = 2131296833;

  public static final int status = 2131296834;

  public static final int statusPanelLayout = 2131296835;

  public static final int status_bar_latest_event_content = 2131296836;

  public static final int stop_readout = 2131296837;

  public static final int storage_duration = 2131296838;

  public static final int storage_mb = 2131296839;

  public static final int storage_sessions = 2131296840;

  public static final int stretch = 2131296841;

  public static final int subject = 2131296842;

  public static final int submenuarrow = 2131296843;

  public static final int submit_area = 2131296844;

  public static final int suffix = 2131296845;

  public static final int swEnableArc = 2131296846;

  public static final int switchWidget = 2131296847;

  public static final int tabMode = 2131296848;

  public static final int tabs = 2131296849;

  /**
   * The three tag_ names hold 2131296850 to 2131296852. tag_unhandled_key_event_manager precedes
   * tag_unhandled_key_listeners because 'e' is below 'l'.
   */
  public static final int tag_transition_group = 2131296850;

  public static final int tag_unhandled_key_event_manager = 2131296851;

  public static final int tag_unhandled_key_listeners = 2131296852;

  public static final int taketestButton = 2131296853;

  public static final int targetTypeValueTextView = 2131296854;

  public static final int targetUnit = 2131296855;

  public static final int targetValue = 2131296856;

  public static final int targetValueTextView = 2131296857;

  public static final int targetValueUnitTextView = 2131296858;

  public static final int teBar = 2131296859;

  public static final int terrain = 2131296860;

  public static final int testDescription1 = 2131296861;

  public static final int testDescriptionSentence1TextView = 2131296862;

  public static final int testDescriptionSentence2TextView = 2131296863;

  public static final int testDescriptionSentence3TextView = 2131296864;

  public static final int testReminder = 2131296865;

  public static final int test_container = 2131296866;

  /**
   * text, text2, textSpacerNoButtons, textSpacerNoTitle, textStart, textTextView and
   * text_input_password_toggle run from 2131296867 to 2131296873. This shows the full order:
   * digit, then upper case, then underscore.
   */
  public static final int text = 2131296867;

  public static final int text2 = 2131296868;

  public static final int textSpacerNoButtons = 2131296869;

  public static final int textSpacerNoTitle = 2131296870;

  public static final int textStart = 2131296871;

  public static final int textTextView = 2131296872;

  public static final int text_input_password_toggle = 2131296873;

  public static final int text_view_button_title = 2131296874;

  public static final int textinput_counter = 2131296875;

  public static final int textinput_error = 2131296876;

  public static final int textinput_helper_text = 2131296877;

  public static final int tg_description = 2131296878;

  public static final int tg_image = 2131296879;

  public static final int time = 2131296880;

  public static final int timeOfDayLayout = 2131296881;

  public static final int timeTextView = 2131296882;

  /**
   * title, titleDividerNoCustom, titleTextView and title_template take 2131296883 to 2131296886.
   * 'D' below 'T' orders the two camel-case forms.
   */
  public static final int title = 2131296883;

  public static final int titleDividerNoCustom = 2131296884;

  public static final int titleTextView = 2131296885;

  public static final int title_template = 2131296886;

  public static final int toolbar = 2131296887;

  public static final int top = 2131296888;

  public static final int topPanel = 2131296889;

  public static final int touch_outside = 2131296890;

  public static final int trackerBar = 2131296891;

  public static final int trackerBarAnnotation = 2131296892;

  public static final int trackerContainer = 2131296893;

  public static final int trackingValueAndUnitLayout = 2131296894;

  public static final int trackingValueTextView = 2131296895;

  public static final int trackingValueUnitTextView = 2131296896;

  public static final int trainingPlanLayout = 2131296897;

  public static final int trainingSettingsLayout = 2131296898;

  public static final int trainingWeekSelector = 2131296899;

  public static final int training_week_graph = 2131296900;

  public static final int transition_current_scene = 2131296901;

  public static final int transition_layout_save = 2131296902;

  public static final int transition_position = 2131296903;

  public static final int transition_scene_layoutid_cache = 2131296904;

  public static final int transition_transform = 2131296905;

  public static final int ttlm_container_id = 2131296906;

  /**
   * Start of the tv run, 38 constants from 2131296907 here to tvValue at 2131296944 (2131296944
   * minus 2131296907, plus one).
   */
  public static final int tvAccuracyTip = 2131296907;

  public static final int tvAnnotation = 2131296908;

  public static final int tvArcTeaser = 2131296909;

  public static final int tvChangeHeader = 2131296910;

  public static final int tvChangeSentence = 2131296911;

  public static final int tvClassificationSentence = 2131296912;

  public static final int tvCompleted = 2131296913;

  public static final int tvContent = 2131296914;

  public static final int tvDateTime = 2131296915;

  public static final int tvDuration = 2131296916;

  public static final int tvExercise = 2131296917;

  public static final int tvExerciseName = 2131296918;

  public static final int tvExerciseProgress = 2131296919;

  public static final int tvHeartRate = 2131296920;

  public static final int tvInstruction = 2131296921;

  public static final int tvLabel = 2131296922;

  public static final int tvName = 2131296923;

  public static final int tvPace = 2131296924;

  public static final int tvPaceUnit = 2131296925;

  public static final int tvProgress = 2131296926;

  public static final int tvProgressTitle = 2131296927;

  /**
   * tvProgressValue, tvProgressValue1 and tvProgressValue2 are 2131296928 to 2131296930. The bare
   * name precedes its numbered forms as their prefix.
   */
  public static final int tvProgressValue = 2131296928;

  public static final int tvProgressValue1 = 2131296929;

  public static final int tvProgressValue2 = 2131296930;

  public static final int tvRestName = 2131296931;

  public static final int tvResultHeader = 2131296932;

  public static final int tvResultLabelClassification = 2131296933;

  public static final int tvResultValueClassification = 2131296934;

  public static final int tvSet = 2131296935;

  public static final int tvSetProgress = 2131296936;

  public static final int tvSplitNo = 2131296937;

  public static final int tvSplitUnit = 2131296938;

  public static final int tvTarget = 2131296939;

  public static final int tvTargetUnit = 2131296940;

  public static final int tvTargetValue = 2131296941;

  public static final int tvTitle = 2131296942;

  public static final int tvUnit = 2131296943;

  public static final int tvValue = 2131296944;

  public static final int uniform = 2131296945;

  public static final int unit = 2131296946;

  public static final int units = 2131296947;

  public static final int unitsLayout = 2131296948;

  public static final int unlabeled = 2131296949;

  public static final int up = 2131296950;

  public static final int useInBackgroundText = 2131296951;

  public static final int useLogo = 2131296952;

  public static final int value = 2131296953;

  public static final int value1DescriptionTextView = 2131296954;

  public static final int value1TextView = 2131296955;

  public static final int value1UnitTextView = 2131296956;

  public static final int value2DescriptionTextView = 2131296957;

  public static final int value2TextView = 2131296958;

  public static final int value2UnitTextView = 2131296959;

  public static final int valueAndDescriptionLayout = 2131296960;

  public static final int valueAndUnit1Layout = 2131296961;

  public static final int valueAndUnit2Layout = 2131296962;

  public static final int valueAndUnitLayout = 2131296963;

  public static final int valueLabelLayout = 2131296964;

  public static final int valueLayout = 2131296965;

  public static final int valuePanelLayout = 2131296966;

  public static final int valueTextView = 2131296967;

  public static final int valueUnit1TextView = 2131296968;

  public static final int valueUnit2TextView = 2131296969;

  public static final int valueUnitTextView = 2131296970;

  /**
   * values (2131296971) follows every value-prefixed camel-case name, from
   * value1DescriptionTextView at 2131296954 to valueUnitTextView at 2131296970, because 's' (115)
   * is above every digit and upper-case letter.
   */
  public static final int values = 2131296971;

  public static final int version = 2131296972;

  public static final int very_good = 2131296973;

  public static final int very_poor = 2131296974;

  public static final int viewPager = 2131296975;

  public static final int view_offset_helper = 2131296976;

  public static final int visible = 2131296977;

  public static final int vo2maxChart = 2131296978;

  public static final int vo2maxtrend = 2131296979;

  public static final int volumeMax = 2131296980;

  public static final int volumeMin = 2131296981;

  public static final int volumeSeekBar = 2131296982;

  public static final int webview = 2131296983;

  public static final int weightLayout = 2131296984;

  public static final int wg_section_1 = 2131296985;

  public static final int wg_section_2 = 2131296986;

  public static final int wg_section_3 = 2131296987;

  public static final int wide = 2131296988;

  public static final int withText = 2131296989;

  /**
   * The eight workoutButton names take 2131296990 to 2131296997. workoutButtonPanel and
   * workoutButtonPanelLayout sort between Done and Pause because 'n' is below 'u' at the third
   * letter of Pan against Pau.
   */
  public static final int workoutButtonDone = 2131296990;

  public static final int workoutButtonPanel = 2131296991;

  public static final int workoutButtonPanelLayout = 2131296992;

  public static final int workoutButtonPause = 2131296993;

  public static final int workoutButtonResume = 2131296994;

  public static final int workoutButtonRetry = 2131296995;

  public static final int workoutButtonStart = 2131296996;

  public static final int workoutButtonStop = 2131296997;

  public static final int workoutLabel = 2131296998;

  public static final int workoutStatusPanelLayout = 2131296999;

  public static final int workoutTypeLayout = 2131297000;

  public static final int workoutsChart = 2131297001;

  /**
   * Position 746 gives 2131296256 + 746 = 2131297002.
   */
  public static final int wrap_content = 2131297002;

  /**
   * Highest value, 16186644 below Integer.MAX_VALUE (2147483647). Even the two smallest ids added
   * as ints, 2 × 2131296256 = 4262592512, overflow to a negative number, so sums of these ids do
   * not fit in an int.
   */
  public static final int year = 2131297003;
}
