/*
 * Shares one public, replaceable int array that starts empty.
 */
package com.nortenia.sns.util;

public class IDS {

    public static int[] ids = {};

}
