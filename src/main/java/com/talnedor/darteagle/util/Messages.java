package com.talnedor.darteagle.util;

/**
 * The Class Messages.
 */
public class Messages {

    /** The Constant MATCH_UPDATE. */
    public static final String MATCH_UPDATE = "com.talnedor.darteagle.MATCH_UPDATE";

    /** The Constant MATCH_UPDATE_FINALISED. */
    public static final String MATCH_UPDATE_FINALISED = "com.talnedor.darteagle.MATCH_UPDATE_FINALISED";

    /** The Constant SHOWTIPS_EDITSCORE. */
    public static final String SHOWTIPS_EDITSCORE = "com.talnedor.darteagle.SHOWTIPS_EDITSCORE";

    /** The Constant SHOWTIPS_MATCHSTATS. */
    public static final String SHOWTIPS_MATCHSTATS = "com.talnedor.darteagle.SHOWTIPS_MATCHSTATS";

    /** The Constant MATCH_NEWLEG. */
    public static final String MATCH_NEWLEG = "com.talnedor.darteagle.MATCH_UPDATE_NEWLEG";

    /** The Constant GOODSCORE. */
    public static final String GOODSCORE = "com.talnedor.darteagle.MATCH_UPDATE_GOODSCORE";

    /** The Constant MATCH_LEGCOMPLETE. */
    public static final String MATCH_LEGCOMPLETE = "com.talnedor.darteagle.MATCH_UPDATE_LEGCOMPLETE";

    /** The Constant MATCH_SETCOMPLETE. */
    public static final String MATCH_SETCOMPLETE = "com.talnedor.darteagle.MATCH_UPDATE_SETCOMPLETE";

    /** The Constant MATCH_MATCHCOMPLETE. */
    public static final String MATCH_MATCHCOMPLETE = "com.talnedor.darteagle.MATCH_UPDATE_MATCHCOMPLETE";
}
