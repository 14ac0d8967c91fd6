/*
 * Robolectric tests of the Bluetooth trade screen, using shadowed Bluetooth with two test devices,
 * alice and bob. RecordingAdapter records every server socket the screens listen on, so a test can
 * make a device connect to a chosen screen. Pipe threads copy one shadow socket's output into
 * another's input, which links two screens in one process. await keeps running the main looper
 * until a condition holds, because the connection threads post their results there. After each
 * test the screens are destroyed, and each pipe thread and each thread from the app's bluetooth
 * package must end within 5 s.
 */
package com.welnotix.casesimulator;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnotix.casesimulator.adapter.BaseCsAdapter;
import com.welnotix.casesimulator.crypto.Crypto;
import com.welnotix.casesimulator.db.InventoryDatabase;
import com.welnotix.casesimulator.dialog.ScanDevicesDialog;
import com.welnotix.casesimulator.model.InventoryItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every BluetoothAdapter in this class gets the recording shadow.
 */
@Config(shadows = BluetoothTradeTest.RecordingAdapter.class)
public class BluetoothTradeTest extends RobolectricBase {

    /** Keeps the server sockets the services listen on, so a test can connect a device to them. */
    @Implements(BluetoothAdapter.class)
    public static class RecordingAdapter extends ShadowBluetoothAdapter {
        @Implementation
        protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
            // The stock shadow socket is kept and returned unchanged; recording it is the only
            // addition.
            BluetoothServerSocket socket = super.listenUsingRfcommWithServiceRecord(name, uuid);
            SOCKETS.add(socket);
            return socket;
        }
    }

    /**
     * Static, because the shadow is a static nested class with no link to the test instance. It is
     * cleared before each test, so indices count only this test's sockets.
     */
    static final List<BluetoothServerSocket> SOCKETS = new CopyOnWriteArrayList<>();

    private final List<ActivityController<BluetoothTradeActivity>> screens = new ArrayList<>();
    private final List<Thread> pipes = new ArrayList<>();
    private BluetoothAdapter adapter;
    private BluetoothDevice alice, bob;

    @Before
    public void enableBluetooth() {
        SOCKETS.clear();
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The shadow names set here are what the screens show, e.g. the "Alice " dialog title and
        // the "Bob" friend title.
        alice = device("00:11:22:33:44:0A", "Alice");
        bob = device("00:11:22:33:44:0B", "Bob");
    }

    @After
    public void stopEverything() throws InterruptedException {
        // Destroying the screens lets them close their connections; the pipes are then interrupted
        // so their reads end.
        for (ActivityController<BluetoothTradeActivity> screen : screens) screen.pause().stop().destroy();
        for (Thread pipe : pipes) pipe.interrupt();
        // A connection thread still alive after 5 s fails the test, so no thread leaks into the
        // next one.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (pipes.contains(thread) || thread.getClass().getName().startsWith("com.welnotix.casesimulator.bluetooth.")) {
                thread.join(5000);
                assertFalse(thread + " outlived the test", thread.isAlive());
            }
        }
    }

    @Test
    public void bothSidesOfferAcceptAndSwapTheirItems() throws Exception {
        // All items share one database; the ids of AK-47 and AWP, the last one inserted, are kept
        // for the final checks.
        long ak = item("AK-47");
        item("M4A4");
        long awp = item("AWP");
        BluetoothTradeActivity a = start();
        // The socket count before b starts, so SOCKETS.get(listenB) is b's first server socket;
        // e.g. if a listens on one socket, listenB is 1.
        int listenB = SOCKETS.size();
        BluetoothTradeActivity b = start();
        a.connectDevice(new Intent().putExtra(ScanDevicesDialog.EXTRA_DEVICE_ADDRESS, bob.getAddress()), true);
        // bob's client socket is the shared one a's connect goes through, so this is a's end of
        // the link.
        BluetoothSocket socketA = bob.createRfcommSocketToServiceRecord(UUID.randomUUID());
        // Makes b's server accept a connection from alice; the return value is b's end.
        BluetoothSocket socketB = shadowOf(SOCKETS.get(listenB)).deviceConnected(alice);
        // One pipe for each direction gives a duplex link.
        pipe(socketA, socketB);
        pipe(socketB, socketA);
        await(() -> a.isConnectionEstablished() && b.isConnectionEstablished());

        GridView inventoryA = a.findViewById(R.id.inventoryGrid), offerA = a.findViewById(R.id.itemsToTradeGrid);
        // AK-47 is offered, M4A4 offered, then AK-47 taken back, so only M4A4 stays in the offer
        // and AK-47 returns to the inventory.
        pickFromMenu(inventoryA, position(inventoryA, "AK-47"), R.id.trade_contract_add);
        pickFromMenu(inventoryA, position(inventoryA, "M4A4"), R.id.trade_contract_add);
        pickFromMenu(offerA, position(offerA, "AK-47"), R.id.trade_contract_remove);
        assertEquals("[M4A4]", names(offerA));
        assertEquals(-1, position(inventoryA, "M4A4"));
        assertTrue(position(inventoryA, "AK-47") >= 0);
        // b sees the offer only after the message crosses the pipe, hence the wait.
        await(() -> names(b.findViewById(R.id.friendItemsGrid)).equals("[M4A4]"));
        // Alice accepts the offer as it stands; Bob's change to the contract withdraws that
        a.findViewById(R.id.acceptTrade).performClick();
        // b's accept dialog names the partner first, so its title starts with "Alice ".
        Dialog acceptB = awaitAcceptDialog(null);
        assertTrue(((TextView) acceptB.findViewById(R.id.title)).getText().toString().startsWith("Alice "));

        GridView inventoryB = b.findViewById(R.id.inventoryGrid);
        // AWP is taken from b's own inventory grid, so b's offer is [AWP].
        pickFromMenu(inventoryB, position(inventoryB, "AWP"), R.id.trade_contract_add);
        assertEquals("[AWP]", names(b.findViewById(R.id.itemsToTradeGrid)));
        await(() -> names(a.findViewById(R.id.friendItemsGrid)).equals("[AWP]"));
        assertEquals("Bob", ((TextView) a.findViewById(R.id.friendItemsTitle)).getText().toString());

        b.findViewById(R.id.acceptTrade).performClick();
        // Passing acceptB waits for a newer dialog, which is a's answer to b's accept.
        Dialog acceptA = awaitAcceptDialog(acceptB);
        assertTrue(((TextView) acceptA.findViewById(R.id.title)).getText().toString().startsWith("Bob "));
        assertFalse(a.isFinishing() || b.isFinishing());
        // a finishes at once on its own click; b finishes only once the accept message reaches it.
        acceptA.findViewById(R.id.buttonAccept).performClick();
        assertTrue(a.isFinishing());
        await(b::isFinishing);

        // One database serves both sides: each deletes its own offered row and inserts a copy of the
        // partner's, so the offered ids are gone and both names come back under new ids.
        List<InventoryItem> all = InventoryDatabase.getInstance(app).getInventoryItems();
        // A TreeMap keeps the names sorted, so the key set prints alphabetically.
        Map<String, Long> ids = new TreeMap<>();
        for (InventoryItem item : all) {
            ids.put(item.getName(), item.getId());
            assertEquals("Skin", item.getSkinName());
        }
        // Three rows: AK-47 stayed, and the two offered rows were replaced by copies.
        assertEquals(3, all.size());
        assertEquals("[AK-47, AWP, M4A4]", ids.keySet().toString());
        // AK-47 was withdrawn from the offer, so it keeps its first id.
        assertEquals(ak, (long) ids.get("AK-47"));
        // The copies were inserted after AWP, so both ids exceed awp.
        assertTrue(ids.get("M4A4") > awp && ids.get("AWP") > awp);
    }

    @Test
    public void aMessageThatDoesNotDecryptChangesNothing() throws Exception {
        // The test plays bob by writing straight into the input of the shared client socket.
        BluetoothTradeActivity a = connectedAlone();
        OutputStream in = shadowOf(bob.createRfcommSocketToServiceRecord(UUID.randomUUID())).getInputStreamFeeder();
        // JSON template; %d and %s take the id and the name.
        String plain = "{\"isAdd\":\"true\",\"id\":\"%d\",\"name\":\"%s\",\"skinName\":\"Skin\",\"skinDir\":\"w\","
                + "\"canHaveSouvenir\":\"false\",\"haveSouvenir\":\"false\",\"canHaveStatTrack\":\"false\","
                + "\"haveStatTrack\":\"false\",\"rarity\":\"35\",\"quality\":\"1\",\"type\":\"1\",\"containerName\":\"c\"}";
        // Four lines: a bare "trade_accepted", an unencrypted item, an arbitrary line, and one
        // item encrypted with Crypto. Only the last may take effect.
        String messages = "trade_accepted\n" + String.format(plain, 66, "Plain") + "\nAAAAAAAA\n"
                + Crypto.getInstance().encrypt(String.format(plain, 77, "Sealed")) + "\n";
        in.write(messages.getBytes(StandardCharsets.UTF_8));
        in.flush();

        GridView friend = a.findViewById(R.id.friendItemsGrid);
        // Waits for the first item to show, then checks it is the sealed one alone.
        await(() -> !names(friend).equals("[]"));
        assertEquals("[Sealed]", names(friend));
        // No dialog means the bare "trade_accepted" did not open an accept prompt.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aLostConnectionSaysSoAndClosesTheScreen() throws Exception {
        BluetoothTradeActivity a = connectedAlone();
        // Closing the feeder ends a's input stream, as if bob had hung up; a must show
        // connection_lost and finish.
        shadowOf(bob.createRfcommSocketToServiceRecord(UUID.randomUUID())).getInputStreamFeeder().close();

        await(a::isFinishing);
        assertEquals(a.getString(R.string.connection_lost), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void connectListsThePairedDeviceAndPickingItConnects() throws Exception {
        // With bob as the only bonded device, the scan list has exactly one row.
        shadowOf(adapter).setBondedDevices(Set.of(bob));
        BluetoothSocket socket = bob.createRfcommSocketToServiceRecord(UUID.randomUUID());
        // The connect is held, so the "connecting" status can be checked before it completes.
        shadowOf(socket).blockConnect();
        BluetoothTradeActivity a = start();
        TextView status = a.findViewById(R.id.connectedTo);

        // Clicking the status text opens the scan dialog.
        status.performClick();
        Dialog scan = ShadowDialog.getLatestDialog();
        ListView devices = scan.findViewById(R.id.devicesList);
        assertEquals(1, devices.getAdapter().getCount());
        assertEquals("Bob\n" + bob.getAddress(), devices.getAdapter().getItem(0));
        // Clicking the row runs the dialog's click handler; the idle runs what it posted, such as
        // the dismiss.
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        shadowOf(getMainLooper()).idle();

        assertFalse(scan.isShowing());
        // While the connect is blocked, the status reads the prefix plus the "connecting" text.
        assertEquals(a.getString(R.string.title_connected_to) + a.getString(R.string.title_connecting), status.getText().toString());
        shadowOf(socket).unblockConnect();
        await(a::isConnectionEstablished);
        // Once connected, the status shows the partner's name.
        assertEquals(a.getString(R.string.title_connected_to) + "Bob", status.getText().toString());
    }

    private BluetoothDevice device(String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    private long item(String name) {
        // The id passed in is 0; the id read after the insert is what the final checks compare
        // against.
        InventoryItem item = new InventoryItem(0, name, "Skin", "w", false, false, false, false, 35, 1,
                InventoryItem.TYPE.TYPE_WEAPON, "c");
        InventoryDatabase.getInstance(app).addInventoryItem(item);
        return item.getId();
    }

    private BluetoothTradeActivity start() {
        // setup() runs the activity through create, start and resume; the controller is kept so
        // teardown can destroy the screen.
        ActivityController<BluetoothTradeActivity> screen = Robolectric.buildActivity(BluetoothTradeActivity.class).setup();
        screens.add(screen);
        return screen.get();
    }

    /** One side, connected to Bob; the test plays Bob on the shared client socket. */
    private BluetoothTradeActivity connectedAlone() throws InterruptedException {
        BluetoothTradeActivity a = start();
        a.connectDevice(new Intent().putExtra(ScanDevicesDialog.EXTRA_DEVICE_ADDRESS, bob.getAddress()), true);
        await(a::isConnectionEstablished);
        return a;
    }

    /** Copies what one socket sends into what the other receives, on a thread that stays alive. */
    private void pipe(BluetoothSocket from, BluetoothSocket to) {
        InputStream sent = shadowOf(from).getOutputStreamSink();
        OutputStream received = shadowOf(to).getInputStreamFeeder();
        Thread pipe = new Thread(() -> {
            byte[] buffer = new byte[1024];
            try {
                // read returns -1 at end of stream, which ends the loop; an interrupt surfaces as
                // the IOException caught below.
                for (int n; (n = sent.read(buffer)) > 0; ) {
                    received.write(buffer, 0, n);
                    received.flush();
                }
            } catch (IOException e) {
                // interrupted at the end of the test
            }
        });
        // Daemon, so a pipe still blocked in read cannot keep the JVM alive.
        pipe.setDaemon(true);
        pipe.start();
        pipes.add(pipe);
    }

    /** Runs what the connection threads post until done holds (at most 5 s), then once more. */
    private void await(BooleanSupplier done) throws InterruptedException {
        // The assert fails the test once 5 s have passed. The sleep gives the other threads time
        // to post, and idle runs what they posted. The do-while idles at least once even when done
        // already holds, and the final idle runs what the last step posted.
        long end = System.currentTimeMillis() + 5000;
        do {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        } while (!done.getAsBoolean());
        shadowOf(getMainLooper()).idle();
    }

    /** Waits for a dialog that asks to accept the trade, other than the one given. */
    private Dialog awaitAcceptDialog(Dialog before) throws InterruptedException {
        // The newest dialog must differ from the one given and carry an accept button.
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.buttonAccept) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String names(GridView grid) {
        List<String> names = new ArrayList<>();
        // Names in adapter order, e.g. "[M4A4]"; an empty grid gives "[]".
        for (InventoryItem item : ((BaseCsAdapter) grid.getAdapter()).getData()) names.add(item.getName());
        return names.toString();
    }

    private static int position(GridView grid, String name) {
        List<InventoryItem> data = ((BaseCsAdapter) grid.getAdapter()).getData();
        // Returns -1 when the name is absent, which the check that M4A4 left the inventory relies
        // on.
        for (int i = 0; i < data.size(); i++) if (data.get(i).getName().equals(name)) return i;
        return -1;
    }
}
