/*
 * Turns an integer into an ordered list of raw sound resource ids, appended to the inherited ids
 * list, and picks word forms from a bit mask of gender flags. Every public add method ends in
 * appendNumber. appendNumber first tries one recording for the whole number through
 * findDirectResource, and otherwise splits the value into thousands, hundreds, tens and units,
 * passing each part to resolveResource. resolveResource picks a gendered or contextual variant of
 * a part from the part and the full number, and falls back to the secondaryWords table. Both
 * tables are static, filled once at class load and shared by every instance, and each call returns
 * this so calls can be chained.
 */
package com.britetix.sport.core.ui.audio.readouts;

import android.util.SparseIntArray;

import com.britetix.sport.R;

import java.util.ArrayList;

public class GenderNumberReadout extends ReadoutSequence {
    /**
     * Static maps from a number to a raw resource id, keyed by 0 to 19, the tens, the hundreds and
     * the thousands up to 9000. primaryWords is consulted for a whole number spoken as one
     * recording, and secondaryWords for a part inside a composed number.
     */
    static SparseIntArray secondaryWords, primaryWords;

    static {
        secondaryWords = new SparseIntArray();
        primaryWords = new SparseIntArray();
        primaryWords.put(0, R.raw.s_0000a);
        primaryWords.put(1, R.raw.s_0001a);
        primaryWords.put(2, R.raw.s_0002a);
        primaryWords.put(3, R.raw.s_0003a);
        primaryWords.put(4, R.raw.s_0004a);
        primaryWords.put(5, R.raw.s_0005a);
        primaryWords.put(6, R.raw.s_0006a);
        primaryWords.put(7, R.raw.s_0007a);
        primaryWords.put(8, R.raw.s_0008a);
        primaryWords.put(9, R.raw.s_0009a);
        primaryWords.put(10, R.raw.s_0010a);
        primaryWords.put(11, R.raw.s_0011a);
        primaryWords.put(12, R.raw.s_0012a);
        primaryWords.put(13, R.raw.s_0013a);
        primaryWords.put(14, R.raw.s_0014a);
        primaryWords.put(15, R.raw.s_0015a);
        primaryWords.put(16, R.raw.s_0016a);
        primaryWords.put(17, R.raw.s_0017a);
        primaryWords.put(18, R.raw.s_0018a);
        primaryWords.put(19, R.raw.s_0019a);

        // Twenty maps to the c-suffixed recording here, which is also what resolveResource returns
        // for a 20 that is not part of a longer number.
        primaryWords.put(20, R.raw.s_0020c);
        primaryWords.put(30, R.raw.s_0030a);
        primaryWords.put(40, R.raw.s_0040a);
        primaryWords.put(50, R.raw.s_0050a);
        primaryWords.put(60, R.raw.s_0060a);

        primaryWords.put(70, R.raw.s_0070a);
        primaryWords.put(80, R.raw.s_0080a);
        primaryWords.put(90, R.raw.s_0090a);
        primaryWords.put(100, R.raw.s_0100a);
        primaryWords.put(200, R.raw.s_0200a);

        primaryWords.put(300, R.raw.s_0300a);
        primaryWords.put(400, R.raw.s_0400a);
        primaryWords.put(500, R.raw.s_0500a);
        primaryWords.put(600, R.raw.s_0600a);
        primaryWords.put(700, R.raw.s_0700a);

        primaryWords.put(800, R.raw.s_0800a);
        primaryWords.put(900, R.raw.s_0900a);
        primaryWords.put(1000, R.raw.s_1000a);
        primaryWords.put(2000, R.raw.s_2000a);
        primaryWords.put(3000, R.raw.s_3000a);

        primaryWords.put(4000, R.raw.s_4000a);
        primaryWords.put(5000, R.raw.s_5000a);
        primaryWords.put(6000, R.raw.s_6000a);
        primaryWords.put(7000, R.raw.s_7000a);
        primaryWords.put(8000, R.raw.s_8000a);
        primaryWords.put(9000, R.raw.s_9000a);

        secondaryWords.put(0, R.raw.s_0000b);
        secondaryWords.put(1, R.raw.s_0001b);
        secondaryWords.put(2, R.raw.s_0002b);
        secondaryWords.put(3, R.raw.s_0003b);
        secondaryWords.put(4, R.raw.s_0004b);
        secondaryWords.put(5, R.raw.s_0005b);
        secondaryWords.put(6, R.raw.s_0006b);
        secondaryWords.put(7, R.raw.s_0007b);
        secondaryWords.put(8, R.raw.s_0008b);
        secondaryWords.put(9, R.raw.s_0009b);
        secondaryWords.put(10, R.raw.s_0010b);
        secondaryWords.put(11, R.raw.s_0011b);
        secondaryWords.put(12, R.raw.s_0012b);
        secondaryWords.put(13, R.raw.s_0013b);
        secondaryWords.put(14, R.raw.s_0014b);
        secondaryWords.put(15, R.raw.s_0015b);
        secondaryWords.put(16, R.raw.s_0016b);
        secondaryWords.put(17, R.raw.s_0017b);
        secondaryWords.put(18, R.raw.s_0018b);
        secondaryWords.put(19, R.raw.s_0019b);

        secondaryWords.put(20, R.raw.s_0020b);
        secondaryWords.put(30, R.raw.s_0030b);
        secondaryWords.put(40, R.raw.s_0040b);
        secondaryWords.put(50, R.raw.s_0050b);
        secondaryWords.put(60, R.raw.s_0060b);

        secondaryWords.put(70, R.raw.s_0070b);
        secondaryWords.put(80, R.raw.s_0080b);
        secondaryWords.put(90, R.raw.s_0090b);
        secondaryWords.put(100, R.raw.s_0100b);
        secondaryWords.put(200, R.raw.s_0200b);

        secondaryWords.put(300, R.raw.s_0300b);
        secondaryWords.put(400, R.raw.s_0400b);
        secondaryWords.put(500, R.raw.s_0500b);
        secondaryWords.put(600, R.raw.s_0600b);
        secondaryWords.put(700, R.raw.s_0700b);

        secondaryWords.put(800, R.raw.s_0800b);
        secondaryWords.put(900, R.raw.s_0900b);
        secondaryWords.put(1000, R.raw.s_1000b);
        secondaryWords.put(2000, R.raw.s_2000b);
        secondaryWords.put(3000, R.raw.s_3000b);

        secondaryWords.put(4000, R.raw.s_4000b);
        secondaryWords.put(5000, R.raw.s_5000b);
        secondaryWords.put(6000, R.raw.s_6000b);
        secondaryWords.put(7000, R.raw.s_7000b);
        secondaryWords.put(8000, R.raw.s_8000b);
        secondaryWords.put(9000, R.raw.s_9000b);
    }

    /**
     * Uses flag value 1, which findDirectResource and resolveResource treat as the masculine bit
     * when choosing a form of one.
     */
    @Override
    public ReadoutSequence add(int count) {
        return setNumberMasculine(count);
    }

    /**
     * Gives the inherited copyValues one new list for both tables, secondaryWords first, and
     * returns that list.
     */
    @Override
    public ArrayList<Integer> getIds() {
        ArrayList<Integer> sounds = new ArrayList<>();
        copyValues(secondaryWords, sounds);
        copyValues(primaryWords, sounds);
        return sounds;
    }

    /**
     * Passes the caller's flag mask through unchanged, so addCount and setNumberGenderFlags give
     * the same ids.
     */
    @Override
    public ReadoutSequence addCount(int count, int flags) {
        return setNumberGenderFlags(count, flags);
    }

    public GenderNumberReadout setNumberMasculine(int number) {
        return appendNumber(number, number, 1, false);
    }

    /**
     * Bit 1 selects the masculine one and bit 2 the feminine one, and bit 1 wins if both are set.
     * Any other number, or one with neither bit, is looked up in primaryWords. A missing key such
     * as 21 returns 0, which tells appendNumber to decompose instead.
     */
    private int findDirectResource(int number, int genderFlags) {
        if (number == 1) {
            if ((genderFlags & 1) == 1) {
                return R.raw.s_0001a_m;
            } else if ((genderFlags & 2) == 2) {
                return R.raw.s_0001a_f;
            }
        }
        if (primaryWords.indexOfKey(number) >= 0) {
            return primaryWords.get(number);
        } else {
            return 0;
        }
    }

    /**
     * Uses the gender mask as the flags, exactly as setNumberGenderFlags does.
     */
    @Override
    public ReadoutSequence addCountFlagged(int n, int gender, boolean lastInBatch) {
        return appendNumber(n, n, gender, lastInBatch);
    }


    public GenderNumberReadout setNumberGenderFlags(int number, int genderFlags) {
        return appendNumber(number, number, genderFlags, false);
    }

    /**
     * Only originalNumber is used for the whole-number lookup, and only number is decomposed. Each
     * part is taken modulo 10000, so only the last four digits are spoken. A negative value has no
     * table entry and yields no ids, because every part and sum then fails the positive checks.
     */
    public GenderNumberReadout appendNumber(int originalNumber, int number, int genderFlags, boolean append) {
        // 6587
        int unit = number % 10; // 7
        int ten = (number % 100) - unit; // 80
        int hundreds = (number % 1000) - ten - unit; // 500
        int thousands = (number % 10000) - hundreds - ten - unit; // 6000

        // Whole numbers with an entry, such as 0, 17, 20 or 300, are read as one recording and
        // decomposition is skipped. Example: 6587 has no entry, so it continues and yields 6000,
        // 500, 80 and 7 from secondaryWords.
        if (findDirectResource(originalNumber, genderFlags) != 0) {
            ids.add(findDirectResource(originalNumber, genderFlags));
            return this;
        }

        // The >= checks skip empty places, so 1005 adds the 1000 word and then only the unit 5.
        if (thousands >= 1000) {
            ids.add(resolveResource(thousands, genderFlags, number));
        }
        if (hundreds >= 100) {
            ids.add(resolveResource(hundreds, genderFlags, number));
        }

        int teensAndUnits = ten + unit;

        // Eleven to nineteen have their own words, so they are spoken as one part rather than as
        // ten plus unit. Exactly 10 falls to the later branch and is read as a ten.
        if (teensAndUnits > 10 && teensAndUnits < 20) {
            ids.add(resolveResource(teensAndUnits, genderFlags, number));
        } else if (ten > 0 || unit > 0) {
            // 71 to 79 are built as 60 followed by an 11 to 19 form, so 75 gives the 60 word then
            // the 15 word. A unit of one takes the s_0011c recording instead of the 11 form.
            if (teensAndUnits > 70 && teensAndUnits < 80) {
                ids.add(resolveResource(60, genderFlags, number));
                if (unit == 1) {
                    ids.add(R.raw.s_0011c);
                } else {
                    ids.add(resolveResource(10 + unit, genderFlags, number));
                }
            } else if (teensAndUnits > 90 && teensAndUnits < 100) {
                ids.add(resolveResource(80, genderFlags, number));
                ids.add(resolveResource(10 + unit, genderFlags, number));
            } else {
                // Remaining cases speak the ten, then the unit, each only when non-zero. Exact 10,
                // 70, 80 and 90 inside a longer number end up here with a zero unit.
                if (ten > 0) {
                    ids.add(resolveResource(ten, genderFlags, number));
                }
                if (unit > 0) {
                    ids.add(resolveResource(unit, genderFlags, number));
                }
            }
        }
        return this;
    }

    /**
     * Ones and flag-dependent variants are settled first, and anything not caught falls through to
     * secondaryWords, or to 0 if the part has no key.
     */
    private int resolveResource(int number, int genderFlags, int originalNumber) {

        // Derived from the full number, so the form of a one depends on the tens it follows, e.g.
        // 81 gives ten 80.
        int unit = originalNumber % 10; // 7
        int ten = (originalNumber % 100) - unit; // 80

        // A lone one uses the same gendered recordings as findDirectResource, and with neither bit
        // set it falls through to the table.
        if (number == 1 && originalNumber == 1) {
            if ((genderFlags & 1) == 1) {
                return R.raw.s_0001a_m;
            } else if ((genderFlags & 2) == 2) {
                return R.raw.s_0001a_f;
            }
        } else if (number == 1 && originalNumber != 1) {
            // A one after eighty, as in 81, takes the gendered a-form. After 20 to 60, as in 21 or
            // 61, it takes the g or f variant. Any other one, such as in 101 or 1001, takes the b
            // or d variant. Without bit 1 or 2, each case falls through to secondaryWords.
            if (ten == 80) {
                if ((genderFlags & 1) == 1) {
                    return R.raw.s_0001a_m;
                } else if ((genderFlags & 2) == 2) {
                    return R.raw.s_0001a_f;
                }
            }
            if (ten == 20 || ten == 30 || ten == 40 || ten == 50 || ten == 60) {
                if ((genderFlags & 1) == 1) {
                    return R.raw.s_0001g_m;
                } else if ((genderFlags & 2) == 2) {
                    return R.raw.s_0001f_f;
                }
            }

            if ((genderFlags & 1) == 1) {
                return R.raw.s_0001b_m;
            } else if ((genderFlags & 2) == 2) {
                return R.raw.s_0001d_f;
            }
        } else {
            // Twenty inside a longer number, e.g. 25, uses the b form, and otherwise the c form.
            if (number == 20) {
                if (originalNumber > number) {
                    return R.raw.s_0020b;
                } else {
                    return R.raw.s_0020c;
                }
            } else if (isSpecialGender(genderFlags)) {
                if (number == 6 && (originalNumber == 106 || originalNumber == 1006)) {
                    return R.raw.s_0006c;
                }
                if (number == 8 && (originalNumber == 108 || originalNumber == 1008)) {
                    return R.raw.s_0008c;
                }
                if (number == 10 && (originalNumber == 110 || originalNumber == 1010)) {
                    return R.raw.s_0010c;
                }
            } else {
                // Without a special bit, a 70 or 90 part, as in 170 or 1090, takes the
                // primaryWords recording. With a special bit set it takes the secondaryWords one.
                if (number == 70) {
                    return R.raw.s_0070a;
                } else if (number == 90) {
                    return R.raw.s_0090a;
                }
            }
        }
        if (secondaryWords.indexOfKey(number) >= 0) {
            return secondaryWords.get(number);
        } else {
            return 0;
        }
    }

    // True if any of the flag bits 0x8 through 0x800 is set
    private boolean isSpecialGender(int genderFlags) {
        // Bits 0x1, 0x2 and 0x4 are not checked, so a mask of only masculine or feminine bits
        // never reaches the special cases.
        return (genderFlags & 8) == 8 ||
                (genderFlags & 0x10) == 16 ||
                (genderFlags & 0x20) == 32 ||
                (genderFlags & 0x40) == 64 ||
                (genderFlags & 0x80) == 128 ||
                (genderFlags & 0x100) == 256 ||
                (genderFlags & 0x200) == 512 ||
                (genderFlags & 0x400) == 1024 ||
                (genderFlags & 0x800) == 2048;
    }
}
