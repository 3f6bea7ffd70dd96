/*
 * Stores match and statistics preferences between runs by copying them between a private
 * SharedPreferences store and the static fields of two nested holder classes, and maps a theme
 * preference to a style resource. loadSettings fills the static fields and saveSettings writes
 * them back, so the player arrays stay null until loadSettings or an updateSettings call has run.
 * Each list of player names is kept as one string, joined with the "#,#" separator on save and
 * split on it on load. The updateSettings methods copy values from a match or a player list into
 * the static fields, ready for the next saveSettings.
 */
package com.talnedor.darteagle.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.talnedor.darteagle.R;
import com.talnedor.darteagle.model.Match;
import com.talnedor.darteagle.model.MatchPlayer;
import com.talnedor.darteagle.model.Player;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class Settings.
 */
public class Settings {

    /** The Constant PREFS_NAME. */
    private static final String PREFS_NAME = "DartEaglePrefs";

    /** The Constant DEFAULT_THEME. */
    public static final String DEFAULT_THEME = "PDC.WC2012";

    /** The match settings. */
    public static MatchSettings matchSettings;

    /** The theme. */
    public static String theme;

    /**
     * Load settings.
     *
     * @param context the context
     */
    public static void loadSettings(final Context context) {

        // Uses the same private store name as saveSettings, so the two methods read and write the
        // same keys.
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        theme = prefs.getString("theme", DEFAULT_THEME);

        // An empty stored string gives an empty array rather than null, so a first run leaves no
        // players and no null array.
        MatchSettings.players = TextUtils.split(prefs.getString("matchSettings_players", ""), "#,#");

        // Defaults apply when a key was never saved: -1 sets, 5 legs, a 501 target, double out on
        // and every other rule off.
        MatchSettings.nSets = prefs.getInt("matchSettings_nSets", -1);
        MatchSettings.nLegs = prefs.getInt("matchSettings_nLegs", 5);
        MatchSettings.legTarget = prefs.getInt("matchSettings_legTarget", 501);
        MatchSettings.doubleIn = prefs.getBoolean("matchSettings_doubleIn", false);
        MatchSettings.doubleOut = prefs.getBoolean("matchSettings_doubleOut", true);
        MatchSettings.trebleIn = prefs.getBoolean("matchSettings_trebleIn", false);
        MatchSettings.trebleOut = prefs.getBoolean("matchSettings_trebleOut", false);
        MatchSettings.loserStarts = prefs.getBoolean("matchSettings_loserStarts", false);

        // Split on the same separator that saveSettings joins with.
        StatsSettings.players = TextUtils.split(prefs.getString("statsSettings_players", ""), "#,#");

        StatsSettings.selectedStat = prefs.getInt("statsSettings_selectedStat", 0);
    }

    /**
     * Save settings.
     *
     * @param context the context
     */
    public static void saveSettings(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // All keys go into one editor, so they are written together in a single batch.
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("theme", theme);

        // Throws if MatchSettings.players is still null, so loadSettings or updateSettings must
        // have run first.
        editor.putString("matchSettings_players", TextUtils.join("#,#", MatchSettings.players));
        editor.putInt("matchSettings_nSets", MatchSettings.nSets);
        editor.putInt("matchSettings_nLegs", MatchSettings.nLegs);
        editor.putInt("matchSettings_legTarget", MatchSettings.legTarget);
        editor.putBoolean("matchSettings_doubleIn", MatchSettings.doubleIn);
        editor.putBoolean("matchSettings_doubleOut", MatchSettings.doubleOut);
        editor.putBoolean("matchSettings_trebleIn", MatchSettings.trebleIn);
        editor.putBoolean("matchSettings_trebleOut", MatchSettings.trebleOut);
        editor.putBoolean("matchSettings_loserStarts", MatchSettings.loserStarts);

        editor.putString("statsSettings_players", TextUtils.join("#,#", StatsSettings.players));
        editor.putInt("statsSettings_selectedStat", StatsSettings.selectedStat);

        // commit writes synchronously before returning, and its success result is not checked
        // here.
        editor.commit();
    }

    /**
     * Gets the theme id.
     *
     * @param context the context
     *
     * @return the theme style resource id
     */
    public static int getThemeID(final Context context) {

        // Reads the default shared preferences under "themePref", not the private store or the
        // theme field that loadSettings fills.
        String sTheme = PreferenceManager.getDefaultSharedPreferences(context).getString("themePref", DEFAULT_THEME);
        // "PDC" gives Theme_SKY, "PDC.WC2012" gives Theme_SKYWC2012 (this also covers a missing
        // key through the default), and any other value gives Theme_BBC.
        return (sTheme.equals("PDC") ? R.style.Theme_SKY : (sTheme.equals("PDC.WC2012") ? R.style.Theme_SKYWC2012
                        : R.style.Theme_BBC));

    }

    /**
     * The Class StatsSettings.
     */
    public static class StatsSettings {

        /** The players. */
        public static String[] players;

        /** The selected stat. */
        public static int selectedStat;

        /**
         * Update settings.
         *
         * @param players the players
         * @param selectedStat the selected stat
         */
        public static void updateSettings(final List<Player> players, final int selectedStat) {
            // The array is sized to the list, so the counter i fills slots 0 to size-1 in the
            // list's iteration order.
            StatsSettings.players = new String[players.size()];
            int i = 0;
            for (Player player : players) {
                StatsSettings.players[i++] = player.getName();
            }
            StatsSettings.selectedStat = selectedStat;
        }

        /**
         * Gets the players.
         *
         * @return the players
         */
        public static List<Player> getPlayers() {
            // Builds new Player objects from the stored names alone, in stored order; players must
            // not be null.
            final List<Player> playerList = new ArrayList<Player>(players.length);
            for (int i = 0; i < players.length; i++) {
                playerList.add(new Player(players[i]));
            }
            return playerList;
        }

        /**
         * Gets the selected stat.
         *
         * @return the selected stat
         */
        public static int getSelectedStat() {
            return selectedStat;
        }
    }

    /**
     * The Class MatchSettings.
     */
    public static class MatchSettings {

        /** The players. */
        public static String[] players;

        /** The num sets. */
        public static int nSets;

        /** The num legs. */
        public static int nLegs;

        /** The leg target. */
        public static int legTarget;

        /** The double in. */
        public static boolean doubleIn;

        /** The double out. */
        public static boolean doubleOut;

        /** The treble in. */
        public static boolean trebleIn;

        /** The treble out. */
        public static boolean trebleOut;

        /** The loser starts. */
        public static boolean loserStarts;

        /**
         * Update settings.
         *
         * @param match the match
         */
        public static void updateSettings(final Match match) {
            // Player names are copied in the match's player order, so that order is what
            // saveSettings stores and loadSettings restores.
            final List<MatchPlayer> matchPlayers = match.getMatchPlayers();
            players = new String[matchPlayers.size()];
            int i = 0;
            for (MatchPlayer matchPlayer : matchPlayers) {
                players[i++] = matchPlayer.getPlayer().getName();
            }
            nSets = match.getNumSets();
            nLegs = match.getNumLegs();
            legTarget = match.getLegTarget();
            doubleIn = match.isDoubleIn();
            doubleOut = match.isDoubleOut();
            trebleIn = match.isTrebleIn();
            trebleOut = match.isTrebleOut();
            // The loser-starts flag comes from the match info, while the other rules come straight
            // from the match.
            loserStarts = match.getMatchInfo().isLoserStarts();
        }
    }
}
