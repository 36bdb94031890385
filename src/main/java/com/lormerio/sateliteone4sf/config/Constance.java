/*
 * Collects string constants: a firmware file name, several key strings, and the BLE service and
 * characteristic UUIDs.
 */
package com.lormerio.sateliteone4sf.config;

public class Constance {

	public static final String odd_filename = "SF250C.bin";
	public static final String UPDATE_OTA = "update_ota";
    public static final String FIRMWARE_VERSION = "firmwareVersion";
	public static final String DEVICENAME = "devicename";
	public static final String TPSETTING_POSITION = "tp_position";
    
    
	/**
	 * The read and write characteristics fe62 and fe61 go with service fe60, and all three use the
	 * Bluetooth base UUID form.
	 */
	public static class BLE{
		/**用于读写的服务和uuid*/
		public static final String UUID_KEY_SERVICE_NEW = "0000fe60-0000-1000-8000-00805f9b34fb";

		public static final String UUID_KEY_READ_NEW = "0000fe62-0000-1000-8000-00805f9b34fb";

		public static final String UUID_KEY_WRITE_NEW = "0000fe61-0000-1000-8000-00805f9b34fb";
		
		/**用于读取数据，uuid参数不一样而已*/
		public static final String UUID_KEY_SERVICE_NEW_READ = "error0000ffe0-0000-1000-8000-00805f9b34fb";

		public static final String UUID_KEY_READ_NEW_READ = "0000fff1-0000-1000-8000-00805f9b34fb";

	}
}
