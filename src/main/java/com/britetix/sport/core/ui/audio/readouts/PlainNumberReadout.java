/*
 * Turns an integer into raw sound resource ids appended to the inherited ids list, with no
 * gender-dependent word forms. Every public add method ends in appendNumber. appendNumber reads a
 * number held in primaryWords as one recording, and otherwise peels off the thousands, hundreds
 * and tens in that order, taking each part from secondaryWords. The two static tables are filled
 * once at class load and shared by every instance, and each method returns this so calls can be
 * chained.
 */
package com.britetix.sport.core.ui.audio.readouts;

import android.util.SparseIntArray;

import com.britetix.sport.R;

import java.util.ArrayList;

public class PlainNumberReadout extends ReadoutSequence {
    /**
     * Keyed by 0 to 19, the tens, and the hundreds and thousands up to 9000. primaryWords serves
     * whole numbers and secondaryWords the parts of composed ones.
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

        // Twenty maps to the a-form here, while GenderNumberReadout uses the c-form for a whole
        // 20.
        primaryWords.put(20, R.raw.s_0020a);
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

    @Override
    public ReadoutSequence add(int number) {
        return setNumberMasculine(number);
    }

    @Override
    public ArrayList<Integer> getIds() {
        // Gives the inherited copyValues one new list for both tables, secondaryWords first, and
        // returns that list.
        ArrayList<Integer> sounds = new ArrayList<>();
        copyValues(secondaryWords, sounds);
        copyValues(primaryWords, sounds);
        return sounds;
    }


    @Override
    public ReadoutSequence addCount(int n, int foo) {
        return setNumberGenderFlags(n, foo);
    }

    public PlainNumberReadout setNumberMasculine(int number) {
        return appendNumber(number, number, 4, false);
    }

    @Override
    public ReadoutSequence addCountFlagged(int n, int gender, boolean lastInBatch) {
        return appendNumber(n, n, gender, lastInBatch);
    }

    public PlainNumberReadout setNumberGenderFlags(int number, int genderFlags) {
        return appendNumber(number, number, genderFlags, false);
    }

    /**
     * Decomposes from the left. Each step splits off the leading part as factor and keeps the
     * remainder in number for the next step.
     */
    public PlainNumberReadout appendNumber(int number, int originalNumber, int genderFlags, boolean append) {
        // Whole numbers with an entry, such as 17, 90 or 4000, are read as one recording.
        if (primaryWords.indexOfKey(number) >= 0) {
            ids.add(primaryWords.get(number));
        } else {
            // The thousands step runs only for 1000 to 9999. Example: 6587 adds the 6000 word and
            // continues with 587.
            boolean higherThanNinehundredNinetynine = number > 999;
            boolean lowerThanTenthousand = number <= 9999;
            if (higherThanNinehundredNinetynine & lowerThanTenthousand) {
                int newNumber = number % 1000;
                int factor = number - newNumber;
                if (secondaryWords.indexOfKey(number) >= 0) {
                    ids.add(secondaryWords.get(number));
                    return this;
                }
                ids.add(secondaryWords.get(factor));
                number = newNumber;
            }
            // Example: 587 adds the 500 word and leaves 87 for the tens step.
            if (number > 99) {
                int newNumber = number % 100;
                int factor = number - newNumber;
                // A remainder with its own entry, e.g. 200 left from 1200, is added whole and the
                // method returns.
                if (secondaryWords.indexOfKey(number) >= 0) {
                    ids.add(secondaryWords.get(number));
                    return this;
                }
                ids.add(secondaryWords.get(factor));
                number = newNumber;
            }
            if (number > 9) {
                int newNumber = number % 10;
                int factor = number - newNumber;
                // Remainders 10 to 19 and exact tens, such as 15 in 2015 or 40 in 1040, are added
                // as one word.
                if (secondaryWords.indexOfKey(number) >= 0) {
                    ids.add(secondaryWords.get(number));
                    return this;
                }
                // Otherwise the tens word comes first and the unit follows only when non-zero, so
                // 87 gives 80 then 7.
                ids.add(secondaryWords.get(factor));
                if (newNumber != 0) {
                    ids.add(secondaryWords.get(newNumber));
                }
            } else if (number != 0) {
                ids.add(secondaryWords.get(number));
            }
        }
        return this;
    }
}
