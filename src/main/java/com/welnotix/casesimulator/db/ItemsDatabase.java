/*
 * Keeps the simulator's weapons, cases, souvenir cases, keys, contract and extra-money entries in
 * one SQLite table, inventory, with each entry's kind stored as the ordinal of InventoryItem.TYPE.
 * A single helper, reached through getInstance, opens the file lazily on first use.
 * addInventoryItem writes rows, and the query methods filter by that type ordinal plus a name or
 * container column, turning each row into an InventoryItem through generateFromCursor. Single-item
 * lookups keep the last row their loop visits, while list lookups collect all matching rows;
 * generateRandomKnife and the contract methods build on those lists. getItemPrice reads the four
 * price columns on their own and, for weapons, hands them to generatePrice, which picks or blends
 * a price from the item's quality and its StatTrak or souvenir flags.
 */
package com.welnotix.casesimulator.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welnotix.casesimulator.data.Quality;
import com.welnotix.casesimulator.data.Rarity;
import com.welnotix.casesimulator.model.InventoryItem;

import java.util.ArrayList;
import java.util.Random;

/**
 * The constructor is private, so helpers for items.db come only from getInstance.
 */
public class ItemsDatabase extends SQLiteOpenHelper
{
    private static final String TAG = ItemsDatabase.class.getSimpleName();

    /**
     * Raising this number makes onUpgrade run on the next open, which drops the inventory table
     * and recreates it empty.
     */
    private static final int DATABASE_VERSION = 13;

    /**
     * Set by the first getInstance call and returned by each later one for as long as the class
     * stays loaded.
     */
    private static ItemsDatabase instance;

    /**
     * Context from the first getInstance call; only generateRandomKnife uses it, to reach the
     * singleton again.
     */
    private Context context;

    private ItemsDatabase(Context context, String name)
    {
        // A null cursor factory gives SQLite's default cursors; the version passed here decides
        // whether onCreate or onUpgrade runs when the file is first opened.
        super(context, name, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * synchronized so two threads arriving together cannot both see null and build two helpers;
     * once the instance exists, the context argument is ignored.
     */
    public static synchronized ItemsDatabase getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ItemsDatabase(context, "items.db");
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here fixes the indexes generateFromCursor reads: _id is 0, name 1, and so
        // on up to container_name at 11. The four price columns at 12 to 15 are not mapped into
        // the item; getItemPrice reads them by name. Moving or inserting a column before
        // container_name shifts those indexes.
        db.execSQL("CREATE TABLE inventory ( "
                +"_id INTEGER PRIMARY KEY AUTOINCREMENT, "             //id
                +"name TEXT, "                                           //weapon/rifle type
                +"skin_name TEXT, "                                 //skin name
                +"skin_dir TEXT, "                                 //skin folder
                +"can_have_souvenir INTEGER DEFAULT 0, "                  // 0 FALSE / 1 TRUE - souvenir
                +"have_souvenir INTEGER DEFAULT 0, "                  // 0 FALSE / 1 TRUE - souvenir
                +"can_have_stattrack INTEGER DEFAULT 0, "                 // 0 FALSE / 1 TRUE - st
                +"have_stattrack INTEGER DEFAULT 0, "                 // 0 FALSE / 1 TRUE - st
                +"rarity INTEGER, "                                 // rarity level
                +"quality INTEGER, "                                 // quality code: 10 / 15 / 20 / 23 / 32
                +"type INTEGER, "                                 // ordinal of InventoryItem.TYPE
                +"container_name TEXT, "                                  // container name (name of case where was drawed)
                +"price_1 REAL, "                                           // first price (normal)
                +"price_2 REAL, "                                           // second price (normal)
                +"priceS_1 REAL, "                                           // first price (stattrak / souvenir)
                +"priceS_2 REAL "                                           // second price (stattrak / souvenir)
                +");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each version change is handled the same way, so rows inserted earlier are gone until
        // addInventoryItem fills the table again.
        Log.w(TAG, "Upgrading database from version " +
                oldVersion + " to " + newVersion + ", which will destroy all old data");
        // IF EXISTS lets this run even when the table was never created.
        db.execSQL("DROP TABLE IF EXISTS inventory");
        // Reusing onCreate keeps the schema defined in one place.
        onCreate(db);
    }

    /**
     * SQLite assigns _id. have_souvenir and have_stattrack are not set here, so each inserted row
     * takes their default of 0.
     */
    public void addInventoryItem(InventoryItem inventoryItem)
    {
        ContentValues values = new ContentValues();
        values.put("name", inventoryItem.getName());
        values.put("skin_name", inventoryItem.getSkinName());
        values.put("skin_dir", inventoryItem.getSkinDir());

        // SQLite has no boolean type, so the flag is stored as 0 or 1; generateFromCursor turns
        // any nonzero value back into true.
        int souvenir = 0;
        if(inventoryItem.canHaveSouvenir())
            souvenir = 1;
        values.put("can_have_souvenir", souvenir);

        int stattrack = 0;
        if(inventoryItem.canHaveStatTrack())
            stattrack = 1;
        values.put("can_have_stattrack", stattrack);

        values.put("rarity", inventoryItem.getRarity());
        values.put("quality", inventoryItem.getQuality());
        // The enum ordinal is stored, not its name, so reordering InventoryItem.TYPE changes what
        // existing rows mean; generateFromCursor indexes values() with this number.
        values.put("type", inventoryItem.getType().ordinal());
        values.put("container_name", inventoryItem.getContainerName());
        values.put("price_1", inventoryItem.getPrice_1());
        values.put("price_2", inventoryItem.getPrice_2());
        values.put("priceS_1", inventoryItem.getPriceS_1());
        values.put("priceS_2", inventoryItem.getPriceS_2());

        // The first call opens or creates the file, and that is when onCreate or onUpgrade runs.
        SQLiteDatabase database = getWritableDatabase();
        database.insert("inventory", null, values);
    }

    /**
     * Relies on the caller's query having a null projection, so the cursor holds all columns in
     * table order. An ordinal outside InventoryItem.TYPE.values() throws
     * ArrayIndexOutOfBoundsException, which the caller's catch logs.
     */
    private InventoryItem generateFromCursor(Cursor cursor)
    {
        return new InventoryItem
                (
                        cursor.getLong(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        (cursor.getInt(4) != 0),
                        (cursor.getInt(5) != 0),
                        (cursor.getInt(6) != 0),
                        (cursor.getInt(7) != 0),
                        cursor.getInt(8),
                        cursor.getInt(9),
                        InventoryItem.TYPE.values()[cursor.getInt(10)],
                        cursor.getString(11)
                );
    }

    /**
     * Returns the case row whose container_name equals caseName exactly, or null when none
     * matches.
     */
    public InventoryItem getCase(String caseName)
    {
        InventoryItem selectedCase = null;
        String selection = "type = ?  AND container_name = ?";
        // The ordinal is bound as text; because type has INTEGER affinity, SQLite converts the
        // argument to a number before comparing.
        String[] selectionArgs = {String.valueOf(InventoryItem.TYPE.TYPE_CASE.ordinal()), caseName};

        SQLiteDatabase database = getReadableDatabase();
        // Rows arrive newest first, but the loop overwrites selectedCase on each one, so when
        // several match, the row kept is the last visited, the one with the lowest _id.
        Cursor cursor = database.query("inventory", null, selection, selectionArgs,
                null, null, "_id DESC");

        try
        {
            for (boolean move = cursor.moveToFirst(); move; move = cursor.moveToNext())
            {
                selectedCase = generateFromCursor(cursor);
            }
        }
        catch (Exception ex)
        {
            // If mapping fails partway, the method returns the item from the last fully mapped
            // row, or null.
            Log.e(TAG, "getCase | onCreate Exception: " + ex.getMessage());
        }
        finally
        {
            // Closing in finally releases the cursor whether the loop finished or threw.
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }

        return selectedCase;
    }

    /**
     * Same lookup as getCase but for TYPE_SOUVENIR_CASE rows, so a case and its souvenir version
     * can share one container_name.
     */
    public InventoryItem getSouvenirCase(String caseName)
    {
        InventoryItem selectedCase = null;
        String selection = "type = ?  AND container_name = ?";
        String[] selectionArgs = {String.valueOf(InventoryItem.TYPE.TYPE_SOUVENIR_CASE.ordinal()), caseName};
        SQLiteDatabase database = getReadableDatabase();

        Cursor cursor = database.query("inventory", null, selection, selectionArgs,
                null, null, "_id DESC");
        try
        {
            for (boolean move = cursor.moveToFirst(); move; move = cursor.moveToNext())
            {
                selectedCase = generateFromCursor(cursor);
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "getCase | onCreate Exception: " + ex.getMessage());
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return selectedCase;
    }

    /**
     * Matches extra-money rows by skin_name rather than container_name; with several matches the
     * lowest _id wins, as in getCase.
     */
    public InventoryItem getExtraMoney(String extraMoneyName)
    {
        InventoryItem item = null;
        String selection = "type = ?  AND skin_name = ?";
        String[] selectionArgs =
                {
                        String.valueOf(InventoryItem.TYPE.TYPE_EXTRA_MONEY.ordinal()),
                        String.valueOf(extraMoneyName)
                };
        SQLiteDatabase database = getReadableDatabase();

        Cursor cursor = database.query("inventory", null, selection, selectionArgs,
                null, null, "_id DESC");
        try
        {
            for (boolean move = cursor.moveToFirst(); move; move = cursor.moveToNext())
            {
                item = generateFromCursor(cursor);
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "getExtraMoney | onCreate Exception: " + ex.getMessage());
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * Filters on type alone, so with several contract rows it returns the one with the lowest _id.
     */
    public InventoryItem getContractItem()
    {
        InventoryItem contractItem = null;
        String selection = "type = ? ";
        String[] selectionArgs =
                {
                        String.valueOf(InventoryItem.TYPE.TYPE_CONTRACT.ordinal())
                };
        SQLiteDatabase database = getReadableDatabase();

        Cursor cursor = database.query("inventory", null, selection, selectionArgs,
                null, null, "_id DESC");
        try
        {
            for (boolean move = cursor.moveToFirst(); move; move = cursor.moveToNext())
            {
                contractItem = generateFromCursor(cursor);
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "getContractItem | onCreate Exception: " + ex.getMessage());
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return contractItem;
    }

    /**
     * Finds a key by its exact skin_name; returns null when no key row has that name.
     */
    public InventoryItem getKey(String skinName)
    {
        InventoryItem selectedKey = null;
        String selection = "type = ?  AND skin_name = ?";
        String[] selectionArgs =
                {
                        String.valueOf(InventoryItem.TYPE.TYPE_KEY.ordinal()),
                        skinName
                };
        SQLiteDatabase database = getReadableDatabase();

        Cursor cursor = database.query("inventory", null, selection, selectionArgs,
                null, null, "_id DESC");
        try
        {
            for (boolean move = cursor.moveToFirst(); move; move = cursor.moveToNext())
            {
                selectedKey = generateFromCursor(cursor);
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "getKey | onCreate Exception: " + ex.getMessage());
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return selectedKey;
    }

    public InventoryItem getKeyForContainer(String containerName)
    {
        InventoryItem selectedKey = null;
        SQLiteDatabase database = getReadableDatabase();
        // The type ordinal is concatenated into the SQL because it is an int taken from the enum,
        // while the container name stays a bound argument.
        String query = "type = " + String.valueOf(InventoryItem.TYPE.TYPE_KEY.ordinal()) + " AND container_name LIKE ?";
        // Wrapping the name in % makes LIKE match containerName anywhere inside container_name,
        // ignoring ASCII case, so a key whose container_name names several containers matches each
        // of them; a % or _ inside containerName also acts as a wildcard.
        String[] selectionArgs = {"%" + containerName + "%"};

        // With no ORDER BY, which key the loop keeps when several match depends on SQLite's scan
        // order.
        Cursor cursor = database.query("inventory", null, query, selectionArgs,
                null, null, null);
        try
        {
            for (boolean move = cursor.moveToFirst(); move; move = cursor.moveToNext())
            {
                selectedKey = generateFromCursor(cursor);
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "getKey | onCreate Exception: " + ex.getMessage());
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return selectedKey;
    }

    /**
     * Picks one knife uniformly from a pool: the knives tagged with knifeContainerName or, when
     * that is null, the knives whose container_name is the empty string.
     */
    public InventoryItem generateRandomKnife(String knifeContainerName)
    {
        ArrayList<InventoryItem> data;

        // The no-argument overload matches container_name = '' rather than IS NULL, so rows stored
        // with a null container name fall into neither pool.
        if(knifeContainerName != null)
            data = ItemsDatabase.getInstance(context).getKnifesForRandom (knifeContainerName);
        else
            data = ItemsDatabase.getInstance(context).getKnifesForRandom ();

        Random ran = new Random ();
        // Random.nextInt needs a bound above zero, so an empty pool makes this throw
        // IllegalArgumentException; with 3 knives the index is 0, 1 or 2.
        int index_in_vector = ran.nextInt (data.size());
        return data.get(index_in_vector);
    }

    /**
     * Knives are weapon rows whose skin_dir is exactly weapons/knifes; this overload takes the
     * ones with an empty container_name.
     */
    private ArrayList<InventoryItem> getKnifesForRandom()
    {
        String selection = "type = ?  AND container_name = ? AND skin_dir = ?";
        String[] selectionArgs =
                {
                        String.valueOf(InventoryItem.TYPE.TYPE_WEAPON.ordinal()),
                        "",
                        "weapons/knifes"
                };
        ArrayList<InventoryItem> items = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();

        Cursor cursor = database.query("inventory", null, selection, selectionArgs,
                null, null, "_id DESC");
        try
        {
            for (boolean move = cursor.moveToFirst(); move; move = cursor.moveToNext())
            {
                InventoryItem item = generateFromCursor(cursor);

                items.add(item);
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "getKnifesForRandom | onCreate Exception: " + ex.getMessage());
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return items;
    }
    /**
     * Same knife query, narrowed to one container by exact name.
     */
    private ArrayList<InventoryItem> getKnifesForRandom(String knifeContainerName)
    {
        String selection = "type = ?  AND container_name = ? AND skin_dir = ?";
        String[] selectionArgs =
                {
                        String.valueOf(InventoryItem.TYPE.TYPE_WEAPON.ordinal()),
                        knifeContainerName,
                        "weapons/knifes"
                };
        ArrayList<InventoryItem> items = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();

        Cursor cursor = database.query("inventory", null, selection, selectionArgs,
                null, null, "_id DESC");
        try
        {
            for (boolean move = cursor.moveToFirst(); move; move = cursor.moveToNext())
            {
                InventoryItem item = generateFromCursor(cursor);

                items.add(item);
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "getKnifesForRandom | onCreate Exception: " + ex.getMessage());
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * Returns all weapon rows of one case, newest first; if mapping fails partway, only the rows
     * added so far come back.
     */
    public ArrayList<InventoryItem> getCaseSimulatorAdapterData(String caseName)
    {
        String selection = "type = ?  AND container_name = ?";
        String[] selectionArgs =
                {
                        String.valueOf(InventoryItem.TYPE.TYPE_WEAPON.ordinal()),
                        caseName
                };
        ArrayList<InventoryItem> items = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();

        Cursor cursor = database.query("inventory", null, selection, selectionArgs,
                null, null, "_id DESC");
        try
        {
            for (boolean move = cursor.moveToFirst(); move; move = cursor.moveToNext())
            {
                InventoryItem item = generateFromCursor(cursor);

                items.add(item);
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "getCaseSimulatorAdapterData | onCreate Exception: " + ex.getMessage());
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * Gathers weapons of one rarity from each named container in turn, one query per container.
     * The results are grouped in the order of the list, and a container named twice contributes
     * its weapons twice.
     */
    public ArrayList<InventoryItem> getItemsForContract(int rarity, ArrayList<String> containers)
    {
        ArrayList<InventoryItem> items = new ArrayList<>();

        for (String container_name : containers)
        {
            // rarity is an int, so concatenating it cannot change the shape of the statement; the
            // container name stays bound.
            String query = "type = " + String.valueOf(InventoryItem.TYPE.TYPE_WEAPON.ordinal()) + " AND rarity = " + String.valueOf(rarity) + " AND container_name = ?";
            String[] selectionArgs = {String.valueOf(container_name)};
            // SQLiteOpenHelper hands back the database it already opened, so calling this inside
            // the loop does not reopen the file.
            SQLiteDatabase database = getReadableDatabase();

            Cursor cursor = database.query("inventory", null, query, selectionArgs,
                    null, null, "_id DESC");
            try
            {
                for (boolean move = cursor.moveToFirst(); move; move = cursor.moveToNext())
                {
                    InventoryItem item = generateFromCursor(cursor);

                    items.add(item);
                }
            }
            catch (Exception ex)
            {
                Log.e(TAG, "getItemsForContract | onCreate Exception: " + ex.getMessage());
            }
            finally
            {
                if (cursor != null && !cursor.isClosed())
                {
                    cursor.close();
                }
            }
        }
        return items;
    }

    /**
     * True when the item's own container holds at least one weapon at the rarity that
     * Rarity.getNextRarity gives for the item's rarity.
     */
    public boolean isReadyForContract(InventoryItem item)
    {
        boolean isReadyForContract = false;
        int rarity = item.getRarity();

        String query = "type = " + String.valueOf(InventoryItem.TYPE.TYPE_WEAPON.ordinal()) + " AND rarity = " + String.valueOf(Rarity.getNextRarity(rarity)) + " AND container_name = ?";
        String[] selectionArgs = {String.valueOf(item.getContainerName())};
        SQLiteDatabase database = getReadableDatabase();

        Cursor cursor = database.query("inventory", null, query, selectionArgs,
                null, null, "_id DESC");
        try
        {
            // Any row sets the flag; walking the rest does not change the result, which equals
            // what moveToFirst alone reports.
            for (boolean move = cursor.moveToFirst(); move; move = cursor.moveToNext())
            {
                isReadyForContract = true;
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "isReadyForContract | onCreate Exception: " + ex.getMessage());
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return isReadyForContract;
    }

    /**
     * Counts all rows in the table, whatever their type.
     */
    public int getItemsCount()
    {
        SQLiteDatabase database = getReadableDatabase();

        Cursor cursor = database.query("inventory", null, null, null,
                null, null, "_id DESC");

        // getCount on a fresh cursor runs the query to its end to learn the row total.
        int res = cursor.getCount();
        cursor.close();
        return res;
    }

    /**
     * Looks up prices by the name and skin_name pair rather than _id, so any row with that pair
     * supplies them, whatever its type; with no match the result stays 0.
     */
    public float getItemPrice(InventoryItem item)
    {
        float result = 0;
        // The projection fixes the indexes used below: price_1 at 0, price_2 at 1, priceS_1 at 2
        // and priceS_2 at 3.
        String[] columns = {"price_1", "price_2", "priceS_1", "priceS_2"};
        String query = "name = ? AND skin_name = ?";
        String[] selectionArgs = {String.valueOf(item.getName()), String.valueOf(item.getSkinName())};
        SQLiteDatabase database = getReadableDatabase();

        Cursor cursor = database.query("inventory", columns, query, selectionArgs,
                null, null, null);
        try
        {
            // Each matching row overwrites result, so when the pair repeats, the last row SQLite
            // returns decides the price.
            for (boolean move = cursor.moveToFirst(); move; move = cursor.moveToNext())
            {
                float price1 = cursor.getFloat(0);
                float price2 = cursor.getFloat(1);
                float priceS1 = cursor.getFloat(2);
                float priceS2 = cursor.getFloat(3);

                // Only weapons depend on quality and flags; any other type uses price_1 alone and
                // ignores the other three columns.
                if(item.getType() == InventoryItem.TYPE.TYPE_WEAPON) // weapon
                {
                    result = generatePrice(item, price1, price2, priceS1, priceS2);
                }
                else
                {
                    result = price1;
                }
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "getItemPrice | onCreate Exception: " + ex.getMessage());
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Maps quality codes onto the stored price range. Battle-Scarred gives the first price and
     * Factory New the second. Well-Worn, Minimal Wear and Field-Tested interpolate between them at
     * 21%, 65% and 44%. Any other quality gives 0.
     * StatTrak and souvenir items both use the S prices.
     */
    private float generatePrice(InventoryItem item, float price1, float price2, float priceS1, float priceS2)
    {
        float result = 0;
        // Both spreads are computed up front, and the flags below choose which one is used. If the
        // second price is lower than the first, the spread is negative and the blended prices fall
        // below the first price.
        float en_difference = (price2 - price1);
        float en_differenceS = (priceS2 - priceS1);

        // The plain prices apply only when neither flag is set; an item with either flag, or both,
        // takes the S prices.
        if(!item.haveStatTrack() && !item.haveSouvenir())
        {
            switch(item.getQuality())
            {
                case Quality.BATTLE_SCARRED:
                    result = price1;
                    break;
                case Quality.FACTORY_NEW:
                    result = price2;
                    break;
                case Quality.WELL_WORN:
                    // Example: price1 = 10, price2 = 20 gives 10 + 10 * 0.21 = 12.1. With the same
                    // prices, Minimal Wear gives 16.5 and Field-Tested gives 14.4.
                    result = price1 + en_difference*0.21f;
                    break;
                case Quality.MINIMAL_WEAR:
                    result = price1 + en_difference*0.65f;
                    break;
                case Quality.FIELD_TESTED:
                    result = price1 + en_difference*0.44f;
                    break;
                default:
                    break;
            }
        }
        else
        {
            // Same fractions as the plain branch, applied to the S range: for priceS1 = 30 and
            // priceS2 = 50, Field-Tested gives 30 + 20 * 0.44 = 38.8 and Minimal Wear gives 30 +
            // 20 * 0.65 = 43.
            switch(item.getQuality())
            {
                case Quality.BATTLE_SCARRED:
                    result = priceS1;
                    break;
                case Quality.FACTORY_NEW:
                    result = priceS2;
                    break;
                case Quality.WELL_WORN:
                    result = priceS1 + en_differenceS*0.21f;
                    break;
                case Quality.MINIMAL_WEAR:
                    result = priceS1 + en_differenceS*0.65f;
                    break;
                case Quality.FIELD_TESTED:
                    result = priceS1 + en_differenceS*0.44f;
                    break;
                default:
                    break;
            }
        }

        return result;
    }
}
