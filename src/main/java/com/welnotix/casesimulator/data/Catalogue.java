/*
 * Builds the game's full item list on each call by appending in a fixed order: every case or
 * souvenir package as its own item followed by its weapons, then keys, then knife pools, then
 * money packs and the trade-up contract. The helpers split the pipe-separated strings into names
 * and two base prices and derive the other two prices by multiplying them. Each weapon item is
 * given its container's id, and each knife item is given either a pool string or "" as its
 * container.
 */
package com.welnotix.casesimulator.data;

import android.text.TextUtils;

import com.welnotix.casesimulator.data.names.Cases;
import com.welnotix.casesimulator.data.names.Extra;
import com.welnotix.casesimulator.data.names.Keys;
import com.welnotix.casesimulator.model.InventoryItem;
import com.welnotix.casesimulator.model.InventoryItem.TYPE;

import java.util.ArrayList;

/**
 * Every item the game knows, written once into ItemsDatabase: cases, souvenir packages, keys,
 * money packs, the trade-up contract, the weapons of each container and the knife pools.
 * A weapon is written "Weapon|Skin|price_1|price_2", from battle-scarred to factory new; its
 * StatTrak or souvenir prices are a multiple of those.
 */
public class Catalogue
{
	/**
	 * Passed as the third constructor argument of every case and souvenir weapon.
	 */
	private static final String WEAPONS = "weapons";
	/**
	 * Passed the same way for knife items: pool knives and each case's rare slot.
	 */
	private static final String KNIFES = "weapons/knifes";
	/**
	 * Used only by the money packs and the contract at the end of getItems.
	 */
	private static final String EXTRA = "extra";

	/**
	 * Multiplier for the last two prices of case weapons and of every knife: base prices 1.2 and
	 * 4.5 become 3.0 and 11.25.
	 */
	private static final float STATTRAK = 2.5f;
	/**
	 * Used instead of STATTRAK for souvenir weapons: base prices 0.03 and 0.2 become 0.12 and 0.8.
	 */
	private static final float SOUVENIR = 4.0f;
	/**
	 * Every key gets this price in all four price arguments, whatever it opens.
	 */
	private static final float KEY_PRICE = 2.49f;

	// A case with this knife gives a random knife of the general pool
	private static final String RARE = null;

	/**
	 * Entry i gives the rarity of the i-th weapon array passed to weaponCase, so a case takes at
	 * most four arrays; a fifth would index past the end.
	 */
	private static final int[] CASE_TIERS = {Rarity.MIL_SPEC, Rarity.RESTRICTED, Rarity.CLASSIFIED, Rarity.COVERT};
	/**
	 * Same mapping for souvenirPackage; a package with fewer than six arrays just has no weapons
	 * of the higher rarities.
	 */
	private static final int[] SOUVENIR_TIERS = {Rarity.COMMON, Rarity.UNCOMMON, Rarity.MIL_SPEC, Rarity.RESTRICTED, Rarity.CLASSIFIED, Rarity.COVERT};

	/**
	 * Any malformed weapon or knife string, such as a missing field or a non-numeric price, makes
	 * this throw while building the list.
	 */
	public static ArrayList<InventoryItem> getItems()
	{
		// Items are appended in call order and the list is returned without sorting.
		ArrayList<InventoryItem> items = new ArrayList<>();

		// cases: mil-spec, restricted, classified and covert weapons
		weaponCase(items, "CS:GO Weapon Case", Cases.CS_GO_WEAPON_CASE, 12.5f, RARE,
				new String[]{"MP7|Skulls|1.2|4.5", "AUG|Wings|1.1|4", "SG 553|Ultraviolet|1|6"},
				new String[]{"Glock-18|Dragon Tattoo|4|9", "USP-S|Dark Water|3.5|8", "M4A1-S|Dark Water|4|10"},
				new String[]{"Desert Eagle|Hypnotic|12|30", "AK-47|Case Hardened|25|90"},
				new String[]{"AWP|Lightning Strike|60|110"});
		// Each weaponCase call adds the case item, its weapons tier by tier and one rare slot: 4 +
		// 3 + 2 + 1 weapons here, so 12 items.
		weaponCase(items, "CS:GO Weapon Case 2", Cases.CS_GO_WEAPON_CASE_2, 3.2f, RARE,
				new String[]{"Tec-9|Blue Titanium|0.6|1.5", "M4A1-S|Blood Tiger|0.8|2", "FAMAS|Hexane|0.4|1.6", "P250|Hive|0.4|1.4"},
				new String[]{"Five-SeveN|Case Hardened|1.8|6", "MP9|Hypnotic|1.5|5", "Dual Berettas|Hemoglobin|1.2|4"},
				new String[]{"P90|Cold Blooded|5|12", "USP-S|Serum|6|15"},
				new String[]{"SSG 08|Blood in the Water|20|45"});
		// The same weapon name may appear in several tiers, here CZ75-Auto in all four; items
		// differ only by skin, and nothing in this class checks for duplicates.
		weaponCase(items, "CS:GO Weapon Case 3", Cases.CS_GO_WEAPON_CASE_3, 1.9f, RARE,
				new String[]{"CZ75-Auto|Crimson Web|0.3|2", "P2000|Red FragCam|0.2|0.8", "Dual Berettas|Panther|0.2|0.9", "USP-S|Stainless|0.5|1.8"},
				new String[]{"CZ75-Auto|Tread Plate|1|3", "Tec-9|Titanium Bit|1|2.8", "Desert Eagle|Heirloom|1.5|5"},
				new String[]{"CZ75-Auto|The Fuschia Is Now|4|10", "P250|Undertow|3.5|9"},
				new String[]{"CZ75-Auto|Victoria|12|30"});
		weaponCase(items, "eSports 2013 Case", Cases.ESPORT_2013_CASE, 8.5f, RARE,
				new String[]{"M4A4|Faded Zebra|0.8|3", "MAG-7|Memento|0.7|2.5", "FAMAS|Doomkitty|0.8|2.8"},
				new String[]{"Galil AR|Orange DDPAT|2|6", "Sawed-Off|Orange DDPAT|2|6", "P250|Splash|2.5|7"},
				new String[]{"AK-47|Red Laminate|10|40", "AWP|BOOM|25|80"},
				new String[]{"P90|Death by Kitty|30|70"});
		weaponCase(items, "eSports 2013 Winter Case", Cases.ESPORT_2013_WINTER_CASE, 2.1f, RARE,
				new String[]{"Galil AR|Blue Titanium|0.3|1", "Five-SeveN|Nightshade|0.3|1.2", "PP-Bizon|Water Sigil|0.3|1", "Nova|Ghost Camo|0.2|0.9"},
				new String[]{"AK-47|Blue Laminate|2|6", "P90|Blind Spot|1.5|5"},
				new String[]{"FAMAS|Afterimage|5|14", "AWP|Electric Hive|8|20", "Desert Eagle|Cobalt Disruption|6|15"},
				new String[]{"M4A4|X-Ray|20|50"});
		weaponCase(items, "eSports 2014 Summer Case", Cases.ESPORT_2014_SUMMER_CASE, 1.4f, RARE,
				new String[]{"SSG 08|Dark Water|0.2|0.9", "MAC-10|Ultraviolet|0.2|0.8", "USP-S|Blood Tiger|0.3|1", "XM1014|Red Python|0.2|0.8"},
				new String[]{"MP7|Armor Core|0.8|2.5", "Desert Eagle|Crimson Web|1.2|6", "AUG|Bengal Tiger|1|3"},
				new String[]{"AWP|Corticera|6|15", "P2000|Corticera|3|8"},
				new String[]{"AK-47|Jaguar|15|45", "M4A4|Bullet Rain|12|35"});
		// Two covert weapons: a tier array may hold any number of entries, and only its position
		// decides the rarity.
		weaponCase(items, "Operation Bravo Case", Cases.OPERATION_BRAVO_CASE, 9.9f, RARE,
				new String[]{"SG 553|Wave Spray|0.6|2", "Dual Berettas|Black Limba|0.6|2", "Nova|Tempest|0.5|1.8", "UMP-45|Bone Pile|0.5|1.8"},
				new String[]{"M4A1-S|Bright Water|3|8", "M4A4|Zirka|3|9", "USP-S|Overgrowth|3|9"},
				new String[]{"P90|Emerald Dragon|10|30", "AWP|Graphite|15|35", "P2000|Ocean Foam|10|25"},
				new String[]{"AK-47|Fire Serpent|70|250", "Desert Eagle|Golden Koi|20|45"});
		weaponCase(items, "Winter Offensive Weapon Case", Cases.WINTER_OFFENSIVE_WEAPON_CASE, 1.7f, RARE,
				new String[]{"Galil AR|Sandstorm|0.3|1", "PP-Bizon|Cobalt Halftone|0.2|0.8", "M249|Magma|0.2|0.8", "Five-SeveN|Kami|0.3|1"},
				new String[]{"Dual Berettas|Marina|1|3", "FAMAS|Pulse|1.2|4", "P250|Mehndi|1.5|5", "MP9|Rose Iron|1|3"},
				new String[]{"AWP|Redline|10|30", "M4A1-S|Guardian|5|12", "Sawed-Off|The Kraken|4|10"},
				new String[]{"M4A4|Asiimov|30|80"});
		weaponCase(items, "Operation Phoenix Weapon Case", Cases.OPERATION_PHOENIX_WEAPON_CASE, 0.6f, RARE,
				new String[]{"Negev|Terrain|0.05|0.3", "Tec-9|Sandstorm|0.05|0.3", "MAG-7|Heaven Guard|0.05|0.4", "UMP-45|Corporal|0.05|0.3"},
				new String[]{"MAC-10|Heat|0.4|1.5", "SG 553|Pulse|0.4|1.5", "FAMAS|Sergeant|0.3|1.2", "USP-S|Guardian|0.8|2.5"},
				new String[]{"AK-47|Redline|6|20", "P90|Trigon|2|6", "Nova|Antique|2|6"},
				new String[]{"AWP|Asiimov|25|90", "AUG|Chameleon|4|12"});
		// Passing a knife name instead of RARE gives this case a slot named "Huntsman Knife" with
		// skin "Default" in place of "Rare Special Item".
		weaponCase(items, "Huntsman Weapon Case", Cases.HUNTSMAN_WEAPON_CASE, 1.1f, "Huntsman Knife",
				new String[]{"Tec-9|Isaac|0.1|0.4", "SSG 08|Slashed|0.1|0.4", "Galil AR|Kami|0.1|0.4", "CZ75-Auto|Twist|0.1|0.4"},
				new String[]{"P2000|Pulse|0.5|1.5", "AUG|Torque|0.5|1.5", "PP-Bizon|Antique|0.6|2", "XM1014|Heaven Guard|0.5|1.5"},
				new String[]{"MAC-10|Tatter|2|6", "M4A1-S|Atomic Alloy|3|9", "SCAR-20|Cyrex|2|5"},
				new String[]{"USP-S|Caiman|6|15", "AK-47|Vulcan|20|70", "M4A4|Desert-Strike|6|18"});
		// Five mil-spec entries; tier sizes differ from case to case.
		weaponCase(items, "Operation Breakout Weapon Case", Cases.OPERATION_BREAKOUT_WEAPON_CASE, 0.9f, "Butterfly Knife",
				new String[]{"MP7|Urban Hazard|0.1|0.4", "Negev|Desert-Strike|0.1|0.4", "P2000|Ivory|0.1|0.5", "SSG 08|Abyss|0.1|0.5", "UMP-45|Labyrinth|0.1|0.4"},
				new String[]{"PP-Bizon|Osiris|0.5|1.5", "CZ75-Auto|Tigris|0.5|1.5", "Nova|Koi|0.5|1.5", "P250|Supernova|0.6|2"},
				new String[]{"Desert Eagle|Conspiracy|3|8", "Five-SeveN|Fowl Play|3|8", "Glock-18|Water Elemental|3|9"},
				new String[]{"P90|Asiimov|8|20", "M4A1-S|Cyrex|8|22"});
		weaponCase(items, "Operation Vanguard Weapon Case", Cases.OPERATION_VANGUARD_WEAPON_CASE, 0.7f, RARE,
				new String[]{"G3SG1|Murky|0.05|0.3", "MAG-7|Firestarter|0.05|0.3", "MP9|Dart|0.05|0.3", "Five-SeveN|Urban Hazard|0.05|0.3", "UMP-45|Delusion|0.05|0.3"},
				new String[]{"M4A1-S|Basilisk|1|3", "M4A4|Griffin|1|4", "Sawed-Off|Highwayman|0.5|1.5"},
				new String[]{"P250|Cartel|2|6", "SCAR-20|Cardiac|2|5", "XM1014|Tranquility|2|6"},
				new String[]{"AK-47|Wasteland Rebel|15|50", "P2000|Fire Elemental|6|18"});
		weaponCase(items, "Chroma Case", Cases.CHROMA_CASE, 0.15f, RARE,
				new String[]{"Glock-18|Catacombs|0.1|0.4", "M249|System Lock|0.05|0.3", "MP9|Deadly Poison|0.1|0.4", "SCAR-20|Grotto|0.05|0.3", "XM1014|Quicksilver|0.1|0.4"},
				new String[]{"Dual Berettas|Urban Shock|0.5|1.5", "Desert Eagle|Naga|0.6|2", "MAC-10|Malachite|0.5|1.5", "Sawed-Off|Serenity|0.4|1.2"},
				new String[]{"AK-47|Cartel|5|15", "M4A4|Dragon King|4|12", "P250|Muertos|2|6"},
				new String[]{"AWP|Man-o'-war|10|25", "Galil AR|Chatterbox|8|40"});
		weaponCase(items, "Chroma 2 Case", Cases.CHROMA_CASE_2, 0.07f, RARE,
				new String[]{"AK-47|Elite Build|0.5|2", "Desert Eagle|Bronze Deco|0.2|0.6", "P250|Valence|0.1|0.4", "Negev|Man-o'-war|0.05|0.3", "Sawed-Off|Origami|0.05|0.3"},
				new String[]{"AWP|Worm God|1|3", "MAG-7|Heat|0.4|1.2", "CZ75-Auto|Pole Position|0.5|1.5", "UMP-45|Grand Prix|0.4|1.2"},
				new String[]{"Five-SeveN|Monkey Business|2|6", "Galil AR|Eco|2|5", "FAMAS|Djinn|2|6"},
				new String[]{"M4A1-S|Hyper Beast|10|30", "MAC-10|Neon Rider|5|15"});
		// Six mil-spec weapons, the largest first tier among the cases.
		weaponCase(items, "Falchion Case", Cases.FALCHION_CASE, 0.05f, "Falchion Knife",
				new String[]{"Galil AR|Rocket Pop|0.1|0.4", "Glock-18|Bunsen Burner|0.1|0.4", "Nova|Ranger|0.05|0.3", "P90|Elite Build|0.05|0.3", "UMP-45|Riot|0.05|0.3", "USP-S|Torque|0.1|0.4"},
				new String[]{"FAMAS|Neural Net|0.4|1.2", "M4A4|Evil Daimyo|0.8|2.5", "MP9|Ruby Poison Dart|0.4|1.2", "Negev|Loudmouth|0.3|1"},
				new String[]{"CZ75-Auto|Yellow Jacket|2|6", "MP7|Nemesis|2|6", "SG 553|Cyrex|2|5"},
				new String[]{"AK-47|Aquamarine Revenge|10|30", "AWP|Hyper Beast|12|35"});
		weaponCase(items, "Shadow Case", Cases.SHADOW_CASE, 0.06f, "Shadow Daggers",
				new String[]{"Dual Berettas|Dualing Dragons|0.05|0.3", "FAMAS|Survivor Z|0.05|0.3", "Glock-18|Wraiths|0.1|0.4", "MAC-10|Rangeen|0.05|0.3", "MAG-7|Cobalt Core|0.05|0.3"},
				new String[]{"Galil AR|Stone Cold|0.4|1.2", "M249|Nebula Crusader|0.3|1", "MP7|Special Delivery|0.4|1.2", "P250|Wingshot|0.4|1.2"},
				new String[]{"AK-47|Frontside Misty|5|15", "G3SG1|Flux|1.5|4", "SSG 08|Big Iron|2|6"},
				new String[]{"M4A1-S|Golden Coil|10|30", "USP-S|Kill Confirmed|10|35"});
		weaponCase(items, "Revolver Case", Cases.REVOLVER_CASE, 0.08f, RARE,
				new String[]{"Negev|Power Loader|0.05|0.3", "SCAR-20|Outbreak|0.05|0.3", "P2000|Imperial|0.05|0.3", "Sawed-Off|Yorick|0.05|0.3", "R8 Revolver|Crimson Web|0.1|0.5"},
				new String[]{"Desert Eagle|Corinthian|0.4|1.2", "AUG|Ricochet|0.3|1", "Tec-9|Avalanche|0.3|1", "XM1014|Teclu Burner|0.3|1"},
				new String[]{"AK-47|Point Disarray|5|15", "G3SG1|The Executioner|1.5|4", "P90|Shapewood|1.5|4"},
				new String[]{"M4A4|Royal Paladin|8|25", "R8 Revolver|Fade|6|20"});
		// Last case; a knife name again replaces the general rare slot.
		weaponCase(items, "Operation Wildfire Case", Cases.OPERATION_WILDFIRE_CASE, 0.35f, "Bowie Knife",
				new String[]{"PP-Bizon|Photic Zone|0.05|0.3", "Dual Berettas|Cartel|0.05|0.3", "MAC-10|Lapis Gator|0.05|0.3", "SSG 08|Necropos|0.05|0.3", "Tec-9|Jambiya|0.05|0.3", "USP-S|Lead Conduit|0.1|0.4"},
				new String[]{"FAMAS|Valence|0.4|1.2", "Five-SeveN|Triumvirate|0.4|1.2", "Glock-18|Royal Legion|0.5|1.5", "MAG-7|Praetorian|0.4|1.2", "MP7|Impire|0.4|1.2"},
				new String[]{"AWP|Elite Build|4|12", "Desert Eagle|Kumicho Dragon|3|9", "Nova|Hyper Beast|2|6"},
				new String[]{"AK-47|Fuel Injector|15|45", "M4A4|The Battlestar|8|25"});

		// souvenir packages: consumer, industrial, mil-spec, restricted, classified and covert weapons
		souvenirPackage(items, "Cache Souvenir Package", Cases.CACHE_2015_COLLECTION, 3.5f,
				new String[]{"PP-Bizon|Chemical Green|0.03|0.2", "P250|Contamination|0.03|0.2"},
				new String[]{"AUG|Radiation Hazard|0.1|0.5", "Negev|Nuclear Waste|0.1|0.5"},
				new String[]{"Five-SeveN|Hot Shot|0.3|1.2", "SG 553|Fallout Warning|0.3|1.2"},
				new String[]{"MAC-10|Nuclear Garden|1|4", "Tec-9|Toxic|1|4"},
				new String[]{"FAMAS|Styx|3|10", "Glock-18|Reactor|3|10"},
				new String[]{"Galil AR|Cerberus|8|25"});
		// Six arrays map to COMMON up to COVERT; the single covert entry 800|2000 gets 3200 and
		// 8000 as its last two prices through SOUVENIR.
		souvenirPackage(items, "Cobblestone Souvenir Package", Cases.COBBLESTONE_2015_COLLECTION, 25f,
				new String[]{"P90|Storm|0.03|0.2", "UMP-45|Indigo|0.03|0.2"},
				new String[]{"Dual Berettas|Briar|0.1|0.5", "Nova|Green Apple|0.1|0.5", "MAG-7|Silver|0.1|0.5"},
				new String[]{"USP-S|Royal Blue|0.5|2", "P2000|Chainmail|0.5|2", "MP9|Dark Age|0.5|2"},
				new String[]{"Desert Eagle|Hand Cannon|3|10", "CZ75-Auto|Chalice|3|10"},
				new String[]{"M4A1-S|Knight|40|150"},
				new String[]{"AWP|Dragon Lore|800|2000"});
		// Package item plus 3 + 2 + 2 + 2 + 1 + 1 weapons gives 12 items; souvenir packages get no
		// rare slot.
		souvenirPackage(items, "Dust II Souvenir Package", Cases.DUST2_2015_COLLECTION, 2.5f,
				new String[]{"P250|Sand Dune|0.03|0.2", "G3SG1|Desert Storm|0.03|0.2", "SCAR-20|Palm|0.03|0.2"},
				new String[]{"AK-47|Safari Mesh|0.2|0.8", "Tec-9|VariCamo|0.1|0.5"},
				new String[]{"MAC-10|Palm|0.3|1.2", "Sawed-Off|Snake Camo|0.3|1.2"},
				new String[]{"Five-SeveN|Candy Apple|1|4", "M4A1-S|VariCamo|1.5|5"},
				new String[]{"SG 553|Damascus Steel|3|10"},
				new String[]{"P2000|Amber Fade|6|20"});
		// One-element tiers work like any other; an empty array would simply add no weapons for
		// that rarity.
		souvenirPackage(items, "Inferno Souvenir Package", Cases.INFERNO_2015_COLLECTION, 2.0f,
				new String[]{"Nova|Walnut|0.03|0.2", "MAG-7|Sand Dune|0.03|0.2"},
				new String[]{"P250|Gunsmoke|0.1|0.5", "M4A4|Tornado|0.2|0.8"},
				new String[]{"Tec-9|Brass|0.3|1.2", "Dual Berettas|Anodized Navy|0.3|1.2"},
				new String[]{"MP7|Whiteout|1|4"},
				new String[]{"Desert Eagle|Urban Rubble|3|10"},
				new String[]{"AUG|Anodized Navy|6|20"});
		souvenirPackage(items, "Mirage Souvenir Package", Cases.MIRAGE_2015_COLLECTION, 3.0f,
				new String[]{"P90|Scorched|0.03|0.2", "SG 553|Gator Mesh|0.03|0.2"},
				new String[]{"AUG|Colony|0.1|0.5", "SSG 08|Tropical Storm|0.1|0.5"},
				new String[]{"Glock-18|Groundwater|0.3|1.2", "Negev|Army Sheen|0.3|1.2"},
				new String[]{"MP9|Hot Rod|1|4"},
				new String[]{"MAG-7|Bulldozer|3|10"},
				new String[]{"MAC-10|Amber Fade|6|20"});
		souvenirPackage(items, "Nuke Souvenir Package", Cases.NUKE_2015_COLLECTION, 2.2f,
				new String[]{"UMP-45|Fallout Warning|0.03|0.2", "Sawed-Off|Irradiated Alert|0.03|0.2"},
				new String[]{"P90|Fallout Warning|0.1|0.5", "PP-Bizon|Irradiated Alert|0.1|0.5"},
				new String[]{"XM1014|Fallout Warning|0.3|1.2", "MAG-7|Irradiated Alert|0.3|1.2"},
				new String[]{"M4A4|Radiation Hazard|1|4"},
				new String[]{"P250|Nuclear Threat|3|10"},
				new String[]{"Tec-9|Nuclear Threat|6|20"});
		souvenirPackage(items, "Overpass Souvenir Package", Cases.OVERPASS_2015_COLLECTION, 2.9f,
				new String[]{"MP7|Gunsmoke|0.03|0.2", "UMP-45|Scorched|0.03|0.2"},
				new String[]{"P2000|Grassland|0.1|0.5", "Glock-18|Night|0.1|0.5"},
				new String[]{"SSG 08|Detour|0.3|1.2", "CZ75-Auto|Nitro|0.3|1.2"},
				new String[]{"USP-S|Road Rash|1|4"},
				new String[]{"AWP|Pink DDPAT|3|10"},
				new String[]{"M4A1-S|Master Piece|6|20"});

		// keys: the container names they open, '#'-separated
		key(items, "CS:GO Case Key", Keys.KEY_CS_GO_WEAPON_CASE_1_2_3, Cases.CS_GO_WEAPON_CASE, Cases.CS_GO_WEAPON_CASE_2, Cases.CS_GO_WEAPON_CASE_3);
		// The three case ids are joined as id1#id2#id3 with no leading or trailing '#'.
		key(items, "eSports Key", Keys.KEY_ESPORT, Cases.ESPORT_2013_CASE, Cases.ESPORT_2013_WINTER_CASE, Cases.ESPORT_2014_SUMMER_CASE);
		// A key for a single case gets that id alone, with no '#'.
		key(items, "Operation Bravo Case Key", Keys.KEY_OPERATION_BRAVO_CASE, Cases.OPERATION_BRAVO_CASE);
		key(items, "Winter Offensive Case Key", Keys.KEY_WINTER_OFFENSIVE_WEAPON_CASE, Cases.WINTER_OFFENSIVE_WEAPON_CASE);
		key(items, "Operation Phoenix Case Key", Keys.KEY_OPERATION_PHOENIX_WEAPON_CASE, Cases.OPERATION_PHOENIX_WEAPON_CASE);
		key(items, "Huntsman Case Key", Keys.KEY_HUNTSMAN_WEAPON_CASE, Cases.HUNTSMAN_WEAPON_CASE);
		key(items, "Operation Breakout Case Key", Keys.KEY_OPERATION_BREAKOUT_WEAPON_CASE, Cases.OPERATION_BREAKOUT_WEAPON_CASE);
		key(items, "Operation Vanguard Case Key", Keys.KEY_OPERATION_VANGUARD_WEAPON_CASE, Cases.OPERATION_VANGUARD_WEAPON_CASE);
		key(items, "Chroma Case Key", Keys.KEY_CHROMA_CASE, Cases.CHROMA_CASE);
		key(items, "Chroma 2 Case Key", Keys.KEY_CHROMA_CASE_2, Cases.CHROMA_CASE_2);
		key(items, "Falchion Case Key", Keys.FALCHION_KEY, Cases.FALCHION_CASE);
		key(items, "Shadow Case Key", Keys.SHADOW_KEY, Cases.SHADOW_CASE);
		key(items, "Revolver Case Key", Keys.REVOLVER_KEY, Cases.REVOLVER_CASE);
		key(items, "Operation Wildfire Case Key", Keys.KEY_OPERATION_WILDFIRE, Cases.OPERATION_WILDFIRE_CASE);

		// knives: the general pool (no container) and one pool per case knife
		knives(items, "Karambit", "", "Fade|300|420", "Doppler|280|400", "Slaughter|250|380", "Crimson Web|150|900");
		// The empty container string puts these skins in the general pool; one item is added per
		// skin, so three Bayonets here.
		knives(items, "Bayonet", "", "Fade|180|260", "Tiger Tooth|170|230", "Marble Fade|180|250");
		knives(items, "M9 Bayonet", "", "Doppler|220|330", "Crimson Web|140|800", "Case Hardened|160|300");
		knives(items, "Flip Knife", "", "Fade|120|180", "Damascus Steel|80|120");
		knives(items, "Gut Knife", "", "Doppler|70|100", "Case Hardened|60|110");
		// Crimson Web 80|400 gets 200 and 1000 as its last two prices through STATTRAK.
		knives(items, "Huntsman Knife", "Huntsman_Knife", "Fade|120|170", "Slaughter|100|150", "Crimson Web|80|400", "Case Hardened|90|160");
		knives(items, "Falchion Knife", "Falchion_Knife", "Fade|100|140", "Slaughter|80|120", "Night|60|200");
		knives(items, "Shadow Daggers", "Shadow_Daggers", "Fade|90|130", "Crimson Web|60|300", "Stained|60|90");
		knives(items, "Butterfly Knife", "Butterfly_Knife", "Fade|300|420", "Slaughter|250|380", "Crimson Web|200|1100");
		knives(items, "Bowie Knife", "Bowie_Knife", "Fade|110|160", "Crimson Web|70|350", "Forest DDPAT|60|90");

		// extra
		items.add(new InventoryItem("1000 $", Extra.ADD_1000, EXTRA, false, false, 0, TYPE.TYPE_EXTRA_MONEY, "", 0, 0, 0, 0));
		// Money packs pass no rarity, no prices and an empty container string, unlike weapons and
		// keys.
		items.add(new InventoryItem("5000 $", Extra.ADD_5000, EXTRA, false, false, 0, TYPE.TYPE_EXTRA_MONEY, "", 0, 0, 0, 0));
		items.add(new InventoryItem("9999 $", Extra.ADD_9999, EXTRA, false, false, 0, TYPE.TYPE_EXTRA_MONEY, "", 0, 0, 0, 0));
		// The contract's id is the literal "contract" rather than a constant from Extra.
		items.add(new InventoryItem("Trade-up contract", "contract", EXTRA, false, false, 0, TYPE.TYPE_CONTRACT, "", 0, 0, 0, 0));

		return items;
	}

	/**
	 * A case, its weapons (mil-spec to covert) and its rare slot: a "Default" slot of the given
	 * knife, or a "rare_item" slot of the general pool when knife is RARE.
	 */
	private static void weaponCase(ArrayList<InventoryItem> items, String name, String container, float price, String knife, String[]... tiers)
	{
		// The case item passes its own id both as skin and as container, and price for all four
		// prices, so no multiplier applies to it.
		items.add(new InventoryItem(name, container, Cases.DIR, false, false, 0, TYPE.TYPE_CASE, container, price, price, price, price));
		// souvenir false makes weapons() use STATTRAK and pass the flag pair as false, true.
		weapons(items, container, false, CASE_TIERS, tiers);

		// knife equals null exactly when RARE was passed; in both branches the slot gets the fixed
		// prices 60, 400, 80 and 500, whatever the case price.
		if (knife == null)
			items.add(new InventoryItem("Rare Special Item", "rare_item", KNIFES, false, true, Rarity.EXCEEDINGLY_RARE, TYPE.TYPE_WEAPON, container, 60, 400, 80, 500));
		else
			items.add(new InventoryItem(knife, "Default", KNIFES, false, true, Rarity.EXCEEDINGLY_RARE, TYPE.TYPE_WEAPON, container, 60, 400, 80, 500));
	}

	private static void souvenirPackage(ArrayList<InventoryItem> items, String name, String container, float price, String[]... tiers)
	{
		// Same layout as a case item, but with the souvenir-case type.
		items.add(new InventoryItem(name, container, Cases.DIR, false, false, 0, TYPE.TYPE_SOUVENIR_CASE, container, price, price, price, price));
		// souvenir true picks SOUVENIR and reverses the flag pair: true, false.
		weapons(items, container, true, SOUVENIR_TIERS, tiers);
	}

	// tiers[i] holds the weapons of rarity rarities[i]
	private static void weapons(ArrayList<InventoryItem> items, String container, boolean souvenir, int[] rarities, String[][] tiers)
	{
		// Chosen once per container, so every weapon of one container shares the multiplier.
		float multiplier = souvenir ? SOUVENIR : STATTRAK;

		// More arrays than rarities throws ArrayIndexOutOfBoundsException on rarities[i].
		for (int i = 0; i < tiers.length; i++)
		{
			for (String weapon : tiers[i])
			{
				// split takes a regular expression, so the pipe must be escaped; "AUG|Wings|1.1|4"
				// gives four fields, fields past the fourth are ignored, and fewer than four
				// throw.
				String[] w = weapon.split("\\|");
				// parseFloat also accepts whole numbers: "4" gives 4.0.
				float price1 = Float.parseFloat(w[2]);
				float price2 = Float.parseFloat(w[3]);
				// Example: "MP7|Skulls|1.2|4.5" in a case gives name MP7, skin Skulls and prices
				// 1.2, 4.5, 3.0 and 11.25.
				items.add(new InventoryItem(w[0], w[1], WEAPONS, souvenir, !souvenir, rarities[i], TYPE.TYPE_WEAPON, container,
						price1, price2, price1 * multiplier, price2 * multiplier));
			}
		}
	}

	private static void key(ArrayList<InventoryItem> items, String name, String skinName, String... containers)
	{
		// A key's container argument is the '#'-joined list of case ids instead of a single id.
		items.add(new InventoryItem(name, skinName, Keys.DIR, false, false, 0, TYPE.TYPE_KEY, TextUtils.join("#", containers),
				KEY_PRICE, KEY_PRICE, KEY_PRICE, KEY_PRICE));
	}

	// skins are written "Skin|price_1|price_2"
	private static void knives(ArrayList<InventoryItem> items, String name, String container, String... skins)
	{
		// Each skin string becomes one item; all items of one knives() call share the name and
		// container.
		for (String skin : skins)
		{
			// "Fade|300|420" splits into the skin Fade and the base prices 300 and 420.
			String[] s = skin.split("\\|");
			float price1 = Float.parseFloat(s[1]);
			float price2 = Float.parseFloat(s[2]);
			// Every knife, including the general pool, uses STATTRAK: 300 and 420 become 750 and
			// 1050.
			items.add(new InventoryItem(name, s[0], KNIFES, false, true, Rarity.EXCEEDINGLY_RARE, TYPE.TYPE_WEAPON, container,
					price1, price2, price1 * STATTRAK, price2 * STATTRAK));
		}
	}
}
