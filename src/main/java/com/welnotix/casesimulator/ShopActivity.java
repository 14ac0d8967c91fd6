/*
 * Shows the in-game shop and sells in-app money packs that top up the player's balance. onCreate
 * builds an empty adapter, starts the billing processor and launches AdapterData, which fills the
 * adapter with cases, keys and souvenir cases from ItemsDatabase off the main thread and then
 * attaches it to the grid. When billing initializes, purchases are allowed and three money packs
 * are added to the same adapter. A purchase starts in an onAdd_* method, returns through
 * onActivityResult, and completes in onProductPurchased. That method adds to the stored
 * "profile_money" float, broadcasts the change and consumes the product so it can be bought again.
 */
package com.welnotix.casesimulator;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.welnotix.casesimulator.adapter.ShopAdapter;
import com.welnotix.casesimulator.db.ItemsDatabase;
import com.welnotix.casesimulator.model.BicepsActivity;
import com.welnotix.casesimulator.model.Global;
import com.welnotix.casesimulator.util.AppUtils;
import com.welnotix.casesimulator.util.BroadcastHelper;

import java.util.ArrayList;

public class ShopActivity extends BicepsActivity implements BillingProcessor.IBillingHandler {

    /**
     * Created empty in onCreate and filled from two sides: by initShopData on the loader task and
     * by onBillingInitialized with the money packs. The grid receives it only when the loader
     * finishes.
     */
    private ShopAdapter shopAdapter;
    private GridView shopGrid;
    private TextView balance;
    private BillingProcessor bp;
    /**
     * Set true only in onBillingInitialized; until then the three purchase methods show a toast
     * instead of starting a purchase.
     */
    private boolean readyToPurchase = false;

    /**
     * Product ids passed to the billing processor and matched again in onProductPurchased, so each
     * must equal the in-app product id defined in the store.
     */
    private static final String ADD_1000_DOLLARS = "add_1000_dollars";
    private static final String ADD_5000_DOLLARS = "add_5000_dollars";
    private static final String ADD_9999_DOLLARS = "add_9999_dollars";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action is added to the inherited filter before registering, so a broadcast with this
        // action reaches closeReceiver.
        closeIntentFilter.addAction("shop_screen");
        registerReceiver(closeReceiver, closeIntentFilter);
        setContentView(R.layout.activity_shop);
        shopGrid = (GridView) findViewById(R.id.inventory);
        balance = (TextView) findViewById(R.id.balance);
        // The balance comes from getProfileMoney, which rounds it to cents; onMoneyChanged
        // rebuilds the same text.
        balance.setText(getString(R.string.shop_activity_balance_title) + " " + getProfileMoney() + " $");
        shopAdapter = new ShopAdapter(this, new ArrayList<>());
        // This only warns: the billing processor is still created, and readyToPurchase stays false
        // unless billing later initializes.
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            CaseSimulator.getInstance().showToast("In-app billing service is unavailable, please upgrade Play Store");
        }
        // This activity serves as both context and IBillingHandler, so the billing callbacks below
        // arrive here.
        bp = new BillingProcessor(this, AppUtils.get(), this);
        // Fills the adapter off the main thread; the grid shows nothing until onPostExecute
        // attaches the adapter.
        new AdapterData().execute();
    }

    @Override
    public void onMoneyChanged() {
        super.onMoneyChanged();
        // Views may only be touched on the main thread, so the label update is posted there. If
        // the call is already on that thread, runOnUiThread runs it at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                balance.setText(getString(R.string.shop_activity_balance_title) + " " + getProfileMoney() + " $");
            }
        });
    }

    /**
     * Appends the fixed catalogue in display order: eighteen cases, then fourteen keys, then seven
     * souvenir collections, each looked up by its database name. It is called from AdapterData on
     * the background thread.
     */
    private void initShopData() {
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getCase("Operation_Wildfire_Case"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getCase("Revolver_Case"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getCase("Shadow_Case"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getCase("Falchion_Case"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getCase("Chroma_Case"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getCase("Chroma_2_Case"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getCase("CSGO_Weapon_Case_1"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getCase("CSGO_Weapon_Case_2"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getCase("CSGO_Weapon_Case_3"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getCase("eSports_2013_Case"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getCase("eSports_2014_Summer_Case"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getCase("eSports_2013_Winter_Case"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getCase("Huntsman_Weapon_Case"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getCase("Operation_Bravo_Case"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getCase("Operation_Breakout_Weapon_Case"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getCase("Operation_Phoenix_Weapon_Case"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getCase("Operation_Vanguard_Weapon_Case"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getCase("Winter_Offensive_Weapon_Case"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getKey("Operation_Wildfire_Case_Key"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getKey("Revolver_Case_Key"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getKey("Shadow_Case_Key"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getKey("Falchion_Case_Key"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getKey("Chroma_Case_Key"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getKey("Chroma_Case_2_Key"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getKey("CSGO_Case_Key"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getKey("eSports_Case_Key"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getKey("Huntsman_Case_Key"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getKey("Operation_Bravo_Key"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getKey("Operation_Breakout_Key"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getKey("Operation_Phoenix_Key"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getKey("Operation_Vanguard_Key"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getKey("Winter_Offensive_Key"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getSouvenirCase("Cache_2015_collection"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getSouvenirCase("Cobblestone_2015_collection"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getSouvenirCase("Dust2_2015_collection"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getSouvenirCase("Inferno_2015_collection"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getSouvenirCase("Mirage_2015_collection"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getSouvenirCase("Nuke_2015_collection"));
        shopAdapter.addItem(ItemsDatabase.getInstance(this).getSouvenirCase("Overpass_2015_collection"));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Releases the billing processor before the base class teardown.
        if (bp != null) bp.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor gets the result first, because the purchase flow returns through
        // it; only results it does not claim are passed to the base class.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs initShopData on a background thread, then attaches the filled adapter on the main
     * thread. Its String parameters and result are unused.
     */
    class AdapterData extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            initShopData();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            shopGrid.setAdapter(shopAdapter);
        }
    }

    /**
     * Reads the stored balance, defaulting to 0 when it is absent, and rounds it to two decimals
     * for display.
     */
    private float getProfileMoney() {
        final float newPrice = CaseSimulator.getInstance().getPreferences().getFloat("profile_money", 0.0f);
        // Math.round on a float returns an int: 7.499 becomes 749.9, rounds to 750 and divides
        // back to 7.5. Balances above about 21,474,836 clamp at Integer.MAX_VALUE / 100.
        return Math.round(newPrice * 100.0f) / 100.0f;
    }

    public void scrollGridToTop() {
        shopGrid.smoothScrollToPosition(0);
    }

    /**
     * Starts the purchase flow for the 1000 pack only after billing is ready. The result comes
     * back through onActivityResult and then onProductPurchased.
     */
    public void onAdd_1000_dollars() {
        if (readyToPurchase) {
            bp.purchase(this, ADD_1000_DOLLARS);
        } else {
            CaseSimulator.getInstance().showToast("Purchase not ready!");
        }
    }

    /**
     * Same guard and flow as onAdd_1000_dollars, for the 5000 pack.
     */
    public void onAdd_5000_dollars() {
        if (readyToPurchase) {
            bp.purchase(this, ADD_5000_DOLLARS);
        } else {
            CaseSimulator.getInstance().showToast("Purchase not ready!");
        }
    }

    /**
     * Same guard and flow as onAdd_1000_dollars, for the 9999 pack.
     */
    public void onAdd_9999_dollars() {
        if (readyToPurchase) {
            bp.purchase(this, ADD_9999_DOLLARS);
        } else {
            CaseSimulator.getInstance().showToast("Purchase not ready!");
        }
    }

    @Override
    public void onBillingInitialized() {
        // Enables the onAdd_* methods and asks the library to refresh its list of owned purchases.
        readyToPurchase = true;
        bp.loadOwnedPurchasesFromGoogle();

        // Adds the three packs in the order 1000, 5000, 9999. Billing and AdapterData run
        // independently, so the adapter may already be on the grid or still being filled.
        if (shopAdapter != null) {
            shopAdapter.addItemOnFirst(ItemsDatabase.getInstance(this).getExtraMoney("extra_icons_1000"));
            shopAdapter.addItemOnFirst(ItemsDatabase.getInstance(this).getExtraMoney("extra_icons_5000"));
            shopAdapter.addItemOnFirst(ItemsDatabase.getInstance(this).getExtraMoney("extra_icons_9999"));
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Adds the matching Global amount to the stored "profile_money". An unmatched product id
        // changes no balance, but still reaches the broadcast, the flag and the consume below.
        switch (productId) {
            case ADD_1000_DOLLARS:
                CaseSimulator.getInstance().getPreferences().setFloat("profile_money", CaseSimulator.getInstance().getPreferences().getFloat("profile_money", 0.0f) + Global.ADD_1000_DOLLARS);
                break;
            case ADD_5000_DOLLARS:
                CaseSimulator.getInstance().getPreferences().setFloat("profile_money", CaseSimulator.getInstance().getPreferences().getFloat("profile_money", 0.0f) + Global.ADD_5000_DOLLARS);
                break;
            case ADD_9999_DOLLARS:
                CaseSimulator.getInstance().getPreferences().setFloat("profile_money", CaseSimulator.getInstance().getPreferences().getFloat("profile_money", 0.0f) + Global.ADD_9999_DOLLARS);
                break;
        }
        // Notifies listeners of the new balance; onMoneyChanged above is how this screen refreshes
        // its label.
        BroadcastHelper.getInstance().onMoneyChanged();
        // Set on any completed purchase, whichever product it was.
        CaseSimulator.getInstance().getPreferences().setBoolean("enable_this_feature", true);

        if (bp != null) {
            // Consuming the purchase lets the same pack be bought again; otherwise the library
            // keeps it as owned.
            bp.consumePurchase(productId);
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Errors are only logged, and readyToPurchase is left unchanged.
        Log.i(TAG, "onBillingError: " + errorCode);
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }
}
