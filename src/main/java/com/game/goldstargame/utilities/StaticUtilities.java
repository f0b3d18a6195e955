package com.game.goldstargame.utilities;

import java.util.ArrayList;

/**
 * The valid bids of each game. A pana is three digits in ascending order, where 0 counts as
 * the highest digit ("120", "190", "500").
 */
public class StaticUtilities {
    public static ArrayList<String> SINGLE_DIGIT = new ArrayList<>();
    public static ArrayList<String> JODI_DIGIT = new ArrayList<>();
    public static ArrayList<String> SINGLE_PANA = new ArrayList<>();
    public static ArrayList<String> DOUBLE_PANA = new ArrayList<>();
    public static ArrayList<String> TRIPLE_PANA = new ArrayList<>();

    static {
        for (int i = 0; i < 10; i++)
            SINGLE_DIGIT.add(String.valueOf(i));
        for (int i = 0; i < 100; i++)
            JODI_DIGIT.add(String.format("%02d", i));
        // 10 stands for the digit 0, so that it sorts after 9
        for (int a = 1; a <= 10; a++) {
            for (int b = a; b <= 10; b++) {
                for (int c = b; c <= 10; c++) {
                    String pana = "" + a % 10 + b % 10 + c % 10;
                    if (a != b && b != c)
                        SINGLE_PANA.add(pana);
                    else if (a == b && b == c)
                        TRIPLE_PANA.add(pana);
                    else
                        DOUBLE_PANA.add(pana);
                }
            }
        }
    }
}
