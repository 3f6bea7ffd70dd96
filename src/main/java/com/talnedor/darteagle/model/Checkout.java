/*
 * Suggests which segments to aim at to finish a darts score, by looking up precomputed routes in
 * three static tables chosen by the finishing rule. Each table maps a key made of the points, a
 * dot and the darts in hand (for example "170.3") to an array of segment names in throwing order.
 * The sums in the entries show that T and D entries score three and two times their number, BULL
 * scores 50 and OB scores 25. The tables are filled once in the static initializer, before any
 * instance exists, and afterwards are only read. A single lazily created instance serves callers:
 * getCheckout picks a table from its flags, and for straight out it tries lookupSO, then the
 * double-out table, then the treble-out table. A score or dart count that has no key in the tables
 * consulted yields null.
 */
package com.talnedor.darteagle.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no per-instance state because every field is static, so the tables are shared and
 * getCheckout gives the same answer whichever Checkout object it is called on.
 */
public class Checkout {
    /**
     * Stays null until the first getSingletonInstance call sets it; every later call returns this
     * same object. The static initializer below fills only the three tables and never touches this
     * field.
     */
    private static Checkout instance = null;
    
    /**
     * These are the double-out, treble-out and straight-out tables, used by getCheckout in that
     * order for its three cases. In each table a value array's length never exceeds the dart count
     * in its key, so a route may leave darts unused: "40.3" maps to just {"D20"}.
     */
    private static Map<String, String[]> lookup, lookupTO, lookupSO;    
    static {
        // In the double-out table every array ends on a D entry or on BULL, so the last dart lands
        // on a double or the bull. Keys exist only for scores the table can finish. There is no
        // 1.x key and no three-dart key for 169, so those requests get null.
        lookup = new HashMap<String, String[]>();
        // This is the highest three-dart key here: 60 + 60 + 50 = 170, which puts BULL at 50 and
        // shows that a closing BULL is an allowed finish in this table.
        lookup.put("170.3" , new String[] { "T20", "T20", "BULL" });
        lookup.put("167.3" , new String[] { "T20", "T19", "BULL" });
        lookup.put("164.3" , new String[] { "T19", "T19", "BULL" });
        lookup.put("161.3" , new String[] { "T20", "T17", "BULL" });
        // 160 = 60 + 60 + 40, so D20 counts 40. The keys below vary the trebles and the closing
        // double to hit the exact total, for example 158 = 60 + 60 + 38 with D19.
        lookup.put("160.3" , new String[] { "T20", "T20", "D20" });
        lookup.put("158.3" , new String[] { "T20", "T20", "D19" });
        lookup.put("157.3" , new String[] { "T20", "T19", "D20" });
        lookup.put("156.3" , new String[] { "T20", "T20", "D18" });
        lookup.put("155.3" , new String[] { "T20", "T19", "D19" });
        lookup.put("154.3" , new String[] { "T20", "T18", "D20" });
        lookup.put("153.3" , new String[] { "T20", "T19", "D18" });
        lookup.put("152.3" , new String[] { "T20", "T20", "D16" });
        lookup.put("151.3" , new String[] { "T20", "T17", "D20" });
        lookup.put("150.3" , new String[] { "T20", "T18", "D18" });
        lookup.put("149.3" , new String[] { "T20", "T19", "D16" });
        lookup.put("148.3" , new String[] { "T20", "T20", "D14" });
        lookup.put("147.3" , new String[] { "T20", "T17", "D18" });
        lookup.put("146.3" , new String[] { "T20", "T18", "D16" });
        lookup.put("145.3" , new String[] { "T20", "T15", "D20" });
        lookup.put("144.3" , new String[] { "T20", "T20", "D12" });
        lookup.put("143.3" , new String[] { "T20", "T17", "D16" });
        lookup.put("142.3" , new String[] { "T20", "T14", "D20" });
        lookup.put("141.3" , new String[] { "T20", "T19", "D12" });
        lookup.put("140.3" , new String[] { "T20", "T20", "D10" });
        lookup.put("139.3" , new String[] { "T20", "T13", "D20" });
        lookup.put("138.3" , new String[] { "T20", "T18", "D12" });
        // 137 avoids T20: 54 (T18) + 51 (T17) + 32 (D16) = 137.
        lookup.put("137.3" , new String[] { "T18", "T17", "D16" });
        lookup.put("136.3" , new String[] { "T20", "T20", "D8" });
        lookup.put("135.3" , new String[] { "T20", "T13", "D18" });
        lookup.put("134.3" , new String[] { "T20", "T14", "D16" });
        lookup.put("133.3" , new String[] { "T20", "T19", "D8" });
        // Both opening darts are BULL: 50 + 50 + 32 (D16) = 132, so BULL may appear anywhere in a
        // route, not only last.
        lookup.put("132.3" , new String[] { "BULL", "BULL", "D16" });
        lookup.put("131.3" , new String[] { "T20", "T13", "D16" });
        lookup.put("130.3" , new String[] { "T20", "T18", "D8" });
        lookup.put("129.3" , new String[] { "T19", "T16", "D12" });
        lookup.put("128.3" , new String[] { "T18", "T14", "D16" });
        lookup.put("127.3" , new String[] { "T20", "T17", "D8" });
        lookup.put("126.3" , new String[] { "T19", "T19", "D6" });
        lookup.put("125.3" , new String[] { "T20", "T19", "D4" });
        lookup.put("124.3" , new String[] { "T20", "T16", "D8" });
        lookup.put("123.3" , new String[] { "T19", "T16", "D9" });
        lookup.put("122.3" , new String[] { "T18", "T18", "D7" });
        lookup.put("121.3" , new String[] { "T20", "T11", "D14" });
        // From 120 down, the middle dart is a single: T20, 20, D20 gives 60 + 20 + 40 = 120. Each
        // lower key lowers only that single, down to 110 with 10.
        lookup.put("120.3" , new String[] { "T20", "20", "D20" });
        lookup.put("119.3" , new String[] { "T20", "19", "D20" });
        lookup.put("118.3" , new String[] { "T20", "18", "D20" });
        lookup.put("117.3" , new String[] { "T20", "17", "D20" });
        lookup.put("116.3" , new String[] { "T20", "16", "D20" });
        lookup.put("115.3" , new String[] { "T20", "15", "D20" });
        lookup.put("114.3" , new String[] { "T20", "14", "D20" });
        lookup.put("113.3" , new String[] { "T20", "13", "D20" });
        lookup.put("112.3" , new String[] { "T20", "12", "D20" });
        lookup.put("111.3" , new String[] { "T20", "11", "D20" });
        lookup.put("110.3" , new String[] { "T20", "10", "D20" });
        lookup.put("109.3" , new String[] { "T19", "12", "D20" });
        lookup.put("108.3" , new String[] { "T20", "16", "D16" });
        lookup.put("107.3" , new String[] { "T19", "10", "D20" });
        lookup.put("106.3" , new String[] { "T20", "10", "D18" });
        lookup.put("105.3" , new String[] { "T20", "13", "D16" });
        lookup.put("104.3" , new String[] { "T20", "12", "D16" });
        lookup.put("103.3" , new String[] { "T19", "10", "D18" });
        lookup.put("102.3" , new String[] { "T20", "10", "D16" });
        lookup.put("101.3" , new String[] { "T17", "10", "D20" });
        // 99 still needs three darts: 57 (T19) + 10 + 32 (D16) = 99. Putting it before 100.3 has
        // no effect, because the map is keyed, not ordered.
        lookup.put("99.3"  , new String[] { "T19", "10", "D16" });
        // From 100 down, the routes use two of the three darts, 60 + 40 = 100. The caller learns
        // how many darts a route uses from the array length, not from the key.
        lookup.put("100.3" , new String[] { "T20", "D20" });
        lookup.put("98.3"  , new String[] { "T20", "D19" });
        lookup.put("97.3"  , new String[] { "T19", "D20" });
        lookup.put("96.3"  , new String[] { "T20", "D18" });
        lookup.put("95.3"  , new String[] { "T19", "D19" });
        lookup.put("94.3"  , new String[] { "T18", "D20" });
        lookup.put("93.3"  , new String[] { "T19", "D18" });
        lookup.put("92.3"  , new String[] { "T20", "D16" });
        lookup.put("91.3"  , new String[] { "T17", "D20" });
        lookup.put("90.3"  , new String[] { "T18", "D18" });
        lookup.put("89.3"  , new String[] { "T19", "D16" });
        lookup.put("88.3"  , new String[] { "T16", "D20" });
        lookup.put("87.3"  , new String[] { "T17", "D18" });
        lookup.put("86.3"  , new String[] { "T18", "D16" });
        lookup.put("85.3"  , new String[] { "T15", "D20" });
        lookup.put("84.3"  , new String[] { "T16", "D18" });
        lookup.put("83.3"  , new String[] { "T17", "D16" });
        lookup.put("82.3"  , new String[] { "T14", "D20" });
        lookup.put("81.3"  , new String[] { "T15", "D18" });
        lookup.put("80.3"  , new String[] { "T16", "D16" });
        lookup.put("79.3"  , new String[] { "T13", "D20" });
        lookup.put("78.3"  , new String[] { "T18", "D12" });
        lookup.put("77.3"  , new String[] { "T15", "D16" });
        // 76 = 60 + 16 (T20, D8): for some scores the route pairs a big treble with a smaller
        // double rather than using D16 to D20.
        lookup.put("76.3"  , new String[] { "T20", "D8" });
        lookup.put("75.3"  , new String[] { "T13", "D18" });
        lookup.put("74.3"  , new String[] { "T14", "D16" });
        lookup.put("73.3"  , new String[] { "T19", "D8" });
        lookup.put("72.3"  , new String[] { "T16", "D12" });
        lookup.put("71.3"  , new String[] { "T13", "D16" });
        lookup.put("70.3"  , new String[] { "T18", "D8" });
        lookup.put("69.3"  , new String[] { "T19", "D6" });
        lookup.put("68.3"  , new String[] { "T20", "D4" });
        lookup.put("67.3"  , new String[] { "T17", "D8" });
        // 66 = 30 (T10) + 36 (D18).
        lookup.put("66.3"  , new String[] { "T10", "D18" });
        lookup.put("65.3"  , new String[] { "T19", "D4" });
        lookup.put("64.3"  , new String[] { "T16", "D8" });
        lookup.put("63.3"  , new String[] { "T13", "D12" });
        lookup.put("62.3"  , new String[] { "T10", "D16" });
        lookup.put("61.3"  , new String[] { "T15", "D8" });
        // At 60 and below the opening dart becomes a single, 20 + 40 = 60. The even scores up to
        // 40 are not in this run; they are put later as one-dart routes.
        lookup.put("60.3"  , new String[] { "20", "D20" });
        lookup.put("59.3"  , new String[] { "19", "D20" });
        lookup.put("58.3"  , new String[] { "18", "D20" });
        lookup.put("57.3"  , new String[] { "17", "D20" });
        lookup.put("56.3"  , new String[] { "16", "D20" });
        lookup.put("55.3"  , new String[] { "15", "D20" });
        lookup.put("54.3"  , new String[] { "14", "D20" });
        lookup.put("53.3"  , new String[] { "13", "D20" });
        lookup.put("52.3"  , new String[] { "20", "D16" });
        lookup.put("51.3"  , new String[] { "19", "D16" });
        lookup.put("50.3"  , new String[] { "10", "D20" });
        lookup.put("49.3"  , new String[] { "17", "D16" });
        lookup.put("48.3"  , new String[] { "16", "D16" });
        lookup.put("47.3"  , new String[] { "15", "D16" });
        // 46 = 6 + 40 (D20) and 43 = 3 + 40 (D20) both set up the top double with a small single.
        lookup.put("46.3"  , new String[] { "6", "D20" });
        lookup.put("45.3"  , new String[] { "13", "D16" });
        lookup.put("44.3"  , new String[] { "12", "D16" });
        lookup.put("43.3"  , new String[] { "3", "D20" });
        lookup.put("42.3"  , new String[] { "10", "D16" });
        lookup.put("41.3"  , new String[] { "9", "D16" });
        lookup.put("39.3"  , new String[] { "7", "D16" });
        lookup.put("37.3"  , new String[] { "5", "D16" });
        lookup.put("35.3"  , new String[] { "3", "D16" });
        // Odd scores under 40 pair a single with a double, 33 = 1 + 32 (D16). Even scores in this
        // range get one-dart routes in the blocks further down instead.
        lookup.put("33.3"  , new String[] { "1", "D16" });
        // 31 = 15 + 16 (D8). From 31 down the closing double drops to D8, then to D4 from 15, to
        // D2 from 7, and to D1 at 3.
        lookup.put("31.3"  , new String[] { "15", "D8" });
        lookup.put("29.3"  , new String[] { "13", "D8" });
        lookup.put("27.3"  , new String[] { "11", "D8" });
        lookup.put("25.3"  , new String[] { "9", "D8" });
        lookup.put("23.3"  , new String[] { "7", "D8" });
        lookup.put("21.3"  , new String[] { "5", "D8" });
        lookup.put("19.3"  , new String[] { "3", "D8" });
        lookup.put("17.3"  , new String[] { "1", "D8" });
        lookup.put("15.3"  , new String[] { "7", "D4" });
        lookup.put("13.3"  , new String[] { "5", "D4" });
        lookup.put("11.3"  , new String[] { "3", "D4" });
        lookup.put("9.3"   , new String[] { "1", "D4" });
        // 7 = 3 + 4 (D2), and at the bottom 3 = 1 + 2 (D1). An odd score needs a single first
        // because a double is always even.
        lookup.put("7.3"   , new String[] { "3", "D2" });
        lookup.put("5.3"   , new String[] { "1", "D2" });
        lookup.put("3.3"   , new String[] { "1", "D1" });
        
        // With two darts in hand the largest key is 110 = 60 + 50 (T20 then BULL). Higher scores
        // have no .2 key, so double out returns null for them.
        lookup.put("110.2" , new String[] { "T20", "BULL" });
		lookup.put("107.2" , new String[] { "T19", "BULL" });
		lookup.put("104.2" , new String[] { "T18", "BULL" });
		lookup.put("101.2" , new String[] { "T17", "BULL" });
		// From 100 the two-dart routes largely repeat the three-dart ones, because those already
		// used only two darts. The dart count is part of the key, so each .2 key must be put
		// separately.
		lookup.put("100.2" , new String[] { "T20", "D20" });
		lookup.put("98.2"  , new String[] { "T20", "D19" });
		lookup.put("97.2"  , new String[] { "T19", "D20" });
		lookup.put("96.2"  , new String[] { "T20", "D18" });
		lookup.put("95.2"  , new String[] { "T19", "D19" });
		lookup.put("94.2"  , new String[] { "T18", "D20" });
		lookup.put("93.2"  , new String[] { "T19", "D18" });
		lookup.put("92.2"  , new String[] { "T20", "D16" });
		lookup.put("91.2"  , new String[] { "T17", "D20" });
		lookup.put("90.2"  , new String[] { "T18", "D18" });
		lookup.put("89.2"  , new String[] { "T19", "D16" });
		lookup.put("88.2"  , new String[] { "T16", "D20" });
		lookup.put("87.2"  , new String[] { "T17", "D18" });
		lookup.put("86.2"  , new String[] { "T18", "D16" });
		lookup.put("85.2"  , new String[] { "T15", "D20" });
		lookup.put("84.2"  , new String[] { "T16", "D18" });
		lookup.put("83.2"  , new String[] { "T17", "D16" });
		lookup.put("82.2"  , new String[] { "T14", "D20" });
		// 81 = 57 (T19) + 24 (D12) with two darts, whereas the three-dart key uses T15, D18 (45 +
		// 36).
		lookup.put("81.2"  , new String[] { "T19", "D12" });
		lookup.put("80.2"  , new String[] { "T16", "D16" });
		lookup.put("79.2"  , new String[] { "T13", "D20" });
		lookup.put("78.2"  , new String[] { "T18", "D12" });
		lookup.put("77.2"  , new String[] { "T15", "D16" });
		lookup.put("76.2"  , new String[] { "T20", "D8" });
		lookup.put("75.2"  , new String[] { "T17", "D12" });
		lookup.put("74.2"  , new String[] { "T14", "D16" });
		lookup.put("73.2"  , new String[] { "T19", "D8" });
		lookup.put("72.2"  , new String[] { "T16", "D12" });
		lookup.put("71.2"  , new String[] { "T13", "D16" });
		// From 70 down to 61 a treble is paired with a rising double: 70 = 60 + 10 (T20, D5) and
		// 61 = 33 + 28 (T11, D14). Each step lowers the treble by 3 points and raises the double
		// by 2, a net drop of 1.
		lookup.put("70.2"  , new String[] { "T20", "D5" });		
		lookup.put("69.2"  , new String[] { "T19", "D6" });
		lookup.put("68.2"  , new String[] { "T18", "D7" });
		lookup.put("67.2"  , new String[] { "T17", "D8" });
		lookup.put("66.2"  , new String[] { "T16", "D9" });
		lookup.put("65.2"  , new String[] { "T15", "D10" });
		lookup.put("64.2"  , new String[] { "T14", "D11" });
		lookup.put("63.2"  , new String[] { "T13", "D12" });
		lookup.put("62.2"  , new String[] { "T12", "D13" });
		lookup.put("61.2"  , new String[] { "T11", "D14" });	
		// From 60 down, the two-dart block uses a single then a double, following the same pattern
		// as the three-dart entries from 60.3 down, for example 60 = 20 + 40.
		lookup.put("60.2"  , new String[] { "20", "D20" });
		lookup.put("59.2"  , new String[] { "19", "D20" });
		lookup.put("58.2"  , new String[] { "18", "D20" });
		lookup.put("57.2"  , new String[] { "17", "D20" });
		lookup.put("56.2"  , new String[] { "16", "D20" });
		lookup.put("55.2"  , new String[] { "15", "D20" });
		lookup.put("54.2"  , new String[] { "14", "D20" });
		lookup.put("53.2"  , new String[] { "13", "D20" });
		lookup.put("52.2"  , new String[] { "20", "D16" });
		lookup.put("51.2"  , new String[] { "19", "D16" });
		lookup.put("50.2"  , new String[] { "10", "D20" });
		lookup.put("49.2"  , new String[] { "17", "D16" });
		lookup.put("48.2"  , new String[] { "16", "D16" });
		lookup.put("47.2"  , new String[] { "15", "D16" });
		lookup.put("46.2"  , new String[] { "6", "D20" });
		lookup.put("45.2"  , new String[] { "13", "D16" });
		lookup.put("44.2"  , new String[] { "12", "D16" });
		lookup.put("43.2"  , new String[] { "3", "D20" });
		lookup.put("42.2"  , new String[] { "10", "D16" });
		lookup.put("41.2"  , new String[] { "9", "D16" });
		lookup.put("39.2"  , new String[] { "7", "D16" });
		lookup.put("37.2"  , new String[] { "5", "D16" });
		lookup.put("35.2"  , new String[] { "3", "D16" });
		lookup.put("33.2"  , new String[] { "1", "D16" });
		lookup.put("31.2"  , new String[] { "15", "D8" });
		lookup.put("29.2"  , new String[] { "13", "D8" });
		lookup.put("27.2"  , new String[] { "11", "D8" });
		lookup.put("25.2"  , new String[] { "9", "D8" });
		lookup.put("23.2"  , new String[] { "7", "D8" });
		lookup.put("21.2"  , new String[] { "5", "D8" });
		lookup.put("19.2"  , new String[] { "3", "D8" });
		lookup.put("17.2"  , new String[] { "1", "D8" });
		lookup.put("15.2"  , new String[] { "7", "D4" });
		lookup.put("13.2"  , new String[] { "5", "D4" });
		lookup.put("11.2"  , new String[] { "3", "D4" });
		lookup.put("9.2"   , new String[] { "1", "D4" });
		lookup.put("7.2"   , new String[] { "3", "D2" });
		lookup.put("5.2"   , new String[] { "1", "D2" });
		lookup.put("3.2"   , new String[] { "1", "D1" });    
    
		// Even scores up to 40 finish with one double even when three darts remain. 40.3 maps to
		// {"D20"} only, since 40 = 2 × 20.
		lookup.put("40.3" , new String[] { "D20" });
		lookup.put("38.3" , new String[] { "D19" });
		lookup.put("36.3" , new String[] { "D18" });
		lookup.put("34.3" , new String[] { "D17" });
		lookup.put("32.3" , new String[] { "D16" });
		lookup.put("30.3" , new String[] { "D15" });
		lookup.put("28.3" , new String[] { "D14" });
		lookup.put("26.3" , new String[] { "D13" });
		lookup.put("24.3" , new String[] { "D12" });
		lookup.put("22.3" , new String[] { "D11" });
		lookup.put("20.3" , new String[] { "D10" });
		lookup.put("18.3" , new String[] { "D9" });
		lookup.put("16.3" , new String[] { "D8" });
		lookup.put("14.3" , new String[] { "D7" });
		lookup.put("12.3" , new String[] { "D6" });
		lookup.put("10.3" , new String[] { "D5" });
		lookup.put("8.3"  , new String[] { "D4" });
		lookup.put("6.3"  , new String[] { "D3" });
		lookup.put("4.3"  , new String[] { "D2" });
		// The smallest double-out key is 2 (D1). A score of 1 has no key in this table.
		lookup.put("2.3"  , new String[] { "D1" });    
    
		// These are the same one-double routes for two darts in hand; each score is twice the
		// number on the double, for example 38 = 2 × 19.
		lookup.put("40.2" , new String[] { "D20" });
		lookup.put("38.2" , new String[] { "D19" });
		lookup.put("36.2" , new String[] { "D18" });
		lookup.put("34.2" , new String[] { "D17" });
		lookup.put("32.2" , new String[] { "D16" });
		lookup.put("30.2" , new String[] { "D15" });
		lookup.put("28.2" , new String[] { "D14" });
		lookup.put("26.2" , new String[] { "D13" });
		lookup.put("24.2" , new String[] { "D12" });
		lookup.put("22.2" , new String[] { "D11" });
		lookup.put("20.2" , new String[] { "D10" });
		lookup.put("18.2" , new String[] { "D9" });
		lookup.put("16.2" , new String[] { "D8" });
		lookup.put("14.2" , new String[] { "D7" });
		lookup.put("12.2" , new String[] { "D6" });
		lookup.put("10.2" , new String[] { "D5" });
		lookup.put("8.2"  , new String[] { "D4" });
		lookup.put("6.2"  , new String[] { "D3" });
		lookup.put("4.2"  , new String[] { "D2" });
		lookup.put("2.2"  , new String[] { "D1" });     
		
		// With one dart left only BULL (50) and D1 to D20 can finish, so the .1 keys are 50 and
		// the even numbers 2 to 40. An odd score, or any score above 40 other than 50, has no key
		// here.
		lookup.put("50.1" , new String[] { "BULL" });
		lookup.put("40.1" , new String[] { "D20" });
		lookup.put("38.1" , new String[] { "D19" });
		lookup.put("36.1" , new String[] { "D18" });
		lookup.put("34.1" , new String[] { "D17" });
		lookup.put("32.1" , new String[] { "D16" });
		lookup.put("30.1" , new String[] { "D15" });
		lookup.put("28.1" , new String[] { "D14" });
		lookup.put("26.1" , new String[] { "D13" });
		lookup.put("24.1" , new String[] { "D12" });
		lookup.put("22.1" , new String[] { "D11" });
		lookup.put("20.1" , new String[] { "D10" });
		lookup.put("18.1" , new String[] { "D9" });
		lookup.put("16.1" , new String[] { "D8" });
		lookup.put("14.1" , new String[] { "D7" });
		lookup.put("12.1" , new String[] { "D6" });
		lookup.put("10.1" , new String[] { "D5" });
		lookup.put("8.1"  , new String[] { "D4" });
		lookup.put("6.1"  , new String[] { "D3" });
		lookup.put("4.1"  , new String[] { "D2" });
		lookup.put("2.1"  , new String[] { "D1" });      
		
		
		// In the treble-out table every array ends on a T entry, and the earlier darts carry any
		// doubles, bulls or singles. The throwing order here is the reverse of the double-out
		// routes: 160 is D20, T20, T20.
		lookupTO = new HashMap<String, String[]>();
		
		// 3 darts treble out
		lookupTO.put("180.3" , new String[] { "T20", "T20", "T20" });
		lookupTO.put("177.3" , new String[] { "T20", "T20", "T19" });
		lookupTO.put("174.3" , new String[] { "T20", "T20", "T18" });
		lookupTO.put("171.3" , new String[] { "T20", "T20", "T17" });
		
		// BULL opens this route: 50 + 60 + 60 = 170.
		lookupTO.put("170.3" , new String[] { "BULL", "T20", "T20" });
		lookupTO.put("168.3" , new String[] { "T20", "T20", "T16" });
		lookupTO.put("165.3" , new String[] { "T20", "T20", "T15" });
		lookupTO.put("162.3" , new String[] { "T20", "T20", "T14" });
		
		// Scores that are not 120 plus a treble are made up by a double thrown first: 158 = 38
		// (D19) + 60 + 60, and 157 = 40 + 57 + 60.
		lookupTO.put("160.3" , new String[] { "D20", "T20", "T20" });
		lookupTO.put("159.3" , new String[] { "T20", "T20", "T13" });
		lookupTO.put("158.3" , new String[] { "D19", "T20", "T20" });
		lookupTO.put("157.3" , new String[] { "D20", "T19", "T20" });
		lookupTO.put("156.3" , new String[] { "T20", "T20", "T12" });
		lookupTO.put("155.3" , new String[] { "D19", "T20", "T19" });
		lookupTO.put("154.3" , new String[] { "D20", "T20", "T18" });
		lookupTO.put("153.3" , new String[] { "T20", "T20", "T11" });
		
		lookupTO.put("152.3" , new String[] { "D16", "T20", "T20" });
		lookupTO.put("151.3" , new String[] { "D20", "T20", "T17" });
		// T12 opens this route: 36 + 60 + 54 = 150, so the first dart may itself be a treble when
		// the other two cannot reach the total.
		lookupTO.put("150.3" , new String[] { "T12", "T20", "T18" });
		lookupTO.put("149.3" , new String[] { "D16", "T20", "T19" });
		lookupTO.put("148.3" , new String[] { "D14", "T20", "T20" });
		lookupTO.put("147.3" , new String[] { "T12", "T20", "T17" });
		lookupTO.put("146.3" , new String[] { "D16", "T20", "T18" });
		// 25 (OB) + 60 + 60 = 145. lookupSO maps a one-dart 25 to {"OB"}, which fixes OB at 25.
		lookupTO.put("145.3" , new String[] { "OB", "T20", "T20" });
		
		lookupTO.put("144.3" , new String[] { "D12", "T20", "T20" });
		lookupTO.put("143.3" , new String[] { "D16", "T20", "T17" });
		lookupTO.put("142.3" , new String[] { "D20", "T20", "T14" });
		lookupTO.put("141.3" , new String[] { "T12", "T20", "T15" });
		
		// A single sits between two T20s: 60 + 20 + 60 = 140. The single drops by one for each
		// lower key down to 121 with 1, except for the keys 135, 130 and 124.
		lookupTO.put("140.3" , new String[] { "T20", "20", "T20" });
		lookupTO.put("139.3" , new String[] { "T20", "19", "T20" });
		lookupTO.put("138.3" , new String[] { "T20", "18", "T20" });
		lookupTO.put("137.3" , new String[] { "T20", "17", "T20" });
		lookupTO.put("136.3" , new String[] { "T20", "16", "T20" });
		// 50 (BULL) + 25 (OB) + 60 (T20) = 135.
		lookupTO.put("135.3" , new String[] { "BULL", "OB", "T20" });
		lookupTO.put("134.3" , new String[] { "T20", "14", "T20" });
		lookupTO.put("133.3" , new String[] { "T20", "13", "T20" });
		lookupTO.put("132.3" , new String[] { "T20", "12", "T20" });
		lookupTO.put("131.3" , new String[] { "T20", "11", "T20" });
		lookupTO.put("130.3" , new String[] { "BULL", "20", "T20" });
		lookupTO.put("129.3" , new String[] { "T20", "9", "T20" });
		lookupTO.put("128.3" , new String[] { "T20", "8", "T20" });
		lookupTO.put("127.3" , new String[] { "T20", "7", "T20" });
		lookupTO.put("126.3" , new String[] { "T20", "6", "T20" });
		lookupTO.put("125.3" , new String[] { "T20", "5", "T20" });
		// 48 (T16) + 16 + 60 (T20) = 124.
		lookupTO.put("124.3" , new String[] { "T16", "16", "T20" });
		lookupTO.put("123.3" , new String[] { "T20", "3", "T20" });
		lookupTO.put("122.3" , new String[] { "T20", "2", "T20" });
		lookupTO.put("121.3" , new String[] { "T20", "1", "T20" });		
		
		// Between 120 and 103 some scores get three-dart routes, for example 119 = 54 (T18) + 5 +
		// 60 (T20) and 106 = 48 + 10 + 48. The remaining scores in that range have two-dart routes
		// below.
		lookupTO.put("119.3" , new String[] { "T18", "5", "T20" });
		lookupTO.put("118.3" , new String[] { "T18", "4", "T20" });
		lookupTO.put("116.3" , new String[] { "T20", "8", "T16" });
		lookupTO.put("115.3" , new String[] { "T20", "10", "T15" });
		lookupTO.put("113.3" , new String[] { "T18", "5", "T18" });
		lookupTO.put("112.3" , new String[] { "T18", "4", "T18" });
		lookupTO.put("109.3" , new String[] { "T18", "1", "T18" });
		lookupTO.put("106.3" , new String[] { "T16", "10", "T16" });
		lookupTO.put("103.3" , new String[] { "T16", "7", "T16" });		
		
		// Multiples of 3 from 120 to 111 need only two trebles, for example 117 = 60 + 57. Their
		// arrays have two entries although three darts remain.
		lookupTO.put("120.3" , new String[] { "T20", "T20" });
		lookupTO.put("117.3" , new String[] { "T20", "T19" });
		lookupTO.put("114.3" , new String[] { "T20", "T18" });
		lookupTO.put("111.3" , new String[] { "T20", "T17" });
		
		// BULL is followed by a treble: 50 + 60 = 110, down to 50 + 51 = 101.
		lookupTO.put("110.3" , new String[] { "BULL", "T20" });
		lookupTO.put("108.3" , new String[] { "T20", "T16" });
		lookupTO.put("107.3" , new String[] { "BULL", "T19" });
		lookupTO.put("105.3" , new String[] { "T20", "T15" });
		lookupTO.put("104.3" , new String[] { "BULL", "T18" });
		lookupTO.put("102.3" , new String[] { "T20", "T14" });
		lookupTO.put("101.3" , new String[] { "BULL", "T17" });
		
		lookupTO.put("100.3" , new String[] { "D20", "T20" });
		// 99 = 60 + 39 (T20, T13) sits among routes that open with a double, such as 100 = 40 +
		// 60.
		lookupTO.put("99.3"  , new String[] { "T20", "T13" });
		lookupTO.put("98.3"  , new String[] { "D19", "T20" });
		lookupTO.put("97.3"  , new String[] { "D20", "T19" });
		// 96 = 48 + 48, two T16s.
		lookupTO.put("96.3"  , new String[] { "T16", "T16" });
		lookupTO.put("95.3"  , new String[] { "D19", "T19" });
		lookupTO.put("94.3"  , new String[] { "D20", "T18" });
		lookupTO.put("93.3"  , new String[] { "T15", "T16" });
		
		lookupTO.put("92.3"  , new String[] { "D16", "T20" });
		lookupTO.put("91.3"  , new String[] { "D20", "T17" });
		// T10 opens some routes: 30 + 60 = 90 and 30 + 54 = 84.
		lookupTO.put("90.3"  , new String[] { "T10", "T20" });
		lookupTO.put("89.3"  , new String[] { "D16", "T19" });
		lookupTO.put("88.3"  , new String[] { "D20", "T16" });
		lookupTO.put("87.3"  , new String[] { "T10", "T19" });
		lookupTO.put("86.3"  , new String[] { "D16", "T18" });
		// 85 = 25 (OB) + 60.
		lookupTO.put("85.3"  , new String[] { "OB", "T20" });
		
		lookupTO.put("84.3"  , new String[] { "T10", "T18" });
		lookupTO.put("83.3"  , new String[] { "D16", "T17" });
		lookupTO.put("82.3"  , new String[] { "D20", "T14" });
		lookupTO.put("81.3"  , new String[] { "T10", "T17" });
		
		// From 80 down to 61 a single precedes T20: 20 + 60 = 80, down to 1 + 60 = 61.
		lookupTO.put("80.3"  , new String[] { "20", "T20" });
		lookupTO.put("79.3"  , new String[] { "19", "T20" });
		lookupTO.put("78.3"  , new String[] { "18", "T20" });
		lookupTO.put("77.3"  , new String[] { "17", "T20" });
		lookupTO.put("76.3"  , new String[] { "16", "T20" });
		lookupTO.put("75.3"  , new String[] { "15", "T20" });
		lookupTO.put("74.3"  , new String[] { "14", "T20" });
		lookupTO.put("73.3"  , new String[] { "13", "T20" });
		lookupTO.put("72.3"  , new String[] { "12", "T20" });
		lookupTO.put("71.3"  , new String[] { "11", "T20" });
		lookupTO.put("70.3"  , new String[] { "10", "T20" });
		lookupTO.put("69.3"  , new String[] { "9", "T20" });
		lookupTO.put("68.3"  , new String[] { "8", "T20" });
		lookupTO.put("67.3"  , new String[] { "7", "T20" });
		lookupTO.put("66.3"  , new String[] { "6", "T20" });
		lookupTO.put("65.3"  , new String[] { "5", "T20" });
		lookupTO.put("64.3"  , new String[] { "4", "T20" });
		lookupTO.put("63.3"  , new String[] { "3", "T20" });
		lookupTO.put("62.3"  , new String[] { "2", "T20" });
		lookupTO.put("61.3"  , new String[] { "1", "T20" });
		
		// Below 60, scores that are not multiples of 3 pair a single 1 or 2 with the next treble
		// below: 59 = 2 + 57 (T19) and 58 = 1 + 57. Multiples of 3 are one-dart routes further
		// down.
		lookupTO.put("59.3"  , new String[] { "2", "T19" });
		lookupTO.put("58.3"  , new String[] { "1", "T19" });
		lookupTO.put("56.3"  , new String[] { "2", "T18" });
		lookupTO.put("55.3"  , new String[] { "1", "T18" });
		lookupTO.put("53.3"  , new String[] { "2", "T17" });
		lookupTO.put("52.3"  , new String[] { "1", "T17" });
		lookupTO.put("50.3"  , new String[] { "2", "T16" });
		lookupTO.put("49.3"  , new String[] { "1", "T16" });
		lookupTO.put("47.3"  , new String[] { "2", "T15" });
		lookupTO.put("46.3"  , new String[] { "1", "T15" });
		lookupTO.put("44.3"  , new String[] { "2", "T14" });
		lookupTO.put("43.3"  , new String[] { "1", "T14" });
		lookupTO.put("41.3"  , new String[] { "2", "T13" });
		lookupTO.put("40.3"  , new String[] { "1", "T13" });
		lookupTO.put("38.3"  , new String[] { "2", "T12" });
		lookupTO.put("37.3"  , new String[] { "1", "T12" });
		lookupTO.put("35.3"  , new String[] { "2", "T11" });
		lookupTO.put("34.3"  , new String[] { "1", "T11" });
		lookupTO.put("32.3"  , new String[] { "2", "T10" });
		lookupTO.put("31.3"  , new String[] { "1", "T10" });
		lookupTO.put("29.3"  , new String[] { "2", "T9" });
		lookupTO.put("28.3"  , new String[] { "1", "T9" });
		lookupTO.put("26.3"  , new String[] { "2", "T8" });
		lookupTO.put("25.3"  , new String[] { "1", "T8" });
		lookupTO.put("23.3"  , new String[] { "2", "T7" });
		lookupTO.put("22.3"  , new String[] { "1", "T7" });
		lookupTO.put("20.3"  , new String[] { "2", "T6" });
		lookupTO.put("19.3"  , new String[] { "1", "T6" });
		lookupTO.put("17.3"  , new String[] { "2", "T5" });
		lookupTO.put("16.3"  , new String[] { "1", "T5" });
		lookupTO.put("14.3"  , new String[] { "2", "T4" });
		lookupTO.put("13.3"  , new String[] { "1", "T4" });
		lookupTO.put("11.3"  , new String[] { "2", "T3" });
		lookupTO.put("10.3"  , new String[] { "1", "T3" });
		lookupTO.put("8.3"  , new String[] { "2", "T2" });
		lookupTO.put("7.3"  , new String[] { "1", "T2" });
		// These are the smallest keys: 5 = 2 + 3 and 4 = 1 + 3 (T1). Scores 1 and 2 have no key,
		// because no route that ends on a treble totals less than 3.
		lookupTO.put("5.3"  , new String[] { "2", "T1" });
		lookupTO.put("4.3"  , new String[] { "1", "T1" });
		
		// 2 darts remaining
		lookupTO.put("120.2" , new String[] { "T20", "T20" });
		lookupTO.put("117.2" , new String[] { "T20", "T19" });
		lookupTO.put("114.2" , new String[] { "T20", "T18" });
		lookupTO.put("111.2" , new String[] { "T20", "T17" });
		
		lookupTO.put("110.2" , new String[] { "BULL", "T20" });
		lookupTO.put("108.2" , new String[] { "T20", "T16" });
		lookupTO.put("107.2" , new String[] { "BULL", "T19" });
		lookupTO.put("105.2" , new String[] { "T20", "T15" });
		lookupTO.put("104.2" , new String[] { "BULL", "T18" });
		lookupTO.put("102.2" , new String[] { "T20", "T14" });
		lookupTO.put("101.2" , new String[] { "BULL", "T17" });
		
		lookupTO.put("100.2" , new String[] { "D20", "T20" });
		lookupTO.put("99.2"  , new String[] { "T20", "T13" });
		lookupTO.put("98.2"  , new String[] { "D19", "T20" });
		lookupTO.put("97.2"  , new String[] { "D20", "T19" });
		lookupTO.put("96.2"  , new String[] { "T16", "T16" });
		lookupTO.put("95.2"  , new String[] { "D19", "T19" });
		lookupTO.put("94.2"  , new String[] { "D20", "T18" });
		lookupTO.put("93.2"  , new String[] { "T15", "T16" });		
		
		lookupTO.put("92.2"  , new String[] { "D16", "T20" });
		lookupTO.put("91.2"  , new String[] { "D20", "T17" });
		lookupTO.put("90.2"  , new String[] { "T10", "T20" });
		lookupTO.put("89.2"  , new String[] { "D16", "T19" });
		lookupTO.put("88.2"  , new String[] { "D20", "T16" });
		lookupTO.put("87.2"  , new String[] { "T10", "T19" });
		lookupTO.put("86.2"  , new String[] { "D16", "T18" });
		lookupTO.put("85.2"  , new String[] { "OB", "T20" });		
		
		lookupTO.put("84.2"  , new String[] { "T10", "T18" });
		lookupTO.put("83.2"  , new String[] { "D16", "T17" });
		lookupTO.put("82.2"  , new String[] { "D20", "T14" });
		lookupTO.put("81.2"  , new String[] { "T10", "T17" });		
		
		lookupTO.put("80.2"  , new String[] { "20", "T20" });
		lookupTO.put("79.2"  , new String[] { "19", "T20" });
		lookupTO.put("78.2"  , new String[] { "18", "T20" });
		lookupTO.put("77.2"  , new String[] { "17", "T20" });
		lookupTO.put("76.2"  , new String[] { "16", "T20" });
		lookupTO.put("75.2"  , new String[] { "15", "T20" });
		lookupTO.put("74.2"  , new String[] { "14", "T20" });
		lookupTO.put("73.2"  , new String[] { "13", "T20" });
		lookupTO.put("72.2"  , new String[] { "12", "T20" });
		lookupTO.put("71.2"  , new String[] { "11", "T20" });
		lookupTO.put("70.2"  , new String[] { "10", "T20" });
		lookupTO.put("69.2"  , new String[] { "9", "T20" });
		lookupTO.put("68.2"  , new String[] { "8", "T20" });
		lookupTO.put("67.2"  , new String[] { "7", "T20" });
		lookupTO.put("66.2"  , new String[] { "6", "T20" });
		lookupTO.put("65.2"  , new String[] { "5", "T20" });
		lookupTO.put("64.2"  , new String[] { "4", "T20" });
		lookupTO.put("63.2"  , new String[] { "3", "T20" });
		lookupTO.put("62.2"  , new String[] { "2", "T20" });
		lookupTO.put("61.2"  , new String[] { "1", "T20" });	
		
		lookupTO.put("59.2"  , new String[] { "2", "T19" });
		lookupTO.put("58.2"  , new String[] { "1", "T19" });
		lookupTO.put("56.2"  , new String[] { "2", "T18" });
		lookupTO.put("55.2"  , new String[] { "1", "T18" });
		lookupTO.put("53.2"  , new String[] { "2", "T17" });
		lookupTO.put("52.2"  , new String[] { "1", "T17" });
		lookupTO.put("50.2"  , new String[] { "2", "T16" });
		lookupTO.put("49.2"  , new String[] { "1", "T16" });
		lookupTO.put("47.2"  , new String[] { "2", "T15" });
		lookupTO.put("46.2"  , new String[] { "1", "T15" });
		lookupTO.put("44.2"  , new String[] { "2", "T14" });
		lookupTO.put("43.2"  , new String[] { "1", "T14" });
		lookupTO.put("41.2"  , new String[] { "2", "T13" });
		lookupTO.put("40.2"  , new String[] { "1", "T13" });
		lookupTO.put("38.2"  , new String[] { "2", "T12" });
		lookupTO.put("37.2"  , new String[] { "1", "T12" });
		lookupTO.put("35.2"  , new String[] { "2", "T11" });
		lookupTO.put("34.2"  , new String[] { "1", "T11" });
		lookupTO.put("32.2"  , new String[] { "2", "T10" });
		lookupTO.put("31.2"  , new String[] { "1", "T10" });
		lookupTO.put("29.2"  , new String[] { "2", "T9" });
		lookupTO.put("28.2"  , new String[] { "1", "T9" });
		lookupTO.put("26.2"  , new String[] { "2", "T8" });
		lookupTO.put("25.2"  , new String[] { "1", "T8" });
		lookupTO.put("23.2"  , new String[] { "2", "T7" });
		lookupTO.put("22.2"  , new String[] { "1", "T7" });
		lookupTO.put("20.2"  , new String[] { "2", "T6" });
		lookupTO.put("19.2"  , new String[] { "1", "T6" });
		lookupTO.put("17.2"  , new String[] { "2", "T5" });
		lookupTO.put("16.2"  , new String[] { "1", "T5" });
		lookupTO.put("14.2"  , new String[] { "2", "T4" });
		lookupTO.put("13.2"  , new String[] { "1", "T4" });
		lookupTO.put("11.2"  , new String[] { "2", "T3" });
		lookupTO.put("10.2"  , new String[] { "1", "T3" });
		lookupTO.put("8.2"  , new String[] { "2", "T2" });
		lookupTO.put("7.2"  , new String[] { "1", "T2" });
		lookupTO.put("5.2"  , new String[] { "2", "T1" });
		lookupTO.put("4.2"  , new String[] { "1", "T1" });			
		
		// 1 dart needed
		lookupTO.put("60.3" , new String[] { "T20" });
		lookupTO.put("57.3" , new String[] { "T19" });
		lookupTO.put("54.3" , new String[] { "T18" });
		lookupTO.put("51.3" , new String[] { "T17" });
		lookupTO.put("48.3" , new String[] { "T16" });
		lookupTO.put("45.3" , new String[] { "T15" });
		lookupTO.put("42.3" , new String[] { "T14" });
		lookupTO.put("39.3" , new String[] { "T13" });
		lookupTO.put("36.3" , new String[] { "T12" });
		lookupTO.put("33.3" , new String[] { "T11" });
		lookupTO.put("30.3" , new String[] { "T10" });
		lookupTO.put("27.3" , new String[] { "T9" });
		lookupTO.put("24.3" , new String[] { "T8" });
		lookupTO.put("21.3" , new String[] { "T7" });
		lookupTO.put("18.3" , new String[] { "T6" });
		lookupTO.put("15.3" , new String[] { "T5" });
		lookupTO.put("12.3" , new String[] { "T4" });
		lookupTO.put("9.3"  , new String[] { "T3" });
		lookupTO.put("6.3"  , new String[] { "T2" });
		lookupTO.put("3.3"  , new String[] { "T1" });
		
		lookupTO.put("60.2" , new String[] { "T20" });
		lookupTO.put("57.2" , new String[] { "T19" });
		lookupTO.put("54.2" , new String[] { "T18" });
		lookupTO.put("51.2" , new String[] { "T17" });
		lookupTO.put("48.2" , new String[] { "T16" });
		lookupTO.put("45.2" , new String[] { "T15" });
		lookupTO.put("42.2" , new String[] { "T14" });
		lookupTO.put("39.2" , new String[] { "T13" });
		lookupTO.put("36.2" , new String[] { "T12" });
		lookupTO.put("33.2" , new String[] { "T11" });
		lookupTO.put("30.2" , new String[] { "T10" });
		lookupTO.put("27.2" , new String[] { "T9" });
		lookupTO.put("24.2" , new String[] { "T8" });
		lookupTO.put("21.2" , new String[] { "T7" });
		lookupTO.put("18.2" , new String[] { "T6" });
		lookupTO.put("15.2" , new String[] { "T5" });
		lookupTO.put("12.2" , new String[] { "T4" });
		lookupTO.put("9.2"  , new String[] { "T3" });
		lookupTO.put("6.2"  , new String[] { "T2" });
		lookupTO.put("3.2"  , new String[] { "T1" });
		
		// With one dart left, only these twenty multiples of 3 have keys, so any other score
		// returns null under treble out.
		lookupTO.put("60.1" , new String[] { "T20" });
		lookupTO.put("57.1" , new String[] { "T19" });
		lookupTO.put("54.1" , new String[] { "T18" });
		lookupTO.put("51.1" , new String[] { "T17" });
		lookupTO.put("48.1" , new String[] { "T16" });
		lookupTO.put("45.1" , new String[] { "T15" });
		lookupTO.put("42.1" , new String[] { "T14" });
		lookupTO.put("39.1" , new String[] { "T13" });
		lookupTO.put("36.1" , new String[] { "T12" });
		lookupTO.put("33.1" , new String[] { "T11" });
		lookupTO.put("30.1" , new String[] { "T10" });
		lookupTO.put("27.1" , new String[] { "T9" });
		lookupTO.put("24.1" , new String[] { "T8" });
		lookupTO.put("21.1" , new String[] { "T7" });
		lookupTO.put("18.1" , new String[] { "T6" });
		lookupTO.put("15.1" , new String[] { "T5" });
		lookupTO.put("12.1" , new String[] { "T4" });
		lookupTO.put("9.1"  , new String[] { "T3" });
		lookupTO.put("6.1"  , new String[] { "T2" });
		lookupTO.put("3.1"  , new String[] { "T1" });			
		
		
		
		// In the straight-out table the last dart may be a single, double, treble or bull; 136 =
		// 60 + 60 + 16 ends on a plain 16. Because keys go into a HashMap, a key put more than
		// once keeps only the last array put, so the order of the blocks below decides what such a
		// key returns.
		lookupSO = new HashMap<String, String[]>();
		
		// 3 darts remaining
		lookupSO.put("180.3" , new String[] { "T20", "T20", "T20" });
		lookupSO.put("177.3" , new String[] { "T20", "T20", "T19" });
		lookupSO.put("174.3" , new String[] { "T20", "T20", "T18" });
		lookupSO.put("171.3" , new String[] { "T20", "T20", "T17" });
		lookupSO.put("170.3" , new String[] { "T20", "T20", "BULL" });
		lookupSO.put("168.3" , new String[] { "T20", "T20", "T16" });
		lookupSO.put("167.3" , new String[] { "T20", "T19", "BULL" });
		lookupSO.put("165.3" , new String[] { "T20", "T20", "T15" });
		lookupSO.put("164.3" , new String[] { "T19", "T19", "BULL" });
		lookupSO.put("162.3" , new String[] { "T20", "T20", "T14" });
		lookupSO.put("161.3" , new String[] { "T20", "T17", "BULL" });
		// 160 = 60 + 60 + 40, so doubles still close some routes in this table even though any
		// segment may finish.
		lookupSO.put("160.3" , new String[] { "T20", "T20", "D20" });
		lookupSO.put("159.3" , new String[] { "T20", "T20", "T13" });
		
		lookupSO.put("158.3" , new String[] { "T20", "T20", "D19" });
		lookupSO.put("157.3" , new String[] { "T20", "T19", "D20" });
		lookupSO.put("156.3" , new String[] { "T20", "T20", "D18" });		
		lookupSO.put("155.3" , new String[] { "T20", "T19", "D19" });
		lookupSO.put("154.3" , new String[] { "T20", "T18", "D20" });
		lookupSO.put("153.3" , new String[] { "T20", "T19", "D18" });
				
		lookupSO.put("152.3" , new String[] { "T20", "T20", "D16" });
		lookupSO.put("151.3" , new String[] { "T20", "T17", "D20" });
		lookupSO.put("150.3" , new String[] { "T20", "T18", "D18" });
		lookupSO.put("149.3" , new String[] { "T20", "T19", "D16" });
		lookupSO.put("148.3" , new String[] { "T20", "T20", "D14" });
		lookupSO.put("147.3" , new String[] { "T20", "T17", "D18" });
		lookupSO.put("146.3" , new String[] { "T20", "T18", "D16" });
		lookupSO.put("145.3" , new String[] { "T20", "T15", "D20" });
				
		lookupSO.put("144.3" , new String[] { "T20", "T20", "D12" });
		lookupSO.put("143.3" , new String[] { "T20", "T17", "D16" });
		lookupSO.put("142.3" , new String[] { "T20", "T14", "D20" });
		lookupSO.put("141.3" , new String[] { "T20", "T19", "D12" });
		lookupSO.put("140.3" , new String[] { "T20", "T16", "D16" });
		lookupSO.put("139.3" , new String[] { "T20", "T13", "D20" });
		lookupSO.put("138.3" , new String[] { "T20", "T18", "D12" });
		lookupSO.put("137.3" , new String[] { "T18", "T17", "D16" });
		
		// From 136 down, routes often close on a single: 136 = 60 + 60 + 16 and 128 = 60 + 60 + 8.
		lookupSO.put("136.3" , new String[] { "T20", "T20", "16" });
		lookupSO.put("135.3" , new String[] { "T20", "T13", "D18" });
		lookupSO.put("134.3" , new String[] { "T20", "T14", "D16" });
		lookupSO.put("133.3" , new String[] { "T20", "T19", "16" });
		lookupSO.put("132.3" , new String[] { "BULL", "BULL", "D16" });
		lookupSO.put("131.3" , new String[] { "T20", "T13", "D16" });
		lookupSO.put("130.3" , new String[] { "T20", "T18", "16" });
		lookupSO.put("129.3" , new String[] { "T19", "T16", "D12" });
		
		lookupSO.put("128.3" , new String[] { "T20", "T20", "8" });
		lookupSO.put("127.3" , new String[] { "T20", "T17", "16" });
		// 126 = 57 (T19) + 19 + 50 (BULL). 122 = 54 + 18 + 50 and 121 = 57 + 14 + 50 follow the
		// same treble, single, bull shape.
		lookupSO.put("126.3" , new String[] { "T19", "19", "BULL" });
		lookupSO.put("125.3" , new String[] { "T20", "T19", "8" });
		lookupSO.put("124.3" , new String[] { "T20", "T16", "16" });
		lookupSO.put("123.3" , new String[] { "T20", "T13", "D12" });
		lookupSO.put("122.3" , new String[] { "T18", "18", "BULL" });
		lookupSO.put("121.3" , new String[] { "T19", "14", "BULL" });
		
		// The double sits in the middle here: 119 = 60 + 40 (D20) + 19, so arrays in this table
		// need not put doubles last.
		lookupSO.put("119.3" , new String[] { "T20", "D20", "19" });
		lookupSO.put("118.3" , new String[] { "T20", "D20", "18" });
		lookupSO.put("116.3" , new String[] { "T20", "D20", "16" });
		lookupSO.put("115.3" , new String[] { "T20", "D20", "15" });
		lookupSO.put("113.3" , new String[] { "T20", "D20", "13" });
		lookupSO.put("112.3" , new String[] { "T20", "D20", "12" });
		lookupSO.put("109.3" , new String[] { "T19", "D20", "12" });
		
		// 105 = 60 + 32 (D16) + 13; this group keeps D16 in the middle and lowers the closing
		// single.
		lookupSO.put("105.3" , new String[] { "T20", "D16", "13" });
		lookupSO.put("104.3" , new String[] { "T20", "D16", "12" });
		lookupSO.put("102.3" , new String[] { "T20", "D16", "10" });
		lookupSO.put("101.3" , new String[] { "T17", "D20", "10" });
		
		// 2 darts needed
		lookupSO.put("120.3" , new String[] { "T20", "T20" });
		lookupSO.put("117.3" , new String[] { "T20", "T19" });
		lookupSO.put("114.3" , new String[] { "T20", "T18" });
		lookupSO.put("111.3" , new String[] { "T20", "T17" });
		
		// BULL opens 110, 107, 104 and 101, for example 50 + 60 = 110.
		lookupSO.put("110.3" , new String[] { "BULL", "T20" });
		lookupSO.put("108.3" , new String[] { "T20", "T16" });
		lookupSO.put("107.3" , new String[] { "BULL", "T19" });
		lookupSO.put("105.3" , new String[] { "T20", "T15" });
		lookupSO.put("104.3" , new String[] { "BULL", "T18" });
		lookupSO.put("102.3" , new String[] { "T20", "T14" });
		lookupSO.put("101.3" , new String[] { "BULL", "T17" });
		
		// From 100 to 77 the routes are a treble then a double, 100 = 60 + 40. In this run, 99 =
		// 60 + 39 (T20, T13) is the only route made of two trebles.
		lookupSO.put("100.3" , new String[] { "T20", "D20" });
		lookupSO.put("99.3"  , new String[] { "T20", "T13" });
		lookupSO.put("98.3"  , new String[] { "T20", "D19" });
		lookupSO.put("97.3"  , new String[] { "T19", "D20" });
		lookupSO.put("96.3"  , new String[] { "T20", "D18" });
		lookupSO.put("95.3"  , new String[] { "T19", "D19" });
		lookupSO.put("94.3"  , new String[] { "T18", "D20" });
		lookupSO.put("93.3"  , new String[] { "T19", "D18" });		
		
		lookupSO.put("92.3"  , new String[] { "T20", "D16" });
		lookupSO.put("91.3"  , new String[] { "T17", "D20" });
		lookupSO.put("90.3"  , new String[] { "T18", "D18" });
		lookupSO.put("89.3"  , new String[] { "T19", "D16" });
		lookupSO.put("88.3"  , new String[] { "T16", "D20" });
		lookupSO.put("87.3"  , new String[] { "T17", "D18" });
		lookupSO.put("86.3"  , new String[] { "T18", "D16" });
		lookupSO.put("85.3"  , new String[] { "T15", "D20" });		
		
		lookupSO.put("84.3"  , new String[] { "T16", "D18" });
		lookupSO.put("83.3"  , new String[] { "T17", "D16" });
		lookupSO.put("82.3"  , new String[] { "T14", "D20" });
		lookupSO.put("81.3"  , new String[] { "T15", "D18" });
		lookupSO.put("80.3"  , new String[] { "T16", "D16" });
		lookupSO.put("79.3"  , new String[] { "T13", "D20" });
		lookupSO.put("78.3"  , new String[] { "T18", "D12" });
		lookupSO.put("77.3"  , new String[] { "T15", "D16" });
		// From 76 down, some routes end on a single, such as 76 = 60 + 16 and 68 = 60 + 8, while
		// others keep a double, such as 75 = 39 + 36.
		lookupSO.put("76.3"  , new String[] { "T20", "16" });
		lookupSO.put("75.3"  , new String[] { "T13", "D18" });
		lookupSO.put("74.3"  , new String[] { "T14", "D16" });
		lookupSO.put("73.3"  , new String[] { "T19", "16" });
		lookupSO.put("72.3"  , new String[] { "T16", "D12" });
		lookupSO.put("71.3"  , new String[] { "T13", "D16" });
		lookupSO.put("70.3"  , new String[] { "T18", "16" });
		lookupSO.put("69.3"  , new String[] { "T19", "12" });
		lookupSO.put("68.3"  , new String[] { "T20", "8" });
		lookupSO.put("67.3"  , new String[] { "T17", "16" });
		lookupSO.put("66.3"  , new String[] { "T10", "D18" });
		lookupSO.put("65.3"  , new String[] { "T19", "8" });
		lookupSO.put("64.3"  , new String[] { "T16", "16" });
		lookupSO.put("63.3"  , new String[] { "T13", "D12" });
		lookupSO.put("62.3"  , new String[] { "T10", "D16" });
		lookupSO.put("61.3"  , new String[] { "T15", "16" });	
		
		// Below 60 the routes are a treble then a small single, 59 = 57 + 2. At 40 they switch to
		// two singles, 40 = 20 + 20.
		lookupSO.put("59.3"  , new String[] { "T19", "2" });
		lookupSO.put("58.3"  , new String[] { "T19", "1" });
		lookupSO.put("56.3"  , new String[] { "T18", "2" });
		lookupSO.put("55.3"  , new String[] { "T15", "10" });
		lookupSO.put("53.3"  , new String[] { "T17", "2" });
		lookupSO.put("52.3"  , new String[] { "T17", "1" });
		lookupSO.put("49.3"  , new String[] { "T16", "1" });
		lookupSO.put("47.3"  , new String[] { "T15", "2" });
		lookupSO.put("46.3"  , new String[] { "T15", "1" });
		lookupSO.put("44.3"  , new String[] { "T14", "2" });
		lookupSO.put("43.3"  , new String[] { "T14", "1" });
		lookupSO.put("41.3"  , new String[] { "T13", "2" });
		lookupSO.put("40.3"  , new String[] { "20", "20" });
		lookupSO.put("38.3"  , new String[] { "20", "18" });
		lookupSO.put("37.3"  , new String[] { "20", "17" });
		lookupSO.put("35.3"  , new String[] { "20", "15" });
		lookupSO.put("34.3"  , new String[] { "20", "14" });
		lookupSO.put("32.3"  , new String[] { "20", "12" });
		// 31 = 15 + 16 and 21 = 5 + 16 use two singles. Scores such as 24 and 22 get no .3 key in
		// this table, so under straight out getCheckout takes them from the double-out table as
		// D12 and D11.
		lookupSO.put("31.3"  , new String[] { "15", "16" });
		lookupSO.put("29.3"  , new String[] { "19", "10" });
		lookupSO.put("28.3"  , new String[] { "20", "8" });
		lookupSO.put("27.3"  , new String[] { "20", "7" });
		lookupSO.put("26.3"  , new String[] { "10", "16" });
		lookupSO.put("25.3"  , new String[] { "9", "16" });
		lookupSO.put("23.3"  , new String[] { "7", "16" });
		lookupSO.put("21.3"  , new String[] { "5", "16" });
		
		
		// Two darts in hand: these are the same routes, key for key, as the two-dart entries of
		// the three-dart block, from 120 = 60 + 60 down to 21 = 5 + 16.
		lookupSO.put("120.2" , new String[] { "T20", "T20" });
		lookupSO.put("117.2" , new String[] { "T20", "T19" });
		lookupSO.put("114.2" , new String[] { "T20", "T18" });
		lookupSO.put("111.2" , new String[] { "T20", "T17" });
		
		lookupSO.put("110.2" , new String[] { "BULL", "T20" });
		lookupSO.put("108.2" , new String[] { "T20", "T16" });
		lookupSO.put("107.2" , new String[] { "BULL", "T19" });
		lookupSO.put("105.2" , new String[] { "T20", "T15" });
		lookupSO.put("104.2" , new String[] { "BULL", "T18" });
		lookupSO.put("102.2" , new String[] { "T20", "T14" });
		lookupSO.put("101.2" , new String[] { "BULL", "T17" });
		
		lookupSO.put("100.2" , new String[] { "T20", "D20" });
		lookupSO.put("99.2"  , new String[] { "T20", "T13" });
		lookupSO.put("98.2"  , new String[] { "T20", "D19" });
		lookupSO.put("97.2"  , new String[] { "T19", "D20" });
		lookupSO.put("96.2"  , new String[] { "T20", "D18" });
		lookupSO.put("95.2"  , new String[] { "T19", "D19" });
		lookupSO.put("94.2"  , new String[] { "T18", "D20" });
		lookupSO.put("93.2"  , new String[] { "T19", "D18" });		
		
		lookupSO.put("92.2"  , new String[] { "T20", "D16" });
		lookupSO.put("91.2"  , new String[] { "T17", "D20" });
		lookupSO.put("90.2"  , new String[] { "T18", "D18" });
		lookupSO.put("89.2"  , new String[] { "T19", "D16" });
		lookupSO.put("88.2"  , new String[] { "T16", "D20" });
		lookupSO.put("87.2"  , new String[] { "T17", "D18" });
		lookupSO.put("86.2"  , new String[] { "T18", "D16" });
		lookupSO.put("85.2"  , new String[] { "T15", "D20" });		
		
		lookupSO.put("84.2"  , new String[] { "T16", "D18" });
		lookupSO.put("83.2"  , new String[] { "T17", "D16" });
		lookupSO.put("82.2"  , new String[] { "T14", "D20" });
		lookupSO.put("81.2"  , new String[] { "T15", "D18" });
		lookupSO.put("80.2"  , new String[] { "T16", "D16" });
		lookupSO.put("79.2"  , new String[] { "T13", "D20" });
		lookupSO.put("78.2"  , new String[] { "T18", "D12" });
		lookupSO.put("77.2"  , new String[] { "T15", "D16" });
		lookupSO.put("76.2"  , new String[] { "T20", "16" });
		lookupSO.put("75.2"  , new String[] { "T13", "D18" });
		lookupSO.put("74.2"  , new String[] { "T14", "D16" });
		lookupSO.put("73.2"  , new String[] { "T19", "16" });
		lookupSO.put("72.2"  , new String[] { "T16", "D12" });
		lookupSO.put("71.2"  , new String[] { "T13", "D16" });
		lookupSO.put("70.2"  , new String[] { "T18", "16" });
		lookupSO.put("69.2"  , new String[] { "T19", "12" });
		lookupSO.put("68.2"  , new String[] { "T20", "8" });
		lookupSO.put("67.2"  , new String[] { "T17", "16" });
		lookupSO.put("66.2"  , new String[] { "T10", "D18" });
		lookupSO.put("65.2"  , new String[] { "T19", "8" });
		lookupSO.put("64.2"  , new String[] { "T16", "16" });
		lookupSO.put("63.2"  , new String[] { "T13", "D12" });
		lookupSO.put("62.2"  , new String[] { "T10", "D16" });
		lookupSO.put("61.2"  , new String[] { "T15", "16" });	
		
		lookupSO.put("59.2"  , new String[] { "T19", "2" });
		lookupSO.put("58.2"  , new String[] { "T19", "1" });
		lookupSO.put("56.2"  , new String[] { "T18", "2" });
		lookupSO.put("55.2"  , new String[] { "T15", "10" });
		lookupSO.put("53.2"  , new String[] { "T17", "2" });
		lookupSO.put("52.2"  , new String[] { "T17", "1" });
		lookupSO.put("49.2"  , new String[] { "T16", "1" });
		lookupSO.put("47.2"  , new String[] { "T15", "2" });
		lookupSO.put("46.2"  , new String[] { "T15", "1" });
		lookupSO.put("44.2"  , new String[] { "T14", "2" });
		lookupSO.put("43.2"  , new String[] { "T14", "1" });
		lookupSO.put("41.2"  , new String[] { "T13", "2" });
		lookupSO.put("40.2"  , new String[] { "20", "20" });
		lookupSO.put("38.2"  , new String[] { "20", "18" });
		lookupSO.put("37.2"  , new String[] { "20", "17" });
		lookupSO.put("35.2"  , new String[] { "20", "15" });
		lookupSO.put("34.2"  , new String[] { "20", "14" });
		lookupSO.put("32.2"  , new String[] { "20", "12" });
		lookupSO.put("31.2"  , new String[] { "15", "16" });
		lookupSO.put("29.2"  , new String[] { "19", "10" });
		lookupSO.put("28.2"  , new String[] { "20", "8" });
		lookupSO.put("27.2"  , new String[] { "20", "7" });
		lookupSO.put("26.2"  , new String[] { "10", "16" });
		lookupSO.put("25.2"  , new String[] { "9", "16" });
		lookupSO.put("23.2"  , new String[] { "7", "16" });
		lookupSO.put("21.2"  , new String[] { "5", "16" });		

		// 1 dart needed
		lookupSO.put("60.3" , new String[] { "T20" });
		lookupSO.put("57.3" , new String[] { "T19" });
		lookupSO.put("54.3" , new String[] { "T18" });
		lookupSO.put("51.3" , new String[] { "T17" });
		lookupSO.put("50.3" , new String[] { "BULL" });
		lookupSO.put("48.3" , new String[] { "T16" });
		lookupSO.put("45.3" , new String[] { "T15" });
		lookupSO.put("42.3" , new String[] { "T14" });
		lookupSO.put("39.3" , new String[] { "T13" });
		lookupSO.put("36.3" , new String[] { "T12" });
		lookupSO.put("33.3" , new String[] { "T11" });
		lookupSO.put("30.3" , new String[] { "T10" });
		// Any score from 1 to 20 is one dart at that number, so 20 is a plain 20.
		lookupSO.put("20.3" , new String[] { "20" });
		lookupSO.put("19.3" , new String[] { "19" });
		lookupSO.put("18.3" , new String[] { "18" });
		lookupSO.put("17.3" , new String[] { "17" });
		lookupSO.put("16.3" , new String[] { "16" });
		lookupSO.put("15.3" , new String[] { "15" });
		lookupSO.put("14.3" , new String[] { "14" });
		lookupSO.put("13.3" , new String[] { "13" });
		lookupSO.put("12.3" , new String[] { "12" });
		lookupSO.put("11.3" , new String[] { "11" });
		lookupSO.put("10.3" , new String[] { "10" });
		lookupSO.put("9.3"  , new String[] { "9" });
		lookupSO.put("8.3"  , new String[] { "8" });
		lookupSO.put("7.3"  , new String[] { "7" });
		lookupSO.put("6.3"  , new String[] { "6" });
		lookupSO.put("5.3"  , new String[] { "5" });
		lookupSO.put("4.3"  , new String[] { "4" });
		lookupSO.put("3.3"  , new String[] { "3" });
		lookupSO.put("2.3"  , new String[] { "2" });
		lookupSO.put("1.3"  , new String[] { "1" });
		
		// The .2 one-dart keys repeat the .3 ones, so with two darts left a score of 1 to 20 is
		// still one plain single.
		lookupSO.put("60.2" , new String[] { "T20" });
		lookupSO.put("57.2" , new String[] { "T19" });
		lookupSO.put("54.2" , new String[] { "T18" });
		lookupSO.put("51.2" , new String[] { "T17" });
		lookupSO.put("50.2" , new String[] { "BULL" });
		lookupSO.put("48.2" , new String[] { "T16" });
		lookupSO.put("45.2" , new String[] { "T15" });
		lookupSO.put("42.2" , new String[] { "T14" });
		lookupSO.put("39.2" , new String[] { "T13" });
		lookupSO.put("36.2" , new String[] { "T12" });
		lookupSO.put("33.2" , new String[] { "T11" });
		lookupSO.put("30.2" , new String[] { "T10" });
		lookupSO.put("20.2" , new String[] { "20" });
		lookupSO.put("19.2" , new String[] { "19" });
		lookupSO.put("18.2" , new String[] { "18" });
		lookupSO.put("17.2" , new String[] { "17" });
		lookupSO.put("16.2" , new String[] { "16" });
		lookupSO.put("15.2" , new String[] { "15" });
		lookupSO.put("14.2" , new String[] { "14" });
		lookupSO.put("13.2" , new String[] { "13" });
		lookupSO.put("12.2" , new String[] { "12" });
		lookupSO.put("11.2" , new String[] { "11" });
		lookupSO.put("10.2" , new String[] { "10" });
		lookupSO.put("9.2"  , new String[] { "9" });
		lookupSO.put("8.2"  , new String[] { "8" });
		lookupSO.put("7.2"  , new String[] { "7" });
		lookupSO.put("6.2"  , new String[] { "6" });
		lookupSO.put("5.2"  , new String[] { "5" });
		lookupSO.put("4.2"  , new String[] { "4" });
		lookupSO.put("3.2"  , new String[] { "3" });
		lookupSO.put("2.2"  , new String[] { "2" });
		lookupSO.put("1.2"  , new String[] { "1" });	
		
		// With one dart left the table also offers doubles and other single-dart totals, because
		// no second dart can make up the rest: 40 is D20, 25 is OB and 21 is T7.
		lookupSO.put("60.1" , new String[] { "T20" });
		lookupSO.put("57.1" , new String[] { "T19" });
		lookupSO.put("54.1" , new String[] { "T18" });
		lookupSO.put("51.1" , new String[] { "T17" });
		lookupSO.put("50.1" , new String[] { "BULL" });
		lookupSO.put("48.1" , new String[] { "T16" });
		lookupSO.put("45.1" , new String[] { "T15" });
		lookupSO.put("42.1" , new String[] { "T14" });
		lookupSO.put("40.1" , new String[] { "D20" });
		lookupSO.put("39.1" , new String[] { "T13" });
		lookupSO.put("38.1" , new String[] { "D19" });
		lookupSO.put("36.1" , new String[] { "D18" });
		lookupSO.put("34.1" , new String[] { "D17" });
		lookupSO.put("33.1" , new String[] { "T11" });
		lookupSO.put("32.1" , new String[] { "D16" });
		lookupSO.put("30.1" , new String[] { "T10" });
		lookupSO.put("28.1" , new String[] { "D14" });
		lookupSO.put("27.1" , new String[] { "T9" });
		lookupSO.put("26.1" , new String[] { "D13" });
		// OB is the only one-dart route to 25 in these tables.
		lookupSO.put("25.1" , new String[] { "OB" });
		lookupSO.put("24.1" , new String[] { "D12" });
		lookupSO.put("22.1" , new String[] { "D11" });
		// 21 = 3 × 7. Odd scores such as 23 and 29 have no .1 key in this table or in the other
		// two, so straight out returns null for them.
		lookupSO.put("21.1" , new String[] { "T7" });
		lookupSO.put("20.1" , new String[] { "20" });
		lookupSO.put("19.1" , new String[] { "19" });
		lookupSO.put("18.1" , new String[] { "18" });
		lookupSO.put("17.1" , new String[] { "17" });
		lookupSO.put("16.1" , new String[] { "16" });
		lookupSO.put("15.1" , new String[] { "15" });
		lookupSO.put("14.1" , new String[] { "14" });
		lookupSO.put("13.1" , new String[] { "13" });
		lookupSO.put("12.1" , new String[] { "12" });
		lookupSO.put("11.1" , new String[] { "11" });
		lookupSO.put("10.1" , new String[] { "10" });
		lookupSO.put("9.1"  , new String[] { "9" });
		lookupSO.put("8.1"  , new String[] { "8" });
		lookupSO.put("7.1"  , new String[] { "7" });
		lookupSO.put("6.1"  , new String[] { "6" });
		lookupSO.put("5.1"  , new String[] { "5" });
		lookupSO.put("4.1"  , new String[] { "4" });
		lookupSO.put("3.1"  , new String[] { "3" });
		lookupSO.put("2.1"  , new String[] { "2" });
		lookupSO.put("1.1"  , new String[] { "1" });	
		
    }
	    
    /**
     * The constructor is private, so instances come only from getSingletonInstance. The tables are
     * static and already filled by then, so the constructor has nothing to set up.
     */
    private Checkout() {}    
    /**
     * Returns the one shared Checkout, creating it on the first call and handing back the same
     * object on every call after that.
     */
    public static Checkout getSingletonInstance() {
        if (instance == null)
            instance = new Checkout();
        return instance;
    }

    /**
     * clone is made public but always throws CloneNotSupportedException, so cloning cannot produce
     * a second Checkout beside the one that getSingletonInstance returns.
     */
    @Override
    public Object clone() throws CloneNotSupportedException { 
        throw new CloneNotSupportedException();
    }
    
    // Keys are "<points>.<darts>"; straight out falls back to the double-out and treble-out tables
    public String[] getCheckout(int points, int numDarts, boolean doubleOut, boolean trebleOut) {
    	// Every branch builds the same key, so points 170 and numDarts 3 give "170.3". Points of
    	// zero or below, or a dart count other than 1, 2 or 3, match no key in any table and so
    	// give null.
    	String[] checkOut;
    	// doubleOut is tested first, so when both flags are true only the double-out table is read
    	// and trebleOut has no effect.
    	if (doubleOut) {
	    	// Under double out, 169 with three darts has no key and returns null, while 170 with
	    	// three darts returns T20, T20, BULL.
	    	checkOut = lookup.get(Integer.toString(points) + "." + Integer.toString(numDarts));
    	} else if (trebleOut) {
	    	// Treble out reads lookupTO only, with no fallback: 2 points cannot be reached by any
	    	// route ending on a treble, so it returns null.
	    	checkOut = lookupTO.get(Integer.toString(points) + "." + Integer.toString(numDarts));
	    } else {
	    	// With neither flag set, the straight-out table is read first.
	    	checkOut = lookupSO.get(Integer.toString(points) + "." + Integer.toString(numDarts));		    	
	    	// On a miss the double-out table is tried next: 22 with two darts has no lookupSO key,
	    	// so the lookup entry {"D11"} is returned.
	    	if (checkOut == null) {
	    		checkOut = lookup.get(Integer.toString(points) + "." + Integer.toString(numDarts));
	    	}
	    	// The treble-out table is tried only when both earlier tables miss. If it misses as
	    	// well, checkOut stays null.
	    	if (checkOut == null) {
	    		checkOut = lookupTO.get(Integer.toString(points) + "." + Integer.toString(numDarts));		    	
	    	}
	    }
    	// Returns either null or the very array stored in the map, since HashMap.get hands back
    	// the stored reference. Callers should treat the array as read-only, because writing into
    	// it would change the route that every later call returns for that key.
    	return checkOut;
    }
}
