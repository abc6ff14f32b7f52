/*
 * Turns an integer into an ordered list of raw audio resource ids that voice it in Japanese,
 * appending them to the ids list inherited from ReadoutSequence. Static tables are filled once
 * when the class loads and map numeric values such as 7, 40, 300 or 6000 to clips. addNumber first
 * tries the whole number as a single key; otherwise it splits the number into thousands, hundreds,
 * tens and units, taking a round-part clip from mixedRoundWords for each leading part and a table
 * lookup for the last part. lookupReadout picks the table: a forced variant code that is a key of
 * variantTables selects that table, otherwise a flag chooses the end-of-sentence or plain base
 * table. The add methods run addNumber and then verifyReadouts, and getIds gathers the clips of
 * every table.
 */
package com.britetix.sport.core.ui.audio.readouts;

import android.support.v4.util.SparseArrayCompat;
import android.util.SparseIntArray;

import com.britetix.sport.R;
import com.britetix.sport.util.Logger;

import java.util.ArrayList;

/**
 * Every add method returns this, so calls can be chained and each one keeps appending to the same
 * ids list rather than starting a new sequence.
 */
public class ReadOutCompilerJapanese extends ReadoutSequence {
    /**
     * Clips for a round leading part that is followed by more words, keyed by that part's value,
     * e.g. 2000 when reading 2345; addNumber reads it only for a part with a nonzero remainder
     * after it.
     */
    static SparseIntArray mixedRoundWords = new SparseIntArray();
    /**
     * Plain clips keyed by numeric value, covering 0 to 20, round tens, round hundreds and round
     * thousands up to 9000; any other value has no key and must be assembled from parts.
     */
    static SparseIntArray baseWords = new SparseIntArray();
    /**
     * Same keys as baseWords but with the _eos clips; lookupReadout falls back to it when its flag
     * is true and the variant code has no table.
     */
    static SparseIntArray baseWordsEos = new SparseIntArray();
    /**
     * Alternative clip tables keyed by a variant code, one of 8, 16, 32, 64, 128, 256, 512 or
     * 1024; each inner table has the same numeric keys as baseWords, so a matched table can stand
     * in for the base lookup for any key.
     */
    static SparseArrayCompat<SparseIntArray> variantTables = new SparseArrayCompat<>();

    static {
        // Keys are the spoken value itself, not a digit position, so 40 and 400 are separate
        // entries and a lookup of 45 finds nothing here.
        baseWords.put(0, R.raw.s_0000a);        //ゼロ
        baseWords.put(1, R.raw.s_0001a);        //いち
        baseWords.put(2, R.raw.s_0002a);        //に
        baseWords.put(3, R.raw.s_0003a);        //さん
        baseWords.put(4, R.raw.s_0004a);        //よん
        baseWords.put(5, R.raw.s_0005a);        //ごー
        baseWords.put(6, R.raw.s_0006a);        //ろく
        baseWords.put(7, R.raw.s_0007a);        //なな
        baseWords.put(8, R.raw.s_0008a);        //はち
        baseWords.put(9, R.raw.s_0009a);        //きゅう
        baseWords.put(10, R.raw.s_0010a);       //じゅう
        // TEENS
        baseWords.put(11, R.raw.s_0011a);       //じゅういち
        baseWords.put(12, R.raw.s_0012a);       //じゅうに
        baseWords.put(13, R.raw.s_0013a);       //じゅうさん
        baseWords.put(14, R.raw.s_0014a);       //じゅうよん
        baseWords.put(15, R.raw.s_0015a);       //じゅうご
        baseWords.put(16, R.raw.s_0016a);       //じゅうろく
        baseWords.put(17, R.raw.s_0017a);       //じゅうなな
        baseWords.put(18, R.raw.s_0018a);       //じゅうはち
        baseWords.put(19, R.raw.s_0019a);       //じゅうきゅう
        baseWords.put(20, R.raw.s_0020a);       //にじゅう
        baseWords.put(30, R.raw.s_0030a);       //さんじゅう
        baseWords.put(40, R.raw.s_0040a);       //よんじゅう
        baseWords.put(50, R.raw.s_0050a);       //ごじゅう
        baseWords.put(60, R.raw.s_0060a);       //ろくじゅう
        baseWords.put(70, R.raw.s_0070a);       //ななじゅう
        baseWords.put(80, R.raw.s_0080a);       //はちじゅう
        baseWords.put(90, R.raw.s_0090a);       //きゅうじゅう
        baseWords.put(100, R.raw.s_0100a);      //ひゃく
        baseWords.put(200, R.raw.s_0200a);      //にひゃく
        baseWords.put(300, R.raw.s_0300a);      //さんびゃく
        baseWords.put(400, R.raw.s_0400a);      //よんひゃく
        baseWords.put(500, R.raw.s_0500a);      //ごひゃく
        baseWords.put(600, R.raw.s_0600a);      //ろっぴゃく
        baseWords.put(700, R.raw.s_0700a);      //ななひゃく
        baseWords.put(800, R.raw.s_0800a);      //はっぴゃく
        baseWords.put(900, R.raw.s_0900a);      //きゅうひゃく
        baseWords.put(1000, R.raw.s_1000a);     //せん
        baseWords.put(2000, R.raw.s_2000a);     //にせん
        baseWords.put(3000, R.raw.s_3000a);     //さんぜん
        baseWords.put(4000, R.raw.s_4000a);     //よんせん
        baseWords.put(5000, R.raw.s_5000a);     //ごせん
        baseWords.put(6000, R.raw.s_6000a);     //ろくせん
        baseWords.put(7000, R.raw.s_7000a);     //ななせん
        baseWords.put(8000, R.raw.s_8000a);     //はっせん
        baseWords.put(9000, R.raw.s_9000a);     //きゅうせん

        // Keys match baseWords one for one; if a key is added to one of the two tables it should
        // be added to the other, or one lookup path will return 0 for it.
        baseWordsEos.put(0, R.raw.s_0000a_eos);        //ゼロ
        baseWordsEos.put(1, R.raw.s_0001a_eos);        //いち
        baseWordsEos.put(2, R.raw.s_0002a_eos);        //に
        baseWordsEos.put(3, R.raw.s_0003a_eos);        //さん
        baseWordsEos.put(4, R.raw.s_0004a_eos);        //よん
        baseWordsEos.put(5, R.raw.s_0005a_eos);        //ごー
        baseWordsEos.put(6, R.raw.s_0006a_eos);        //ろく
        baseWordsEos.put(7, R.raw.s_0007a_eos);        //なな
        baseWordsEos.put(8, R.raw.s_0008a_eos);        //はち
        baseWordsEos.put(9, R.raw.s_0009a_eos);        //きゅう
        baseWordsEos.put(10, R.raw.s_0010a_eos);       //じゅう
        baseWordsEos.put(11, R.raw.s_0011a_eos);       //じゅういち
        baseWordsEos.put(12, R.raw.s_0012a_eos);       //じゅうに
        baseWordsEos.put(13, R.raw.s_0013a_eos);       //じゅうさん
        baseWordsEos.put(14, R.raw.s_0014a_eos);       //じゅうよん
        baseWordsEos.put(15, R.raw.s_0015a_eos);       //じゅうご
        baseWordsEos.put(16, R.raw.s_0016a_eos);       //じゅうろく
        baseWordsEos.put(17, R.raw.s_0017a_eos);       //じゅうなな
        baseWordsEos.put(18, R.raw.s_0018a_eos);       //じゅうはち
        baseWordsEos.put(19, R.raw.s_0019a_eos);       //じゅうきゅう
        baseWordsEos.put(20, R.raw.s_0020a_eos);       //にじゅう
        baseWordsEos.put(30, R.raw.s_0030a_eos);       //さんじゅう
        baseWordsEos.put(40, R.raw.s_0040a_eos);       //よんじゅう
        baseWordsEos.put(50, R.raw.s_0050a_eos);       //ごじゅう
        baseWordsEos.put(60, R.raw.s_0060a_eos);       //ろくじゅう
        baseWordsEos.put(70, R.raw.s_0070a_eos);       //ななじゅう
        baseWordsEos.put(80, R.raw.s_0080a_eos);       //はちじゅう
        baseWordsEos.put(90, R.raw.s_0090a_eos);       //きゅうじゅう
        baseWordsEos.put(100, R.raw.s_0100a_eos);      //ひゃく
        baseWordsEos.put(200, R.raw.s_0200a_eos);      //にひゃく
        baseWordsEos.put(300, R.raw.s_0300a_eos);      //さんびゃく
        baseWordsEos.put(400, R.raw.s_0400a_eos);      //よんひゃく
        baseWordsEos.put(500, R.raw.s_0500a_eos);      //ごひゃく
        baseWordsEos.put(600, R.raw.s_0600a_eos);      //ろっぴゃく
        baseWordsEos.put(700, R.raw.s_0700a_eos);      //ななひゃく
        baseWordsEos.put(800, R.raw.s_0800a_eos);      //はっぴゃく
        baseWordsEos.put(900, R.raw.s_0900a_eos);      //きゅうひゃく
        baseWordsEos.put(1000, R.raw.s_1000a_eos);     //せん
        baseWordsEos.put(2000, R.raw.s_2000a_eos);     //にせん
        baseWordsEos.put(3000, R.raw.s_3000a_eos);     //さんぜん
        baseWordsEos.put(4000, R.raw.s_4000a_eos);     //よんせん
        baseWordsEos.put(5000, R.raw.s_5000a_eos);     //ごせん
        baseWordsEos.put(6000, R.raw.s_6000a_eos);     //ろくせん
        baseWordsEos.put(7000, R.raw.s_7000a_eos);     //ななせん
        baseWordsEos.put(8000, R.raw.s_8000a_eos);     //はっせん
        baseWordsEos.put(9000, R.raw.s_9000a_eos);     //きゅうせん

        // Key 3 is the only key below 10; all other keys are round tens, hundreds and thousands,
        // matching the base values addNumber computes with % 10, % 100 and % 1000.
        mixedRoundWords.put(3, R.raw.s_0003d);
        mixedRoundWords.put(10, R.raw.s_0010d);
        mixedRoundWords.put(20, R.raw.s_0020d);
        mixedRoundWords.put(30, R.raw.s_0030d);
        mixedRoundWords.put(40, R.raw.s_0040d);
        mixedRoundWords.put(50, R.raw.s_0050d);
        mixedRoundWords.put(60, R.raw.s_0060d);
        mixedRoundWords.put(70, R.raw.s_0070d);
        mixedRoundWords.put(80, R.raw.s_0080d);
        mixedRoundWords.put(90, R.raw.s_0090d);
        mixedRoundWords.put(100, R.raw.s_0100d);
        mixedRoundWords.put(200, R.raw.s_0200d);
        mixedRoundWords.put(300, R.raw.s_0300d);
        mixedRoundWords.put(400, R.raw.s_0400d);
        mixedRoundWords.put(500, R.raw.s_0500d);
        mixedRoundWords.put(600, R.raw.s_0600d);
        mixedRoundWords.put(700, R.raw.s_0700d);
        mixedRoundWords.put(800, R.raw.s_0800d);
        mixedRoundWords.put(900, R.raw.s_0900d);
        mixedRoundWords.put(1000, R.raw.s_1000d);
        mixedRoundWords.put(2000, R.raw.s_2000d);
        mixedRoundWords.put(3000, R.raw.s_3000d);
        mixedRoundWords.put(4000, R.raw.s_4000d);
        mixedRoundWords.put(5000, R.raw.s_5000d);
        mixedRoundWords.put(6000, R.raw.s_6000d);
        mixedRoundWords.put(7000, R.raw.s_7000d);
        mixedRoundWords.put(8000, R.raw.s_8000d);
        mixedRoundWords.put(9000, R.raw.s_9000d);

        // The table is registered before its entries are put; the outer map holds a reference to
        // this same object, so the puts that follow still show through variantTables. Every entry
        // of the table for code 8 uses the c clips.
        SparseIntArray s_0008c = new SparseIntArray();
        variantTables.put(8, s_0008c);
        s_0008c.put(0, R.raw.s_0000c);
        s_0008c.put(1, R.raw.s_0001c);
        s_0008c.put(2, R.raw.s_0002c);
        s_0008c.put(3, R.raw.s_0003c);
        s_0008c.put(4, R.raw.s_0004c);
        s_0008c.put(5, R.raw.s_0005c);
        s_0008c.put(6, R.raw.s_0006c);
        s_0008c.put(7, R.raw.s_0007c);
        s_0008c.put(8, R.raw.s_0008c);
        s_0008c.put(9, R.raw.s_0009c);
        s_0008c.put(10, R.raw.s_0010c);
        s_0008c.put(11, R.raw.s_0011c);
        s_0008c.put(12, R.raw.s_0012c);
        s_0008c.put(13, R.raw.s_0013c);
        s_0008c.put(14, R.raw.s_0014c);
        s_0008c.put(15, R.raw.s_0015c);
        s_0008c.put(16, R.raw.s_0016c);
        s_0008c.put(17, R.raw.s_0017c);
        s_0008c.put(18, R.raw.s_0018c);
        s_0008c.put(19, R.raw.s_0019c);
        s_0008c.put(20, R.raw.s_0020c);
        s_0008c.put(30, R.raw.s_0030c);
        s_0008c.put(40, R.raw.s_0040c);
        s_0008c.put(50, R.raw.s_0050c);
        s_0008c.put(60, R.raw.s_0060c);
        s_0008c.put(70, R.raw.s_0070c);
        s_0008c.put(80, R.raw.s_0080c);
        s_0008c.put(90, R.raw.s_0090c);
        s_0008c.put(100, R.raw.s_0100c);
        s_0008c.put(200, R.raw.s_0200c);
        s_0008c.put(300, R.raw.s_0300c);
        s_0008c.put(400, R.raw.s_0400c);
        s_0008c.put(500, R.raw.s_0500c);
        s_0008c.put(600, R.raw.s_0600c);
        s_0008c.put(700, R.raw.s_0700c);
        s_0008c.put(800, R.raw.s_0800c);
        s_0008c.put(900, R.raw.s_0900c);
        s_0008c.put(1000, R.raw.s_1000c);
        s_0008c.put(2000, R.raw.s_2000c);
        s_0008c.put(3000, R.raw.s_3000c);
        s_0008c.put(4000, R.raw.s_4000c);
        s_0008c.put(5000, R.raw.s_5000c);
        s_0008c.put(6000, R.raw.s_6000c);
        s_0008c.put(7000, R.raw.s_7000c);
        s_0008c.put(8000, R.raw.s_8000c);
        s_0008c.put(9000, R.raw.s_9000c);

        // The table for code 16 mixes several clip series, and for 3 and 10 it reuses the d clips
        // that mixedRoundWords also holds.
        SparseIntArray s_0016b = new SparseIntArray();
        variantTables.put(16, s_0016b);
        s_0016b.put(0, R.raw.s_0000b);
        s_0016b.put(1, R.raw.s_0001b);
        s_0016b.put(2, R.raw.s_0002c);
        s_0016b.put(3, R.raw.s_0003d);
        s_0016b.put(4, R.raw.s_0004c);
        s_0016b.put(5, R.raw.s_0005c);
        s_0016b.put(6, R.raw.s_0006b);
        s_0016b.put(7, R.raw.s_0007b);
        s_0016b.put(8, R.raw.s_0008b);
        s_0016b.put(9, R.raw.s_0009c);
        s_0016b.put(10, R.raw.s_0010d);
        s_0016b.put(11, R.raw.s_0011b);
        s_0016b.put(12, R.raw.s_0012b);
        s_0016b.put(13, R.raw.s_0013b);
        s_0016b.put(14, R.raw.s_0014c);
        s_0016b.put(15, R.raw.s_0015b);
        s_0016b.put(16, R.raw.s_0016b);
        s_0016b.put(17, R.raw.s_0017c);
        s_0016b.put(18, R.raw.s_0018b);
        s_0016b.put(19, R.raw.s_0019c);
        s_0016b.put(20, R.raw.s_0020b);
        s_0016b.put(30, R.raw.s_0030b);
        s_0016b.put(40, R.raw.s_0040b);
        s_0016b.put(50, R.raw.s_0050b);
        s_0016b.put(60, R.raw.s_0060b);
        s_0016b.put(70, R.raw.s_0070b);
        s_0016b.put(80, R.raw.s_0080b);
        s_0016b.put(90, R.raw.s_0090b);
        s_0016b.put(100, R.raw.s_0100b);
        s_0016b.put(200, R.raw.s_0200b);
        s_0016b.put(300, R.raw.s_0300b);
        s_0016b.put(400, R.raw.s_0400b);
        s_0016b.put(500, R.raw.s_0500b);
        s_0016b.put(600, R.raw.s_0600b);
        s_0016b.put(700, R.raw.s_0700b);
        s_0016b.put(800, R.raw.s_0800b);
        s_0016b.put(900, R.raw.s_0900b);
        s_0016b.put(1000, R.raw.s_1000c);
        s_0016b.put(2000, R.raw.s_2000c);
        s_0016b.put(3000, R.raw.s_3000c);
        s_0016b.put(4000, R.raw.s_4000c);
        s_0016b.put(5000, R.raw.s_5000c);
        s_0016b.put(6000, R.raw.s_6000c);
        s_0016b.put(7000, R.raw.s_7000c);
        s_0016b.put(8000, R.raw.s_8000c);
        s_0016b.put(9000, R.raw.s_9000c);


        // The table for code 32 uses the b clip for every key, from 0 up to 9000.
        SparseIntArray s_0032b = new SparseIntArray();
        variantTables.put(32, s_0032b);
        s_0032b.put(0, R.raw.s_0000b);
        s_0032b.put(1, R.raw.s_0001b);
        s_0032b.put(2, R.raw.s_0002b);
        s_0032b.put(3, R.raw.s_0003b);
        s_0032b.put(4, R.raw.s_0004b);
        s_0032b.put(5, R.raw.s_0005b);
        s_0032b.put(6, R.raw.s_0006b);
        s_0032b.put(7, R.raw.s_0007b);
        s_0032b.put(8, R.raw.s_0008b);
        s_0032b.put(9, R.raw.s_0009b);
        s_0032b.put(10, R.raw.s_0010b);
        s_0032b.put(11, R.raw.s_0011b);
        s_0032b.put(12, R.raw.s_0012b);
        s_0032b.put(13, R.raw.s_0013b);
        s_0032b.put(14, R.raw.s_0014b);
        s_0032b.put(15, R.raw.s_0015b);
        s_0032b.put(16, R.raw.s_0016b);
        s_0032b.put(17, R.raw.s_0017b);
        s_0032b.put(18, R.raw.s_0018b);
        s_0032b.put(19, R.raw.s_0019b);
        s_0032b.put(20, R.raw.s_0020b);
        s_0032b.put(30, R.raw.s_0030b);
        s_0032b.put(40, R.raw.s_0040b);
        s_0032b.put(50, R.raw.s_0050b);
        s_0032b.put(60, R.raw.s_0060b);
        s_0032b.put(70, R.raw.s_0070b);
        s_0032b.put(80, R.raw.s_0080b);
        s_0032b.put(90, R.raw.s_0090b);
        s_0032b.put(100, R.raw.s_0100b);
        s_0032b.put(200, R.raw.s_0200b);
        s_0032b.put(300, R.raw.s_0300b);
        s_0032b.put(400, R.raw.s_0400b);
        s_0032b.put(500, R.raw.s_0500b);
        s_0032b.put(600, R.raw.s_0600b);
        s_0032b.put(700, R.raw.s_0700b);
        s_0032b.put(800, R.raw.s_0800b);
        s_0032b.put(900, R.raw.s_0900b);
        s_0032b.put(1000, R.raw.s_1000b);
        s_0032b.put(2000, R.raw.s_2000b);
        s_0032b.put(3000, R.raw.s_3000b);
        s_0032b.put(4000, R.raw.s_4000b);
        s_0032b.put(5000, R.raw.s_5000b);
        s_0032b.put(6000, R.raw.s_6000b);
        s_0032b.put(7000, R.raw.s_7000b);
        s_0032b.put(8000, R.raw.s_8000b);
        s_0032b.put(9000, R.raw.s_9000b);


        // The table for code 64 uses b clips for every key except 4, 9, 14 and 19, which take the
        // c clips.
        SparseIntArray s_0064c = new SparseIntArray();
        variantTables.put(64, s_0064c);
        s_0064c.put(0, R.raw.s_0000b);
        s_0064c.put(1, R.raw.s_0001b);
        s_0064c.put(2, R.raw.s_0002b);
        s_0064c.put(3, R.raw.s_0003b);
        s_0064c.put(4, R.raw.s_0004c);
        s_0064c.put(5, R.raw.s_0005b);
        s_0064c.put(6, R.raw.s_0006b);
        s_0064c.put(7, R.raw.s_0007b);
        s_0064c.put(8, R.raw.s_0008b);
        s_0064c.put(9, R.raw.s_0009c);
        s_0064c.put(10, R.raw.s_0010b);
        s_0064c.put(11, R.raw.s_0011b);
        s_0064c.put(12, R.raw.s_0012b);
        s_0064c.put(13, R.raw.s_0013b);
        s_0064c.put(14, R.raw.s_0014c);
        s_0064c.put(15, R.raw.s_0015b);
        s_0064c.put(16, R.raw.s_0016b);
        s_0064c.put(17, R.raw.s_0017b);
        s_0064c.put(18, R.raw.s_0018b);
        s_0064c.put(19, R.raw.s_0019c);
        s_0064c.put(20, R.raw.s_0020b);
        s_0064c.put(30, R.raw.s_0030b);
        s_0064c.put(40, R.raw.s_0040b);
        s_0064c.put(50, R.raw.s_0050b);
        s_0064c.put(60, R.raw.s_0060b);
        s_0064c.put(70, R.raw.s_0070b);
        s_0064c.put(80, R.raw.s_0080b);
        s_0064c.put(90, R.raw.s_0090b);
        s_0064c.put(100, R.raw.s_0100b);
        s_0064c.put(200, R.raw.s_0200b);
        s_0064c.put(300, R.raw.s_0300b);
        s_0064c.put(400, R.raw.s_0400b);
        s_0064c.put(500, R.raw.s_0500b);
        s_0064c.put(600, R.raw.s_0600b);
        s_0064c.put(700, R.raw.s_0700b);
        s_0064c.put(800, R.raw.s_0800b);
        s_0064c.put(900, R.raw.s_0900b);
        s_0064c.put(1000, R.raw.s_1000b);
        s_0064c.put(2000, R.raw.s_2000b);
        s_0064c.put(3000, R.raw.s_3000b);
        s_0064c.put(4000, R.raw.s_4000b);
        s_0064c.put(5000, R.raw.s_5000b);
        s_0064c.put(6000, R.raw.s_6000b);
        s_0064c.put(7000, R.raw.s_7000b);
        s_0064c.put(8000, R.raw.s_8000b);
        s_0064c.put(9000, R.raw.s_9000b);

        // The table for code 128 uses c clips except for 2, 3, 5, 7, 12, 13, 15 and 17, which take
        // the b clips.
        SparseIntArray s_0128c = new SparseIntArray();
        variantTables.put(128, s_0128c);
        s_0128c.put(0, R.raw.s_0000c);
        s_0128c.put(1, R.raw.s_0001c);
        s_0128c.put(2, R.raw.s_0002b);
        s_0128c.put(3, R.raw.s_0003b);
        s_0128c.put(4, R.raw.s_0004c);
        s_0128c.put(5, R.raw.s_0005b);
        s_0128c.put(6, R.raw.s_0006c);
        s_0128c.put(7, R.raw.s_0007b);
        s_0128c.put(8, R.raw.s_0008c);
        s_0128c.put(9, R.raw.s_0009c);
        s_0128c.put(10, R.raw.s_0010c);
        s_0128c.put(11, R.raw.s_0011c);
        s_0128c.put(12, R.raw.s_0012b);
        s_0128c.put(13, R.raw.s_0013b);
        s_0128c.put(14, R.raw.s_0014c);
        s_0128c.put(15, R.raw.s_0015b);
        s_0128c.put(16, R.raw.s_0016c);
        s_0128c.put(17, R.raw.s_0017b);
        s_0128c.put(18, R.raw.s_0018c);
        s_0128c.put(19, R.raw.s_0019c);
        s_0128c.put(20, R.raw.s_0020c);
        s_0128c.put(30, R.raw.s_0030c);
        s_0128c.put(40, R.raw.s_0040c);
        s_0128c.put(50, R.raw.s_0050c);
        s_0128c.put(60, R.raw.s_0060c);
        s_0128c.put(70, R.raw.s_0070c);
        s_0128c.put(80, R.raw.s_0080c);
        s_0128c.put(90, R.raw.s_0090c);
        s_0128c.put(100, R.raw.s_0100c);
        s_0128c.put(200, R.raw.s_0200c);
        s_0128c.put(300, R.raw.s_0300c);
        s_0128c.put(400, R.raw.s_0400c);
        s_0128c.put(500, R.raw.s_0500c);
        s_0128c.put(600, R.raw.s_0600c);
        s_0128c.put(700, R.raw.s_0700c);
        s_0128c.put(800, R.raw.s_0800c);
        s_0128c.put(900, R.raw.s_0900c);
        s_0128c.put(1000, R.raw.s_1000c);
        s_0128c.put(2000, R.raw.s_2000c);
        s_0128c.put(3000, R.raw.s_3000c);
        s_0128c.put(4000, R.raw.s_4000c);
        s_0128c.put(5000, R.raw.s_5000c);
        s_0128c.put(6000, R.raw.s_6000c);
        s_0128c.put(7000, R.raw.s_7000c);
        s_0128c.put(8000, R.raw.s_8000c);
        s_0128c.put(9000, R.raw.s_9000c);

        // For 0, 2, 5, 6 and 9 the table for code 256 takes the same _eos clips as baseWordsEos;
        // 16 and the round hundreds use b clips, and the rest use c clips.
        SparseIntArray s_0256c = new SparseIntArray();
        variantTables.put(256, s_0256c);
        s_0256c.put(0, R.raw.s_0000a_eos);
        s_0256c.put(1, R.raw.s_0001c);
        s_0256c.put(2, R.raw.s_0002a_eos);
        s_0256c.put(3, R.raw.s_0003c);
        s_0256c.put(4, R.raw.s_0004c);
        s_0256c.put(5, R.raw.s_0005a_eos);
        s_0256c.put(6, R.raw.s_0006a_eos);
        s_0256c.put(7, R.raw.s_0007c);
        s_0256c.put(8, R.raw.s_0008c);
        s_0256c.put(9, R.raw.s_0009a_eos);
        s_0256c.put(10, R.raw.s_0010c);
        s_0256c.put(11, R.raw.s_0011c);
        s_0256c.put(12, R.raw.s_0012c);
        s_0256c.put(13, R.raw.s_0013c);
        s_0256c.put(14, R.raw.s_0014c);
        s_0256c.put(15, R.raw.s_0015c);
        s_0256c.put(16, R.raw.s_0016b);
        s_0256c.put(17, R.raw.s_0017c);
        s_0256c.put(18, R.raw.s_0018c);
        s_0256c.put(19, R.raw.s_0019c);
        s_0256c.put(20, R.raw.s_0020c);
        s_0256c.put(30, R.raw.s_0030c);
        s_0256c.put(40, R.raw.s_0040c);
        s_0256c.put(50, R.raw.s_0050c);
        s_0256c.put(60, R.raw.s_0060c);
        s_0256c.put(70, R.raw.s_0070c);
        s_0256c.put(80, R.raw.s_0080c);
        s_0256c.put(90, R.raw.s_0090c);
        s_0256c.put(100, R.raw.s_0100b);
        s_0256c.put(200, R.raw.s_0200b);
        s_0256c.put(300, R.raw.s_0300b);
        s_0256c.put(400, R.raw.s_0400b);
        s_0256c.put(500, R.raw.s_0500b);
        s_0256c.put(600, R.raw.s_0600b);
        s_0256c.put(700, R.raw.s_0700b);
        s_0256c.put(800, R.raw.s_0800b);
        s_0256c.put(900, R.raw.s_0900b);
        s_0256c.put(1000, R.raw.s_1000c);
        s_0256c.put(2000, R.raw.s_2000c);
        s_0256c.put(3000, R.raw.s_3000c);
        s_0256c.put(4000, R.raw.s_4000c);
        s_0256c.put(5000, R.raw.s_5000c);
        s_0256c.put(6000, R.raw.s_6000c);
        s_0256c.put(7000, R.raw.s_7000c);
        s_0256c.put(8000, R.raw.s_8000c);
        s_0256c.put(9000, R.raw.s_9000c);

        // The table for code 512 holds the same clip as the table for code 64 for every key, so
        // those two codes read a number identically.
        SparseIntArray s_0512c = new SparseIntArray();
        variantTables.put(512, s_0512c);
        s_0512c.put(0, R.raw.s_0000b);
        s_0512c.put(1, R.raw.s_0001b);
        s_0512c.put(2, R.raw.s_0002b);
        s_0512c.put(3, R.raw.s_0003b);
        s_0512c.put(4, R.raw.s_0004c);
        s_0512c.put(5, R.raw.s_0005b);
        s_0512c.put(6, R.raw.s_0006b);
        s_0512c.put(7, R.raw.s_0007b);
        s_0512c.put(8, R.raw.s_0008b);
        s_0512c.put(9, R.raw.s_0009c);
        s_0512c.put(10, R.raw.s_0010b);
        s_0512c.put(11, R.raw.s_0011b);
        s_0512c.put(12, R.raw.s_0012b);
        s_0512c.put(13, R.raw.s_0013b);
        s_0512c.put(14, R.raw.s_0014c);
        s_0512c.put(15, R.raw.s_0015b);
        s_0512c.put(16, R.raw.s_0016b);
        s_0512c.put(17, R.raw.s_0017b);
        s_0512c.put(18, R.raw.s_0018b);
        s_0512c.put(19, R.raw.s_0019c);
        s_0512c.put(20, R.raw.s_0020b);
        s_0512c.put(30, R.raw.s_0030b);
        s_0512c.put(40, R.raw.s_0040b);
        s_0512c.put(50, R.raw.s_0050b);
        s_0512c.put(60, R.raw.s_0060b);
        s_0512c.put(70, R.raw.s_0070b);
        s_0512c.put(80, R.raw.s_0080b);
        s_0512c.put(90, R.raw.s_0090b);
        s_0512c.put(100, R.raw.s_0100b);
        s_0512c.put(200, R.raw.s_0200b);
        s_0512c.put(300, R.raw.s_0300b);
        s_0512c.put(400, R.raw.s_0400b);
        s_0512c.put(500, R.raw.s_0500b);
        s_0512c.put(600, R.raw.s_0600b);
        s_0512c.put(700, R.raw.s_0700b);
        s_0512c.put(800, R.raw.s_0800b);
        s_0512c.put(900, R.raw.s_0900b);
        s_0512c.put(1000, R.raw.s_1000b);
        s_0512c.put(2000, R.raw.s_2000b);
        s_0512c.put(3000, R.raw.s_3000b);
        s_0512c.put(4000, R.raw.s_4000b);
        s_0512c.put(5000, R.raw.s_5000b);
        s_0512c.put(6000, R.raw.s_6000b);
        s_0512c.put(7000, R.raw.s_7000b);
        s_0512c.put(8000, R.raw.s_8000b);
        s_0512c.put(9000, R.raw.s_9000b);

        // The table for code 1024 uses c clips for 4, 6, 9, 10, 14, 16, 19 and for all round tens
        // and hundreds, and b clips for the other units, teens and all round thousands.
        SparseIntArray s_1024b = new SparseIntArray();
        variantTables.put(1024, s_1024b);
        s_1024b.put(0, R.raw.s_0000b);
        s_1024b.put(1, R.raw.s_0001b);
        s_1024b.put(2, R.raw.s_0002b);
        s_1024b.put(3, R.raw.s_0003b);
        s_1024b.put(4, R.raw.s_0004c);
        s_1024b.put(5, R.raw.s_0005b);
        s_1024b.put(6, R.raw.s_0006c);
        s_1024b.put(7, R.raw.s_0007b);
        s_1024b.put(8, R.raw.s_0008b);
        s_1024b.put(9, R.raw.s_0009c);
        s_1024b.put(10, R.raw.s_0010c);
        s_1024b.put(11, R.raw.s_0011b);
        s_1024b.put(12, R.raw.s_0012b);
        s_1024b.put(13, R.raw.s_0013b);
        s_1024b.put(14, R.raw.s_0014c);
        s_1024b.put(15, R.raw.s_0015b);
        s_1024b.put(16, R.raw.s_0016c);
        s_1024b.put(17, R.raw.s_0017b);
        s_1024b.put(18, R.raw.s_0018b);
        s_1024b.put(19, R.raw.s_0019c);
        s_1024b.put(20, R.raw.s_0020c);
        s_1024b.put(30, R.raw.s_0030c);
        s_1024b.put(40, R.raw.s_0040c);
        s_1024b.put(50, R.raw.s_0050c);
        s_1024b.put(60, R.raw.s_0060c);
        s_1024b.put(70, R.raw.s_0070c);
        s_1024b.put(80, R.raw.s_0080c);
        s_1024b.put(90, R.raw.s_0090c);
        s_1024b.put(100, R.raw.s_0100c);
        s_1024b.put(200, R.raw.s_0200c);
        s_1024b.put(300, R.raw.s_0300c);
        s_1024b.put(400, R.raw.s_0400c);
        s_1024b.put(500, R.raw.s_0500c);
        s_1024b.put(600, R.raw.s_0600c);
        s_1024b.put(700, R.raw.s_0700c);
        s_1024b.put(800, R.raw.s_0800c);
        s_1024b.put(900, R.raw.s_0900c);
        s_1024b.put(1000, R.raw.s_1000b);
        s_1024b.put(2000, R.raw.s_2000b);
        s_1024b.put(3000, R.raw.s_3000b);
        s_1024b.put(4000, R.raw.s_4000b);
        s_1024b.put(5000, R.raw.s_5000b);
        s_1024b.put(6000, R.raw.s_6000b);
        s_1024b.put(7000, R.raw.s_7000b);
        s_1024b.put(8000, R.raw.s_8000b);
        s_1024b.put(9000, R.raw.s_9000b);

    }

    /**
     * Appends the clips for one number, working from the largest place down; every part lookup
     * passes true as its own flag, so when forceVariant has no table the fallback is baseWordsEos.
     * A zero part after the leading one adds nothing, so 1005 yields the 1000 round-part clip
     * followed by the clip for 5.
     */
    private ReadOutCompilerJapanese addNumber(int number, int forceVariant, boolean forceEOS) {
        // A hit here covers any stored key in a single clip, e.g. 0, 13, 40 or 7000;
        // SparseIntArray.get returns 0 for a missing key, which is what sends composite numbers
        // into the split below.
        if (lookupReadout(number, forceVariant, true) != 0) {
            ids.add(lookupReadout(number, forceVariant, true));
        } else {
            // Only 1000 to 9999 go through the thousands step; for 2345 this takes i = 345 and
            // base = 2000.
            if ((number > 999) & (number <= 9999)) {
                int i = number % 1000;
                int base = number - i;

                // A remainder of 0 means the number is a round thousand, read as one clip, and
                // nothing else follows.
                if (i == 0) {
                    ids.add(lookupReadout(number - i, forceVariant, true));
                    return this;
                } else {
                    // The leading thousand gets its round-part clip and only the remainder is
                    // carried on, e.g. 2345 becomes 345 for the hundreds step.
                    ids.add(mixedRoundWords.get(base));
                    number = i;
                }
            }

            // Same split one place lower: 345 gives i = 45 and base = 300, so the 300 round-part
            // clip is added and 45 is carried on.
            if (number > 99) {
                int i = number % 100;
                int base = number - i;

                // A round hundred left over, such as the 300 of 2300, is read as a single clip
                // from the chosen table, and reading ends there.
                if (i == 0) {
                    ids.add(lookupReadout(base, forceVariant, true));
                    return this;
                } else {
                    ids.add(mixedRoundWords.get(base));
                    number = i;
                }
            }

            // Tens step: for 45, i = 5 and base = 40; a remainder of 0, such as 50, is read as one
            // clip and ends reading.
            if (number > 9) {
                int i = number % 10;
                int base = number - i;

                if (i == 0) {
                    ids.add(lookupReadout(base, forceVariant, true));
                    return this;
                } else {
                    // Teens 11 to 19 are stored whole, so 13 is read as one clip and is never
                    // split into 10 plus 3.
                    if (lookupReadout(number, forceVariant, true) != 0) {
                        ids.add(lookupReadout(number, forceVariant, true));
                        return this;
                    }

                    // Otherwise two clips are added, the round ten from mixedRoundWords and the
                    // unit from the chosen table; 2345 traced through all steps gives 2000, 300
                    // and 40 round-part clips followed by the clip for 5.
                    ids.add(mixedRoundWords.get(base));
                    ids.add(lookupReadout(i, forceVariant, true));
                }
            } else if (number != 0) {
                ids.add(lookupReadout(number, forceVariant, true));
            }
        }
        // Returns this whatever branch was taken, so the caller can keep chaining onto the same
        // sequence.
        return this;
    }

    /**
     * Walks every entry of ret.ids, not just those added for input, and logs an error for each
     * null with its index and the input number; it changes nothing and returns ret as given.
     */
    protected ReadoutSequence verifyReadouts(int input, ReadoutSequence ret) {
        for (int i = 0; i < ret.ids.size(); i++) {
            if (ret.ids.get(i) == null) {
                Logger.error("ReadOutCompilerJapanese", "TEST missing readout #" + i + " for number:" + input);
            }
        }
        return ret;
    }

    /**
     * Gathers the clip ids of every table, so all clips the class can emit appear in one list.
     */
    @Override
    public ArrayList<Integer> getIds() {
        ArrayList<Integer> ret = new ArrayList<>();

        // Order is mixedRoundWords, then baseWords, then baseWordsEos, then the variant tables;
        // clips shared by several tables, such as R.raw.s_0000b, are handed to copyValues once for
        // each table that holds them.
        copyValues(mixedRoundWords, ret);

        copyValues(baseWords, ret);

        copyValues(baseWordsEos, ret);

        // SparseArrayCompat keeps its keys sorted, so keyAt walks the variant tables in ascending
        // code order, 8 first and 1024 last.
        for (int i = 0; i < variantTables.size(); i++) {
            int forcedTableId = variantTables.keyAt(i);
            SparseIntArray table = variantTables.get(forcedTableId);
            copyValues(table, ret);
        }

        return ret;
    }

    /**
     * Uses variant code 4, which is not a key of variantTables, so every lookup falls through to
     * baseWordsEos.
     */
    @Override
    public ReadoutSequence add(int number) {

        addNumber(number, 4, false);
        verifyReadouts(number, this);
        return this;
    }

    /**
     * The given code selects a variant table only if it equals one of the stored keys exactly; a
     * combined value such as 24 matches none and falls back to baseWordsEos.
     */
    @Override
    public ReadoutSequence addCount(int number, int forcedVariant) {
        int numberVariant = forcedVariant;

        addNumber(number, numberVariant, false);

        verifyReadouts(number, this);

        return this;
    }

    /**
     * forceEOS reaches addNumber, but addNumber's lookups pass true as their own flag, so this
     * method and addCount read the same tables for the same variant code.
     */
    @Override
    public ReadoutSequence addCountFlagged(int number, int forcedVariant, boolean forceEOS) {
        int numberVariant = forcedVariant;

        addNumber(number, numberVariant, forceEOS);

        verifyReadouts(number, this);
        return this;
    }

    /**
     * Picks one clip id for a value that must be a stored key; an unknown key gets 0 from
     * SparseIntArray.get rather than an exception.
     */
    private int lookupReadout(int tempNumberSmall, int forceVariant, boolean forceEOS) {
        // indexOfKey is negative when the code is absent, so only an exact variant code switches
        // tables, and a matched variant table always wins over the flag.
        if (variantTables.indexOfKey(forceVariant) >= 0) {
            // Inside a matched variant table a missing key also yields 0, which addNumber's first
            // lookup treats as a miss and answers by splitting the number.
            return variantTables.get(forceVariant).get(tempNumberSmall);
        }
        // The flag only matters when no variant table matched; true reads the _eos clips and false
        // reads the plain base clips.
        if (forceEOS) {
            return baseWordsEos.get(tempNumberSmall);
        } else {
            return baseWords.get(tempNumberSmall);
        }
    }
}
