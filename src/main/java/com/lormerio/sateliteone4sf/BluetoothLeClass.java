package com.lormerio.sateliteone4sf;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.lormerio.sateliteone4sf.bluetooth.util.SampleGattAttributes;
import com.lormerio.sateliteone4sf.util.DLog;

import java.util.List;
import java.util.UUID;

public class BluetoothLeClass {
	private final static String TAG = BluetoothLeClass.class.getSimpleName();
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private String mBluetoothDeviceAddress;
	private BluetoothGatt mBluetoothGatt;
	private Context mContext;
	private boolean mGattConnected = false;
	/**
	 * Static, so one flag governs every instance; initialize() resets it to true.
	 */
	public static boolean ALLOW_CONNECT = true;



	public interface OnScanBleListener {
		public void onScanResultDevice(BluetoothDevice device, int rssi,
				byte[] scanRecord);
	}
	public interface OnConnectListener {
		public void onConnect(BluetoothGatt gatt);
	}
	public interface OnDisconnectListener {
		public void onDisconnect(BluetoothGatt gatt);
	}
	public interface OnServiceDiscoverListener {
		public void onServiceDiscover(BluetoothGatt gatt);
	}
 
	public interface  OnDataAvailableListener  {
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status)  ;
		public void  onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic)  ;
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) ; 
	}
	private OnScanBleListener mOnScanBleListener;
	private OnConnectListener mOnConnectListener;
	private OnDisconnectListener mOnDisconnectListener;
	private OnServiceDiscoverListener mOnServiceDiscoverListener;
	private OnDataAvailableListener mOnDataAvailableListener;
	public void setOnConnectListener(OnConnectListener mOnConnectListener) {
		this.mOnConnectListener = mOnConnectListener;
	}
	public void setOnDisconnectListener(
			OnDisconnectListener mOnDisconnectListener) {
		this.mOnDisconnectListener = mOnDisconnectListener;
	}
	public void setOnServiceDiscoverListener(
			OnServiceDiscoverListener mOnServiceDiscoverListener) {
		this.mOnServiceDiscoverListener = mOnServiceDiscoverListener;
	}
	public void setOnDataAvailableListener(
			OnDataAvailableListener mOnDataAvailableListener) {
		this.mOnDataAvailableListener = mOnDataAvailableListener;
	}
	public BluetoothLeClass(Context context) {
		mContext = context;
	} 
	private LeScanCallback mLeScanCallback = new LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			DLog.e(TAG,"----3214-----------------------------------");
			// Results arriving after stopBleScan cleared the listener are only logged.
			if(mOnScanBleListener!=null){
				mOnScanBleListener.onScanResultDevice(device, rssi, scanRecord);
			}else{
				DLog.e(TAG, "mOnScanBleListener == null");
			}
		}
	};
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt, int status,
				int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				
				// The connect listener fires before the ALLOW_CONNECT check, so it is notified
				// even when further setup is skipped. mGattConnected is set on success, with or
				// without a listener.
				if(status==BluetoothGatt.GATT_SUCCESS){
					mGattConnected = true;
				}
				if(mOnConnectListener!=null&&status==BluetoothGatt.GATT_SUCCESS){
					mOnConnectListener.onConnect(gatt); 
				}
				if(!ALLOW_CONNECT){
					DLog.e(TAG, "Connected to GATT server  ALLOW_CONNECT = "+ ALLOW_CONNECT) ;
					return;
				}
				// status 133: connection error, close and reconnect after a delay
				if (status == 133) {
					mGattConnected = false;
					// Runs off the callback thread. After 1 s it disconnects and closes, which
					// nulls mBluetoothGatt. After 3 s more, connect() therefore takes the
					// connectGatt path rather than reusing the old handle.
					new Thread(){ 
						@Override
						public void run() {
							try {
								Thread.sleep(1000);
								disconnect();
								close();
								Thread.sleep(3000); 
								connect(mBluetoothDeviceAddress);
								DLog.e(TAG, "1111111111234567890 status == 133 Trying to create a new connection.   connect = ") ;
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						}
						
					}.start();
					
				} else {
					boolean discoverServices  = false;
					// mBluetoothGatt may already be null if close() ran first; discovery is then
					// skipped and false is logged.
					if(mBluetoothGatt!=null){
						discoverServices=	mBluetoothGatt.discoverServices();
					} 
					DLog.e(TAG, "Attempting to start service discovery:"
							+ discoverServices+":::mBluetoothGatt = "+mBluetoothGatt);
			}
				DLog.e(TAG, "Connected to GATT server. status = "+status+"::::newState = "+newState ) ;
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				mGattConnected = false;
				if(mOnDisconnectListener!=null){
					mOnDisconnectListener.onDisconnect(gatt);
				}
				DLog.e(TAG, "Disconnected from GATT server.");
				// Releasing the handle here means the next connect() builds a fresh connection
				// even for the same address.
				close();
			}

		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			DLog.e(TAG,
					"----------onServicesDiscovered received: " + status);
			if (status == BluetoothGatt.GATT_SUCCESS
					&& mOnServiceDiscoverListener != null) {
				mOnServiceDiscoverListener.onServiceDiscover(gatt);
			} else if (status == 129) {
				// status 129: internal error, disconnect and close shortly after
				disconnect(); 
				// close() is delayed 500 ms so the disconnect request can be issued before the
				// handle is released.
				new Thread(){
					public void run() {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						} 
						close();
					};
				}.start();
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			DLog.e(TAG, "----------onCharacteristicRead received: "
					+ status);
			if(mOnDataAvailableListener!=null){ 
				mOnDataAvailableListener.onCharacteristicRead(gatt, characteristic, status) ;
			}
		} 
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			DLog.e(TAG, "----------onCharacteristicChanged received: " );
			if(mOnDataAvailableListener!=null){ 
				mOnDataAvailableListener.onCharacteristicChanged(gatt, characteristic);
			}
		}
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
				int status) {
			DLog.e(TAG, "----------onCharacteristicWrite received: status = " + status);
			if(mOnDataAvailableListener!=null){ 
				// Failed writes are only logged and never reach the listener.
				if(status == BluetoothGatt.GATT_SUCCESS)
					mOnDataAvailableListener.onCharacteristicWrite(gatt, characteristic); 
			}
		} 
	};
	public BluetoothGatt getBluetoothGatt() { 
		return mBluetoothGatt;
	}
	public boolean isGattConnected() { 
		return mGattConnected;
	}


	/**
	 * Initializes a reference to the local Bluetooth adapter.
	 * 
	 * @return Return true if the initialization is successful.
	 */

	@SuppressLint("InlinedApi")
	public boolean initialize() {
		// For API level 18 and above, get a reference to BluetoothAdapter
		// through
		// BluetoothManager.
		if (mBluetoothManager == null) {
			// The manager is cached across calls; the adapter is fetched again on every call.
			mBluetoothManager = (BluetoothManager) mContext
					.getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				DLog.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}
		// Set before the adapter check, so a failed initialize still re-enables connecting.
		ALLOW_CONNECT=true;
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			DLog.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		return true;
	}
	public BluetoothAdapter getBluetoothAdapter() {
		return mBluetoothAdapter;
	} 
	public void startBleScan(OnScanBleListener onScanBleListener) {
		if (mBluetoothAdapter != null) {
			// The listener is stored only when scanning actually starts.
			this.mOnScanBleListener = onScanBleListener;
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			try {
				// Thrown and caught at once, only to log a stack trace; callers see no error.
				throw new Exception(TAG+"startBleScan mBluetoothAdapter==null");
			} catch (Exception e) {
				e.printStackTrace();
				DLog.e(e.getMessage());
			}

		}
	}

	public void stopBleScan() {
		// Cleared before stopping, so late scan results are not delivered.
		mOnScanBleListener = null;
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		} else {
			try {
				throw new Exception(TAG+"stopBleScan mBluetoothAdapter==null");
			} catch (Exception e) {
				e.printStackTrace();
				DLog.e(e.getMessage());
			}
		}
	}

	/**
	 * Connects to the GATT server hosted on the Bluetooth LE device.
	 * 
	 * @param address
	 *            The device address of the destination device.
	 * 
	 * @return Return true if the connection is initiated successfully. The
	 *         connection result is reported asynchronously through the
	 *         {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
	 *         callback.
	 */

	public boolean connect(final String address) {
		if (mBluetoothAdapter == null || address == null) {
			DLog.e(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}

		// Previously connected device. Try to reconnect.
		if (mBluetoothDeviceAddress != null
				&& address.equals(mBluetoothDeviceAddress)
				&& mBluetoothGatt != null) {
			boolean connect = mBluetoothGatt.connect();
			DLog.e(TAG, "Trying to use an existing mBluetoothGatt for connection. connect = " + connect);
			// This is the result of the reconnect request, not a confirmed connection; the state
			// callback corrects it later.
			mGattConnected = connect;
			return connect;
		}

		final BluetoothDevice device = mBluetoothAdapter
				.getRemoteDevice(address);

		if (device == null) {
			DLog.e(TAG, "Device not found.  Unable to connect.");
			return false;
		}
		// We want to directly connect to the device, so we are setting the
		// autoConnect parameter to false.
		DLog.e(TAG, "22222222221234567890Trying to create a new connection.");
		// The callback may fire before the address is stored below. The 133 retry reads
		// mBluetoothDeviceAddress only after sleeping. A handle still open for another address is
		// closed first.
		close();
		mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
		DLog.e(TAG, "Trying to create a new connection.");
		// Stored only after connectGatt, so a rejected address leaves the previous one in place.
		mBluetoothDeviceAddress = address;
		return true;
	}

	/**
	 * Disconnects an existing connection or cancel a pending connection. The
	 * disconnection result is reported asynchronously through the
	 * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
	 * callback.
	 */
	public synchronized void disconnect() {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			DLog.e(TAG, "BluetoothAdapter not initialized");
			return;
		}
		DLog.e(TAG, "====================disconnect" );
		mBluetoothGatt.disconnect(); 
		// Cleared at once, without waiting for the DISCONNECTED callback.
		mGattConnected = false;
	}

	/**
	 * After using a given BLE device, the app must call this method to ensure
	 * resources are released properly.
	 */
	public synchronized void close() {
		if (mBluetoothGatt == null) {
			DLog.e(TAG, "------------------------mBluetoothGatt == null");
			return;
		}
		DLog.e(TAG, "------------------------close-");
		mBluetoothGatt.close(); 
		mGattConnected = false;
		// Nulling the handle is what forces connect() onto the new-connection path.
		mBluetoothGatt = null;
	}

	/**
	 * Request a read on a given {@code BluetoothGattCharacteristic}. The read
	 * result is reported asynchronously through the
	 * {@code BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
	 * callback.
	 * 
	 * @param characteristic
	 *            The characteristic to read from.
	 */

	public synchronized void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			DLog.e(TAG, "BluetoothAdapter not initialized");
			return;
		}
		boolean initiated = mBluetoothGatt.readCharacteristic(characteristic);
		DLog.e(TAG, "-------------------readCharacteristic success = "+initiated+"::::uuid = " );
	}
	/**
	 * Enables or disables notification on a give characteristic.
	 * 
	 * @param characteristic
	 *            Characteristic to act on.
	 * @param enabled
	 *            If true, enable notification. False otherwise.
	 */

	public synchronized void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
			boolean enabled) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			DLog.e(TAG, "BluetoothAdapter not initialized");
			return;
		}
		boolean notificationSet = mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		  BluetoothGattDescriptor descriptor =
			      characteristic.getDescriptor(
			         UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
			      descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
			          : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			      mBluetoothGatt.writeDescriptor(descriptor); 
			      
		DLog.e(TAG, "-----------------setCharacteristicNotification = "+notificationSet );
	}
	public synchronized void writeCharacteristic( BluetoothGattCharacteristic
			characteristic){
		if(mBluetoothGatt!=null){
			mBluetoothGatt.writeCharacteristic(characteristic);
		}else{
			DLog.e(TAG, "-------------writeCharacteristic ==== null ");
		} 
		
		
	}
	public synchronized void writeDescriptor(BluetoothGattDescriptor descriptor){
		if(mBluetoothGatt!=null)
		mBluetoothGatt.writeDescriptor(descriptor);
		// Logs true when nothing was written because there was no handle.
		DLog.e(TAG, "-------------writeDescriptor ===="+(mBluetoothGatt==null));
	}

	/**
	 * Retrieves a list of supported GATT services on the connected device. This
	 * should be invoked only after {@code BluetoothGatt#discoverServices()}
	 * completes successfully.
	 * 
	 * @return A {@code List} of supported services.
	 */
	public synchronized List<BluetoothGattService> getSupportedGattServices() {
		// Returns null, not an empty list, when there is no handle.
		if (mBluetoothGatt == null) {
			DLog.e(TAG, "---------------------------mBluetoothGatt == null");
			return null;
		}
		return mBluetoothGatt.getServices();
	}
}
