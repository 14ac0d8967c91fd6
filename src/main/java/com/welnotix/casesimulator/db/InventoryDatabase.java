/*
 * Stores the user's inventory items in one SQLite table and turns its rows back into InventoryItem
 * objects. One shared helper comes from getInstance. Every query that returns items builds them
 * with generateFromCursor, which reads columns by position, so it depends on the column order set
 * in onCreate. Inserts and deletes notify BroadcastHelper only when the database reports a change.
 * The contract query also asks ItemsDatabase to filter the rows it finds.
 */
package com.welnotix.casesimulator.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welnotix.casesimulator.data.Rarity;
import com.welnotix.casesimulator.model.InventoryItem;
import com.welnotix.casesimulator.util.BroadcastHelper;

import java.util.ArrayList;

/**
 * Cursors are closed by hand in finally blocks or right after use, not by try-with-resources.
 */
@SuppressWarnings("TryFinallyCanBeTryWithResources")
public class InventoryDatabase extends SQLiteOpenHelper
{
    /**
     * Created lazily by getInstance and kept for the life of the process, together with the first
     * Context passed to it.
     */
    private static InventoryDatabase instance;

    private static final String TAG = InventoryDatabase.class.getSimpleName();

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade, which drops every stored row.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Kept so the contract query can reach ItemsDatabase.
     */
    private Context context;

    private InventoryDatabase(Context context, String name)
    {
        super(context, name, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Synchronized so two threads cannot build two helpers on the same file. Once the instance
     * exists, the context argument of later calls is ignored.
     */
    public static synchronized InventoryDatabase getInstance(Context context)
    {
        if (instance == null)
            instance = new InventoryDatabase(context, "inventory.db");

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        String create_query;

        // The numbered column order is a rule: queries pass a null column list, so cursors return
        // columns in this order, and generateFromCursor reads indexes 0 to 11. Adding a column
        // means appending it here and updating that method.
        create_query = "CREATE TABLE inventory ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + // 0
                "name TEXT, " +                             // 1
                "skin_name TEXT, " +                        // 2
                "skin_dir TEXT, " +                         // 3
                "can_have_souvenir INTEGER DEFAULT 0, " +   // 4
                "have_souvenir INTEGER DEFAULT 0, " +       // 5
                "can_have_stattrack INTEGER DEFAULT 0, " +  // 6
                "have_stattrack INTEGER DEFAULT 0, " +      // 7
                "rarity INTEGER, " +                        // 8
                "quality INTEGER, " +                       // 9
                "type INTEGER, " +                          // 10
                "container_name TEXT" +                     // 11
                ");";

        db.execSQL(create_query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards all data and recreates the table
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // Dropping and then calling onCreate leaves an empty table with the current schema.
        db.execSQL("DROP TABLE IF EXISTS inventory");
        onCreate(db);
    }

    /**
     * Booleans are stored as 1 or 0, and type is stored as its enum ordinal, so reordering
     * InventoryItem.TYPE would change the meaning of rows already saved. insert returns -1 on
     * failure. The item still receives that id, but no broadcast is sent.
     */
    public void addInventoryItem(InventoryItem inventoryItem)
    {
        ContentValues values = new ContentValues();

        values.put("name", inventoryItem.getName());
        values.put("skin_name", inventoryItem.getSkinName());
        values.put("skin_dir", inventoryItem.getSkinDir());
        values.put("can_have_stattrack", inventoryItem.canHaveStatTrack() ? 1 : 0);
        values.put("have_stattrack", inventoryItem.haveStatTrack() ? 1 : 0);
        values.put("can_have_souvenir", inventoryItem.canHaveSouvenir() ? 1 : 0);
        values.put("have_souvenir", inventoryItem.haveSouvenir() ? 1 : 0);
        values.put("rarity", inventoryItem.getRarity());
        values.put("quality", inventoryItem.getQuality());
        values.put("type", inventoryItem.getType().ordinal());
        values.put("container_name", inventoryItem.getContainerName());

        // The first call may open or create the file, which runs onCreate.
        SQLiteDatabase db = getWritableDatabase();

        long insert_id = db.insert("inventory", null, values);

        // We set the ID value from database in the InventoryItem object passed as a parameter
        inventoryItem.setId(insert_id);

        // Broadcast the information
        if (insert_id != -1)
            BroadcastHelper.getInstance().onItemAdded(inventoryItem);
    }

    /**
     * Inserts repeat_count separate rows with identical values, each with its own id. The same
     * item object is updated and broadcast once per successful row, so with a count of 3 listeners
     * get three calls. After the loop the item holds the last row's id.
     */
    public void addInventoryItem(InventoryItem inventoryItem, int repeat_count)
    {
        // Zero or a negative count inserts nothing and sends no broadcast.
        if (repeat_count < 1)
            return;

        ContentValues values;
        for (int i = 0; i < repeat_count; ++i)
        {
            values = new ContentValues();

            values.put("name", inventoryItem.getName());
            values.put("skin_name", inventoryItem.getSkinName());
            values.put("skin_dir", inventoryItem.getSkinDir());
            values.put("can_have_stattrack", inventoryItem.canHaveStatTrack() ? 1 : 0);
            values.put("have_stattrack", inventoryItem.haveStatTrack() ? 1 : 0);
            values.put("can_have_souvenir", inventoryItem.canHaveSouvenir() ? 1 : 0);
            values.put("have_souvenir", inventoryItem.haveSouvenir() ? 1 : 0);
            values.put("rarity", inventoryItem.getRarity());
            values.put("quality", inventoryItem.getQuality());
            values.put("type", inventoryItem.getType().ordinal());
            values.put("container_name", inventoryItem.getContainerName());

            SQLiteDatabase db = getWritableDatabase();

            long insert_id = db.insert("inventory", null, values);

            // We set the ID value from database in the InventoryItem object passed as a parameter
            inventoryItem.setId(insert_id);

            // Broadcast the information
            if (insert_id != -1)
                BroadcastHelper.getInstance().onItemAdded(inventoryItem);
        }
    }

    /**
     * TYPE_ALL applies no filter and orders by type, then newest first. TYPE_CASE also returns
     * souvenir cases. Any other type matches its own ordinal only and is ordered by type, then
     * rarity ascending, then newest first.
     */
    public ArrayList<InventoryItem> getInventoryItemsByType(InventoryItem.TYPE type)
    {
        String where_query = null, order_query;

        if (type == InventoryItem.TYPE.TYPE_ALL)
        {
            order_query = "type ASC, _id DESC";
        }
        else
        {
            // Only enum ordinals are concatenated here, so the clause holds numbers alone, for
            // example "type = X OR type = Y".
            if (type == InventoryItem.TYPE.TYPE_CASE)
                where_query = "type = " + String.valueOf(type.ordinal()) + " OR type = " + String.valueOf(InventoryItem.TYPE.TYPE_SOUVENIR_CASE.ordinal());
            else
                where_query = "type = " + String.valueOf(type.ordinal());
            order_query = "type ASC, rarity ASC, _id DESC";
        }

        SQLiteDatabase db = getReadableDatabase();

        ArrayList<InventoryItem> inventory_list = new ArrayList<>();

        Cursor cursor = db.query("inventory", null, where_query, null, null, null, order_query);
        try
        {
            // On an empty result moveToFirst returns false, so the loop never runs and an empty
            // list is returned.
            for (boolean move = cursor.moveToFirst(); move; move = cursor.moveToNext())
            {
                inventory_list.add(generateFromCursor(cursor));
            }
        }
        catch (Exception e)
        {
            // If building an item fails, the error is logged and the rows read so far are still
            // returned.
            Log.e(TAG, "getInventoryItemsByType | onCreate Exception: " + e.getMessage());
        }
        finally
        {
            if (!cursor.isClosed() || cursor != null)
                cursor.close();
        }

        return inventory_list;
    }

    /**
     * Returns only weapons, cases, souvenir cases and keys, ordered by type, then name from Z to
     * A. Rows of any other type are left out.
     */
    public ArrayList<InventoryItem> getInventoryItems()
    {
        // Order by type, then name Z-A
        String order_query = "type ASC, name DESC";

        String where_query = "type = ? OR type = ? OR type = ? OR type = ?";
        // These four ordinals bind, in order, to the four placeholders above.
        String where[] = {
                String.valueOf(InventoryItem.TYPE.TYPE_WEAPON.ordinal()),
                String.valueOf(InventoryItem.TYPE.TYPE_CASE.ordinal()),
                String.valueOf(InventoryItem.TYPE.TYPE_SOUVENIR_CASE.ordinal()),
                String.valueOf(InventoryItem.TYPE.TYPE_KEY.ordinal())
        };

        SQLiteDatabase db = getReadableDatabase();

        ArrayList<InventoryItem> inventory_list = new ArrayList<>();

        Cursor cursor = db.query("inventory", null, where_query, where, null, null, order_query);
        try
        {
            for (boolean move = cursor.moveToFirst(); move; move = cursor.moveToNext())
            {
                inventory_list.add(generateFromCursor(cursor));
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "getInventoryItemsByType | onCreate Exception: " + e.getMessage());
        }
        finally
        {
            if (!cursor.isClosed() || cursor != null)
                cursor.close();
        }

        return inventory_list;
    }

    /**
     * Rows are filtered in SQL first, then each one must also pass
     * ItemsDatabase.isReadyForContract. The result is sorted by rarity, then name, and is empty
     * when nothing qualifies.
     */
    public ArrayList<InventoryItem> getInventoryItemsForContract(InventoryItem item)
    {
        String where = null;

        // With an item, candidates must match its StatTrack flag and its rarity exactly. Without
        // one, any non-souvenir weapon with a rarity value above COVERT qualifies.
        if (item != null)
        {
            where = "have_souvenir = " + String.valueOf(0) + " AND " +
                    "type = " + String.valueOf(InventoryItem.TYPE.TYPE_WEAPON.ordinal());

            where += (item.haveStatTrack()) ? " AND have_stattrack = 1" : " AND have_stattrack = 0";
            where += " AND rarity = " + String.valueOf(item.getRarity());
        }
        else
        {
            where = "have_souvenir = " + String.valueOf(0) + " AND " +
                    "type = " + String.valueOf(InventoryItem.TYPE.TYPE_WEAPON.ordinal()) + " AND " +
                    "rarity > " + String.valueOf(Rarity.COVERT);
        }

        SQLiteDatabase db = getReadableDatabase();

        ArrayList<InventoryItem> list_for_contract = new ArrayList<>();

        // A null item uses the rarity-above-COVERT clause. Otherwise the clause is built from the
        // item's StatTrack flag and rarity.
        Cursor cursor = db.query("inventory", null, where, null, null, null, "rarity ASC, name ASC");
        try
        {
            for (boolean move = cursor.moveToFirst(); move; move = cursor.moveToNext())
            {
                InventoryItem newInventoryItem = generateFromCursor(cursor);

                // Called once for each candidate row, while the cursor is still open.
                if (ItemsDatabase.getInstance(context).isReadyForContract(newInventoryItem))
                    list_for_contract.add(newInventoryItem);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "getInventoryItemsForContract | onCreate Exception: " + e.getMessage());
        }
        finally
        {
            if (!cursor.isClosed() || cursor != null)
                cursor.close();
        }

        return list_for_contract;
    }

    /**
     * containers must not be null. Names separated by '#' each get one placeholder: "A#B" gives
     * "container_name IN(?,?)" with the arguments {"A","B"}. Only TYPE_CASE rows match, not
     * souvenir cases, and they come newest first. An empty string splits into one empty name and
     * yields a single placeholder.
     */
    public ArrayList<InventoryItem> getAvailableContainers(String containers)
    {
        String where_query = "";

        // Container names are separated by '#'
        String[] containers_array = containers.split("#");

        where_query += "type = " + String.valueOf(InventoryItem.TYPE.TYPE_CASE.ordinal()) + " AND container_name IN(";

        for (int i = 0; i < containers_array.length; ++i)
        {
            // Every placeholder except the last gets a trailing comma, so the list stays valid
            // SQL.
            if (i != containers_array.length - 1)
                where_query += "?,";
            else
                where_query += "?";
        }


        where_query += ")";

        SQLiteDatabase db = getReadableDatabase();

        ArrayList<InventoryItem> inventory_list = new ArrayList<>();

        // The split array is passed straight as the arguments, so its length always equals the
        // number of placeholders.
        Cursor cursor = db.query("inventory", null, where_query, containers_array, null, null, "_id DESC");
        try
        {
            for (boolean move = cursor.moveToFirst(); move; move = cursor.moveToNext())
            {
                inventory_list.add(generateFromCursor(cursor));
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "getInventoryItemsByType | onCreate Exception: " + e.getMessage());
        }
        finally
        {
            if (!cursor.isClosed() || cursor != null)
                cursor.close();
        }

        return inventory_list;
    }

    /**
     * Callers receive onItemRemoved with the id they passed in, when a row was deleted.
     */
    public void deleteInventoryItem(long db_id)
    {
        SQLiteDatabase db = getWritableDatabase();

        String whereClause = "_id = ?";
        String whereArgs[] = {String.valueOf(db_id)};

        // delete returns the number of rows removed. An unknown id gives 0 and no callback.
        long result = db.delete("inventory", whereClause, whereArgs);

        // Callback
        if (result > 0)
            BroadcastHelper.getInstance().onItemRemoved(db_id);
    }

    /**
     * Returns null when no row has this id.
     */
    public InventoryItem getInventoryItemById(long id)
    {
        InventoryItem inventoryItem = null;

        SQLiteDatabase db = getReadableDatabase();

        // The id is a long, so only digits and a possible minus sign end up in the clause.
        Cursor cursor = db.query("inventory", null, "_id = " + String.valueOf(id), null, null, null, null);

        if (cursor.moveToNext())
            inventoryItem = generateFromCursor(cursor);

        cursor.close();

        return inventoryItem;
    }

    /**
     * The pattern wraps the name in %, so any key whose container_name contains the given text
     * matches; SQLite's LIKE ignores ASCII case. With no ORDER BY, the first match comes in
     * unspecified order. Returns null when no key matches.
     */
    public InventoryItem getKeyForContainer(String container_name)
    {
        InventoryItem inventoryItem = null;

        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.query("inventory", null, "type = " + String.valueOf(InventoryItem.TYPE.TYPE_KEY.ordinal()) +
                " AND container_name LIKE ?", new String[]{"%" + container_name + "%"}, null, null, null);

        if (cursor.moveToNext())
            inventoryItem = generateFromCursor(cursor);

        cursor.close();

        return inventoryItem;
    }

    public int countKeysForContainer(String container_name)
    {
        SQLiteDatabase db = getReadableDatabase();

        // Uses the same substring match as getKeyForContainer and counts every matching key row.
        // Whole rows are fetched only to be counted.
        Cursor cursor = db.query("inventory", null, "type = " + String.valueOf(InventoryItem.TYPE.TYPE_KEY.ordinal()) +
                " AND container_name LIKE ?", new String[]{"%" + container_name + "%"}, null, null, null);

        int cnt = cursor.getCount();

        cursor.close();

        return cnt;
    }

    /**
     * Reads columns by index in the order set by onCreate and turns each nonzero int into true.
     * The stored type ordinal indexes TYPE.values(), so a value outside that range throws. The
     * list queries catch and log that, but getInventoryItemById and getKeyForContainer do not.
     */
    private InventoryItem generateFromCursor(Cursor cursor)
    {
        int i = 0;

        InventoryItem newInventoryItem = new InventoryItem(
                cursor.getLong(i++),    // _id
                cursor.getString(i++),  // name
                cursor.getString(i++),  // skin_name
                cursor.getString(i++),  // skin_dir
                cursor.getInt(i++) != 0,// can_have_souvenir
                cursor.getInt(i++) != 0,// have_souvenir
                cursor.getInt(i++) != 0,// can_have_stattrack
                cursor.getInt(i++) != 0,// have_stattrack
                cursor.getInt(i++),     // rarity
                cursor.getInt(i++),     // quality
                InventoryItem.TYPE.values()[cursor.getInt(i++)],     // type
                cursor.getString(i++)   // container_name
        );

        return newInventoryItem;
    }
}
