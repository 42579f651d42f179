package jp.co.tb.kan4.nativeInterface;

import jp.ralrerio.util.DeviceInfo;
import jp.ralrerio.util.Log;

public class GCLibrary {

	private final static String MODULE_NAME = "gcclient";
	
	static {

		// Runs once, before the first native method of GCGamePad or GCRender is bound.
		try {
			// Load main library.
			System.loadLibrary(MODULE_NAME);
			
			// Load the device dependent sub library, if any.
			String sub_lib = DeviceInfo.getLibName();
			if(sub_lib!=null) {
				Log.d("Load additional library " + sub_lib);
				System.loadLibrary(sub_lib);
			}
		}
		catch(NoClassDefFoundError e) {
			String msg = e.getMessage();
			// Only a missing GCAudioThread class is tolerated. Any other missing class is
			// rethrown.
			if( msg.endsWith("GCAudioThread") ) {
				// Tolerate a missing GCAudioThread class.
			}
			else {
				throw e;
			}
		}
	}
	
	protected GCLibrary() {
	}
}
