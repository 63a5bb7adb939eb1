package com.lantenex.wordsearch.progress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tool for generating number sequences
 */

public class NumberSequence {

    // create 1-2-3-4-5-6-7-8
    public int[] createSequence(int length) {
        // Values run 1..length, e.g. length 4 gives {1,2,3,4}; length 0 gives an empty array.
        int[] ints = new int[length];
        for (int i = 0; i < length; i++) {
            ints[i] = i + 1;
        }
        return ints;
    }

    // create 7-2-4-3-5-1-6-8
    public int[] createShuffled(int length) {
        // make list using int lenth
        List<Integer> list = new ArrayList<>();
        // Same 1-based values as createSequence; the shuffle may return them in their original
        // order.
        for (int i = 0; i < length; i ++) {
            list.add(i + 1);
        }

        // shuffle it
        Collections.shuffle(list);

        // back to int array
        int[] ints = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ints[i] = list.get(i);
        }

        return ints;
    }
}
