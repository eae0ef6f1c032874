/*
 * Wraps an Android BLE GATT connection to one device at a time. initialize obtains the adapter,
 * and connect opens a GATT connection. When it connects, the callback sets STATE_CONNECT and
 * starts service discovery; when discovery succeeds, displayGattServices runs on a new thread to
 * cache the notify and write characteristics, then STATE_SERVICE_DISCOVER is set.
 * writeCharacteristic(String, Handler, byte[]) drives this sequence: it retries initialize and
 * connect, then a background thread polls both flags every 200 ms and sends the bytes once they
 * are set. The flags and cached characteristics are shared between the caller, the GATT callback
 * and these worker threads, and an established link that drops is reconnected to the last address.
 */
package os.blue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.util.List;
import java.util.UUID;

public class BluetoothLeClass {
	private static final String TAG = BluetoothLeClass.class.getSimpleName();   
	
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;

    private Handler mHandler; 
    
    private Context mContext;
    
    /**
     * Current connection. connect replaces it, close nulls it, and the callback and worker threads
     * read it; the polling loop in writeCharacteristic runs only while it is non-null.
     */
    private BluetoothGatt mBluetoothGatt;
    /**
     * Recorded by connect after connectGatt. The callback reconnects to it, and connect compares
     * against it to detect a repeat call for the same device.
     */
    private String mBluetoothDeviceAddress;
    
    /**
     * Volatile because the GATT callback thread writes these flags while the polling thread reads
     * them. STATE_CONNECT is set only on STATE_CONNECTED, and STATE_SERVICE_DISCOVER only after
     * displayGattServices has run.
     */
    private volatile boolean STATE_CONNECT = false;
    private volatile boolean STATE_SERVICE_DISCOVER = false;
    
    /**
     * Cached by displayGattServices, which keeps the first match of each. They are cleared on
     * disconnect and close so the next discovery fills them again.
     */
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;
    
    private OnConnectListener mOnConnectListener;
	private OnDisconnectListener mOnDisconnectListener;
	private OnServiceDiscoverListener mOnServiceDiscoverListener;
	private OnDataAvailableListener mOnDataAvailableListener;
	
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Discovery is started on the stored mBluetoothGatt, not the gatt argument. The
            // connect listener runs first.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                STATE_CONNECT = true;
                if (mOnConnectListener != null) {
                    mOnConnectListener.onConnect(gatt);
                    System.out.println("Connected to GATT server.");
                }
                boolean discoverServices = mBluetoothGatt.discoverServices();
                System.out.println("Attempting to start service discovery:" + discoverServices);
            } else if (newState != BluetoothProfile.STATE_CONNECTING) {
                // Only a link that was up drops on its own: disconnect() and close() clear
                // STATE_CONNECT first, and a failed attempt never set it.
                boolean dropped = STATE_CONNECT;
                // Any state other than connected or connecting counts as a disconnect, so both
                // flags and both cached characteristics are reset.
                STATE_CONNECT = false;
                STATE_SERVICE_DISCOVER = false;
                notifyCharacteristic = null;
                writeCharacteristic = null;
                Log.i(TAG, "Disconnected from GATT server.");
                // Try to reconnect to the last known device
                if (dropped) {
                    // Same address, and STATE_CONNECT is now false, so connect skips its early
                    // return. It closes the old mBluetoothGatt and opens a fresh connection.
                    connect(mBluetoothDeviceAddress);
                }
                if (mOnDisconnectListener != null) {
                    mOnDisconnectListener.onDisconnect(gatt);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // The listener is told about discovery whatever the status is.
            if (mOnServiceDiscoverListener != null) {
                mOnServiceDiscoverListener.onServiceDiscover(gatt);
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Runs on a new thread so the callback returns at once. The flag is set only after
                // matching finishes, so the polling writer never sees it before the
                // characteristics are cached.
                new Thread() {
                    @Override
                    public void run() {
                        // If no handler has been stored yet, displayGattServices returns at once.
                        // The flag is still set, but no characteristic is cached.
                        displayGattServices(mHandler);
                        STATE_SERVICE_DISCOVER = true;
                    }
                }.start();
            } else {
                System.out.println("onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (mOnDataAvailableListener != null) {
                mOnDataAvailableListener.onCharacteristicRead(gatt, characteristic, status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Values notified by the device reach the listener through its onCharacteristicWrite
            // method.
            if (mOnDataAvailableListener != null) {
                mOnDataAvailableListener.onCharacteristicWrite(gatt, characteristic);
            }
        }
    };
	
    public interface OnConnectListener {
		public void onConnect(BluetoothGatt gatt);
	}
    
    public interface OnDisconnectListener {
		public void onDisconnect(BluetoothGatt gatt);
	}
    
    public interface OnServiceDiscoverListener {
		public void onServiceDiscover(BluetoothGatt gatt);
	}
    
    public interface OnDataAvailableListener {  
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);  
		
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
	}

    public BluetoothLeClass(Context c) {     
    	mContext = c;   
    } 
    
    public void setOnConnectListener(OnConnectListener l) {
		mOnConnectListener = l;
	}
    
    public void setOnDisconnectListener(OnDisconnectListener l) {
		mOnDisconnectListener = l;
	}
    
    public void setOnServiceDiscoverListener(OnServiceDiscoverListener l) {
		mOnServiceDiscoverListener = l;
	}
    
    public void setOnDataAvailableListener(OnDataAvailableListener l) {
		mOnDataAvailableListener = l;
	}

    /**
     * Drops any previous adapter after cancelling discovery, so each call fetches the manager and
     * adapter again. Returns false if either is unavailable.
     */
    public boolean initialize() {
        if(null != mBluetoothAdapter)
        {
        	mBluetoothAdapter.cancelDiscovery();
        	mBluetoothAdapter = null;
        	mBluetoothManager = null;
        }
        
    	if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                System.out.println("Unable to initialize BluetoothManager.");
                return false;
            }
        } 

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
        	 System.out.println("Unable to obtain a BluetoothAdapter.");
            return false;
        } 

        return true;
    }
    
    /**
     * Returns true when a connection attempt was started or the same device is already connected;
     * the real outcome arrives later in onConnectionStateChange. Returns false for no adapter, a
     * null address or no device.
     */
    public boolean connect(final String address) {
        if (mBluetoothAdapter == null || address == null) {
            Log.i(TAG, "BluetoothAdapter not initialized or unspecified address.");

            return false;
        }

        // Previously connected device.  Try to reconnect.
        if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress)
                && mBluetoothGatt != null) {
	    	// Same address with a live link: returns without opening a new connection. If not
	    	// connected, it falls through and builds a new one.
	    	if(STATE_CONNECT)
	    	{
	    		return true;
	    	}
	    	else
	    	{
	    		   Log.i(TAG, "Trying to use an existing mBluetoothGatt for connection." +
	    			   		" Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
	    	}
        }

        // For a string that is not a valid Bluetooth address, getRemoteDevice throws
        // IllegalArgumentException rather than returning null.
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.i(TAG, "Device not found.  Unable to connect.");   
            STATE_CONNECT = false;
            STATE_SERVICE_DISCOVER = false;
            return false;
        } 

        // We want to directly connect to the device, so we are setting the autoConnect parameter to false. 
        if (mBluetoothGatt != null) {
            // The old connection is closed first so its callbacks stop and its resources are
            // released before the new one replaces it.
            mBluetoothGatt.close();
        }
        mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
        Log.i(TAG, "Trying to create a new connection.");
        mBluetoothDeviceAddress = address;
        return true;
    }
    
    /**
     * Disconnects an existing connection or cancel a pending connection. The disconnection result
      * is reported asynchronously through the 
      * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)} 
     * callback.
     */
    public void disconnect() {
    	// Flags are cleared before calling disconnect, so the resulting callback sees
    	// STATE_CONNECT false and does not reconnect.
    	STATE_CONNECT = false;
    	STATE_SERVICE_DISCOVER = false;
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }  
        Log.w(TAG, "disconnect");
    }
    
    /**
     * After using a given BLE device, the app must call this method to ensure resources are
     * released properly.
     */
    public void close() { 
    	notifyCharacteristic = null;
    	writeCharacteristic = null;
    	
    	STATE_CONNECT = false;
    	STATE_SERVICE_DISCOVER = false;
    	
    	// After close, connect must build a new connection, and the polling loop in
    	// writeCharacteristic stops at its next check.
    	if (mBluetoothGatt == null) {
    		return;  
    	}
    	mBluetoothGatt.close();
    	mBluetoothGatt = null;
    }
    
    //--------------bluetooth command-------------------
    
	 /**
	  * Request a read on a given {@code BluetoothGattCharacteristic}. The read result is reported
	  * asynchronously through the {@code BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
	  * callback.
	  *
	  * @param characteristic The characteristic to read from.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        // The value comes back through onCharacteristicRead to the data listener.
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.i(TAG, "BluetoothAdapter not initialized2");
            return;
        } 
        mBluetoothGatt.readCharacteristic(characteristic);
    }
    
    
    /**
     * Enables or disables the notification on a give characteristic.
     *
     * @param characteristic Characteristic to act on.
     * @param enabled If true, enable notification.  False otherwise.
     */
    public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            return false;
        }
        // Enables only local delivery of notifications; the descriptor write in
        // displayGattServices tells the device to send them.
        return mBluetoothGatt.setCharacteristicNotification(characteristic, enabled); 
    }
    
    /**
     * Writes a give characteristic and its values to the associated remote device.
     *
     * <p>Once the write is done, the callback
     * {@code onCharacteristicWrite(BluetoothGatt, BluetoothGattCharacteristic, int)}
     * is invoked to notify the result.
     *
     * @param characteristic Characteristic to write on the remote device.
     * @return true, if the write operation was initiated successfully.
     */
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
    	return mBluetoothGatt.writeCharacteristic(characteristic);
    }
    
    /**
     * Null with no connection; otherwise the services found by the last discovery.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        if (mBluetoothGatt == null) return null; 

        return mBluetoothGatt.getServices();
    }
    
    /**
     * Services and characteristics are matched by comparing their UUIDs. The returned early or
     * null cases leave both characteristics unset.
     */
    public void displayGattServices(Handler handler) { 
    	Log.i(TAG, "displayGattServices(BluetoothLeClass.java:313)");
    	// A null handler returns before any matching, which leaves both characteristics unset.
    	if (handler == null) return;
    	
        List<BluetoothGattService> gattServices = getSupportedGattServices();
        if (gattServices == null) {
        	System.out.println("----------------displayGattServices--------1-----");
        	return;
        }

        // Only characteristics inside the service with serviceUuid are considered; notifyUuid and
        // writeUuid pick them out by UUID.
        UUID serviceUuid = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
        UUID notifyUuid = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
        UUID writeUuid = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");  
        for (BluetoothGattService gattService : gattServices) {
        	if(gattService.getUuid().equals(serviceUuid))
        	{    
        		List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();  
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                	final UUID uuid = gattCharacteristic.getUuid();  
                	if(uuid.equals(notifyUuid))  
                	{
                		// Subscribes only when nothing is cached, so repeated calls do not
                		// subscribe again.
                		if(null == notifyCharacteristic)
                		{
                			notifyCharacteristic = gattCharacteristic;
                			
                			// After 200 ms on the handler's thread, enables notifications locally
                			// and writes ENABLE_NOTIFICATION_VALUE to every descriptor of the
                			// characteristic. Exceptions are printed and not rethrown.
                			handler.postDelayed(new Runnable(){
                       		 
                                @Override
                                public void run() {
                                    try{
                                    	setCharacteristicNotification(notifyCharacteristic, true);
                                    	
                                    	for (BluetoothGattDescriptor descriptor : notifyCharacteristic.getDescriptors()) {  
                                    		descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                            if (mBluetoothGatt != null) {
                                                mBluetoothGatt.writeDescriptor(descriptor);
                                            }
                                        }
                                    	
                                    }catch(Exception e)
                                    {
                                    	e.printStackTrace();
                                    }
                                }
                            }, 200);
                		}
                		
                		// A read is requested on every call, even when the characteristic was
                		// already cached.
                		readCharacteristic(gattCharacteristic); 
                	}
                	
                	if(uuid.equals(writeUuid))
                	{
                		System.out.println("----------------displayGattServices--------6-----");
                		if(null == writeCharacteristic)
                		{
                			writeCharacteristic = gattCharacteristic;
                		}
                	}
                	

			}
        	}
		}  
    }
 
    
    /**
     * Does nothing when no write characteristic is cached. Otherwise it sends the bytes as a write
     * without response.
     */
    private void initWrite(byte[] order) {
    	if (writeCharacteristic != null) {   
	    	System.out.println("----------------initWrite-------1------");
	    	writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
			writeCharacteristic.setValue(order);
			writeCharacteristic(writeCharacteristic);
		    
	    	System.out.println("----------------initWrite-------2------");
    	}
    }
  
    /**
     * Shared by both retry loops in writeCharacteristic.
     */
    int tries = 0;
    int maxTries = 5;
    
    /**
     * Returns 0 if initialize failed on every try and 1 if connect failed. It returns 2 once the
     * send is handed to a background thread, so 2 does not mean the bytes were written. The lock
     * covers only setup; the worker thread runs after it is released.
     */
    public int writeCharacteristic(String address,Handler handler,final byte[]order) { 
	    synchronized(this){
	    	// Builds a log string of signed decimal bytes, for example {1, -2} becomes "1 -2 ".
	    	String strOrder = "";
			for(int i=0;i<order.length;i++)
			{
				strOrder += order[i]+ " ";
			}
	    	Log.i(TAG, "writeCharacteristic(BluetoothLeClass.java:"+389+")"+strOrder);
			// Stored so that the discovery callback and the worker thread can pass it to
			// displayGattServices.
			this.mHandler = handler;
			// tries and maxTries are instance fields reused by both retry loops, so each loop resets
			// tries first.
			tries = 0;
			boolean isInit = false;
			 
			// Tries up to six times, because tries is incremented before the check and the loop
			// continues while tries <= maxTries (5).
			do {
				tries ++;
				isInit = this.initialize();
			} while (!isInit && tries <= maxTries);   
			
			if (!isInit) {
				return 0;   
			}  
   
			tries = 0;
			boolean isCon = false;
			do {
				tries++;
				// connect returns at once, so isCon true means an attempt was started, not that
				// the link is up.
				isCon = this.connect(address);
			} while (!isCon && tries <= maxTries);
			System.out.println("isCon:"+isCon);
			System.out.println("STATE_CONNECT:"+STATE_CONNECT);
			System.out.println("STATE_SERVICE_DISCOVER:"+STATE_SERVICE_DISCOVER);
			if (!isCon) return 1;  
			               
			// Wait until connected and services are discovered, then send the data
			new Thread(){
		   	 	// Checks both flags every 200 ms with no time limit. It writes once when both are
		   	 	// set, and exits without writing if mBluetoothGatt becomes null.
		   	 	public void run() {
		   	 		do {     
		   	 			try {
		   	 				Thread.sleep(200);
		   	 			} catch (InterruptedException e1) {
							e1.printStackTrace();
						}   
		   	 			if(STATE_CONNECT && STATE_SERVICE_DISCOVER)
		   	 			{
		   	 				
				   	 		try{ 
							if(null == writeCharacteristic)
							{
								System.out.println("----------------writeCharacteristic--------1-----");
								 // Discovery matching is run again on this thread with the stored
								 // handler when no write characteristic was cached.
								 displayGattServices(BluetoothLeClass.this.mHandler);
							}
							initWrite(order);
						}catch(Exception e)
						{
					         System.out.println(e.getMessage());
					         e.printStackTrace();
				        }catch(Throwable e){
				        	
				        }
						// Returns after a single attempt, even if writeCharacteristic is still
						// null and initWrite sent nothing.
						return;
		   	 			}
		   	 		} while (null != mBluetoothGatt);
		   	 	}
			}
		    .start();
			return 2;
		}
		}

	
}
