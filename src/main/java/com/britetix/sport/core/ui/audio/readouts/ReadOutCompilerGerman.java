/*
 * Builds German number readouts as sequences of raw audio resource ids, appended to the inherited
 * ids list. Six static maps from numeric value to clip are filled once in the static initializer.
 * compileFull first tries to voice the whole number as one clip; otherwise it splits it into
 * thousands, hundreds, tens and units, speaking units before tens. The gender bits of
 * inflectionForm and the dative case affect only a standalone 1, while isQuarters switches the
 * last spoken piece to the eos clip set. The public entry points all delegate to compileFull and
 * return this, so calls can be chained.
 */
package com.britetix.sport.core.ui.audio.readouts;

import android.util.SparseIntArray;

import com.britetix.sport.R;

import java.util.ArrayList;

public class ReadOutCompilerGerman
        extends ReadoutSequence {

    /**
     * Clips for the pieces of a split number when isQuarters is false, read by lookupBase; it has
     * no key 0, and 11–19 reuse the alternateWords clips.
     */
    static SparseIntArray baseWords = new SparseIntArray();
    /**
     * Whole-number clips read by lookupWord when isQuarters is false; any value that is a key
     * here, 0 included, is voiced as this single clip before any splitting is tried.
     */
    static SparseIntArray alternateWords = new SparseIntArray();
    /**
     * Only key 1 is filled here and in feminineWords, so gender forms can apply to nothing but 1;
     * selectResource checks indexOfKey before using either map.
     */
    static SparseIntArray masculineWords = new SparseIntArray();
    static SparseIntArray feminineWords = new SparseIntArray();
    /**
     * Whole-number clips read by lookupWord when isQuarters is true, with the same keys as
     * alternateWords.
     */
    static SparseIntArray eosWords = new SparseIntArray();
    /**
     * Clips that lookupBase uses for the last spoken piece of a split number when isQuarters is
     * true; it has no teens because a remainder of 11–19 is matched whole by lookupWord first.
     */
    static SparseIntArray eosVariantWords = new SparseIntArray();

    // Number word resources, including the gender specific forms of "1"
    static {
        // Keys are numeric values and values are raw resource ids; SparseIntArray.get returns 0
        // for a missing key, which compileFull treats as "no single clip".
        feminineWords.put(1,R.raw.s_0001_f);
        masculineWords.put(1, R.raw.s_0001_m);

        eosWords.put(0, R.raw.s_0000_eos);
        eosWords.put(1, R.raw.s_0001_eos);
        eosWords.put(2, R.raw.s_0002_eos);
        eosWords.put(3, R.raw.s_0003_eos);
        eosWords.put(4, R.raw.s_0004_eos);
        eosWords.put(5, R.raw.s_0005_eos);
        eosWords.put(6, R.raw.s_0006_eos);
        eosWords.put(7, R.raw.s_0007_eos);
        eosWords.put(8, R.raw.s_0008_eos);
        eosWords.put(9, R.raw.s_0009_eos);
        eosWords.put(10, R.raw.s_0010_eos);
        eosWords.put(11, R.raw.s_0011_eos);
        eosWords.put(12, R.raw.s_0012_eos);
        eosWords.put(13, R.raw.s_0013_eos);
        eosWords.put(14, R.raw.s_0014_eos);
        eosWords.put(15, R.raw.s_0015_eos);
        eosWords.put(16, R.raw.s_0016_eos);
        eosWords.put(17, R.raw.s_0017_eos);
        eosWords.put(18, R.raw.s_0018_eos);
        eosWords.put(19, R.raw.s_0019_eos);
        eosWords.put(20, R.raw.s_0020_eos);
        eosWords.put(30, R.raw.s_0030_eos);
        eosWords.put(40,R.raw.s_0040_eos);
        eosWords.put(50,R.raw.s_0050_eos);
        eosWords.put(60,R.raw.s_0060_eos);
        eosWords.put(70,R.raw.s_0070_eos);
        eosWords.put(80,R.raw.s_0080_eos);
        eosWords.put(90,R.raw.s_0090_eos);
        eosWords.put(100, R.raw.s_0100_eos);
        eosWords.put(200, R.raw.s_0200_eos);
        eosWords.put(300, R.raw.s_0300_eos);
        eosWords.put(400, R.raw.s_0400_eos);
        eosWords.put(500, R.raw.s_0500_eos);
        eosWords.put(600, R.raw.s_0600_eos);
        eosWords.put(700, R.raw.s_0700_eos);
        eosWords.put(800, R.raw.s_0800_eos);
        eosWords.put(900, R.raw.s_0900_eos);
        eosWords.put(1000, R.raw.s_1000_eos);
        eosWords.put(2000, R.raw.s_2000_eos);
        eosWords.put(3000, R.raw.s_3000_eos);
        eosWords.put(4000, R.raw.s_4000_eos);
        eosWords.put(5000, R.raw.s_5000_eos);
        eosWords.put(6000, R.raw.s_6000_eos);
        eosWords.put(7000, R.raw.s_7000_eos);
        eosWords.put(8000, R.raw.s_8000_eos);
        eosWords.put(9000, R.raw.s_9000_eos);


        // Digits and the hundreds and thousands reuse the eosWords clips; only the tens 10–90
        // point to separate clips.
        eosVariantWords.put(0, R.raw.s_0000_eos);
        eosVariantWords.put(1, R.raw.s_0001_eos);
        eosVariantWords.put(2, R.raw.s_0002_eos);
        eosVariantWords.put(3, R.raw.s_0003_eos);
        eosVariantWords.put(4, R.raw.s_0004_eos);
        eosVariantWords.put(5, R.raw.s_0005_eos);
        eosVariantWords.put(6, R.raw.s_0006_eos);
        eosVariantWords.put(7, R.raw.s_0007_eos);
        eosVariantWords.put(8, R.raw.s_0008_eos);
        eosVariantWords.put(9, R.raw.s_0009_eos);
        eosVariantWords.put(10, R.raw.s_0010b_eos);
        eosVariantWords.put(20, R.raw.s_0020b_eos);
        eosVariantWords.put(30, R.raw.s_0030b_eos);
        eosVariantWords.put(40,R.raw.s_0040b_eos);
        eosVariantWords.put(50,R.raw.s_0050b_eos);
        eosVariantWords.put(60,R.raw.s_0060b_eos);
        eosVariantWords.put(70,R.raw.s_0070b_eos);
        eosVariantWords.put(80,R.raw.s_0080b_eos);
        eosVariantWords.put(90,R.raw.s_0090b_eos);
        eosVariantWords.put(100, R.raw.s_0100_eos);
        eosVariantWords.put(200, R.raw.s_0200_eos);
        eosVariantWords.put(300, R.raw.s_0300_eos);
        eosVariantWords.put(400, R.raw.s_0400_eos);
        eosVariantWords.put(500, R.raw.s_0500_eos);
        eosVariantWords.put(600, R.raw.s_0600_eos);
        eosVariantWords.put(700, R.raw.s_0700_eos);
        eosVariantWords.put(800, R.raw.s_0800_eos);
        eosVariantWords.put(900, R.raw.s_0900_eos);
        eosVariantWords.put(1000, R.raw.s_1000_eos);
        eosVariantWords.put(2000, R.raw.s_2000_eos);
        eosVariantWords.put(3000, R.raw.s_3000_eos);
        eosVariantWords.put(4000, R.raw.s_4000_eos);
        eosVariantWords.put(5000, R.raw.s_5000_eos);
        eosVariantWords.put(6000, R.raw.s_6000_eos);
        eosVariantWords.put(7000, R.raw.s_7000_eos);
        eosVariantWords.put(8000, R.raw.s_8000_eos);
        eosVariantWords.put(9000, R.raw.s_9000_eos);

        alternateWords.put(0, R.raw.s_0000a);
        alternateWords.put(1, R.raw.s_0001a);
        alternateWords.put(2, R.raw.s_0002a);
        alternateWords.put(3, R.raw.s_0003a);
        alternateWords.put(4, R.raw.s_0004a);
        alternateWords.put(5, R.raw.s_0005a);
        alternateWords.put(6, R.raw.s_0006a);
        alternateWords.put(7, R.raw.s_0007a);
        alternateWords.put(8, R.raw.s_0008a);
        alternateWords.put(9, R.raw.s_0009a);
        alternateWords.put(10, R.raw.s_0010a);
        alternateWords.put(11, R.raw.s_0011a);
        alternateWords.put(12, R.raw.s_0012a);
        alternateWords.put(13, R.raw.s_0013a);
        alternateWords.put(14, R.raw.s_0014a);
        alternateWords.put(15, R.raw.s_0015a);
        alternateWords.put(16, R.raw.s_0016a);
        alternateWords.put(17, R.raw.s_0017a);
        alternateWords.put(18, R.raw.s_0018a);
        alternateWords.put(19, R.raw.s_0019a);
        alternateWords.put(20, R.raw.s_0020a);
        alternateWords.put(30, R.raw.s_0030a);
        alternateWords.put(40, R.raw.s_0040a);
        alternateWords.put(50, R.raw.s_0050a);
        alternateWords.put(60, R.raw.s_0060a);
        alternateWords.put(70, R.raw.s_0070a);
        alternateWords.put(80, R.raw.s_0080a);
        alternateWords.put(90, R.raw.s_0090a);
        alternateWords.put(100, R.raw.s_0100a);
        alternateWords.put(200, R.raw.s_0200a);
        alternateWords.put(300, R.raw.s_0300a);
        alternateWords.put(400, R.raw.s_0400a);
        alternateWords.put(500, R.raw.s_0500a);
        alternateWords.put(600, R.raw.s_0600a);
        alternateWords.put(700, R.raw.s_0700a);
        alternateWords.put(800, R.raw.s_0800a);
        alternateWords.put(900, R.raw.s_0900a);
        alternateWords.put(1000, R.raw.s_1000a);
        alternateWords.put(2000, R.raw.s_2000a);
        alternateWords.put(3000, R.raw.s_3000a);
        alternateWords.put(4000, R.raw.s_4000a);
        alternateWords.put(5000, R.raw.s_5000a);
        alternateWords.put(6000, R.raw.s_6000a);
        alternateWords.put(7000, R.raw.s_7000a);
        alternateWords.put(8000, R.raw.s_8000a);
        alternateWords.put(9000, R.raw.s_9000a);

        // Teens share their clips with alternateWords, so a teen sounds the same whether read
        // whole or as a piece.
        baseWords.put(1, R.raw.s_0001b);
        baseWords.put(2, R.raw.s_0002b);
        baseWords.put(3, R.raw.s_0003b);
        baseWords.put(4, R.raw.s_0004b);
        baseWords.put(5, R.raw.s_0005b);
        baseWords.put(6, R.raw.s_0006b);
        baseWords.put(7, R.raw.s_0007b);
        baseWords.put(8, R.raw.s_0008b);
        baseWords.put(9, R.raw.s_0009b);
        baseWords.put(10, R.raw.s_0010b);
        baseWords.put(11, R.raw.s_0011a);
        baseWords.put(12, R.raw.s_0012a);
        baseWords.put(13, R.raw.s_0013a);
        baseWords.put(14, R.raw.s_0014a);
        baseWords.put(15, R.raw.s_0015a);
        baseWords.put(16, R.raw.s_0016a);
        baseWords.put(17, R.raw.s_0017a);
        baseWords.put(18, R.raw.s_0018a);
        baseWords.put(19, R.raw.s_0019a);
        baseWords.put(20, R.raw.s_0020b);
        baseWords.put(30, R.raw.s_0030b);
        baseWords.put(40, R.raw.s_0040b);
        baseWords.put(50, R.raw.s_0050b);
        baseWords.put(60, R.raw.s_0060b);
        baseWords.put(70, R.raw.s_0070b);
        baseWords.put(80, R.raw.s_0080b);
        baseWords.put(90, R.raw.s_0090b);
        baseWords.put(100, R.raw.s_0100b);
        baseWords.put(200, R.raw.s_0200b);
        baseWords.put(300, R.raw.s_0300b);
        baseWords.put(400, R.raw.s_0400b);
        baseWords.put(500, R.raw.s_0500b);
        baseWords.put(600, R.raw.s_0600b);
        baseWords.put(700, R.raw.s_0700b);
        baseWords.put(800, R.raw.s_0800b);
        baseWords.put(900, R.raw.s_0900b);
        baseWords.put(1000, R.raw.s_1000b);
        baseWords.put(2000, R.raw.s_2000b);
        baseWords.put(3000, R.raw.s_3000b);
        baseWords.put(4000, R.raw.s_4000b);
        baseWords.put(5000, R.raw.s_5000b);
        baseWords.put(6000, R.raw.s_6000b);
        baseWords.put(7000, R.raw.s_7000b);
        baseWords.put(8000, R.raw.s_8000b);
        baseWords.put(9000, R.raw.s_9000b);
    }

    /**
     * Appends nr in its plain nominative form through compileNumberPlain.
     */
    @Override
    public ReadoutSequence add(int nr) {
        return compileNumberPlain(nr);
    }

    /**
     * Hands each of the six maps in turn to copyValues with one shared list and returns that list;
     * some resources, such as R.raw.s_0011a, sit in two maps and so are offered twice.
     */
    @Override
    public ArrayList<Integer> getIds() {
        ArrayList<Integer> resources = new ArrayList<>();
        copyValues(baseWords, resources);
        copyValues(alternateWords, resources);
        copyValues(masculineWords, resources);
        copyValues(feminineWords, resources);
        copyValues(eosWords, resources);
        copyValues(eosVariantWords, resources);
        return resources;
    }

    /**
     * inflectionForm carries the gender bits read by selectResource.
     */
    @Override
    public ReadoutSequence addCount(int nr, int inflectionForm) {
        return compileInflected(nr, inflectionForm);
    }

    /**
     * Only DATIVE changes the result, and only for a standalone 1 with a gender bit set; every
     * other constant falls through to the normal lookup.
     */
    enum PREPOSITION {
        NOMINATIVE, ACCUSATIVE, DATIVE, GENITIVE
    }

    /**
     * inflectionForm 4 sets neither bit 1 nor bit 2, so selectResource always falls back to the
     * neutral map; a plain 1 gives s_0001a.
     */
    public ReadOutCompilerGerman compileNumberPlain(int nr) {
        compileFull(nr,nr,4,false, PREPOSITION.NOMINATIVE);
        return this;
    }

    /**
     * flag is passed as isQuarters, switching the whole-number clip to eosWords and the last split
     * piece to eosVariantWords.
     */
    @Override
    public ReadoutSequence addCountFlagged(int number, int inflectionForm, boolean flag) {
        return compileFull(number,number,inflectionForm,flag, PREPOSITION.NOMINATIVE);
    }

    public ReadOutCompilerGerman compileInflected(int nr, int inflectionForm) {
        compileFull(nr,nr,inflectionForm,false, PREPOSITION.NOMINATIVE);
        return this;
    }

    /**
     * The case only matters when nr is 1; see resolveWithPreposition.
     */
    public ReadOutCompilerGerman compileWithCase(int nr, int inflectionForm, PREPOSITION preposition) {
        compileFull(nr,nr,inflectionForm,false,preposition);
        return this;
    }

    // nr is reduced part by part; originalNr is the number as first passed in
    public ReadOutCompilerGerman compileFull(int nr, int originalNr, int inflectionForm, boolean isQuarters, PREPOSITION preposition) {
        // If the whole number has one clip, or is a dative 1, only that clip is emitted. Example:
        // 20 gives s_0020a, and 0 gives s_0000a.
        if(resolveWithPreposition(nr,inflectionForm,isQuarters,preposition)!=0) {
            ids.add(resolveWithPreposition(nr, inflectionForm, isQuarters, preposition));
        } else {
            // Thousands piece, only for 1000–9999. Example 2345: rest is 345 and baseWords(2000)
            // is added. The eos flag is passed only when rest is 0, that is when this piece is
            // spoken last.
            if (nr > 999 & nr <= 9999) {
                int rest = nr % 1000;
                if(lookupWord(nr, inflectionForm, isQuarters)!=0) {
                    ids.add(lookupWord(nr,inflectionForm,isQuarters));
                } else {
                    ids.add(lookupBase(nr - rest, rest == 0 ? isQuarters : false));
                }
                // Only the remainder goes on to the smaller place values; originalNr keeps the
                // full value.
                nr = rest;
            }
            // Hundreds piece. For 345, rest is 45 and baseWords(300) is added. When the remainder
            // is an exact hundred, such as 300 left from 2300, lookupWord finds s_0300a and that
            // whole-word clip is used instead.
            if (nr > 99) {
                int rest = nr % 100;
                if(lookupWord(nr, inflectionForm, isQuarters)!=0) {
                    ids.add(lookupWord(nr - rest,inflectionForm,isQuarters));
                } else {
                    ids.add(lookupBase(nr - rest, rest == 0 ? isQuarters : false));
                }
                nr = rest;
            }
            // A remainder with its own clip, such as 10–20 or an exact ten, is emitted whole; 15
            // gives s_0015a.
            if (nr > 9) {
                if(lookupWord(nr, inflectionForm, isQuarters)!=0) {
                    ids.add(lookupWord(nr,inflectionForm,isQuarters));
                } else {
                    // Otherwise the unit is emitted before the ten. For 45 this adds baseWords(5)
                    // then baseWords(40), so 2345 becomes s_2000b, s_0300b, s_0005b, s_0040b.
                    int rest = nr % 10;
                    int shifted = nr - rest;
                    // A zero unit adds no clip, so only the ten is spoken.
                    if (rest != 0) {
                        ids.add(lookupBase(rest, false));
                    }
                    if (lookupWord(nr,inflectionForm,isQuarters)!=0) {
                        ids.add(lookupWord(shifted, inflectionForm, isQuarters));
                    } else {
                        // The ten is spoken last, so it alone receives isQuarters, picking
                        // eosVariantWords(40) rather than baseWords(40) when true.
                        ids.add(lookupBase(shifted,isQuarters));
                    }
                }
            } else if(nr!=0) {
                // A lone digit left over from a larger number, where nr differs from originalNr,
                // is a trailing piece read through lookupBase. For example, 2005 gives s_2000b and
                // then baseWords(5), or eosVariantWords(5) with isQuarters. A remainder of 0 adds
                // nothing.
                ids.add(nr != originalNr ? lookupBase(nr,isQuarters) : lookupWord(nr,inflectionForm,isQuarters));
            }
        }
        // Returns this so readouts can be chained on one sequence.
        return this;
    }

    /**
     * Whole-number lookup. A gender map wins when its bit is set and it holds nr; otherwise
     * eosWords is used for quarters and alternateWords if not. Returns 0 when the chosen map lacks
     * nr.
     */
    private int lookupWord(int nr, int inflectionForm, boolean isQuarters) {
        if(isQuarters) {
            return selectResource(nr,inflectionForm,masculineWords,feminineWords,eosWords);
        } else {
            return selectResource(nr,inflectionForm,masculineWords,feminineWords,alternateWords);
        }
    }

    /**
     * Piece lookup with no gender handling; returns 0 for values absent from the chosen map, such
     * as 0 in baseWords.
     */
    private int lookupBase(int nr, boolean isQuarters) {
        return isQuarters ? eosVariantWords.get(nr) : baseWords.get(nr);
    }

    // Bit 1 of inflectionForm selects masculine, bit 2 feminine forms
    private int selectResource(int nr, int inflectionForm, SparseIntArray masculineWords, SparseIntArray feminineWords, SparseIntArray alternateWords) {
        // Masculine is tested first, so inflectionForm 3 with nr 1 yields s_0001_m. A set bit
        // whose map lacks nr falls through to the next check.
        if( ((inflectionForm & 1)==1) && masculineWords.indexOfKey(nr)>=0) {
            return masculineWords.get(nr);
        } else if( ((inflectionForm & 2)==2) && feminineWords.indexOfKey(nr)>=0){
            return feminineWords.get(nr);
        } else {
            return alternateWords.get(nr);
        }
    }

    /**
     * The dative 1 checks feminine before masculine, the reverse of selectResource, so
     * inflectionForm 3 gives s_0001_f_3 here but s_0001_m in any other case. Every other input
     * goes to lookupWord unchanged, and a 1 left inside a larger number never reaches this path.
     */
    private int resolveWithPreposition(int nr, int inflectionForm, boolean isQuarters, PREPOSITION preposition) {
        if( (nr==1) && (preposition == PREPOSITION.DATIVE) && ((inflectionForm & 2)==2) ) return R.raw.s_0001_f_3;
        if( (nr==1) && (preposition == PREPOSITION.DATIVE) && ((inflectionForm & 1)==1) ) return R.raw.s_0001_m_3;
        return lookupWord(nr, inflectionForm, isQuarters);
    }
}
