/*
 * Holds the string identifiers of the case and collection containers, plus DIR, a directory name.
 * As compile-time String constants they are copied into each class that uses them, so a changed
 * value takes effect there only after that class is recompiled.
 */
package com.welnotix.casesimulator.data.names;

public class Cases
{
	// cases
	public static final String DIR = "cases";
	public static final String REVOLVER_CASE = "Revolver_Case";
	public static final String SHADOW_CASE = "Shadow_Case";
	public static final String FALCHION_CASE = "Falchion_Case";
	public static final String HUNTSMAN_WEAPON_CASE = "Huntsman_Weapon_Case";
	public static final String OPERATION_BRAVO_CASE = "Operation_Bravo_Case";
	public static final String OPERATION_PHOENIX_WEAPON_CASE = "Operation_Phoenix_Weapon_Case";
	public static final String CHROMA_CASE = "Chroma_Case";
	/**
	 * The value puts the digit before Case, unlike the field name and unlike
	 * Keys.KEY_CHROMA_CASE_2, so match on the value, not the field name.
	 */
	public static final String CHROMA_CASE_2 = "Chroma_2_Case";
	public static final String WINTER_OFFENSIVE_WEAPON_CASE = "Winter_Offensive_Weapon_Case";
	public static final String ESPORT_2013_CASE = "eSports_2013_Case";
	public static final String ESPORT_2013_WINTER_CASE = "eSports_2013_Winter_Case";
	public static final String ESPORT_2014_SUMMER_CASE = "eSports_2014_Summer_Case";
	public static final String OPERATION_BREAKOUT_WEAPON_CASE = "Operation_Breakout_Weapon_Case";
	public static final String CACHE_2015_COLLECTION = "Cache_2015_collection";
	public static final String CS_GO_WEAPON_CASE_2 = "CSGO_Weapon_Case_2";
	public static final String OPERATION_VANGUARD_WEAPON_CASE = "Operation_Vanguard_Weapon_Case";
	public static final String OPERATION_WILDFIRE_CASE = "Operation_Wildfire_Case";
	public static final String CS_GO_WEAPON_CASE_3 = "CSGO_Weapon_Case_3";
	/**
	 * The field name has no number, but the value ends in _1, in line with CS_GO_WEAPON_CASE_2 and
	 * _3.
	 */
	public static final String CS_GO_WEAPON_CASE = "CSGO_Weapon_Case_1";
	public static final String COBBLESTONE_2015_COLLECTION = "Cobblestone_2015_collection";
	public static final String MIRAGE_2015_COLLECTION = "Mirage_2015_collection";
	public static final String DUST2_2015_COLLECTION = "Dust2_2015_collection";
	public static final String INFERNO_2015_COLLECTION = "Inferno_2015_collection";
	public static final String NUKE_2015_COLLECTION = "Nuke_2015_collection";
	public static final String OVERPASS_2015_COLLECTION = "Overpass_2015_collection";

}
