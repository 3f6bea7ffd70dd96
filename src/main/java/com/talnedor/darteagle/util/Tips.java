package com.talnedor.darteagle.util;

/**
 * The Class Tips.
 */
public class Tips {

    /** The Constant EDITSCORE. */
    public static final String EDITSCORE = "showTipsEditScore";

    /** The Constant MATCHSTATS. */
    public static final String MATCHSTATS = "showTipsMatchStats";
}
