/*
 * Lets two devices exchange inventory items over a Bluetooth link: each side picks items from its
 * own inventory grid, and every add or remove is turned into JSON, encrypted and written through
 * BluetoothConnectService. The grids change only when the service reports a message back, as a
 * write echo for own changes or a read for the partner's, both handled in onNewMessage on the UI
 * thread. Accepting sends "trade_accepted", and once both acceptance flags are set finallizeTrade
 * updates the database and closes the screen, while any contract change clears both flags. The
 * service is created in onStart, onResume or after the enable-Bluetooth result, and stopped in
 * onDestroy.
 */
package com.welnotix.casesimulator;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.welnotix.casesimulator.adapter.BTradeAdapterFriendTrade;
import com.welnotix.casesimulator.adapter.BTradeAdapterInventory;
import com.welnotix.casesimulator.adapter.BTradeAdapterToTrade;
import com.welnotix.casesimulator.bluetooth.BluetoothConnectService;
import com.welnotix.casesimulator.bluetooth.BluetoothListener;
import com.welnotix.casesimulator.bluetooth.Constants;
import com.welnotix.casesimulator.crypto.Crypto;
import com.welnotix.casesimulator.db.InventoryDatabase;
import com.welnotix.casesimulator.dialog.ScanDevicesDialog;
import com.welnotix.casesimulator.model.BicepsActivity;
import com.welnotix.casesimulator.model.InventoryItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for Bluetooth-Trading. This Activity is used to trade Skins with a partner via Bluetooth.
 * The messages exchanged with the partner are encrypted.
 */
public class BluetoothTradeActivity extends BicepsActivity implements View.OnClickListener,
        BluetoothListener {

    /**
     * connectToTitle is set to the partner's name, and connectTo doubles as the connection status
     * text and the button that opens the device scan dialog.
     */
    private TextView connectToTitle;
    private TextView connectTo;
    private TextView acceptTrade;

    /**
     * Filled from MESSAGE_DEVICE_NAME and used for the status text and the accept dialogs.
     */
    private String mConnectedDeviceName = null;
    private StringBuffer mOutStringBuffer;

    private BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothConnectService bluetoothConnectService = null;

    // request to enable Bluetooth
    private static final int REQUEST_ENABLE_BT = 3;

    /**
     * Own inventory without contract items, own contract items, and the partner's contract items;
     * finallizeTrade reads the last two.
     */
    private BTradeAdapterInventory myInventoryAdapter;
    private BTradeAdapterToTrade itemsToTradeAdapter;
    private BTradeAdapterFriendTrade friendItemsAdapter;

    /**
     * Set when the own "trade_accepted" message comes back as a write echo, not when the button is
     * clicked.
     */
    private boolean tradeAccepted = false;

    /**
     * Set when the partner's "trade_accepted" message is read; both flags are cleared by any valid
     * contract change.
     */
    private boolean tradeAcceptedFriend = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // closeReceiver and closeIntentFilter are inherited, so a broadcast with this screen's
        // action finishes it through ActivityCloseReceiver.
        closeIntentFilter.addAction(ActivityCloseReceiver.BLUETOOTH_TRADE_ACTIVITY);
        registerReceiver(closeReceiver, closeIntentFilter);

        setContentView(R.layout.activity_bluetooth_trade);

        // initialize UI
        connectToTitle = findViewById(R.id.friendItemsTitle);
        connectTo = findViewById(R.id.connectedTo);
        connectTo.setOnClickListener(this);
        acceptTrade = findViewById(R.id.acceptTrade);
        acceptTrade.setOnClickListener(this);

        // get default Bluetooth-Device
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // finish() only schedules closing, so the grid setup below still runs.
        if (mBluetoothAdapter == null) {
            CaseSimulator.getInstance().showToast(getString(R.string.bt_not_available));
            finish();
        }

        // set up grids
        GridView inventoryGrid = findViewById(R.id.inventoryGrid);
        // Loaded once from the database; afterwards items move between this grid and the contract
        // grid only through write echoes.
        myInventoryAdapter = new BTradeAdapterInventory(this,
                InventoryDatabase.getInstance(this).getInventoryItems());
        inventoryGrid.setAdapter(myInventoryAdapter);

        GridView itemsToTradeGrid = findViewById(R.id.itemsToTradeGrid);
        itemsToTradeAdapter = new BTradeAdapterToTrade(this, new ArrayList<InventoryItem>());
        itemsToTradeGrid.setAdapter(itemsToTradeAdapter);

        GridView friendItemsGrid = findViewById(R.id.friendItemsGrid);
        friendItemsAdapter = new BTradeAdapterFriendTrade(this, new ArrayList<InventoryItem>());
        friendItemsGrid.setAdapter(friendItemsAdapter);
    }

    /**
     * Inits updating of the TradeContract
     * @param inventoryItem item to add
     */
    public void onContractItemAdded(InventoryItem inventoryItem){

        // Caps the own contract at 10 items: with 9 the add is sent, with 10 it is ignored; the
        // count only includes items whose write echo has already arrived.
        if (itemsToTradeAdapter.getDataCount() < 10) {
            sendMessage(createItem(true, inventoryItem));
        }
    }

    /**
     * Inits updating of the TradeContract
     * @param inventoryItem item to remove
     */
    public void onContractItemRemoved(InventoryItem inventoryItem){
        // Removals are not capped, and the grids change only once the write echo arrives.
        sendMessage(createItem(false, inventoryItem));
    }

    @Override
    public void onStart() {
        super.onStart();

        // When Bluetooth is off the system prompt is shown and onActivityResult creates the
        // service; otherwise the service is created once and kept across later onStart calls.
        if (!mBluetoothAdapter.isEnabled()) {

            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        }

        else if (bluetoothConnectService == null){
            bluetoothConnectService = new BluetoothConnectService(this,this);

            mOutStringBuffer = new StringBuffer("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // check if Bluetooth is enabled
        if (mBluetoothAdapter.isEnabled()) {

            // check if BluetoothConnectService is already running
            if (bluetoothConnectService != null) {

                // start service only if it is idle
                if (bluetoothConnectService.getState() == BluetoothConnectService.STATE_NONE) {
                    bluetoothConnectService.start();
                }
            }
            else {
                // Creates the service here if no earlier callback created it.
                bluetoothConnectService = new BluetoothConnectService(this,this);
                mOutStringBuffer = new StringBuffer("");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.i(TAG, "onDestroy");
        if (bluetoothConnectService != null) {
            // Nulling the field makes isConnectionEstablished report false afterwards.
            bluetoothConnectService.stop();
            bluetoothConnectService = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == acceptTrade){
            playSound(R.raw.button_click);
            // Nothing is recorded locally here; tradeAccepted is set only when this message's
            // write echo is decrypted, so a click while disconnected has no effect.
            sendMessage("trade_accepted");
        }

        else if (v == connectTo) {
            playSound(R.raw.button_click);
            showScanDevicesDialog();
        }
    }

    /**
     * Encrypts and sends a message via Bluetooth to the Partner
     * @param message content of message, should be JSON
     */
    public void sendMessage(String message) {

        // Messages are dropped unless the service exists and is connected, so no grid or flag
        // changes happen for them.
        if (isConnectionEstablished()) {

            // check if Bluetooth device is connected
            if (bluetoothConnectService.getState() != BluetoothConnectService.STATE_CONNECTED) {
                CaseSimulator.getInstance().showToast(getString(R.string.not_connected));
            }

            // Check that there's actually something to send
            else if (message.length() > 0) {
                // The encrypted text is sent as bytes; the partner and the write echo both rebuild
                // a String from the bytes and decrypt it.
                byte[] send = Crypto.getInstance().encrypt(message).getBytes();
                bluetoothConnectService.write(send);

                mOutStringBuffer.setLength(0);
            }
        }
    }

    /**
     * Sets status of Bluetooth connection to show in TextView (connectTo)
     * @param resId resource String
     */
    private void setStatus(int resId) {
        connectTo.setText(getString(R.string.title_connected_to) + getString(resId));
    }

    /**
     * Sets status of Bluetooth connection to show in TextView (connectTo)
     * @param subTitle name of connected partner
     */
    private void setStatus(String subTitle) {
        connectTo.setText(getString(R.string.title_connected_to) + subTitle);
    }

    @Override
    public void onNewMessage(final int what, final int arg1, final String str, final int length, final byte[] bytes) {

        // Posts handling to the UI thread so view and adapter updates happen there whichever
        // thread the service calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                switch (what) {

                    // connection state changed
                    case Constants.MESSAGE_STATE_CHANGE:
                        switch (arg1) {
                            // connected
                            case BluetoothConnectService.STATE_CONNECTED:
                                // Shows the name stored by the last MESSAGE_DEVICE_NAME and
                                // enables the accept button.
                                setStatus(mConnectedDeviceName);
                                connectToTitle.setText(mConnectedDeviceName);

                                acceptTrade.setAlpha(1.0f);
                                acceptTrade.setEnabled(true);
                                break;
                            // connecting
                            case BluetoothConnectService.STATE_CONNECTING:
                                setStatus(R.string.title_connecting);
                                break;
                            // listening or idle
                            case BluetoothConnectService.STATE_LISTEN:
                            case BluetoothConnectService.STATE_NONE:
                                connectTo.setText(getString(R.string.click_to_connect));

                                // Without a connection the accept button is dimmed to 0.65 alpha
                                // and disabled.
                                acceptTrade.setAlpha(0.65f);
                                acceptTrade.setEnabled(false);
                                break;
                        }
                        break;
                    // own message was written
                    case Constants.MESSAGE_WRITE:
                        // Decrypting the echoed bytes lets the local grids apply exactly what was
                        // sent.
                        String writeMessage = Crypto.getInstance().decrypt(new String(bytes));

                        if (writeMessage.equals("trade_accepted")) {
                            tradeAccepted = true;

                            // If the partner accepted first, the own acceptance completes the
                            // trade; otherwise a wait dialog is shown.
                            if (tradeAccepted && tradeAcceptedFriend) {
                                finallizeTrade();
                            } else {
                                showWaitForAcceptDialog(mConnectedDeviceName);
                            }

                        } else {
                            // Every echo other than "trade_accepted" is treated as an own contract
                            // change.
                            createItemFromMessage(false, writeMessage);
                        }
                        break;

                    // message from partner was read
                    case Constants.MESSAGE_READ:
                        // Only the first length bytes hold received data; a null decryption result
                        // is skipped below.
                        String readMessage = Crypto.getInstance().decrypt(new String(bytes, 0, length));

                        if (readMessage != null) {
                            if (readMessage.equals("trade_accepted")) {
                                tradeAcceptedFriend = true;

                                if (tradeAccepted && tradeAcceptedFriend) {
                                    finallizeTrade();
                                } else {
                                    // The partner accepted first, so the user is asked to accept
                                    // as well.
                                    showAcceptTradeDialog(mConnectedDeviceName);
                                }
                            } else {
                                // Every other partner message is treated as a change to the
                                // partner's contract grid.
                                createItemFromMessage(true, readMessage);
                            }
                        }
                        break;

                    // name of connected device
                    case Constants.MESSAGE_DEVICE_NAME:
                        mConnectedDeviceName = str;
                        break;

                    // toast message from the service
                    case Constants.MESSAGE_TOAST:

                        // The service reports failures as fixed English text; only these two
                        // strings are acted on, and a lost connection closes the screen without
                        // finalizing the trade.
                        if (str.equals("Unable to connect device")) {
                            connectTo.setText(getString(R.string.click_to_connect));
                            CaseSimulator.getInstance().showToast(getString(R.string.unable_to_connect));
                        } else if (str.equals("Device connection was lost")){
                            CaseSimulator.getInstance().showToast(getString(R.string.connection_lost));
                            finish();
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_ENABLE_BT) {

            // if Bluetooth is enabled BluetoothConnectService gets started
            if (resultCode == Activity.RESULT_OK) {
                Log.i(TAG, "onActivityResult | start BluetoothConnectService");
                bluetoothConnectService = new BluetoothConnectService(this,this);
                mOutStringBuffer = new StringBuffer("");
            }

            // else User gets informed that Bluetooth is disabled and Activity gets stopped
            else {
                    Log.i(TAG, "onActivityResult | leaving");
                    CaseSimulator.getInstance().showToast(getString(R.string.bt_not_enabled_leaving));
                    finish();
            }
        }
    }

    /**
     * Connecting app to another device via Bluetooth
     * @param intent intent holding the address of the device to connect to
     * @param secure decide true if secure, false if not secure
     */
    public void connectDevice(Intent intent, boolean secure){
        try {
            // getRemoteDevice throws IllegalArgumentException for a malformed address, which the
            // catch below turns into a toast.
            String address = intent.getExtras().getString(ScanDevicesDialog.EXTRA_DEVICE_ADDRESS);

            // Get the BLuetoothDevice object
            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);

            // Attempt to connect to the device
            bluetoothConnectService.connect(device, secure);
        }
        catch (IllegalArgumentException e){
            e.printStackTrace();
            CaseSimulator.getInstance().showToast(getString(R.string.bt_not_valid_device));
        }
    }

    /**
     * Returns whether a connection to another device is established.
     * @return true if isConnected, false if not
     */
    public boolean isConnectionEstablished(){
        boolean result = false;

        // True only while a service exists and reports STATE_CONNECTED.
        if (bluetoothConnectService != null && bluetoothConnectService.getState() == BluetoothConnectService.STATE_CONNECTED){
            result = true;
        }

        return result;
    }

    /**
     * When a Partner changes something in the Contract we create the item which changed from the JSON.
     * @param isFriendMessage decide if it's from friend or your own
     * @param message JSON that contains item that was changed
     */
    private void createItemFromMessage(boolean isFriendMessage, String message) {
        // createdItem stays null when parsing fails, so a malformed or unknown-type message
        // changes no grid and keeps both acceptance flags.
        InventoryItem createdItem = null;
        boolean isAdd = false;

        try {
            JSONObject obj = new JSONObject(message);
            InventoryItem.TYPE[] types = InventoryItem.TYPE.values();
            // The sender writes the enum ordinal, so both sides need the same TYPE order: an index
            // of 2 maps to values()[2], while one equal to types.length is rejected.
            int typeIndex = obj.getInt("type");
            if (typeIndex < 0 || typeIndex >= types.length) {
                throw new JSONException("Unknown item type: " + typeIndex);
            }
            // The sender stores every value as a string; org.json's typed getters convert text
            // such as "42" or "true" into numbers and booleans.
            createdItem = new InventoryItem(obj.getLong("id"), obj.getString("name"), obj.getString("skinName"),
                    obj.getString("skinDir"), obj.getBoolean("canHaveSouvenir"), obj.getBoolean("haveSouvenir"),
                    obj.getBoolean("canHaveStatTrack"), obj.getBoolean("haveStatTrack"), obj.getInt("rarity"),
                    obj.getInt("quality"), types[typeIndex], obj.getString("containerName"));

            // If "isAdd" cannot be read, the item is already built, so it is handled as a removal.
            if (obj.getBoolean("isAdd")) {
                isAdd = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (createdItem != null) {
            // a changed contract has to be accepted again by both sides
            tradeAccepted = false;
            tradeAcceptedFriend = false;

            // A partner message only changes the partner grid; an own message moves the item by id
            // between the inventory and contract grids.
            if (isFriendMessage) {

                if (isAdd) {
                    friendItemsAdapter.addItem(createdItem);
                    friendItemsAdapter.notifyDataSetChanged();
                } else {
                    friendItemsAdapter.removeItemById(createdItem.getId());
                    friendItemsAdapter.notifyDataSetChanged();
                }
            } else {

                if (isAdd) {
                    myInventoryAdapter.removeItemById(createdItem.getId());
                    myInventoryAdapter.notifyDataSetChanged();

                    itemsToTradeAdapter.addItem(createdItem);
                    itemsToTradeAdapter.notifyDataSetChanged();
                } else {
                    myInventoryAdapter.addItem(createdItem);
                    myInventoryAdapter.notifyDataSetChanged();

                    itemsToTradeAdapter.removeItemById(createdItem.getId());
                    itemsToTradeAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Parsing item to a String for sending it as JSON
     * @param addItem is item added or removed
     * @param inventoryItem item
     * @return item as JSON
     */
    private String createItem(boolean addItem, InventoryItem inventoryItem){

        JSONObject obj = new JSONObject();

        try {
            // Each value is stored through String.valueOf, so a null field is sent as the text
            // "null".
            obj.put("isAdd", String.valueOf(addItem));
            obj.put("id", String.valueOf(inventoryItem.getId()));
            obj.put("name", String.valueOf(inventoryItem.getName()));
            obj.put("skinName", String.valueOf(inventoryItem.getSkinName()));
            obj.put("skinDir", String.valueOf(inventoryItem.getSkinDir()));
            obj.put("canHaveSouvenir", String.valueOf(inventoryItem.canHaveSouvenir()));
            obj.put("haveSouvenir", String.valueOf(inventoryItem.haveSouvenir()));
            obj.put("canHaveStatTrack", String.valueOf(inventoryItem.canHaveStatTrack()));
            obj.put("haveStatTrack", String.valueOf(inventoryItem.haveStatTrack()));
            obj.put("rarity", String.valueOf(inventoryItem.getRarity()));
            obj.put("quality", String.valueOf(inventoryItem.getQuality()));
            // The type travels as its ordinal, matching the index check in createItemFromMessage.
            obj.put("type", String.valueOf(inventoryItem.getType().ordinal()));
            obj.put("containerName", String.valueOf(inventoryItem.getContainerName()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }

    /**
     * Runs on each device independently once it has seen both acceptances; no message is exchanged
     * here.
     */
    public void finallizeTrade(){

        // deleting traded items
        for (InventoryItem item : itemsToTradeAdapter.getData()){
            // Own offered items are deleted by id, then the partner's items are inserted, before
            // the screen closes.
            InventoryDatabase.getInstance(this).deleteInventoryItem(item.getId());
        }

        // add traded items
        for (InventoryItem item : friendItemsAdapter.getData()){
            InventoryDatabase.getInstance(this).addInventoryItem(item);
        }

        finish();
    }
}
