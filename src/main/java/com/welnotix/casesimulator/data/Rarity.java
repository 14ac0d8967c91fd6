/*
 * Rarity tiers are plain ints whose values double as draw weights. The helpers map a tier to the
 * next rarer tier, map names to tiers, and map each tier to a smaller weight set; each returns 0
 * for a value it does not know.
 */
package com.welnotix.casesimulator.data;

public final class Rarity
{
	// chance
	public static final int COMMON = 1650;
	/**
	 * The seven weights from COMMON down sum to 3900, so UNCOMMON is 1250 in 3900, about 32
	 * percent.
	 */
	public static final int UNCOMMON = 1250;
	public static final int MIL_SPEC = 773;
	public static final int RESTRICTED = 162;
	public static final int CLASSIFIED = 35;
	public static final int COVERT = 20;
	public static final int EXCEEDINGLY_RARE = 10;

	public static int getNextRarity(int rarity)
	{
		int result = 0;
		switch (rarity)
		{
			case COMMON:
				result = UNCOMMON;
				break;
			case UNCOMMON:
				result = MIL_SPEC;
				break;
			case MIL_SPEC:
				result = RESTRICTED;
				break;
			case RESTRICTED:
				result = CLASSIFIED;
				break;
			case CLASSIFIED:
				result = COVERT;
				break;
			// COVERT and EXCEEDINGLY_RARE have no next tier, so they return 0 like an unknown
			// value.
			case COVERT:
				break;
			case EXCEEDINGLY_RARE:
				break;
		}

		return result;
	}

	private static final String N_COMMON = "Common";
	private static final String N_UNCOMMON = "Uncommon";
	private static final String N_MIL_SPEC = "Mil_Spec";
	private static final String N_RESTRICTED = "Restricted";
	private static final String N_CLASSIFIED = "Classified";
	private static final String N_COVERT = "Covert";
	private static final String N_EXCEEDINGLY_RARE = "Exceedingly_Rare";

	public static int getRarityFromString(String rarity)
	{
		int result = 0;
		// A null String here throws NullPointerException; an unmatched name returns 0.
		switch (rarity)
		{
			case N_COMMON:
				result = COMMON;
				break;
			case N_UNCOMMON:
				result = UNCOMMON;
				break;
			case N_MIL_SPEC:
				result = MIL_SPEC;
				break;
			case N_RESTRICTED:
				result = RESTRICTED;
				break;
			case N_CLASSIFIED:
				result = CLASSIFIED;
				break;
			case N_COVERT:
				result = COVERT;
				break;
			case N_EXCEEDINGLY_RARE:
				result = EXCEEDINGLY_RARE;
				break;
		}

		return result;
	}

	/**
	 * These weights sum to 360, so NEW_COVERT is 3 in 360, about 0.8 percent, against COVERT's 20
	 * in 3900, about 0.5 percent.
	 */
	private static final int NEW_COMMON = 150;
	private static final int NEW_UNCOMMON = 110;
	private static final int NEW_MIL_SPEC = 70;
	private static final int NEW_RESTRICTED = 20;
	private static final int NEW_CLASSIFIED = 6;
	private static final int NEW_COVERT = 3;
	private static final int NEW_EXCEEDINGLY_RARE = 1;

	public static int getFixedRarityForSimulator(int rarity)
	{
		int result = 0;
		switch (rarity)
		{
			case COMMON:
				result = NEW_COMMON;
				break;
			case UNCOMMON:
				result = NEW_UNCOMMON;
				break;
			case MIL_SPEC:
				result = NEW_MIL_SPEC;
				break;
			case RESTRICTED:
				result = NEW_RESTRICTED;
				break;
			case CLASSIFIED:
				result = NEW_CLASSIFIED;
				break;
			case COVERT:
				result = NEW_COVERT;
				break;
			case EXCEEDINGLY_RARE:
				result = NEW_EXCEEDINGLY_RARE;
				break;
		}

		return result;
	}
}
