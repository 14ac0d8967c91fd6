/*
 * Holds the string identifiers of the keys, plus DIR, a directory name, in the same underscore
 * style as the values in Cases.
 */
package com.welnotix.casesimulator.data.names;

public class Keys
{
	public static final String DIR = "keys";
	public static final String REVOLVER_KEY = "Revolver_Case_Key";
	public static final String SHADOW_KEY = "Shadow_Case_Key";
	public static final String FALCHION_KEY = "Falchion_Case_Key";
	public static final String KEY_HUNTSMAN_WEAPON_CASE = "Huntsman_Case_Key";
	public static final String KEY_WINTER_OFFENSIVE_WEAPON_CASE = "Winter_Offensive_Key";
	public static final String KEY_ESPORT = "eSports_Case_Key";
	public static final String KEY_OPERATION_WILDFIRE = "Operation_Wildfire_Case_Key";
	/**
	 * One value serves three cases and has no number in it, while those cases' own values end in
	 * _1, _2 and _3.
	 */
	public static final String KEY_CS_GO_WEAPON_CASE_1_2_3 = "CSGO_Case_Key";

	public static final String KEY_OPERATION_BREAKOUT_WEAPON_CASE = "Operation_Breakout_Key";
	public static final String KEY_OPERATION_BRAVO_CASE = "Operation_Bravo_Key";
	public static final String KEY_OPERATION_PHOENIX_WEAPON_CASE = "Operation_Phoenix_Key";

	public static final String KEY_CHROMA_CASE = "Chroma_Case_Key";
	public static final String KEY_CHROMA_CASE_2 = "Chroma_Case_2_Key";
	public static final String KEY_OPERATION_VANGUARD_WEAPON_CASE = "Operation_Vanguard_Key";

}
