package com.talnedor.darteagle.util;

import android.os.Bundle;

import com.talnedor.darteagle.model.Match;
import com.talnedor.darteagle.model.MatchPlayer;

import java.util.List;

/**
 * The Class Posts.
 */
public class Posts {

    /** The Constant TWITTER. */
    public static final int TWITTER = 0;

    /** The Constant FACEBOOK. */
    public static final int FACEBOOK = 1;

    /**
     * Good score.
     *
     * @param match the match
     * @param type the type
     * @param params the params
     *
     * @return the string
     */
    public static String goodScore(final Match match, final int type, final Bundle params) {
        // Only TWITTER produces text; FACEBOOK and any other type return an empty string.
        String sMessage = "";
        switch (type) {
            case TWITTER:
                // params must hold a "player" string and a "score" int. A missing int reads as 0,
                // and a missing string is shown as "null".
                sMessage = params.getString("player") + " scores " + Integer.toString(params.getInt("score"))
                                + ", great shot! " + " - " + matchScore(match, type) + " #darteagle";
                break;

            default:
                break;
        }
        return sMessage;
    }

    /**
     * Leg complete.
     *
     * @param match the match
     * @param type the type
     * @param params the params
     *
     * @return the string
     */
    public static String legComplete(final Match match, final int type, final Bundle params) {
        String sMessage = "";
        switch (type) {
            case TWITTER:
                // The requirement line comes first, then the celebration, then the running match
                // score and hashtag.
                sMessage += params.getString("player") + " you require " + Integer.toString(params.getInt("score"))
                                + " - ";
                sMessage += "Yeees! Game, shot and the leg " + params.getString("player") + " - "
                                + matchScore(match, type) + " #darteagle";
                break;

            default:
                break;
        }

        return sMessage;
    }

    /**
     * Set complete.
     *
     * @param match the match
     * @param type the type
     * @param params the params
     *
     * @return the string
     */
    public static String setComplete(final Match match, final int type, final Bundle params) {
        String sMessage = "";
        switch (type) {
            case TWITTER:
                sMessage += params.getString("player") + " you require " + Integer.toString(params.getInt("score"))
                                + " - ";
                sMessage += "Yeees! Game, shot and the set " + params.getString("player") + " - "
                                + matchScore(match, type) + " #darteagle";
                break;

            default:
                break;
        }

        return sMessage;
    }

    /**
     * Match complete.
     *
     * @param match the match
     * @param type the type
     * @param params the params
     *
     * @return the string
     */
    public static String matchComplete(final Match match, final int type, final Bundle params) {
        String sMessage = "";
        switch (type) {
            case TWITTER:
                sMessage += params.getString("player") + " you require " + Integer.toString(params.getInt("score"))
                                + " - ";
                sMessage += "Yeees! Game, shot and the match " + params.getString("player") + " - "
                                + matchScore(match, type) + " #darteagle";
                break;

            default:
                break;
        }
        return sMessage;
    }

    /**
     * Match score.
     *
     * @param match the match
     * @param type the type
     *
     * @return the string
     */
    private static String matchScore(final Match match, final int type) {
        String sMessage = "";
        // There is no default case, so any type other than TWITTER returns "".
        switch (type) {
            case TWITTER:
                final List<MatchPlayer> matchPlayers = match.getMatchPlayers();
                final int numPlayers = matchPlayers.size();
                // A set count above zero means set play, shown as sets with legs in brackets, e.g.
                // "A 2 (1), B 1 (3)". Otherwise only legs are shown.
                if (match.getNumSets() > 0) {
                    for (int i = 0; i < numPlayers; i++) {
                        sMessage += matchPlayers.get(i).getPlayer().getName() + " "
                                        + Integer.toString(matchPlayers.get(i).getNumSets()) + " ("
                                        + Integer.toString(matchPlayers.get(i).getNumLegs()) + ")";
                        // The comma separator goes between players but never after the last one.
                        if (i < numPlayers - 1) {
                            sMessage += ", ";
                        }
                    }
                } else {
                    for (int i = 0; i < numPlayers; i++) {
                        sMessage += matchPlayers.get(i).getPlayer().getName() + " "
                                        + Integer.toString(matchPlayers.get(i).getNumLegs());
                        if (i < numPlayers - 1) {
                            sMessage += ", ";
                        }
                    }
                }
                break;
        }
        return sMessage;
    }

}
