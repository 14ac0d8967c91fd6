/*
 * Manages one Bluetooth RFCOMM link to a partner. start() runs a secure and an insecure accept
 * thread on the same UUID, and connect() runs a ConnectThread toward a chosen device. Whichever
 * side obtains a socket first calls connected(), which cancels the other threads and starts a
 * ConnectedThread. All state changes are synchronized on the service object and reported to the
 * listener, and both a failed connect and a lost link go back to start(), so the service returns
 * to listening. write() appends a newline to each message, and the reader splits the incoming
 * stream on it.
 */
package com.welnotix.casesimulator.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Sets up and manages the Bluetooth connection to a trade partner: one thread listens for
 * incoming connections, one connects to a device and one runs the connection.
 * Every message ends with '\n' on the stream, so each MESSAGE_READ carries one whole message
 * (the messages themselves are Base64 text, which has no newlines).
 */
public class BluetoothConnectService {
	private static final String TAG = BluetoothConnectService.class.getSimpleName();

	private static final String NAME_SECURE = "CaseSimulatorTradeSecure";
	private static final String NAME_INSECURE = "CaseSimulatorTradeInsecure";
	/**
	 * The server record and the client socket both use this UUID, so the two partners must agree
	 * on it to find each other.
	 */
	private static final UUID SERVICE_UUID = UUID.fromString("6c9f3a52-1e7d-4b08-9d45-a2f1c3e87b16");

	/**
	 * Appended by ConnectedThread.write and used by the reader to split messages; splitting works
	 * only while payloads contain no newline byte.
	 */
	private static final byte MESSAGE_END = '\n';

	// connection states
	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	private final BluetoothAdapter mAdapter;
	private final BluetoothListener mListener;
	private AcceptThread mSecureAcceptThread;
	private AcceptThread mInsecureAcceptThread;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;
	/**
	 * Read and written only inside synchronized methods or blocks on this service object.
	 */
	private int mState;

	public BluetoothConnectService(Context context, BluetoothListener listener) {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mListener = listener;
		mState = STATE_NONE;
	}

	private synchronized void setState(int state) {
		mState = state;
		// The listener runs while the service monitor is held, on whichever thread changed the
		// state: the caller's thread or a worker thread.
		mListener.onNewMessage(Constants.MESSAGE_STATE_CHANGE, state, null, -1, null);
	}

	public synchronized int getState() {
		return mState;
	}

	/**
	 * Listens for a partner to connect (state 1).
	 */
	public synchronized void start() {
		// Drops any outgoing attempt and any running connection before listening; accept threads
		// that already exist are kept rather than restarted.
		cancelConnectThreads();

		setState(STATE_LISTEN);

		// The null checks stop a second start() from opening another server socket; after
		// connected() or stop() these fields are null, so fresh threads are created.
		if (mSecureAcceptThread == null) {
			mSecureAcceptThread = new AcceptThread(true);
			mSecureAcceptThread.start();
		}
		if (mInsecureAcceptThread == null) {
			mInsecureAcceptThread = new AcceptThread(false);
			mInsecureAcceptThread.start();
		}
	}

	/**
	 * Connects to the given device (state 2).
	 */
	public synchronized void connect(BluetoothDevice device, boolean secure) {
		// An attempt that is still in progress is cancelled, so its socket is closed before a new
		// ConnectThread replaces it.
		if (mState == STATE_CONNECTING && mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}

		mConnectThread = new ConnectThread(device, secure);
		mConnectThread.start();
		// The state is set after the thread starts, but the thread's own synchronized completion
		// cannot run before this because connect() still holds the monitor.
		setState(STATE_CONNECTING);
	}

	/**
	 * Runs the connection on the socket (state 3); stops listening and connecting.
	 */
	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
		// Runs on the accept or connect thread that got the socket, while that thread holds the
		// monitor.
		cancelConnectThreads();
		// Accept threads are cancelled even if one of them produced the socket: the server sockets
		// close, but the accepted socket is separate and stays open.
		cancelAcceptThreads();

		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();

		// The device name goes out before the CONNECTED state, so the listener already knows the
		// partner when the state changes.
		mListener.onNewMessage(Constants.MESSAGE_DEVICE_NAME, -1, device.getName(), -1, null);
		setState(STATE_CONNECTED);
	}

	public synchronized void stop() {
		cancelConnectThreads();
		cancelAcceptThreads();
		setState(STATE_NONE);
	}

	/**
	 * Sends one message to the partner. Does nothing unless connected.
	 */
	public void write(byte[] out) {
		ConnectedThread r;
		synchronized (this) {
			// State is checked and the thread captured under the lock, but the write itself
			// happens outside it, so a slow socket write does not block state changes.
			if (mState != STATE_CONNECTED || mConnectedThread == null) return;
			r = mConnectedThread;
		}
		r.write(out);
	}

	private synchronized void cancelConnectThreads() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
	}

	private synchronized void cancelAcceptThreads() {
		if (mSecureAcceptThread != null) {
			mSecureAcceptThread.cancel();
			mSecureAcceptThread = null;
		}
		if (mInsecureAcceptThread != null) {
			mInsecureAcceptThread.cancel();
			mInsecureAcceptThread = null;
		}
	}

	private void connectionFailed(ConnectThread thread) {
		synchronized (this) {
			// Ignores a thread that has already been replaced or cancelled, so an old failure
			// cannot restart listening over a newer attempt.
			if (mConnectThread != thread) return;
			mConnectThread = null;
		}
		mListener.onNewMessage(Constants.MESSAGE_TOAST, -1, "Unable to connect device", -1, null);
		// Called outside the block above; start() takes the monitor itself.
		start();
	}

	private void connectionLost(ConnectedThread thread) {
		synchronized (this) {
			// Same staleness check as connectionFailed, keyed on the connected thread.
			if (mConnectedThread != thread) return;
			mConnectedThread = null;
		}
		mListener.onNewMessage(Constants.MESSAGE_TOAST, -1, "Device connection was lost", -1, null);
		start();
	}

	private static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) closeable.close();
		} catch (IOException e) {
			Log.e(TAG, "close() failed", e);
		}
	}

	/**
	 * Waits for an incoming connection, until one is accepted or the thread is cancelled.
	 */
	private class AcceptThread extends Thread {
		private final BluetoothServerSocket mmServerSocket;
		/**
		 * Volatile because cancel() sets it from another thread while run() loops on it.
		 */
		private volatile boolean mmCanceled = false;

		public AcceptThread(boolean secure) {
			BluetoothServerSocket tmp = null;
			try {
				if (secure) {
					tmp = mAdapter.listenUsingRfcommWithServiceRecord(NAME_SECURE, SERVICE_UUID);
				} else {
					tmp = mAdapter.listenUsingInsecureRfcommWithServiceRecord(NAME_INSECURE, SERVICE_UUID);
				}
			} catch (IOException e) {
				Log.e(TAG, "listen() failed", e);
			}
			mmServerSocket = tmp;
		}

		public void run() {
			// If listen failed, the socket is null and the thread ends at once, so this side
			// accepts nothing on that channel.
			if (mmServerSocket == null) return;

			while (!mmCanceled) {
				BluetoothSocket socket;
				try {
					// Blocks until a partner connects or cancel() closes the server socket; a
					// close makes accept() throw, which ends the loop.
					socket = mmServerSocket.accept();
				} catch (IOException e) {
					if (!mmCanceled) Log.e(TAG, "accept() failed", e);
					break;
				}

				synchronized (BluetoothConnectService.this) {
					// Accepts in LISTEN or CONNECTING, so an incoming partner wins over an
					// outgoing attempt still in progress, and connected() cancels that attempt.
					if (!mmCanceled && (mState == STATE_LISTEN || mState == STATE_CONNECTING)) {
						connected(socket, socket.getRemoteDevice());
						// No close is needed here: connected() has already cancelled this thread,
						// which closed its server socket; cancel() skips interrupt() because it
						// runs on this same thread.
						return;
					}
				}
				// not ready or already connected: drop the new socket
				closeQuietly(socket);
			}
		}

		public void cancel() {
			mmCanceled = true;
			closeQuietly(mmServerSocket);
			// a blocked accept() may not return on close(), so wake it as well
			if (Thread.currentThread() != this) interrupt();
		}
	}

	/**
	 * Makes an outgoing connection to a device; it either succeeds or fails.
	 */
	private class ConnectThread extends Thread {
		private final BluetoothSocket mmSocket;
		private final BluetoothDevice mmDevice;

		public ConnectThread(BluetoothDevice device, boolean secure) {
			mmDevice = device;
			BluetoothSocket tmp = null;
			try {
				if (secure) {
					tmp = device.createRfcommSocketToServiceRecord(SERVICE_UUID);
				} else {
					tmp = device.createInsecureRfcommSocketToServiceRecord(SERVICE_UUID);
				}
			} catch (IOException e) {
				Log.e(TAG, "create() failed", e);
			}
			mmSocket = tmp;
		}

		public void run() {
			// discovery slows a connection down
			mAdapter.cancelDiscovery();

			try {
				// A null socket from a failed create takes the same failure path as a failed
				// connect.
				if (mmSocket == null) throw new IOException("no socket");
				mmSocket.connect();
			} catch (IOException e) {
				closeQuietly(mmSocket);
				connectionFailed(this);
				return;
			}

			synchronized (BluetoothConnectService.this) {
				// If connect() or stop() replaced this attempt in the meantime, the new socket is
				// closed instead of taking over.
				if (mConnectThread != this) {
					closeQuietly(mmSocket);
					return;
				}
				// Cleared before connected() so that its cancelConnectThreads does not close
				// mmSocket, which is the socket being handed over.
				mConnectThread = null;
				connected(mmSocket, mmDevice);
			}
		}

		public void cancel() {
			closeQuietly(mmSocket);
		}
	}

	/**
	 * Runs the connection: reads the messages and writes them.
	 */
	private class ConnectedThread extends Thread {
		private final BluetoothSocket mmSocket;
		private final InputStream mmInStream;
		private final OutputStream mmOutStream;
		private volatile boolean mmCanceled = false;

		public ConnectedThread(BluetoothSocket socket) {
			mmSocket = socket;
			InputStream tmpIn = null;
			OutputStream tmpOut = null;
			try {
				tmpIn = socket.getInputStream();
				tmpOut = socket.getOutputStream();
			} catch (IOException e) {
				Log.e(TAG, "sockets not created", e);
			}
			mmInStream = tmpIn;
			mmOutStream = tmpOut;
		}

		public void run() {
			// One read returns at most 1024 bytes, and reads need not match message boundaries;
			// message collects bytes across reads, e.g. a read of "AB\nC" reports "AB" and keeps
			// "C" for the next read.
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream message = new ByteArrayOutputStream();

			try {
				if (mmInStream == null) throw new IOException("no input stream");
				while (!mmCanceled) {
					int count = mmInStream.read(buffer);
					if (count < 0) throw new IOException("end of stream");

					for (int i = 0; i < count; i++) {
						if (buffer[i] != MESSAGE_END) {
							message.write(buffer[i]);
						} else if (message.size() > 0) {
							byte[] bytes = message.toByteArray();
							message.reset();
							// toByteArray gives a new array, so the listener may keep the bytes
							// after message is reset.
							mListener.onNewMessage(Constants.MESSAGE_READ, bytes.length, null, bytes.length, bytes);
						}
					}
				}
			} catch (IOException e) {
				// A cancelled thread exits silently; only an unexpected failure reports the loss
				// and restarts listening.
				if (!mmCanceled) {
					Log.e(TAG, "disconnected", e);
					connectionLost(this);
				}
			}
		}

		public void write(byte[] out) {
			// Example: a 4-byte payload becomes 5 bytes, with '\n' last.
			byte[] framed = new byte[out.length + 1];
			System.arraycopy(out, 0, framed, 0, out.length);
			framed[out.length] = MESSAGE_END;
			try {
				// Locking on this thread object stops two callers from interleaving the bytes of
				// different messages.
				synchronized (this) {
					mmOutStream.write(framed);
					mmOutStream.flush();
				}
				// Reports the payload without the delimiter, so its length is out.length, not
				// framed.length.
				mListener.onNewMessage(Constants.MESSAGE_WRITE, -1, null, out.length, out);
			} catch (IOException e) {
				Log.e(TAG, "Exception during write", e);
			}
		}

		public void cancel() {
			mmCanceled = true;
			closeQuietly(mmSocket);
			// a blocked read() may not return on close(), so wake it as well
			if (Thread.currentThread() != this) interrupt();
		}
	}
}
