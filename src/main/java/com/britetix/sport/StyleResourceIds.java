/*
 * Holds 650 named int constants and no logic: nothing here reads, computes or checks them, so the
 * pairing of each name with its number is the whole contract. Taken together, the values fill the
 * range 2131886080 to 2131886729 with no gap and no repeat, so each number picks out exactly one
 * name. The declarations are ordered by name rather than by value, so value order breaks in
 * several places where a name that sorts later holds a smaller number. To find or add an entry,
 * search by the number itself and do not rely on a neighbour's position.
 */
package com.britetix.sport;

/**
 * Being final, the class cannot be extended, so no subclass can hide one of these names behind a
 * field of its own. It declares no constructor, methods or instance state, and its use is through
 * the static fields below.
 */
public final class StyleResourceIds {
    /**
     * Every constant here is static final and set from a literal, so Java treats it as a
     * compile-time constant. javac copies the number into each class that names it instead of
     * reading this field at run time. If a value changes, any class compiled against the old value
     * keeps the old number until it is recompiled too. Because these are constant expressions,
     * they may also serve as switch case labels, and two equal labels would not compile. This
     * first run of eight climbs by one per line, from 2131886080 to 2131886087.
     */
    public static final int AchievementNewRecordsBulletTextStyle = 2131886080;
    public static final int AchievementNewRecordsTitleStyle = 2131886081;
    public static final int AchievementSummeryLargeValueLabelStyle = 2131886082;
    public static final int AchievementSummeryLargeValueStyle = 2131886083;
    public static final int AchievementSummeryLargeValueUnitStyle = 2131886084;
    public static final int AchievementSummerySmallValueLabelStyle = 2131886085;
    public static final int AchievementSummerySmallValueStyle = 2131886086;
    public static final int AchievementSummerySmallValueUnitStyle = 2131886087;
    /**
     * The values keep rising by one per line through Base_CardView, from 2131886088 here to
     * 2131886102. In this stretch, a neighbour's value plus one gives the next.
     */
    public static final int AlertDialog_AppCompat = 2131886088;
    public static final int AlertDialog_AppCompat_Light = 2131886089;
    public static final int Animation_AppCompat_Dialog = 2131886090;
    public static final int Animation_AppCompat_DropDownUp = 2131886091;
    public static final int Animation_AppCompat_Tooltip = 2131886092;
    public static final int Animation_Design_BottomSheetDialog = 2131886093;
    /**
     * The three AppTheme entries hold 2131886094, 2131886095 and 2131886096, in line order, so the
     * base name comes first and its two suffixed variants follow.
     */
    public static final int AppTheme = 2131886094;
    public static final int AppTheme_Settings = 2131886095;
    public static final int AppTheme_TourGuide = 2131886096;
    public static final int Base_AlertDialog_AppCompat = 2131886097;
    public static final int Base_AlertDialog_AppCompat_Light = 2131886098;
    public static final int Base_Animation_AppCompat_Dialog = 2131886099;
    public static final int Base_Animation_AppCompat_DropDownUp = 2131886100;
    public static final int Base_Animation_AppCompat_Tooltip = 2131886101;
    public static final int Base_CardView = 2131886102;
    /**
     * Line order and value order part here. Base_DialogWindowTitleBackground_AppCompat sits first
     * but holds 2131886104, one above the 2131886103 of Base_DialogWindowTitle_AppCompat on the
     * next line. By character code, 'B' sorts before '_', so the "TitleBackground" name lands
     * first among the lines. For this pair, though, the numbers run the other way. Anything that
     * assumes values increase down the file will misjudge these two.
     */
    public static final int Base_DialogWindowTitleBackground_AppCompat = 2131886104;
    public static final int Base_DialogWindowTitle_AppCompat = 2131886103;
    /**
     * From this entry through Base_TextAppearance_Widget_AppCompat_Toolbar_Title, the values climb
     * by one per line, 2131886105 through 2131886152. That is 48 lines and 48 numbers, with no gap
     * or jump.
     */
    public static final int Base_TextAppearance_AppCompat = 2131886105;
    public static final int Base_TextAppearance_AppCompat_Body1 = 2131886106;
    public static final int Base_TextAppearance_AppCompat_Body2 = 2131886107;
    public static final int Base_TextAppearance_AppCompat_Button = 2131886108;
    public static final int Base_TextAppearance_AppCompat_Caption = 2131886109;
    public static final int Base_TextAppearance_AppCompat_Display1 = 2131886110;
    public static final int Base_TextAppearance_AppCompat_Display2 = 2131886111;
    public static final int Base_TextAppearance_AppCompat_Display3 = 2131886112;
    public static final int Base_TextAppearance_AppCompat_Display4 = 2131886113;
    public static final int Base_TextAppearance_AppCompat_Headline = 2131886114;
    public static final int Base_TextAppearance_AppCompat_Inverse = 2131886115;
    public static final int Base_TextAppearance_AppCompat_Large = 2131886116;
    public static final int Base_TextAppearance_AppCompat_Large_Inverse = 2131886117;
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131886118;
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131886119;
    public static final int Base_TextAppearance_AppCompat_Medium = 2131886120;
    public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 2131886121;
    public static final int Base_TextAppearance_AppCompat_Menu = 2131886122;
    public static final int Base_TextAppearance_AppCompat_SearchResult = 2131886123;
    public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 2131886124;
    public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 2131886125;
    public static final int Base_TextAppearance_AppCompat_Small = 2131886126;
    public static final int Base_TextAppearance_AppCompat_Small_Inverse = 2131886127;
    public static final int Base_TextAppearance_AppCompat_Subhead = 2131886128;
    public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 2131886129;
    public static final int Base_TextAppearance_AppCompat_Title = 2131886130;
    public static final int Base_TextAppearance_AppCompat_Title_Inverse = 2131886131;
    public static final int Base_TextAppearance_AppCompat_Tooltip = 2131886132;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131886133;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131886134;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131886135;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 2131886136;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131886137;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131886138;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 2131886139;
    public static final int Base_TextAppearance_AppCompat_Widget_Button = 2131886140;
    public static final int Base_TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 2131886141;
    public static final int Base_TextAppearance_AppCompat_Widget_Button_Colored = 2131886142;
    public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 2131886143;
    public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 2131886144;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Header = 2131886145;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131886146;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131886147;
    public static final int Base_TextAppearance_AppCompat_Widget_Switch = 2131886148;
    public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2131886149;
    public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131886150;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131886151;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 2131886152;
    /**
     * These nine Base_ThemeOverlay_ entries hold 2131886184 to 2131886192. That is higher than the
     * 31 Base_Theme_ entries that follow, which fill 2131886153 to 2131886183. "ThemeOverlay"
     * sorts before "Theme_" by character code, because 'O' is below '_', yet it holds the later
     * numbers. The drop from 2131886192 back to 2131886153 at the next entry is therefore the
     * numbering as written, with no value skipped or reused.
     */
    public static final int Base_ThemeOverlay_AppCompat = 2131886184;
    public static final int Base_ThemeOverlay_AppCompat_ActionBar = 2131886185;
    public static final int Base_ThemeOverlay_AppCompat_Dark = 2131886186;
    public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 2131886187;
    public static final int Base_ThemeOverlay_AppCompat_Dialog = 2131886188;
    public static final int Base_ThemeOverlay_AppCompat_Dialog_Alert = 2131886189;
    public static final int Base_ThemeOverlay_AppCompat_Light = 2131886190;
    public static final int Base_ThemeOverlay_MaterialComponents_Dialog = 2131886191;
    public static final int Base_ThemeOverlay_MaterialComponents_Dialog_Alert = 2131886192;
    /**
     * This block of 31 Base_Theme_ entries starts at 2131886153 and ends at 2131886183, but it is
     * not in value order throughout. Each DialogWhenLarge name holds a number just past those of
     * its Dialog_ siblings, even though it is written before them.
     */
    public static final int Base_Theme_AppCompat = 2131886153;
    public static final int Base_Theme_AppCompat_CompactMenu = 2131886154;
    public static final int Base_Theme_AppCompat_Dialog = 2131886155;
    /**
     * Here 2131886159 comes before 2131886156, 2131886157 and 2131886158 for Dialog_Alert,
     * Dialog_FixedSize and Dialog_MinWidth. Light follows at 2131886160, so the run resumes its
     * steady climb after this pair of out-of-order groups.
     */
    public static final int Base_Theme_AppCompat_DialogWhenLarge = 2131886159;
    public static final int Base_Theme_AppCompat_Dialog_Alert = 2131886156;
    public static final int Base_Theme_AppCompat_Dialog_FixedSize = 2131886157;
    public static final int Base_Theme_AppCompat_Dialog_MinWidth = 2131886158;
    public static final int Base_Theme_AppCompat_Light = 2131886160;
    public static final int Base_Theme_AppCompat_Light_DarkActionBar = 2131886161;
    public static final int Base_Theme_AppCompat_Light_Dialog = 2131886162;
    /**
     * Same shape as above: the Light DialogWhenLarge entry holds 2131886166, then the three
     * Light_Dialog_ entries below hold 2131886163 to 2131886165.
     */
    public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 2131886166;
    public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 2131886163;
    public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 2131886164;
    public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 2131886165;
    /**
     * The MaterialComponents Base_Theme_ entries continue from 2131886167, where the AppCompat
     * ones stopped at 2131886166, so the numbering does not restart when the name family changes.
     */
    public static final int Base_Theme_MaterialComponents = 2131886167;
    public static final int Base_Theme_MaterialComponents_Bridge = 2131886168;
    public static final int Base_Theme_MaterialComponents_CompactMenu = 2131886169;
    public static final int Base_Theme_MaterialComponents_Dialog = 2131886170;
    /**
     * DialogWhenLarge again sits above its siblings: 2131886174 here, then 2131886171 to
     * 2131886173 for the Dialog_ variants that follow.
     */
    public static final int Base_Theme_MaterialComponents_DialogWhenLarge = 2131886174;
    public static final int Base_Theme_MaterialComponents_Dialog_Alert = 2131886171;
    public static final int Base_Theme_MaterialComponents_Dialog_FixedSize = 2131886172;
    public static final int Base_Theme_MaterialComponents_Dialog_MinWidth = 2131886173;
    public static final int Base_Theme_MaterialComponents_Light = 2131886175;
    public static final int Base_Theme_MaterialComponents_Light_Bridge = 2131886176;
    public static final int Base_Theme_MaterialComponents_Light_DarkActionBar = 2131886177;
    public static final int Base_Theme_MaterialComponents_Light_DarkActionBar_Bridge = 2131886178;
    public static final int Base_Theme_MaterialComponents_Light_Dialog = 2131886179;
    /**
     * The last swap in this block: 2131886183 here, then 2131886180 to 2131886182 for
     * Light_Dialog_Alert, FixedSize and MinWidth, which close the Base_Theme_ range.
     */
    public static final int Base_Theme_MaterialComponents_Light_DialogWhenLarge = 2131886183;
    public static final int Base_Theme_MaterialComponents_Light_Dialog_Alert = 2131886180;
    public static final int Base_Theme_MaterialComponents_Light_Dialog_FixedSize = 2131886181;
    public static final int Base_Theme_MaterialComponents_Light_Dialog_MinWidth = 2131886182;
    /**
     * The two Base_V14_ThemeOverlay_ entries hold 2131886200 and 2131886201, above the seven
     * Base_V14_Theme_ entries below, which hold 2131886193 to 2131886199. This is the same
     * overlay-before-theme split by name and theme-before-overlay split by value seen earlier.
     */
    public static final int Base_V14_ThemeOverlay_MaterialComponents_Dialog = 2131886200;
    public static final int Base_V14_ThemeOverlay_MaterialComponents_Dialog_Alert = 2131886201;
    /**
     * From here the Base_V14_Theme_ values rise by one per line, 2131886193 to 2131886199, ending
     * just below the 2131886200 held by the overlay entry written above them.
     */
    public static final int Base_V14_Theme_MaterialComponents = 2131886193;
    public static final int Base_V14_Theme_MaterialComponents_Bridge = 2131886194;
    public static final int Base_V14_Theme_MaterialComponents_Dialog = 2131886195;
    public static final int Base_V14_Theme_MaterialComponents_Light = 2131886196;
    public static final int Base_V14_Theme_MaterialComponents_Light_Bridge = 2131886197;
    public static final int Base_V14_Theme_MaterialComponents_Light_DarkActionBar_Bridge = 2131886198;
    public static final int Base_V14_Theme_MaterialComponents_Light_Dialog = 2131886199;
    /**
     * Base_V21_ThemeOverlay_AppCompat_Dialog holds 2131886206, after the four Base_V21_Theme_
     * entries below, which hold 2131886202 to 2131886205.
     */
    public static final int Base_V21_ThemeOverlay_AppCompat_Dialog = 2131886206;
    public static final int Base_V21_Theme_AppCompat = 2131886202;
    public static final int Base_V21_Theme_AppCompat_Dialog = 2131886203;
    public static final int Base_V21_Theme_AppCompat_Light = 2131886204;
    public static final int Base_V21_Theme_AppCompat_Light_Dialog = 2131886205;
    /**
     * The Base_V22_ to Base_V28_ entries run in value order, 2131886207 to 2131886215. By
     * character code, "V28" sorts before "V7", so the Base_V7_ entries come after them here and
     * take higher numbers too.
     */
    public static final int Base_V22_Theme_AppCompat = 2131886207;
    public static final int Base_V22_Theme_AppCompat_Light = 2131886208;
    public static final int Base_V23_Theme_AppCompat = 2131886209;
    public static final int Base_V23_Theme_AppCompat_Light = 2131886210;
    public static final int Base_V26_Theme_AppCompat = 2131886211;
    public static final int Base_V26_Theme_AppCompat_Light = 2131886212;
    public static final int Base_V26_Widget_AppCompat_Toolbar = 2131886213;
    public static final int Base_V28_Theme_AppCompat = 2131886214;
    public static final int Base_V28_Theme_AppCompat_Light = 2131886215;
    /**
     * Base_V7_ThemeOverlay_AppCompat_Dialog holds 2131886220, while the four Base_V7_Theme_
     * entries after it hold 2131886216 to 2131886219. The V7 widget entries then continue at
     * 2131886221.
     */
    public static final int Base_V7_ThemeOverlay_AppCompat_Dialog = 2131886220;
    public static final int Base_V7_Theme_AppCompat = 2131886216;
    public static final int Base_V7_Theme_AppCompat_Dialog = 2131886217;
    public static final int Base_V7_Theme_AppCompat_Light = 2131886218;
    public static final int Base_V7_Theme_AppCompat_Light_Dialog = 2131886219;
    /**
     * The three Base_V7_Widget_ entries hold 2131886221 to 2131886223, and the Base_Widget_ run
     * picks up at 2131886224 with no gap.
     */
    public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 2131886221;
    public static final int Base_V7_Widget_AppCompat_EditText = 2131886222;
    public static final int Base_V7_Widget_AppCompat_Toolbar = 2131886223;
    /**
     * These twelve entries rise by one per line, 2131886224 to 2131886235, up to
     * Base_Widget_AppCompat_Button.
     */
    public static final int Base_Widget_AppCompat_ActionBar = 2131886224;
    public static final int Base_Widget_AppCompat_ActionBar_Solid = 2131886225;
    public static final int Base_Widget_AppCompat_ActionBar_TabBar = 2131886226;
    public static final int Base_Widget_AppCompat_ActionBar_TabText = 2131886227;
    public static final int Base_Widget_AppCompat_ActionBar_TabView = 2131886228;
    public static final int Base_Widget_AppCompat_ActionButton = 2131886229;
    public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 2131886230;
    public static final int Base_Widget_AppCompat_ActionButton_Overflow = 2131886231;
    public static final int Base_Widget_AppCompat_ActionMode = 2131886232;
    public static final int Base_Widget_AppCompat_ActivityChooserView = 2131886233;
    public static final int Base_Widget_AppCompat_AutoCompleteTextView = 2131886234;
    public static final int Base_Widget_AppCompat_Button = 2131886235;
    /**
     * The two ButtonBar entries hold 2131886241 and 2131886242. The five
     * Base_Widget_AppCompat_Button_ entries written after them hold 2131886236 to 2131886240, so
     * "Button_" names take the lower numbers although "ButtonBar" sorts first by character code.
     */
    public static final int Base_Widget_AppCompat_ButtonBar = 2131886241;
    public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 2131886242;
    /**
     * This is the other half of the swap above: 2131886236 to 2131886240. After it,
     * CompoundButton_CheckBox continues at 2131886243, just past the ButtonBar pair.
     */
    public static final int Base_Widget_AppCompat_Button_Borderless = 2131886236;
    public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 2131886237;
    public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 2131886238;
    public static final int Base_Widget_AppCompat_Button_Colored = 2131886239;
    public static final int Base_Widget_AppCompat_Button_Small = 2131886240;
    /**
     * From here through Base_Widget_MaterialComponents_TextInputLayout, 42 entries climb by one
     * per line, 2131886243 to 2131886284.
     */
    public static final int Base_Widget_AppCompat_CompoundButton_CheckBox = 2131886243;
    public static final int Base_Widget_AppCompat_CompoundButton_RadioButton = 2131886244;
    public static final int Base_Widget_AppCompat_CompoundButton_Switch = 2131886245;
    public static final int Base_Widget_AppCompat_DrawerArrowToggle = 2131886246;
    public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 2131886247;
    public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 2131886248;
    public static final int Base_Widget_AppCompat_EditText = 2131886249;
    public static final int Base_Widget_AppCompat_ImageButton = 2131886250;
    public static final int Base_Widget_AppCompat_Light_ActionBar = 2131886251;
    public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 2131886252;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 2131886253;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 2131886254;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131886255;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 2131886256;
    public static final int Base_Widget_AppCompat_Light_PopupMenu = 2131886257;
    public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 2131886258;
    public static final int Base_Widget_AppCompat_ListMenuView = 2131886259;
    public static final int Base_Widget_AppCompat_ListPopupWindow = 2131886260;
    public static final int Base_Widget_AppCompat_ListView = 2131886261;
    public static final int Base_Widget_AppCompat_ListView_DropDown = 2131886262;
    public static final int Base_Widget_AppCompat_ListView_Menu = 2131886263;
    public static final int Base_Widget_AppCompat_PopupMenu = 2131886264;
    public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 2131886265;
    public static final int Base_Widget_AppCompat_PopupWindow = 2131886266;
    public static final int Base_Widget_AppCompat_ProgressBar = 2131886267;
    public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 2131886268;
    public static final int Base_Widget_AppCompat_RatingBar = 2131886269;
    public static final int Base_Widget_AppCompat_RatingBar_Indicator = 2131886270;
    public static final int Base_Widget_AppCompat_RatingBar_Small = 2131886271;
    public static final int Base_Widget_AppCompat_SearchView = 2131886272;
    public static final int Base_Widget_AppCompat_SearchView_ActionBar = 2131886273;
    public static final int Base_Widget_AppCompat_SeekBar = 2131886274;
    public static final int Base_Widget_AppCompat_SeekBar_Discrete = 2131886275;
    public static final int Base_Widget_AppCompat_Spinner = 2131886276;
    public static final int Base_Widget_AppCompat_Spinner_Underlined = 2131886277;
    public static final int Base_Widget_AppCompat_TextView_SpinnerItem = 2131886278;
    public static final int Base_Widget_AppCompat_Toolbar = 2131886279;
    public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 2131886280;
    public static final int Base_Widget_Design_TabLayout = 2131886281;
    public static final int Base_Widget_MaterialComponents_Chip = 2131886282;
    public static final int Base_Widget_MaterialComponents_TextInputEditText = 2131886283;
    public static final int Base_Widget_MaterialComponents_TextInputLayout = 2131886284;
    /**
     * This is the longest plain run so far: 80 entries, from ButtonStyleColored at 2131886285 to
     * PersonalProfileValueUnitStyle at 2131886364, each one above the last. Names here carry no
     * Base_ prefix, yet the numbers carry straight on from the Base_ entries.
     */
    public static final int ButtonStyleColored = 2131886285;
    public static final int CapsGrayText = 2131886286;
    public static final int CardView = 2131886287;
    public static final int CardView_Dark = 2131886288;
    public static final int CardView_Light = 2131886289;
    public static final int CircuitTrainingEditorDescriptionStyle = 2131886290;
    public static final int CircuitTrainingEditorEstimatedTimeDescriptionStyle = 2131886291;
    public static final int CircuitTrainingEditorEstimatedTimeValueStyle = 2131886292;
    public static final int CircuitTrainingEditorValueStyle = 2131886293;
    public static final int CircuitTrainingEditorValueUnitStyle = 2131886294;
    public static final int CircuitTrainingExerciseCatalogueTitleStyle = 2131886295;
    public static final int CircuitTrainingExerciseSetupDescriptionStyle = 2131886296;
    public static final int CircuitTrainingExerciseSetupValueStyle = 2131886297;
    public static final int CircuitTrainingExerciseSetupValueUnitStyle = 2131886298;
    public static final int ContentTextLarge = 2131886299;
    public static final int ContentTextMedium = 2131886300;
    public static final int CountdownDialog = 2131886301;
    public static final int CrossTrainingExecutionExtraLargeTextStyle = 2131886302;
    public static final int CrossTrainingExecutionLargeTextStyle = 2131886303;
    public static final int CrossTrainingExecutionNormalTextStyle = 2131886304;
    public static final int CrossTrainingExecutionSmallTextStyle = 2131886305;
    public static final int CrossTrainingExerciseInfoNormalTextStyle = 2131886306;
    public static final int CustomActivityTextStyle = 2131886307;
    public static final int CustomAlertDialogTheme = 2131886308;
    public static final int CustomDialogTitleStyle = 2131886309;
    public static final int Default2LineTextListItemStyle = 2131886310;
    public static final int DefaultListItemValueUnitStyle = 2131886311;
    public static final int DefaultPanelHeadlineStyle = 2131886312;
    public static final int DefaultSettingsHeaderTextStyle = 2131886313;
    public static final int DefaultStartUpGuideLargeTextStyle = 2131886314;
    public static final int DefaultStartUpGuideMediumTextStyle = 2131886315;
    public static final int DefaultTextColor = 2131886316;
    public static final int DefaultTitleDescriptionListItemDescriptionStyle = 2131886317;
    public static final int DefaultTitleDescriptionListItemTitleStyle = 2131886318;
    public static final int DialogStyle = 2131886319;
    public static final int ExplanationTeaserText = 2131886320;
    public static final int FadeDialogAnimation = 2131886321;
    public static final int FitnessTestDescriptionStyle = 2131886322;
    public static final int FitnessTestListDescriptionStyle = 2131886323;
    public static final int FitnessTestListTitleStyle = 2131886324;
    public static final int GraphTitleStyle = 2131886325;
    public static final int GraphUnitStyle = 2131886326;
    /**
     * The five GrayText entries, the base name and its _AllCaps, _Bold, _Medium and _Medium_Bold
     * variants, hold 2131886327 to 2131886331 in line order.
     */
    public static final int GrayText = 2131886327;
    public static final int GrayText_AllCaps = 2131886328;
    public static final int GrayText_Bold = 2131886329;
    public static final int GrayText_Medium = 2131886330;
    public static final int GrayText_Medium_Bold = 2131886331;
    public static final int HeartRateZoneColorPanelTextStyle = 2131886332;
    public static final int HeartRateZoneTitleTextStyle = 2131886333;
    public static final int HeartRateZoneWorkoutTextStyle = 2131886334;
    public static final int HistoryMapHeartRateTextStyle = 2131886335;
    public static final int IntervalNumberTextStyle = 2131886336;
    public static final int IntervalTrainingEditorEstimateDescriptionStyle = 2131886337;
    public static final int IntervalTrainingEditorEstimateValueStyle = 2131886338;
    public static final int IntervalTrainingEditorValueStyle = 2131886339;
    public static final int IntervalTrainingEditorValueUnitStyle = 2131886340;
    public static final int IntervalTrainingSetupLimitValueStyle = 2131886341;
    public static final int IntervalTrainingSetupTargetValueStyle = 2131886342;
    public static final int IntervalTrainingSetupTargetValueUnitStyle = 2131886343;
    public static final int JSLATabLayout = 2131886344;
    public static final int LargePanelDescriptionStyle = 2131886345;
    public static final int LargePanelUnitsStyle = 2131886346;
    public static final int LargePanelValueStyle = 2131886347;
    public static final int ListItemStyle = 2131886348;
    public static final int ListItemStyle_Bold = 2131886349;
    public static final int ListItemTitleStyle = 2131886350;
    public static final int ManualWorkoutListDescriptionStyle = 2131886351;
    public static final int ManualWorkoutListValueStyle = 2131886352;
    public static final int ManualWorkoutListValueUnitStyle = 2131886353;
    public static final int MapInfo_Text = 2131886354;
    public static final int Marquee = 2131886355;
    public static final int MenuMenuBackgroundStyle = 2131886356;
    public static final int MenuMenuTextStyle = 2131886357;
    public static final int NoResultsStyle = 2131886358;
    public static final int NumberPickerStyle = 2131886359;
    public static final int NumberPickerStyle_Medium = 2131886360;
    public static final int PageIndicatorBarStyle = 2131886361;
    public static final int PersonalProfileDescriptionStyle = 2131886362;
    public static final int PersonalProfileValueStyle = 2131886363;
    public static final int PersonalProfileValueUnitStyle = 2131886364;
    /**
     * PlatformBaseAppTheme holds 2131886379, above all fourteen Platform_ entries below it, which
     * hold 2131886365 to 2131886378. This is the same "Name" versus "Name_" split by character
     * code seen with the theme overlays and button bars.
     */
    public static final int PlatformBaseAppTheme = 2131886379;
    /**
     * The Platform_ entries rise one per line, 2131886365 to 2131886378, finishing one below the
     * 2131886379 held by PlatformBaseAppTheme above.
     */
    public static final int Platform_AppCompat = 2131886365;
    public static final int Platform_AppCompat_Light = 2131886366;
    public static final int Platform_MaterialComponents = 2131886367;
    public static final int Platform_MaterialComponents_Dialog = 2131886368;
    public static final int Platform_MaterialComponents_Light = 2131886369;
    public static final int Platform_MaterialComponents_Light_Dialog = 2131886370;
    public static final int Platform_ThemeOverlay_AppCompat = 2131886371;
    public static final int Platform_ThemeOverlay_AppCompat_Dark = 2131886372;
    public static final int Platform_ThemeOverlay_AppCompat_Light = 2131886373;
    public static final int Platform_V21_AppCompat = 2131886374;
    public static final int Platform_V21_AppCompat_Light = 2131886375;
    public static final int Platform_V25_AppCompat = 2131886376;
    public static final int Platform_V25_AppCompat_Light = 2131886377;
    public static final int Platform_Widget_AppCompat_Spinner = 2131886378;
    /**
     * Preference holds 2131886380. The Preference_ entries take the values directly after it,
     * 2131886381 onward, while the PreferenceFragment and PreferenceThemeOverlay names written
     * next hold higher numbers.
     */
    public static final int Preference = 2131886380;
    /**
     * The four PreferenceFragment entries are out of order among themselves. PreferenceFragment is
     * 2131886402 and PreferenceFragmentList is 2131886404, then PreferenceFragmentList_Material is
     * 2131886405 and PreferenceFragment_Material is 2131886403. By value, each _Material variant
     * sits directly after its base name.
     */
    public static final int PreferenceFragment = 2131886402;
    public static final int PreferenceFragmentList = 2131886404;
    public static final int PreferenceFragmentList_Material = 2131886405;
    public static final int PreferenceFragment_Material = 2131886403;
    /**
     * The three PreferenceThemeOverlay entries hold 2131886406 to 2131886408, continuing from the
     * highest PreferenceFragment value.
     */
    public static final int PreferenceThemeOverlay = 2131886406;
    public static final int PreferenceThemeOverlay_v14 = 2131886407;
    public static final int PreferenceThemeOverlay_v14_Material = 2131886408;
    /**
     * These eighteen Preference_ entries climb by one, 2131886381 to 2131886398, filling the
     * numbers between Preference and the fragment group above.
     */
    public static final int Preference_Category = 2131886381;
    public static final int Preference_Category_Material = 2131886382;
    public static final int Preference_CheckBoxPreference = 2131886383;
    public static final int Preference_CheckBoxPreference_Material = 2131886384;
    public static final int Preference_DialogPreference = 2131886385;
    public static final int Preference_DialogPreference_EditTextPreference = 2131886386;
    public static final int Preference_DialogPreference_EditTextPreference_Material = 2131886387;
    public static final int Preference_DialogPreference_Material = 2131886388;
    public static final int Preference_DropDown = 2131886389;
    public static final int Preference_DropDown_Material = 2131886390;
    public static final int Preference_Information = 2131886391;
    public static final int Preference_Information_Material = 2131886392;
    public static final int Preference_Material = 2131886393;
    public static final int Preference_PreferenceScreen = 2131886394;
    public static final int Preference_PreferenceScreen_Material = 2131886395;
    public static final int Preference_SeekBarPreference = 2131886396;
    public static final int Preference_SeekBarPreference_Material = 2131886397;
    public static final int Preference_SwitchPreference = 2131886398;
    /**
     * Here Preference_SwitchPreferenceCompat is 2131886400 and its _Material variant is
     * 2131886401, while Preference_SwitchPreference_Material, written after them, is 2131886399.
     * By value, the "SwitchPreference_" name precedes the "SwitchPreferenceCompat" names.
     */
    public static final int Preference_SwitchPreferenceCompat = 2131886400;
    public static final int Preference_SwitchPreferenceCompat_Material = 2131886401;
    public static final int Preference_SwitchPreference_Material = 2131886399;
    /**
     * These two Preference_ entries hold 2131886409 and 2131886410, after the 2131886406 to
     * 2131886408 of the PreferenceThemeOverlay entries. Other Preference_ names fall in 2131886381
     * to 2131886401, so a shared name prefix does not fix which range a value lands in.
     */
    public static final int Preference_TextAppearanceMaterialBody2 = 2131886409;
    public static final int Preference_TextAppearanceMaterialSubhead = 2131886410;
    /**
     * From RobotoButtonStyle through RtlOverlay_Widget_AppCompat_PopupMenuItem_Title, the values
     * run 2131886411 to 2131886422 in line order.
     */
    public static final int RobotoButtonStyle = 2131886411;
    public static final int RobotoEditTextViewStyle = 2131886412;
    public static final int RobotoTextViewStyle = 2131886413;
    public static final int RtlOverlay_DialogWindowTitle_AppCompat = 2131886414;
    public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 2131886415;
    public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 2131886416;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 2131886417;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 2131886418;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Shortcut = 2131886419;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_SubmenuArrow = 2131886420;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 2131886421;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Title = 2131886422;
    /**
     * The SearchView_MagIcon entry holds 2131886428, while the five Search_DropDown entries after
     * it hold 2131886423 to 2131886427. "SearchView" sorts before "Search_" by character code, but
     * its number comes last.
     */
    public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 2131886428;
    /**
     * The five Search_DropDown entries run 2131886423 to 2131886427 and stop one short of the
     * MagIcon value above.
     */
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 2131886423;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 2131886424;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 2131886425;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 2131886426;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 2131886427;
    /**
     * This is the longest unbroken run: 96 entries, from RtlUnderlay_Widget_AppCompat_ActionButton
     * at 2131886429 to TextAppearance_Widget_AppCompat_Toolbar_Title at 2131886524. Each holds one
     * more than the line before.
     */
    public static final int RtlUnderlay_Widget_AppCompat_ActionButton = 2131886429;
    public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow = 2131886430;
    public static final int Simple2TextListItemTitleStyle = 2131886431;
    public static final int Simple2TextListItemValueStyle = 2131886432;
    public static final int SimpleListItemStyle = 2131886433;
    public static final int SimpleRowArrowMargins = 2131886434;
    public static final int SmallPanelDescriptionStyle = 2131886435;
    public static final int SmallPanelUnitsStyle = 2131886436;
    public static final int SmallPanelValueStyle = 2131886437;
    public static final int SplashStyle = 2131886438;
    public static final int SplitListItemStyle = 2131886439;
    public static final int SplitListUnitStyle = 2131886440;
    public static final int TextAppearance_AppCompat = 2131886441;
    public static final int TextAppearance_AppCompat_Body1 = 2131886442;
    public static final int TextAppearance_AppCompat_Body2 = 2131886443;
    public static final int TextAppearance_AppCompat_Button = 2131886444;
    public static final int TextAppearance_AppCompat_Caption = 2131886445;
    public static final int TextAppearance_AppCompat_Display1 = 2131886446;
    public static final int TextAppearance_AppCompat_Display2 = 2131886447;
    public static final int TextAppearance_AppCompat_Display3 = 2131886448;
    public static final int TextAppearance_AppCompat_Display4 = 2131886449;
    public static final int TextAppearance_AppCompat_Headline = 2131886450;
    public static final int TextAppearance_AppCompat_Inverse = 2131886451;
    public static final int TextAppearance_AppCompat_Large = 2131886452;
    public static final int TextAppearance_AppCompat_Large_Inverse = 2131886453;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 2131886454;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 2131886455;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131886456;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131886457;
    public static final int TextAppearance_AppCompat_Medium = 2131886458;
    public static final int TextAppearance_AppCompat_Medium_Inverse = 2131886459;
    public static final int TextAppearance_AppCompat_Menu = 2131886460;
    public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 2131886461;
    public static final int TextAppearance_AppCompat_SearchResult_Title = 2131886462;
    public static final int TextAppearance_AppCompat_Small = 2131886463;
    public static final int TextAppearance_AppCompat_Small_Inverse = 2131886464;
    public static final int TextAppearance_AppCompat_Subhead = 2131886465;
    public static final int TextAppearance_AppCompat_Subhead_Inverse = 2131886466;
    public static final int TextAppearance_AppCompat_Title = 2131886467;
    public static final int TextAppearance_AppCompat_Title_Inverse = 2131886468;
    public static final int TextAppearance_AppCompat_Tooltip = 2131886469;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131886470;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131886471;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131886472;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 2131886473;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131886474;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131886475;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 2131886476;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 2131886477;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 2131886478;
    public static final int TextAppearance_AppCompat_Widget_Button = 2131886479;
    public static final int TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 2131886480;
    public static final int TextAppearance_AppCompat_Widget_Button_Colored = 2131886481;
    public static final int TextAppearance_AppCompat_Widget_Button_Inverse = 2131886482;
    public static final int TextAppearance_AppCompat_Widget_DropDownItem = 2131886483;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Header = 2131886484;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131886485;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131886486;
    public static final int TextAppearance_AppCompat_Widget_Switch = 2131886487;
    public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2131886488;
    /**
     * The ten TextAppearance_Compat_Notification entries hold 2131886489 to 2131886498, with each
     * _Media variant one above its base name.
     */
    public static final int TextAppearance_Compat_Notification = 2131886489;
    public static final int TextAppearance_Compat_Notification_Info = 2131886490;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2131886491;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131886492;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131886493;
    public static final int TextAppearance_Compat_Notification_Media = 2131886494;
    public static final int TextAppearance_Compat_Notification_Time = 2131886495;
    public static final int TextAppearance_Compat_Notification_Time_Media = 2131886496;
    public static final int TextAppearance_Compat_Notification_Title = 2131886497;
    public static final int TextAppearance_Compat_Notification_Title_Media = 2131886498;
    public static final int TextAppearance_Design_CollapsingToolbar_Expanded = 2131886499;
    public static final int TextAppearance_Design_Counter = 2131886500;
    public static final int TextAppearance_Design_Counter_Overflow = 2131886501;
    public static final int TextAppearance_Design_Error = 2131886502;
    public static final int TextAppearance_Design_HelperText = 2131886503;
    public static final int TextAppearance_Design_Hint = 2131886504;
    public static final int TextAppearance_Design_Snackbar_Message = 2131886505;
    public static final int TextAppearance_Design_Tab = 2131886506;
    public static final int TextAppearance_MaterialComponents_Body1 = 2131886507;
    public static final int TextAppearance_MaterialComponents_Body2 = 2131886508;
    public static final int TextAppearance_MaterialComponents_Button = 2131886509;
    public static final int TextAppearance_MaterialComponents_Caption = 2131886510;
    public static final int TextAppearance_MaterialComponents_Chip = 2131886511;
    public static final int TextAppearance_MaterialComponents_Headline1 = 2131886512;
    public static final int TextAppearance_MaterialComponents_Headline2 = 2131886513;
    public static final int TextAppearance_MaterialComponents_Headline3 = 2131886514;
    public static final int TextAppearance_MaterialComponents_Headline4 = 2131886515;
    public static final int TextAppearance_MaterialComponents_Headline5 = 2131886516;
    public static final int TextAppearance_MaterialComponents_Headline6 = 2131886517;
    public static final int TextAppearance_MaterialComponents_Overline = 2131886518;
    public static final int TextAppearance_MaterialComponents_Subtitle1 = 2131886519;
    public static final int TextAppearance_MaterialComponents_Subtitle2 = 2131886520;
    public static final int TextAppearance_MaterialComponents_Tab = 2131886521;
    public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131886522;
    public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131886523;
    public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 2131886524;
    /**
     * These nineteen ThemeOverlay_ entries hold 2131886573 to 2131886591. The 48 Theme_ entries
     * written after them hold the lower range 2131886525 to 2131886572, another
     * overlay-before-theme split by name with the reverse order by value.
     */
    public static final int ThemeOverlay_AppCompat = 2131886573;
    public static final int ThemeOverlay_AppCompat_ActionBar = 2131886574;
    public static final int ThemeOverlay_AppCompat_Dark = 2131886575;
    public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 2131886576;
    public static final int ThemeOverlay_AppCompat_Dialog = 2131886577;
    public static final int ThemeOverlay_AppCompat_Dialog_Alert = 2131886578;
    public static final int ThemeOverlay_AppCompat_Light = 2131886579;
    public static final int ThemeOverlay_MaterialComponents = 2131886580;
    public static final int ThemeOverlay_MaterialComponents_ActionBar = 2131886581;
    public static final int ThemeOverlay_MaterialComponents_Dark = 2131886582;
    public static final int ThemeOverlay_MaterialComponents_Dark_ActionBar = 2131886583;
    public static final int ThemeOverlay_MaterialComponents_Dialog = 2131886584;
    public static final int ThemeOverlay_MaterialComponents_Dialog_Alert = 2131886585;
    public static final int ThemeOverlay_MaterialComponents_Light = 2131886586;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText = 2131886587;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_FilledBox = 2131886588;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_FilledBox_Dense = 2131886589;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_OutlinedBox = 2131886590;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_OutlinedBox_Dense = 2131886591;
    /**
     * The Theme_ block starts at 2131886525, right after the 2131886524 that ends the
     * TextAppearance run. Several DialogWhenLarge names inside it again hold the number after
     * their Dialog_ siblings.
     */
    public static final int Theme_AppCompat = 2131886525;
    public static final int Theme_AppCompat_CompactMenu = 2131886526;
    public static final int Theme_AppCompat_DayNight = 2131886527;
    public static final int Theme_AppCompat_DayNight_DarkActionBar = 2131886528;
    public static final int Theme_AppCompat_DayNight_Dialog = 2131886529;
    /**
     * DayNight_DialogWhenLarge holds 2131886532. The DayNight_Dialog_Alert and Dialog_MinWidth
     * entries below it hold 2131886530 and 2131886531.
     */
    public static final int Theme_AppCompat_DayNight_DialogWhenLarge = 2131886532;
    public static final int Theme_AppCompat_DayNight_Dialog_Alert = 2131886530;
    public static final int Theme_AppCompat_DayNight_Dialog_MinWidth = 2131886531;
    public static final int Theme_AppCompat_DayNight_NoActionBar = 2131886533;
    public static final int Theme_AppCompat_Dialog = 2131886534;
    /**
     * Here 2131886537 is followed by 2131886535 and 2131886536 for Dialog_Alert and
     * Dialog_MinWidth.
     */
    public static final int Theme_AppCompat_DialogWhenLarge = 2131886537;
    public static final int Theme_AppCompat_Dialog_Alert = 2131886535;
    public static final int Theme_AppCompat_Dialog_MinWidth = 2131886536;
    public static final int Theme_AppCompat_Light = 2131886538;
    public static final int Theme_AppCompat_Light_DarkActionBar = 2131886539;
    public static final int Theme_AppCompat_Light_Dialog = 2131886540;
    /**
     * Here Light_DialogWhenLarge is 2131886543, ahead of Light_Dialog_Alert at 2131886541 and
     * Light_Dialog_MinWidth at 2131886542.
     */
    public static final int Theme_AppCompat_Light_DialogWhenLarge = 2131886543;
    public static final int Theme_AppCompat_Light_Dialog_Alert = 2131886541;
    public static final int Theme_AppCompat_Light_Dialog_MinWidth = 2131886542;
    public static final int Theme_AppCompat_Light_NoActionBar = 2131886544;
    public static final int Theme_AppCompat_NoActionBar = 2131886545;
    public static final int Theme_Design = 2131886546;
    public static final int Theme_Design_BottomSheetDialog = 2131886547;
    public static final int Theme_Design_Light = 2131886548;
    public static final int Theme_Design_Light_BottomSheetDialog = 2131886549;
    public static final int Theme_Design_Light_NoActionBar = 2131886550;
    public static final int Theme_Design_NoActionBar = 2131886551;
    public static final int Theme_MaterialComponents = 2131886552;
    public static final int Theme_MaterialComponents_BottomSheetDialog = 2131886553;
    public static final int Theme_MaterialComponents_Bridge = 2131886554;
    public static final int Theme_MaterialComponents_CompactMenu = 2131886555;
    public static final int Theme_MaterialComponents_Dialog = 2131886556;
    /**
     * Here MaterialComponents_DialogWhenLarge is 2131886559, ahead of its Dialog_Alert and
     * Dialog_MinWidth siblings at 2131886557 and 2131886558.
     */
    public static final int Theme_MaterialComponents_DialogWhenLarge = 2131886559;
    public static final int Theme_MaterialComponents_Dialog_Alert = 2131886557;
    public static final int Theme_MaterialComponents_Dialog_MinWidth = 2131886558;
    public static final int Theme_MaterialComponents_Light = 2131886560;
    public static final int Theme_MaterialComponents_Light_BottomSheetDialog = 2131886561;
    public static final int Theme_MaterialComponents_Light_Bridge = 2131886562;
    public static final int Theme_MaterialComponents_Light_DarkActionBar = 2131886563;
    public static final int Theme_MaterialComponents_Light_DarkActionBar_Bridge = 2131886564;
    public static final int Theme_MaterialComponents_Light_Dialog = 2131886565;
    /**
     * This is the last DialogWhenLarge swap: 2131886568 here, then 2131886566 and 2131886567. The
     * block ends at 2131886572, one below the first ThemeOverlay_ value.
     */
    public static final int Theme_MaterialComponents_Light_DialogWhenLarge = 2131886568;
    public static final int Theme_MaterialComponents_Light_Dialog_Alert = 2131886566;
    public static final int Theme_MaterialComponents_Light_Dialog_MinWidth = 2131886567;
    public static final int Theme_MaterialComponents_Light_NoActionBar = 2131886569;
    public static final int Theme_MaterialComponents_Light_NoActionBar_Bridge = 2131886570;
    public static final int Theme_MaterialComponents_NoActionBar = 2131886571;
    public static final int Theme_MaterialComponents_NoActionBar_Bridge = 2131886572;
    /**
     * The values resume at 2131886592, one past the highest ThemeOverlay_ value, and rise to
     * 2131886699 at Widget_MaterialComponents_CardView. Within that span, the
     * Widget_AppCompat_ButtonBar pair is the only place where value order is broken.
     */
    public static final int TitledDialogTheme = 2131886592;
    public static final int ToolTipLayoutDefaultStyle = 2131886593;
    public static final int ToolTipOverlayDefaultStyle = 2131886594;
    public static final int ToolbarOverlayTheme = 2131886595;
    public static final int TourGuideDescription = 2131886596;
    public static final int TourGuideTitle = 2131886597;
    public static final int TourGuideToolbar = 2131886598;
    public static final int TransparentProgressDialog = 2131886599;
    public static final int Widget_AppCompat_ActionBar = 2131886600;
    public static final int Widget_AppCompat_ActionBar_Solid = 2131886601;
    public static final int Widget_AppCompat_ActionBar_TabBar = 2131886602;
    public static final int Widget_AppCompat_ActionBar_TabText = 2131886603;
    public static final int Widget_AppCompat_ActionBar_TabView = 2131886604;
    public static final int Widget_AppCompat_ActionButton = 2131886605;
    public static final int Widget_AppCompat_ActionButton_CloseMode = 2131886606;
    public static final int Widget_AppCompat_ActionButton_Overflow = 2131886607;
    public static final int Widget_AppCompat_ActionMode = 2131886608;
    public static final int Widget_AppCompat_ActivityChooserView = 2131886609;
    public static final int Widget_AppCompat_AutoCompleteTextView = 2131886610;
    public static final int Widget_AppCompat_Button = 2131886611;
    /**
     * The two Widget_AppCompat_ButtonBar entries hold 2131886617 and 2131886618. The five
     * Widget_AppCompat_Button_ entries after them hold 2131886612 to 2131886616, mirroring the
     * Base_Widget_ button swap earlier.
     */
    public static final int Widget_AppCompat_ButtonBar = 2131886617;
    public static final int Widget_AppCompat_ButtonBar_AlertDialog = 2131886618;
    /**
     * These five hold 2131886612 to 2131886616. CompoundButton_CheckBox then continues at
     * 2131886619, just after the ButtonBar pair.
     */
    public static final int Widget_AppCompat_Button_Borderless = 2131886612;
    public static final int Widget_AppCompat_Button_Borderless_Colored = 2131886613;
    public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 2131886614;
    public static final int Widget_AppCompat_Button_Colored = 2131886615;
    public static final int Widget_AppCompat_Button_Small = 2131886616;
    public static final int Widget_AppCompat_CompoundButton_CheckBox = 2131886619;
    public static final int Widget_AppCompat_CompoundButton_RadioButton = 2131886620;
    public static final int Widget_AppCompat_CompoundButton_Switch = 2131886621;
    public static final int Widget_AppCompat_DrawerArrowToggle = 2131886622;
    public static final int Widget_AppCompat_DropDownItem_Spinner = 2131886623;
    public static final int Widget_AppCompat_EditText = 2131886624;
    public static final int Widget_AppCompat_ImageButton = 2131886625;
    public static final int Widget_AppCompat_Light_ActionBar = 2131886626;
    public static final int Widget_AppCompat_Light_ActionBar_Solid = 2131886627;
    public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 2131886628;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar = 2131886629;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 2131886630;
    public static final int Widget_AppCompat_Light_ActionBar_TabText = 2131886631;
    public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131886632;
    public static final int Widget_AppCompat_Light_ActionBar_TabView = 2131886633;
    public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 2131886634;
    public static final int Widget_AppCompat_Light_ActionButton = 2131886635;
    public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 2131886636;
    public static final int Widget_AppCompat_Light_ActionButton_Overflow = 2131886637;
    public static final int Widget_AppCompat_Light_ActionMode_Inverse = 2131886638;
    public static final int Widget_AppCompat_Light_ActivityChooserView = 2131886639;
    public static final int Widget_AppCompat_Light_AutoCompleteTextView = 2131886640;
    public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 2131886641;
    public static final int Widget_AppCompat_Light_ListPopupWindow = 2131886642;
    public static final int Widget_AppCompat_Light_ListView_DropDown = 2131886643;
    public static final int Widget_AppCompat_Light_PopupMenu = 2131886644;
    public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 2131886645;
    public static final int Widget_AppCompat_Light_SearchView = 2131886646;
    public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 2131886647;
    public static final int Widget_AppCompat_ListMenuView = 2131886648;
    public static final int Widget_AppCompat_ListPopupWindow = 2131886649;
    public static final int Widget_AppCompat_ListView = 2131886650;
    public static final int Widget_AppCompat_ListView_DropDown = 2131886651;
    public static final int Widget_AppCompat_ListView_Menu = 2131886652;
    public static final int Widget_AppCompat_PopupMenu = 2131886653;
    public static final int Widget_AppCompat_PopupMenu_Overflow = 2131886654;
    public static final int Widget_AppCompat_PopupWindow = 2131886655;
    public static final int Widget_AppCompat_ProgressBar = 2131886656;
    public static final int Widget_AppCompat_ProgressBar_Horizontal = 2131886657;
    public static final int Widget_AppCompat_RatingBar = 2131886658;
    public static final int Widget_AppCompat_RatingBar_Indicator = 2131886659;
    public static final int Widget_AppCompat_RatingBar_Small = 2131886660;
    public static final int Widget_AppCompat_SearchView = 2131886661;
    public static final int Widget_AppCompat_SearchView_ActionBar = 2131886662;
    public static final int Widget_AppCompat_SeekBar = 2131886663;
    public static final int Widget_AppCompat_SeekBar_Discrete = 2131886664;
    public static final int Widget_AppCompat_Spinner = 2131886665;
    public static final int Widget_AppCompat_Spinner_DropDown = 2131886666;
    public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 2131886667;
    public static final int Widget_AppCompat_Spinner_Underlined = 2131886668;
    public static final int Widget_AppCompat_TextView_SpinnerItem = 2131886669;
    public static final int Widget_AppCompat_Toolbar = 2131886670;
    public static final int Widget_AppCompat_Toolbar_Button_Navigation = 2131886671;
    public static final int Widget_Compat_NotificationActionContainer = 2131886672;
    public static final int Widget_Compat_NotificationActionText = 2131886673;
    public static final int Widget_Design_AppBarLayout = 2131886674;
    public static final int Widget_Design_BottomNavigationView = 2131886675;
    public static final int Widget_Design_BottomSheet_Modal = 2131886676;
    public static final int Widget_Design_CollapsingToolbar = 2131886677;
    public static final int Widget_Design_FloatingActionButton = 2131886678;
    public static final int Widget_Design_NavigationView = 2131886679;
    public static final int Widget_Design_ScrimInsetsFrameLayout = 2131886680;
    public static final int Widget_Design_Snackbar = 2131886681;
    public static final int Widget_Design_TabLayout = 2131886682;
    public static final int Widget_Design_TextInputLayout = 2131886683;
    public static final int Widget_MaterialComponents_BottomAppBar = 2131886684;
    public static final int Widget_MaterialComponents_BottomAppBar_Colored = 2131886685;
    public static final int Widget_MaterialComponents_BottomNavigationView = 2131886686;
    public static final int Widget_MaterialComponents_BottomNavigationView_Colored = 2131886687;
    public static final int Widget_MaterialComponents_BottomSheet_Modal = 2131886688;
    public static final int Widget_MaterialComponents_Button = 2131886689;
    public static final int Widget_MaterialComponents_Button_Icon = 2131886690;
    public static final int Widget_MaterialComponents_Button_OutlinedButton = 2131886691;
    public static final int Widget_MaterialComponents_Button_OutlinedButton_Icon = 2131886692;
    public static final int Widget_MaterialComponents_Button_TextButton = 2131886693;
    public static final int Widget_MaterialComponents_Button_TextButton_Dialog = 2131886694;
    public static final int Widget_MaterialComponents_Button_TextButton_Dialog_Icon = 2131886695;
    public static final int Widget_MaterialComponents_Button_TextButton_Icon = 2131886696;
    public static final int Widget_MaterialComponents_Button_UnelevatedButton = 2131886697;
    public static final int Widget_MaterialComponents_Button_UnelevatedButton_Icon = 2131886698;
    public static final int Widget_MaterialComponents_CardView = 2131886699;
    /**
     * Widget_MaterialComponents_ChipGroup holds 2131886704. The four Chip_ entries after it hold
     * 2131886700 to 2131886703, so "Chip_" names take the lower values although "ChipGroup" sorts
     * first by character code.
     */
    public static final int Widget_MaterialComponents_ChipGroup = 2131886704;
    public static final int Widget_MaterialComponents_Chip_Action = 2131886700;
    public static final int Widget_MaterialComponents_Chip_Choice = 2131886701;
    public static final int Widget_MaterialComponents_Chip_Entry = 2131886702;
    public static final int Widget_MaterialComponents_Chip_Filter = 2131886703;
    /**
     * The last 25 entries climb by one per line, from 2131886705 for the floating action button
     * entry to 2131886729.
     */
    public static final int Widget_MaterialComponents_FloatingActionButton = 2131886705;
    public static final int Widget_MaterialComponents_NavigationView = 2131886706;
    public static final int Widget_MaterialComponents_Snackbar = 2131886707;
    public static final int Widget_MaterialComponents_Snackbar_FullWidth = 2131886708;
    public static final int Widget_MaterialComponents_TabLayout = 2131886709;
    public static final int Widget_MaterialComponents_TabLayout_Colored = 2131886710;
    public static final int Widget_MaterialComponents_TextInputEditText_FilledBox = 2131886711;
    public static final int Widget_MaterialComponents_TextInputEditText_FilledBox_Dense = 2131886712;
    public static final int Widget_MaterialComponents_TextInputEditText_OutlinedBox = 2131886713;
    public static final int Widget_MaterialComponents_TextInputEditText_OutlinedBox_Dense = 2131886714;
    public static final int Widget_MaterialComponents_TextInputLayout_FilledBox = 2131886715;
    public static final int Widget_MaterialComponents_TextInputLayout_FilledBox_Dense = 2131886716;
    public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox = 2131886717;
    public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox_Dense = 2131886718;
    public static final int Widget_MaterialComponents_Toolbar = 2131886719;
    public static final int Widget_Support_CoordinatorLayout = 2131886720;
    public static final int WorkoutSummaryLabelStyle = 2131886721;
    public static final int WorkoutSummaryTextStyle = 2131886722;
    public static final int WorkoutSummaryUnitStyle = 2131886723;
    public static final int WorkoutSummaryValueStyle = 2131886724;
    public static final int WorkoutSummaryValueStyle_Bold = 2131886725;
    public static final int WorkoutTypeListDescriptionStyle = 2131886726;
    public static final int WorkoutTypeListTitleStyle = 2131886727;
    public static final int WorkoutTypeListTitleStyleChild = 2131886728;
    /**
     * This is the highest value in the class, 2131886729, and no constant here holds 2131886730.
     * The value is 15,596,918 below Integer.MAX_VALUE (2147483647), so it fits an int with room to
     * spare. Because every number from 2131886080 up to here is used once, a map from value back
     * to field name built over this class would hold 650 keys with no collision.
     */
    public static final int WorkoutTypeListValueStyle = 2131886729;
}
