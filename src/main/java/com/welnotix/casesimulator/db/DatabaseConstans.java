/*
 * Names the inventory table and its columns so that schema and queries share one spelling.
 * Extending BaseColumns also brings in its _ID and _COUNT column names, so code that uses this
 * interface sees them beside the item columns.
 */
package com.welnotix.casesimulator.db;

import android.provider.BaseColumns;

public interface DatabaseConstans extends BaseColumns
{
	public static final String TABLE_INVENTORY = "inventory";

	public static final String ITEM_NAME = "name";
	public static final String ITEM_SKIN_NAME = "skin_name";
	public static final String ITEM_SKIN_DIR = "skin_dir";
	public static final String ITEM_CONTAINER_NAME = "container_name";
	public static final String ITEM_TYPE = "type";
	public static final String ITEM_RARITY = "rarity";
	public static final String ITEM_QUALITY = "quality";
	public static final String ITEM_PRICE_1 = "price_1";
	public static final String ITEM_PRICE_2 = "price_2";
	public static final String ITEM_PRICE_S_1 = "priceS_1";
	public static final String ITEM_PRICE_S_2 = "priceS_2";
	public static final String ITEM_CAN_SOUVENIR = "can_have_souvenir";
	public static final String ITEM_CAN_STATTRACK = "can_have_stattrack";
	public static final String ITEM_HAVE_SOUVENIR = "have_souvenir";
	public static final String ITEM_HAVE_STATTRACK = "have_stattrack";
}
