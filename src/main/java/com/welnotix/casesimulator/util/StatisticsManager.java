/*
 * Play statistics kept as counters in the app preferences. Each on... method reads the stored
 * value, which is 0 or 0.0 when absent, and writes it back increased; the getters read the same
 * keys. Rarity codes are mapped to per-rarity keys, and an unmapped code is not counted.
 */
package com.welnotix.casesimulator.util;

import com.welnotix.casesimulator.CaseSimulator;
import com.welnotix.casesimulator.data.Rarity;

/**
 * Counts opened cases, money spent and drops per rarity, kept in the preferences under the keys
 * that ProfileDialog reads.
 */
public class StatisticsManager {

    private static StatisticsManager instance;

    public static synchronized StatisticsManager getInstance() {
        if (instance == null)
            instance = new StatisticsManager();
        return instance;
    }

    private CaseSimulator.Preferences preferences() {
        return CaseSimulator.getInstance().getPreferences();
    }

    public void onCaseOpened() {
        // The first case stores 1, since a missing key reads as 0.
        preferences().setInt("profile_cases", getOpenedCases() + 1);
    }

    public void onMoneySpend(float money) {
        // A running sum, e.g. spending 2.5 twice from nothing stores 5.0.
        preferences().setFloat("profile_money_spend", getMoneySpend() + money);
    }

    public void onNewItemAdd(int rarity) {
        String key = getRarityKey(rarity);
        // A rarity outside the switch gives null, so nothing is written.
        if (key != null)
            preferences().setInt(key, getItemCountByRarity(key) + 1);
    }

    public int getOpenedCases() {
        return preferences().getInt("profile_cases", 0);
    }

    public float getMoneySpend() {
        return preferences().getFloat("profile_money_spend", 0.0f);
    }

    /**
     * Takes a preference key, not a rarity code, so callers pass keys such as
     * "profile_items_covert".
     */
    public int getItemCountByRarity(String key) {
        return preferences().getInt(key, 0);
    }

    /**
     * Case labels must be compile-time constants, so the Rarity fields are constant ints;
     * EXCEEDINGLY_RARE is stored under "profile_items_rare".
     */
    private String getRarityKey(int rarity) {
        switch (rarity) {
            case Rarity.COMMON:
                return "profile_items_common";
            case Rarity.UNCOMMON:
                return "profile_items_uncommon";
            case Rarity.MIL_SPEC:
                return "profile_items_mil_spec";
            case Rarity.RESTRICTED:
                return "profile_items_restricted";
            case Rarity.CLASSIFIED:
                return "profile_items_classified";
            case Rarity.COVERT:
                return "profile_items_covert";
            case Rarity.EXCEEDINGLY_RARE:
                return "profile_items_rare";
            default:
                return null;
        }
    }
}
