/*
 * Defines a flat table of public int constants that other code reads by name, with no methods, no
 * instance state and nothing that runs at load time beyond fixing each value. The names fall into
 * a few families: a handful of unprefixed names, a run of numbered s_ names with letter and _eos,
 * _f or _m suffixes, and a long run of worded s_ names. The assigned values track the names in
 * sorted character order rather than the order the lines are declared in, so a name declared far
 * down the list can hold a value between two names declared near the top. Because every field is
 * static, final and initialised with a literal, each one is a compile-time constant.
 */
package com.britetix.sport;

/**
 * Every field is a constant variable, so javac copies its value into each class that reads it
 * instead of loading it from here at run time; after changing a value, every user must be
 * recompiled or it keeps the old number. The same property lets these names serve as case labels
 * in a switch, where two fields with the same value would be rejected as duplicate labels.
 */
public final class RawResources {

      /**
       * The unprefixed names sit at the two ends of the range. equalizer_sample_song holds
       * 2131755008, the lowest value here, and spacer holds 2131755639, the highest, even though
       * gong and spacer are declared first.
       */
      public static final int gong   = 2131755011;
      public static final int spacer = 2131755639;
      /**
       * failed is declared after gong and spacer but holds a smaller value than either, which
       * shows the values follow sorted names and not declaration order.
       */
      public static final int failed = 2131755009;
      public static final int equalizer_sample_song = 2131755008;
      /**
       * From here to s_9000_eos the _eos names run s_0000 to s_0020 one by one, then in tens to
       * s_0100, in hundreds to s_1000 and in thousands to s_9000: 21 + 8 + 9 + 8 = 46 fields. They
       * are not spaced evenly, because every other name sharing a number prefix takes the values
       * in between.
       */
      public static final int s_0000_eos = 2131755012;
      /**
       * The gap of 5 from s_0000_eos (2131755012) to this value (2131755017) is filled by s_0000a,
       * s_0000a_eos, s_0000b and s_0000c, which hold 013 through 016 and sort between the two.
       */
      public static final int s_0001_eos = 2131755017;
      /**
       * The step from s_0001_eos (…017) to here (…043) is 26, the largest in this run, because the
       * s_0001 prefix has the most variants declared below: 26 names from s_0001_eos to s_0001g_m,
       * holding 017 through 042 with no gap.
       */
      public static final int s_0002_eos = 2131755043;
      public static final int s_0003_eos = 2131755048;
      public static final int s_0004_eos = 2131755054;
      public static final int s_0005_eos = 2131755059;
      public static final int s_0006_eos = 2131755064;
      public static final int s_0007_eos = 2131755069;
      public static final int s_0008_eos = 2131755074;
      public static final int s_0009_eos = 2131755079;
      public static final int s_0010_eos = 2131755084;
      public static final int s_0011_eos = 2131755091;
      public static final int s_0012_eos = 2131755098;
      public static final int s_0013_eos = 2131755103;
      public static final int s_0014_eos = 2131755108;
      public static final int s_0015_eos = 2131755113;
      public static final int s_0016_eos = 2131755118;
      public static final int s_0017_eos = 2131755123;
      public static final int s_0018_eos = 2131755128;
      public static final int s_0019_eos = 2131755133;
      public static final int s_0020_eos = 2131755139;
      /**
       * From s_0030_eos to s_0090_eos each step is exactly 7. Each ten has seven names: _eos, a,
       * a_eos, b, b_eos, c and d. For example, 2131755146 + 7 = 2131755153 for s_0040_eos.
       */
      public static final int s_0030_eos = 2131755146;
      public static final int s_0040_eos = 2131755153;
      public static final int s_0050_eos = 2131755160;
      public static final int s_0060_eos = 2131755167;
      public static final int s_0070_eos = 2131755174;
      public static final int s_0080_eos = 2131755181;
      public static final int s_0090_eos = 2131755188;
      /**
       * s_0100 has six names because it has no b_eos, so the step to s_0200_eos is 6 (…195 to
       * …201) instead of 7.
       */
      public static final int s_0100_eos = 2131755195;
      /**
       * The hundreds s_0200 to s_0900 each have eight names (_eos, a, a_eos, a_f, b, b_f, c, d),
       * so these values rise by 8. For example, s_0900_eos at …257 plus 8 gives s_1000_eos at
       * …265.
       */
      public static final int s_0200_eos = 2131755201;
      public static final int s_0300_eos = 2131755209;
      public static final int s_0400_eos = 2131755217;
      public static final int s_0500_eos = 2131755225;
      public static final int s_0600_eos = 2131755233;
      public static final int s_0700_eos = 2131755241;
      public static final int s_0800_eos = 2131755249;
      public static final int s_0900_eos = 2131755257;
      public static final int s_1000_eos = 2131755265;
      /**
       * The thousands have six names each (_eos, a, a_eos, b, c, d), but the step here is 7 (…265
       * to …272). s_17s_audio_faded, declared near the end, sorts after s_1000d and takes …271.
       */
      public static final int s_2000_eos = 2131755272;
      public static final int s_3000_eos = 2131755278;
      /**
       * The step from s_3000_eos to here is again 7 instead of 6. s_3_2_1 sorts between s_3000d
       * and s_4000_eos, because the character 0 orders before the underscore, and it holds …284.
       */
      public static final int s_4000_eos = 2131755285;
      public static final int s_5000_eos = 2131755291;
      public static final int s_6000_eos = 2131755297;
      public static final int s_7000_eos = 2131755303;
      public static final int s_8000_eos = 2131755309;
      public static final int s_9000_eos = 2131755315;
      /**
       * The letter variants of each number are listed here without their a_eos forms, which appear
       * in a separate block further down. Their values still leave room for them: s_0000a is …013
       * and s_0000b is …015, and the …014 between them belongs to s_0000a_eos.
       */
      public static final int s_0000a = 2131755013;
      public static final int s_0000b = 2131755015;
      public static final int s_0000c = 2131755016;
      /**
       * The s_0001 letter variants start at …029, above s_0001_f and s_0001_m declared after them.
       * The underscore orders before the lowercase letters, so every s_0001_ name sorts and
       * numbers ahead of s_0001a.
       */
      public static final int s_0001a = 2131755029;
      public static final int s_0001a_f = 2131755031;
      public static final int s_0001a_m = 2131755032;
      public static final int s_0001b = 2131755033;
      public static final int s_0001b_f = 2131755034;
      public static final int s_0001b_m = 2131755035;
      /**
       * s_0001c_f is declared before s_0001c but holds the larger value (…037 against …036).
       * Reordering these lines has no effect on the values. Only the literal on each line decides
       * them.
       */
      public static final int s_0001c_f = 2131755037;
      public static final int s_0001c = 2131755036;
      /**
       * s_0001d_f, s_0001f_f, s_0001f_m, s_0001g_f and s_0001g_m have no plain form without a
       * suffix. So for these letters only the _f or _m name can be used, unlike a, b and c.
       */
      public static final int s_0001d_f = 2131755038;
      public static final int s_0001f_f = 2131755039;
      public static final int s_0001f_m = 2131755040;
      public static final int s_0001g_f = 2131755041;
      public static final int s_0001g_m = 2131755042;
      /**
       * s_0001_f through s_0001_m_4 hold the consecutive block …018 to …028, together with
       * s_0001_h_f. They come after s_0001_eos (…017) and before s_0001a (…029).
       */
      public static final int s_0001_f = 2131755018;
      public static final int s_0001_f_1 = 2131755019;
      public static final int s_0001_f_2 = 2131755020;
      public static final int s_0001_f_3 = 2131755021;
      public static final int s_0001_f_4 = 2131755022;
      public static final int s_0001_m = 2131755024;
      public static final int s_0001_m_1 = 2131755025;
      public static final int s_0001_m_2 = 2131755026;
      public static final int s_0001_m_3 = 2131755027;
      public static final int s_0001_m_4 = 2131755028;
      /**
       * s_0001_h_f holds …023, between s_0001_f_4 (…022) and s_0001_m (…024), because h sorts
       * after f and before m.
       */
      public static final int s_0001_h_f = 2131755023;
      /**
       * From s_0002 to s_0009 each number has exactly five names (_eos, a, a_eos, b, c). So
       * s_0002_eos at …043 plus 5 gives s_0003_eos at …048, except where s_0003 adds a d and
       * pushes s_0004_eos to …054.
       */
      public static final int s_0002a = 2131755044;
      public static final int s_0002b = 2131755046;
      public static final int s_0002c = 2131755047;
      public static final int s_0003a = 2131755049;
      public static final int s_0003b = 2131755051;
      public static final int s_0003c = 2131755052;
      public static final int s_0003d = 2131755053;
      public static final int s_0004a = 2131755055;
      public static final int s_0004b = 2131755057;
      public static final int s_0004c = 2131755058;
      public static final int s_0005a = 2131755060;
      public static final int s_0005b = 2131755062;
      public static final int s_0005c = 2131755063;
      public static final int s_0006a = 2131755065;
      public static final int s_0006b = 2131755067;
      public static final int s_0006c = 2131755068;
      public static final int s_0007a = 2131755070;
      public static final int s_0007b = 2131755072;
      public static final int s_0007c = 2131755073;
      public static final int s_0008a = 2131755075;
      public static final int s_0008b = 2131755077;
      public static final int s_0008c = 2131755078;
      public static final int s_0009a = 2131755080;
      public static final int s_0009b = 2131755082;
      public static final int s_0009c = 2131755083;
      /**
       * The s_0010 and s_0011 names are declared in alternation, but the values of each stay
       * contiguous. s_0010a to s_0010d hold …085 to …090, and s_0011a to s_0011d hold …092 to
       * …097, with s_0011_eos (…091) between the two runs.
       */
      public static final int s_0010a = 2131755085;
      public static final int s_0011a = 2131755092;
      public static final int s_0010b = 2131755087;
      public static final int s_0011b = 2131755094;
      public static final int s_0010c = 2131755089;
      public static final int s_0011c = 2131755096;
      public static final int s_0010d = 2131755090;
      public static final int s_0011d = 2131755097;
      /**
       * These b_eos and a_eos names exist for s_0010 and s_0011 only among the single digits and
       * teens. Each sits one above its base letter, for example s_0010b (…087) and s_0010b_eos
       * (…088).
       */
      public static final int s_0010a_eos = 2131755086;
      public static final int s_0011a_eos = 2131755093;
      public static final int s_0010b_eos = 2131755088;
      public static final int s_0011b_eos = 2131755095;
      public static final int s_0012a = 2131755099;
      public static final int s_0012b = 2131755101;
      public static final int s_0012c = 2131755102;
      public static final int s_0013a = 2131755104;
      public static final int s_0013b = 2131755106;
      public static final int s_0013c = 2131755107;
      public static final int s_0014a = 2131755109;
      public static final int s_0014b = 2131755111;
      public static final int s_0014c = 2131755112;
      public static final int s_0015a = 2131755114;
      public static final int s_0015b = 2131755116;
      public static final int s_0015c = 2131755117;
      public static final int s_0016a = 2131755119;
      public static final int s_0016b = 2131755121;
      public static final int s_0016c = 2131755122;
      public static final int s_0017a = 2131755124;
      public static final int s_0017b = 2131755126;
      public static final int s_0017c = 2131755127;
      public static final int s_0018a = 2131755129;
      public static final int s_0018b = 2131755131;
      public static final int s_0018c = 2131755132;
      public static final int s_0019a = 2131755134;
      public static final int s_0019b = 2131755136;
      public static final int s_0019c = 2131755138;
      /**
       * s_0020 has the d variant and both a_eos and b_eos, so its names run from s_0020_eos (…139)
       * to s_0020d (…145), seven values that match the tens that follow.
       */
      public static final int s_0020a = 2131755140;
      public static final int s_0020b = 2131755142;
      /**
       * s_0019b_eos is declared among the s_0020 names but holds …137, between s_0019b (…136) and
       * s_0019c (…138). s_0019 is the only teen with a b_eos form.
       */
      public static final int s_0019b_eos = 2131755137;
      public static final int s_0020b_eos = 2131755143;
      public static final int s_0020c = 2131755144;
      public static final int s_0020d = 2131755145;
      public static final int s_0030a = 2131755147;
      public static final int s_0030a_eos = 2131755148;
      public static final int s_0030b = 2131755149;
      public static final int s_0030b_eos = 2131755150;
      public static final int s_0030c = 2131755151;
      public static final int s_0030d = 2131755152;
      public static final int s_0040a = 2131755154;
      public static final int s_0040a_eos = 2131755155;
      public static final int s_0040b = 2131755156;
      public static final int s_0040b_eos = 2131755157;
      public static final int s_0040c = 2131755158;
      public static final int s_0040d = 2131755159;
      public static final int s_0050a = 2131755161;
      public static final int s_0050a_eos = 2131755162;
      public static final int s_0050b = 2131755163;
      public static final int s_0050b_eos = 2131755164;
      public static final int s_0050c = 2131755165;
      public static final int s_0050d = 2131755166;
      public static final int s_0060a = 2131755168;
      public static final int s_0060a_eos = 2131755169;
      public static final int s_0060b = 2131755170;
      public static final int s_0060b_eos = 2131755171;
      public static final int s_0060c = 2131755172;
      public static final int s_0060d = 2131755173;
      public static final int s_0070a = 2131755175;
      public static final int s_0070a_eos = 2131755176;
      public static final int s_0070b = 2131755177;
      public static final int s_0070b_eos = 2131755178;
      public static final int s_0070c = 2131755179;
      public static final int s_0070d = 2131755180;
      public static final int s_0080a = 2131755182;
      public static final int s_0080a_eos = 2131755183;
      public static final int s_0080b = 2131755184;
      public static final int s_0080b_eos = 2131755185;
      public static final int s_0080c = 2131755186;
      public static final int s_0080d = 2131755187;
      public static final int s_0090a = 2131755189;
      public static final int s_0090a_eos = 2131755190;
      public static final int s_0090b = 2131755191;
      public static final int s_0090b_eos = 2131755192;
      public static final int s_0090c = 2131755193;
      public static final int s_0090d = 2131755194;
      /**
       * s_0100 has a_eos but no b_eos, unlike s_0030 to s_0090. Code that builds a b_eos name for
       * every ten has no field to use at this point.
       */
      public static final int s_0100a = 2131755196;
      public static final int s_0100a_eos = 2131755197;
      public static final int s_0100b = 2131755198;
      public static final int s_0100c = 2131755199;
      public static final int s_0100d = 2131755200;
      public static final int s_0200a = 2131755202;
      public static final int s_0200a_eos = 2131755203;
      /**
       * The _f forms appear only on a and b, and only for s_0200 to s_0900. Each one sits directly
       * after its base, for example s_0200a_eos (…203), s_0200a_f (…204), s_0200b (…205),
       * s_0200b_f (…206).
       */
      public static final int s_0200a_f = 2131755204;
      public static final int s_0200b = 2131755205;
      public static final int s_0200b_f = 2131755206;
      public static final int s_0200c = 2131755207;
      public static final int s_0200d = 2131755208;
      public static final int s_0300a = 2131755210;
      public static final int s_0300a_eos = 2131755211;
      public static final int s_0300a_f = 2131755212;
      /**
       * The trailing space after this declaration has no effect; the value still slots between
       * s_0300a_f (…212) and s_0300b_f (…214).
       */
      public static final int s_0300b = 2131755213; 
      public static final int s_0300b_f = 2131755214;
      public static final int s_0300c = 2131755215;
      public static final int s_0300d = 2131755216;
      public static final int s_0400a = 2131755218;
      public static final int s_0400a_eos = 2131755219;
      public static final int s_0400a_f = 2131755220;
      public static final int s_0400b = 2131755221;
      public static final int s_0400b_f = 2131755222;
      public static final int s_0400c = 2131755223;
      public static final int s_0400d = 2131755224;
      public static final int s_0500a = 2131755226;
      public static final int s_0500a_eos = 2131755227;
      public static final int s_0500a_f = 2131755228;
      public static final int s_0500b = 2131755229;
      public static final int s_0500b_f = 2131755230;
      public static final int s_0500c = 2131755231;
      public static final int s_0500d = 2131755232;
      public static final int s_0600a = 2131755234;
      public static final int s_0600a_eos = 2131755235;
      public static final int s_0600a_f = 2131755236;
      public static final int s_0600b = 2131755237;
      public static final int s_0600b_f = 2131755238;
      public static final int s_0600c = 2131755239;
      public static final int s_0600d = 2131755240;
      public static final int s_0700a = 2131755242;
      public static final int s_0700a_eos = 2131755243;
      public static final int s_0700a_f = 2131755244;
      public static final int s_0700b = 2131755245;
      public static final int s_0700b_f = 2131755246;
      public static final int s_0700c = 2131755247;
      public static final int s_0700d = 2131755248;
      public static final int s_0800a = 2131755250;
      public static final int s_0800a_eos = 2131755251;
      public static final int s_0800a_f = 2131755252;
      public static final int s_0800b = 2131755253;
      public static final int s_0800b_f = 2131755254;
      public static final int s_0800c = 2131755255;
      public static final int s_0800d = 2131755256;
      public static final int s_0900a = 2131755258;
      public static final int s_0900a_eos = 2131755259;
      public static final int s_0900a_f = 2131755260;
      public static final int s_0900b = 2131755261;
      public static final int s_0900b_f = 2131755262;
      public static final int s_0900c = 2131755263;
      public static final int s_0900d = 2131755264;
      /**
       * From s_1000 on there are no _f forms again, and each thousand uses six consecutive values,
       * for example s_1000_eos to s_1000d as …265 to …270.
       */
      public static final int s_1000a = 2131755266;
      public static final int s_1000a_eos = 2131755267;
      public static final int s_1000b = 2131755268;
      public static final int s_1000c = 2131755269;
      public static final int s_1000d = 2131755270;
      public static final int s_2000a = 2131755273;
      public static final int s_2000a_eos = 2131755274;
      public static final int s_2000b = 2131755275;
      public static final int s_2000c = 2131755276;
      public static final int s_2000d = 2131755277;
      public static final int s_3000a = 2131755279;
      public static final int s_3000a_eos = 2131755280;
      public static final int s_3000b = 2131755281;
      public static final int s_3000c = 2131755282;
      public static final int s_3000d = 2131755283;
      public static final int s_4000a = 2131755286;
      public static final int s_4000a_eos = 2131755287;
      public static final int s_4000b = 2131755288;
      public static final int s_4000c = 2131755289;
      public static final int s_4000d = 2131755290;
      public static final int s_5000a = 2131755292;
      public static final int s_5000a_eos = 2131755293;
      public static final int s_5000b = 2131755294;
      public static final int s_5000c = 2131755295;
      public static final int s_5000d = 2131755296;
      public static final int s_6000a = 2131755298;
      public static final int s_6000a_eos = 2131755299;
      public static final int s_6000b = 2131755300;
      public static final int s_6000c = 2131755301;
      public static final int s_6000d = 2131755302;
      public static final int s_7000a = 2131755304;
      public static final int s_7000a_eos = 2131755305;
      public static final int s_7000b = 2131755306;
      public static final int s_7000c = 2131755307;
      public static final int s_7000d = 2131755308;
      public static final int s_8000a = 2131755310;
      public static final int s_8000a_eos = 2131755311;
      public static final int s_8000b = 2131755312;
      public static final int s_8000c = 2131755313;
      public static final int s_8000d = 2131755314;
      public static final int s_9000a = 2131755316;
      public static final int s_9000a_eos = 2131755317;
      public static final int s_9000b = 2131755318;
      public static final int s_9000c = 2131755319;
      public static final int s_9000d = 2131755320;
      /**
       * The worded s_ names start here. Their declaration order is unrelated to their values, for
       * example s_average_speed (…332) is declared before s_average_pace (…331). The values all
       * lie above s_9000d (…320), because letters sort after digits.
       */
      public static final int s_average_speed = 2131755332;
      public static final int s_average_pace = 2131755331;
      public static final int s_beats_per_minute = 2131755336;
      public static final int s_calories_eos = 2131755349;
      public static final int s_gps_accurate = 2131755407;
      public static final int s_gps_inaccurate = 2131755408;
      public static final int s_gps_not_enabled = 2131755409;
      /**
       * The hour, minute and second names come in several forms (_eos, _postfix1, _postfix2,
       * plain, plural), each with its own value. Swapping one for another passes a different
       * number to the caller.
       */
      public static final int s_hour_eos = 2131755421;
      public static final int s_hour_postfix1 = 2131755422;
      public static final int s_hours_eos = 2131755424;
      public static final int s_hourspeed = 2131755425;
      public static final int s_kilometer = 2131755440;
      public static final int s_kilometer_per_hour = 2131755442;
      public static final int s_kilometers_per_hour = 2131755446;
      public static final int s_kilometer_postfix = 2131755443;
      public static final int s_kilometer_eos = 2131755441;
      public static final int s_kilometers_eos = 2131755445;
      /**
       * s_left is declared between s_kilometers_eos and s_kilometers_postfix, but its value (…449)
       * is above both (…445 and …447), because l sorts after k.
       */
      public static final int s_left = 2131755449;
      public static final int s_kilometers_postfix = 2131755447;
      public static final int s_mile = 2131755461;
      public static final int s_mile_eos = 2131755462;
      public static final int s_miles = 2131755464;
      public static final int s_miles_per_hour = 2131755466;
      public static final int s_miles_postfix = 2131755467;
      public static final int s_mile_per_hour = 2131755463;
      public static final int s_minute_postfix1 = 2131755470;
      public static final int s_minute = 2131755468;
      public static final int s_minute_eos = 2131755469;
      public static final int s_pace = 2131755491;
      public static final int s_second_eos = 2131755534;
      public static final int s_second_per_kilometer = 2131755535;
      public static final int s_second_per_mile = 2131755536;
      public static final int s_point = 2131755501;
      public static final int s_second_postfix = 2131755537;
      public static final int s_split_pace = 2131755563;
      public static final int s_split_speed = 2131755564;
      public static final int s_speed = 2131755552;
      public static final int s_steps_eos = 2131755575;
      public static final int s_steps_per_minute = 2131755576;
      /**
       * s_and (…324) and s_and_2 (…325, declared much later) are separate fields with adjacent
       * values. The same goes for other _2 pairs here, such as s_average and s_average_2.
       */
      public static final int s_and = 2131755324;
      public static final int s_time = 2131755605;
      public static final int s_zone = 2131755637;
      public static final int s_total_steps = 2131755612;
      public static final int s_workout_paused = 2131755631;
      public static final int s_calibration_complete = 2131755345;
      public static final int s_left_p = 2131755450;
      public static final int s_remaining = 2131755511;
      public static final int s_to_go = 2131755608;
      public static final int s_per = 2131755492;
      /**
       * s_endmarker is placed by its name, not by any role at the end of a list: it holds …388, in
       * the middle of the range.
       */
      public static final int s_endmarker = 2131755388;
      /**
       * silence100ms holds …638, second only to spacer. In sorted order a name starting with si
       * follows every s_ name, since the underscore orders before lowercase letters.
       */
      public static final int silence100ms = 2131755638;
      /**
       * s_3_2_1 is declared among the worded names but its value (…284) lies inside the numbered
       * run, between s_3000d and s_4000_eos.
       */
      public static final int s_3_2_1 = 2131755284;
      public static final int s_ready_to_count = 2131755509;
      public static final int s_maintaining_your_fitness = 2131755456;
      public static final int s_improving_your_fitness = 2131755427;
      public static final int s_minute_postfix2 = 2131755471;
      public static final int s_minutes = 2131755472;
      public static final int s_minutes_eos = 2131755473;
      public static final int s_per_hour = 2131755493;
      public static final int s_per_kilometer = 2131755494;
      public static final int s_per_mile = 2131755495;
      public static final int s_per_minute = 2131755496;
      public static final int s_seconds = 2131755538;
      public static final int s_seconds_eos = 2131755539;
      public static final int s_seconds_per_kilometer = 2131755540;
      public static final int s_seconds_per_mile = 2131755541;
      public static final int s_hours = 2131755423;
      public static final int s_calories = 2131755348;
      public static final int s_something_training = 2131755551;
      public static final int s_beats = 2131755335;
      public static final int s_duration = 2131755384;
      public static final int s_average_heart_rate = 2131755330;
      public static final int s_maximum = 2131755457;
      public static final int s_hour = 2131755420;
      public static final int s_rounds = 2131755527;
      public static final int s_rounds_eos = 2131755528;
      public static final int s_of = 2131755482;
      public static final int s_round_to_go = 2131755526;
      public static final int s_rounds_to_go = 2131755530;
      public static final int s_rep_to_go = 2131755515;
      public static final int s_reps_to_go = 2131755518;
      public static final int s_times = 2131755606;
      public static final int s_times_postfix = 2131755607;
      public static final int s_rep = 2131755514;
      public static final int s_round = 2131755525;
      public static final int s_roundunit = 2131755531;
      public static final int s_completed_finished = 2131755361;
      public static final int s_distance = 2131755375;
      public static final int s_total_rounds = 2131755611;
      public static final int s_reps = 2131755517;
      public static final int s_cadence = 2131755343;
      public static final int s_second = 2131755533;
      public static final int s_calory_burn_goal = 2131755350;
      public static final int s_speed_up = 2131755553;
      public static final int s_speed_up_to_reach_your_target = 2131755560;
      public static final int s_halfway_to_the_goal = 2131755413;
      public static final int s_halfway = 2131755411;
      public static final int s_goal = 2131755404;
      public static final int s_goal_reached = 2131755405;
      public static final int s_and_2 = 2131755325;
      public static final int s_of_training_in = 2131755483;
      public static final int s_of_training_of = 2131755484;
      public static final int s_target_zone = 2131755589;
      public static final int s_maximum_zone = 2131755459;
      public static final int s_intense_zone = 2131755432;
      public static final int s_average = 2131755327;
      public static final int s_fat_burn_zone = 2131755394;
      public static final int s_light_zone = 2131755453;
      public static final int s_heart_rate_zone = 2131755417;
      public static final int s_below_average = 2131755337;
      public static final int s_intense = 2131755430;
      public static final int s_light = 2131755451;
      /**
       * The zone names come in plain and 2 forms, for example s_maximum_zone (…459) and
       * s_maximum_zone2 (…460). Each pair holds adjacent values, because the 2 suffix sorts right
       * after the plain name.
       */
      public static final int s_maximum_zone2 = 2131755460;
      public static final int s_intense_zone2 = 2131755433;
      public static final int s_fat_burn_zone2 = 2131755395;
      public static final int s_light_zone2 = 2131755454;
      public static final int s_to_go_p = 2131755609;
      public static final int s_to_reach = 2131755610;
      public static final int s_target_pace = 2131755587;
      public static final int s_remaining_p = 2131755512;
      public static final int s_you_are_ahead_by = 2131755634;
      public static final int s_speed_up_alt = 2131755554;
      public static final int s_in_alt = 2131755429;
      public static final int s_start = 2131755568;
      public static final int s_target_cadence = 2131755585;
      public static final int s_target_pace_reached = 2131755588;
      public static final int s_reached = 2131755508;
      public static final int s_target_cadence_reached = 2131755586;
      public static final int s_halfway_2 = 2131755412;
      public static final int s_cardio = 2131755351;
      public static final int s_resting_heart_rate = 2131755520;
      /**
       * s_excellent (…391) and s_exellent (…392) are two distinct fields with neighbouring values.
       * Using either name in place of the other changes the number passed along.
       */
      public static final int s_excellent = 2131755391;
      public static final int s_good = 2131755406;
      public static final int s_below_average_2 = 2131755338;
      public static final int s_average_2 = 2131755328;
      /**
       * Like every other field, s_exellent compiles to its literal in each user. Changing it needs
       * the same full recompile as any other constant here.
       */
      public static final int s_exellent = 2131755392;
      public static final int s_please_slow_down_to_go_to = 2131755499;
      public static final int s_training_in = 2131755616;
      public static final int s_next = 2131755478;
      public static final int s_get_ready = 2131755400;
      public static final int s_get_in_position = 2131755398;
      public static final int s_get_ready_for = 2131755401;
      public static final int s_get_ready_in = 2131755402;
      public static final int s_get_in_position_in = 2131755399;
      public static final int s_do_as_many_rounds_as_possible = 2131755379;
      public static final int s_do_as_many_rounds_as_possible_in = 2131755380;
      public static final int s_do_as_many_reps_as_possible = 2131755377;
      public static final int s_do_as_many_reps_as_possible_in = 2131755378;
      public static final int s_repeat_for = 2131755516;
      public static final int s_rest_for = 2131755519;
      public static final int s_duration_goal_reached = 2131755385;
      public static final int s_speed_up_to_go_to_your_target_pace = 2131755557;
      public static final int s_distance_goal_reached = 2131755376;
      public static final int s_calorie_goal_reached = 2131755347;
      public static final int s_speed_up_to_reach_your_target_cadence = 2131755561;
      public static final int s_slow_down_to_reach_your_target = 2131755548;
      public static final int s_slow_down_to_reach_your_target_cadence = 2131755549;
      public static final int s_current_heart_rate_zone = 2131755369;
      public static final int s_current_training_zone = 2131755370;
      public static final int s_slow_down_to_go_to_your_target_pace = 2131755545;
      public static final int s_slow_down_to_go_to_your_target_zone = 2131755546;
      public static final int s_please_speed_up_to_go_to = 2131755500;
      public static final int s_tap_the_sports_button_and_get_ready = 2131755582;
      public static final int s_tap_the_sports_button_and_get_in_position = 2131755581;
      public static final int s_tap_the_sports_button_to_start = 2131755583;
      /**
       * The missing space before the equals sign has no effect on the declaration or its value
       * (…584), the last of the s_tap_the_sports_button names.
       */
      public static final int s_tap_the_sports_button_to_start_the_next_exercise= 2131755584;
      public static final int s_get_up_and_stand_still_for_15_seconds = 2131755403;
      public static final int s_test_complete = 2131755592;
      public static final int s_workout_resumed = 2131755632;
      public static final int s_workout_complete = 2131755630;
      public static final int s_fat_burn = 2131755393;
      public static final int s_calibration_cancelled = 2131755344;
      public static final int s_new_interval_started = 2131755477;
      public static final int s_calibration_failed = 2131755346;
      public static final int s_cooper_performance = 2131755362;
      public static final int s_your_vo2_max_score_is = 2131755636;
      public static final int s_is = 2131755434;
      public static final int s_your_fitness_level_is = 2131755635;
      public static final int s_very_good = 2131755622;
      public static final int s_very_poor = 2131755624;
      public static final int s_poor_2 = 2131755503;
      public static final int s_on_the_go_updates_on = 2131755486;
      public static final int s_on_the_go_updates_off = 2131755485;
      public static final int s_heart_rate = 2131755415;
      public static final int s_remaining_time = 2131755513;
      public static final int s_intense_f = 2131755431;
      public static final int s_light_f = 2131755452;
      public static final int s_in = 2131755428;
      public static final int s_completed = 2131755360;
      public static final int s_maximum_f = 2131755458;
      public static final int s_this_workout_is_greatly_improving_your_fitness = 2131755597;
      public static final int s_this_workout_is_improving_your_fitness = 2131755598;
      public static final int s_this_workout_is_maintaining_your_fitness = 2131755599;
      public static final int s_this_workout_is_very_intensive_for_you = 2131755600;
      public static final int s_this_workout_is_easy_for_you = 2131755596;
      public static final int s_this_workout_greatly_improved_your_fitness = 2131755594;
      public static final int s_this_workout_improved_your_fitness = 2131755595;
      public static final int s_this_workout_maintained_your_fitness = 2131755601;
      public static final int s_this_workout_was_very_intensive_for_you = 2131755603;
      public static final int s_this_workout_was_easy_for_you = 2131755602;
      public static final int s_workout_started = 2131755633;
      public static final int s_training_effect = 2131755614; 
      public static final int s_training_effect_goal_reached = 2131755615;
      public static final int s_more = 2131755474;
      public static final int s_training_of = 2131755617;
      public static final int s_average_cadence = 2131755329;
      public static final int s_adjust_earbud_to_detect_heartrate = 2131755322;
      public static final int s_heart_rate_detected = 2131755416;
      public static final int s_adjust_left_earbud_to_detect_heartrate = 2131755323;
      public static final int s_estimated_finish_time = 2131755390;
      public static final int s_estimated_finish_distance = 2131755389;
      public static final int s_coming_up = 2131755359;
      /**
       * find_my_headset_beacon has no s_ prefix and so sorts with gong and failed at the low end.
       * It holds …010, between failed (…009) and gong (…011).
       */
      public static final int find_my_headset_beacon = 2131755010;
      public static final int s_target_zone_reached = 2131755590;
      public static final int s_slow_down_to_reach_your_intense_zone = 2131755547;
      public static final int s_speed_up_to_go_to_your_target_zone = 2131755558;
      public static final int s_speed_up_to_beat_your_best = 2131755555;
      public static final int s_speed_up_to_beat_your_record = 2131755556;
      public static final int s_slow_down = 2131755544;
      public static final int s_improving = 2131755426;

      /**
       * The a_eos names for the single digits and teens are declared together here. Each value is
       * one above its base a name declared earlier, for example s_0000a at …013 and s_0000a_eos at
       * …014, or s_0012a at …099 and s_0012a_eos at …100.
       */
      public static final int s_0000a_eos = 2131755014;
      public static final int s_0001a_eos = 2131755030;
      public static final int s_0002a_eos = 2131755045;
      public static final int s_0003a_eos = 2131755050;
      public static final int s_0004a_eos = 2131755056;
      public static final int s_0005a_eos = 2131755061;
      public static final int s_0006a_eos = 2131755066;
      public static final int s_0007a_eos = 2131755071;
      public static final int s_0008a_eos = 2131755076;
      public static final int s_0009a_eos = 2131755081;
      /**
       * No s_0010a_eos or s_0011a_eos appears in this block, because those two are declared next
       * to their b_eos forms higher up.
       */
      public static final int s_0012a_eos = 2131755100;
      public static final int s_0013a_eos = 2131755105;
      public static final int s_0014a_eos = 2131755110;
      public static final int s_0015a_eos = 2131755115;
      public static final int s_0016a_eos = 2131755120;
      public static final int s_0017a_eos = 2131755125;
      public static final int s_0018a_eos = 2131755130;
      public static final int s_0019a_eos = 2131755135;
      public static final int s_0020a_eos = 2131755141;
      /**
       * s_17s_audio_faded holds …271, inside the thousands run between s_1000d and s_2000_eos,
       * because 1 then 7 sorts after 1 then 0.
       */
      public static final int s_17s_audio_faded = 2131755271;
      /**
       * From here to the end the names are declared in sorted order, so their values rise down the
       * list from s_above_average (…321) to s_windmill (…629). Adding a line out of order would
       * not change any value, since each literal stands alone.
       */
      public static final int s_above_average = 2131755321;
      public static final int s_arm_curls = 2131755326;
      public static final int s_back_extension = 2131755333;
      public static final int s_battling_ropes = 2131755334;
      public static final int s_bent_leg_twist = 2131755339;
      public static final int s_box_jumps = 2131755340;
      public static final int s_burpees = 2131755341;
      public static final int s_butt_kickers = 2131755342;
      /**
       * s_cardio_zone and s_cardio_zone2 (…352 and …353) follow the same plain and 2 pairing as
       * the other zone names declared further up.
       */
      public static final int s_cardio_zone = 2131755352;
      public static final int s_cardio_zone2 = 2131755353;
      public static final int s_chair_step_up = 2131755354;
      public static final int s_chair_tricep_dips = 2131755355;
      public static final int s_clean = 2131755356;
      public static final int s_come_on = 2131755357;
      public static final int s_come_on_you_can_do_it = 2131755358;
      public static final int s_countdown_10s = 2131755363;
      public static final int s_counting = 2131755364;
      public static final int s_counting_in = 2131755365;
      public static final int s_cross_trainer_machine = 2131755366;
      public static final int s_crunch = 2131755367;
      public static final int s_crunches = 2131755368;
      public static final int s_deadlift = 2131755371;
      public static final int s_declining = 2131755372;
      public static final int s_di = 2131755373;
      public static final int s_dips = 2131755374;
      public static final int s_double_under = 2131755381;
      public static final int s_dumbbell_snatch = 2131755382;
      public static final int s_dumbbell_split_clean = 2131755383;
      public static final int s_easy_for_you = 2131755386;
      public static final int s_elevated_crunches = 2131755387;
      public static final int s_frog_jumps = 2131755396;
      public static final int s_front_kicks = 2131755397;
      public static final int s_greatly_improving_your_fitness = 2131755410;
      public static final int s_handstand_push_up = 2131755414;
      public static final int s_high_jumper = 2131755418;
      public static final int s_high_knees_running = 2131755419;
      public static final int s_jerks = 2131755435;
      public static final int s_jump_rope = 2131755436;
      public static final int s_jumping_burpees = 2131755437;
      public static final int s_jumping_jacks = 2131755438;
      public static final int s_kettle_bell_swings = 2131755439;
      /**
       * s_kilometers (…444) fills the value between s_kilometer_postfix (…443) and
       * s_kilometers_eos (…445), both declared much earlier.
       */
      public static final int s_kilometers = 2131755444;
      public static final int s_knee_jumps = 2131755448;
      public static final int s_lunges = 2131755455;
      /**
       * s_miles_eos (…465) likewise sits between s_miles (…464) and s_miles_per_hour (…466) from
       * the earlier block.
       */
      public static final int s_miles_eos = 2131755465;
      public static final int s_mountain_climbers = 2131755475;
      public static final int s_muscle_up = 2131755476;
      public static final int s_not_counting = 2131755479;
      public static final int s_not_detecting = 2131755480;
      public static final int s_not_overtrained = 2131755481;
      public static final int s_overhead_arm_clap = 2131755487;
      public static final int s_overhead_press = 2131755488;
      public static final int s_overhead_squat = 2131755489;
      public static final int s_overtrained = 2131755490;
      public static final int s_pistol_squat = 2131755497;
      public static final int s_plank = 2131755498;
      /**
       * s_poor (…502) and s_poor_2 (…503) are separate fields. The _2 form is declared far above,
       * but its value follows directly.
       */
      public static final int s_poor = 2131755502;
      public static final int s_pull_ups = 2131755504;
      public static final int s_push_press = 2131755505;
      public static final int s_push_up_and_rotation = 2131755506;
      public static final int s_push_ups = 2131755507;
      public static final int s_rear_lunges = 2131755510;
      public static final int s_result = 2131755521;
      public static final int s_reverse_plank = 2131755522;
      public static final int s_reverse_v_lunges = 2131755523;
      public static final int s_rope_climb = 2131755524;
      public static final int s_rounds_per_minute = 2131755529;
      public static final int s_rowing_machine = 2131755532;
      public static final int s_set = 2131755542;
      public static final int s_side_plank = 2131755543;
      public static final int s_snatch = 2131755550;
      public static final int s_speed_up_to_improve = 2131755559;
      public static final int s_split_jerk = 2131755562;
      public static final int s_squat_jumps = 2131755565;
      public static final int s_squats = 2131755566;
      public static final int s_standing_dog = 2131755567;
      public static final int s_starting_calibration = 2131755569;
      public static final int s_starting_in = 2131755570;
      public static final int s_starting_set = 2131755571;
      public static final int s_starting_test = 2131755572;
      public static final int s_stay_focused_you_are_almost_done = 2131755573;
      public static final int s_steps = 2131755574;
      public static final int s_supine_bicycle = 2131755577;
      /**
       * The three s_tap_the_button names (…578 to …580) are separate from the
       * s_tap_the_sports_button names (…581 to …584). The shorter prefix sorts first, so this
       * group holds the lower values.
       */
      public static final int s_tap_the_button_and_get_in_position = 2131755578;
      public static final int s_tap_the_button_and_get_ready = 2131755579;
      public static final int s_tap_the_button_to_start = 2131755580;
      public static final int s_test_cancelled = 2131755591;
      public static final int s_this_was_a_top_performance = 2131755593;
      public static final int s_thruster = 2131755604;
      public static final int s_training = 2131755613;
      public static final int s_training_zone = 2131755618;
      public static final int s_treadmill_run = 2131755619;
      public static final int s_twist = 2131755620;
      public static final int s_twisting_crunches = 2131755621;
      public static final int s_very_intensive_for_you = 2131755623;
      public static final int s_wall_ball = 2131755625;
      public static final int s_wall_sit = 2131755626;
      public static final int s_weighted_back_squats = 2131755627;
      public static final int s_weighted_front_squats = 2131755628;
      /**
       * s_windmill holds …629, the last value of the sorted block. The values above it, …630 to
       * …637 and then …638 and …639, belong to s_workout_*, s_you_*, s_your_*, s_zone,
       * silence100ms and spacer, all declared earlier.
       */
      public static final int s_windmill = 2131755629;
}
