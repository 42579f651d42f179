package jp.ralrerio.pairing;

import jp.co.ralretro.base.context.SharedStbPreference;
import jp.ralrerio.util.Log;

/**
 * Decodes an 8-digit pairing code, picks the server from its selector digits, checks the code with
 * that server and stores the returned access token. The pairing state is static, so all instances
 * share it.
 */
public class PairingCode {
	private int mDecipheredRandomCode;
	private int mDecipheredUrlSelectorField;
	private static String mHostname;
	private static int mPort;
	private static String mSecuritytoken;
	private static int errorCode;
	private static String merrorStr;
	private static boolean mgetRet = false;
	private static boolean mSuccess = false;
	private static GCPairingCodeAPI mGCPairingCode;
	private static String mSession_code = "";
	private static int mServerNo = -1;

	/**
	 * Polled every 100 ms, so DecocdePairing waits at most about 30 s for the worker.
	 */
	private static final int         TIMEOUT_API             = 300;
	private static final int UNINITIALIZED = -1;
	private static final int LOOKUP_NTABLE_SIZE = 100;
	private static final int DIGITS_IN_USF = 2;       // 2 digits in USF gives 0..99, 3 digits would give 0..999
	private static final int DIGITS_IN_CHECKSUM = 2;
	private static final int TOTAL_DIGITS = 8;
	private static final int DIGITS_IN_RC = TOTAL_DIGITS - DIGITS_IN_USF - DIGITS_IN_CHECKSUM;
	private int mUnMutateLookupTable[] = new int[LOOKUP_NTABLE_SIZE];

	private static final String CHECKPAIRINGCODE_PATH = "/launchportal/virtualGamepad/checkPairingCode.php?pairingCode=%s";
	private static final String VIRTUALGAMEPADCONNECT_PATH = "/launchportal/virtualGamepad/VirtualGamepadConnect.php?accessToken=%s";

	private static String[] SERVER_PATH = {"http://portal-a.example","http://portal-b.example",
		"https://portal-c.example","https://portal-c.example","https://portal-d.example",
		"https://portal-e.example", "https://portal-f.example",
		"http://203.0.113.11", "https://portal-g.example:8443","http://portal-h.example",
		"http://203.0.113.249", "http://203.0.113.243",
		"http://portal-i.example","http://portal-j.example", "https://portal-k.example", "https://portal-l.example"};

	/**
	 * The index in this table is the index into SERVER_PATH; for example, selector 94 maps to
	 * index 10. The trailing -1 never matches, because only selectors >= 0 are looked up.
	 */
	private static int[] SERVER_NO_TABLE ={1,2,3,4,5,6,7,8,9,10,94,95,96,97,98,99,-1};

	public static final int ERROR_NOTFOUND = -1;
	public static final int ERROR_FORMAT = -100;
	public static final int ERROR_SERVER = -101;

	/**
	 * Constructor
	 */
	public PairingCode()
	{
		initLookupTables();
		mDecipheredRandomCode      = UNINITIALIZED;
		mDecipheredUrlSelectorField = UNINITIALIZED;
		errorCode = 0;
	}

	/**
	 * Blocks the calling thread for up to TIMEOUT_API polls. Returns true only when the server
	 * answered with returncode 0 and a token. Otherwise errorCode is ERROR_FORMAT (bad checksum),
	 * ERROR_SERVER (unknown selector) or ERROR_NOTFOUND (server error or timeout). Non-numeric
	 * input throws NumberFormatException to the caller.
	 */
	public boolean DecocdePairing(String input_data) {
		errorCode = 0;

		int pairingcode = Integer.parseInt(input_data);

		// 分離
		decipherPairingCode(pairingcode,true);
		int serverNo = getDecipheredUrlSelector();
		// The selector stays -1 when the checksum fails.
		if(serverNo >= 0) {
			int targetServer = -1;
			int w_maxcnt = SERVER_NO_TABLE.length;
			for(int w_cnt=0; w_cnt < w_maxcnt; w_cnt++) {
				if(SERVER_NO_TABLE[w_cnt] == serverNo) {
					targetServer = w_cnt;
					break;
				}
			}
			if(targetServer < 0) {
				errorCode = ERROR_SERVER;
			} else {
				mServerNo = targetServer;
				// Cleared before start so that a result from an earlier call cannot end this wait.
				mgetRet = false;
				mSuccess = false;
				String apiurl = SERVER_PATH[mServerNo];
				// The parsed int is sent, so any leading zeros in the input are not.
				apiurl += String.format(CHECKPAIRINGCODE_PATH,pairingcode);
				mGCPairingCode = new GCPairingCodeAPI(this);
				mGCPairingCode.setStartData(apiurl);
				mGCPairingCode.start();
				int waitCount = 0;
				while(waitCount < TIMEOUT_API) {
					waitCount++;
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) { }
					if(mgetRet == true) {
						break;
					}
				}
				// After a timeout the worker may still finish and store its token through
				// setPairingCode.
				if(mSuccess == true) {
					if(mGCPairingCode.getReturnCode() != 0) {
						errorCode = ERROR_NOTFOUND;
					} else {
						return true;
					}
				} else {
					errorCode = ERROR_NOTFOUND;
				}
			}
		} else {
			errorCode = ERROR_FORMAT;
		}
		return false;
	}

	/**
	 * Runs on the worker thread. The saved server index and token are what getAccessUrl reads
	 * later.
	 */
	public void setPairingCode(String accessToken) {
		SharedStbPreference.getInstance().setPairingServer(mServerNo);
		SharedStbPreference.getInstance().setPairingAccesstoken(accessToken);
		mSuccess = true;
		mgetRet = true;
	}

	public void errordisp(String errStr) {
		merrorStr = errStr;
		Log.d(errStr);
		mSuccess = false;
		mgetRet = true;
	}

	public String getAccessUrl() {
		mServerNo = SharedStbPreference.getInstance().getPairingServer();
		mSession_code = SharedStbPreference.getInstance().getPairingAccesstoken();
		String apiurl = SERVER_PATH[mServerNo];
		apiurl += String.format(VIRTUALGAMEPADCONNECT_PATH, mSession_code);
		return apiurl;
	}

	/**
	 * If the Unique Pairing Code is valid (checksum is verified), then {@link #getDecipheredCode} and {@link #getDecipheredUrlSelector}
	 * work until {@link #decipherPairingCode} is called again (with a proper code), and new values are set.
	 *
	 * @param code        The 8-digit Pairing Code (6 digits plus 2 digits of checksum)
	 * @param unMutate    Request to unmutate the Pairing Code
	 *                    (4 digits => RandomCode, 2 digits => URL Selector)
	 * @return            true if valid, false if checksum is not verified
	 */
	public boolean decipherPairingCode(int code, boolean unMutate)
	{
		// Example without unMutate: 12345676 passes the checksum. It splits to digits
		// {6,7,6,5,4,3,2,1}, giving RandomCode 1234 and URL selector 56.
		int[] digits = new int[TOTAL_DIGITS];
		boolean result = true;

		// Clear earlier results
		mDecipheredRandomCode = UNINITIALIZED;
		mDecipheredUrlSelectorField = UNINITIALIZED;

		if ( !verifyChecksum(code) ) {
			result = false;
		} else {
			// Break into 8 digits (right to left, digits[0] and digits[1] are the checksum digits)
			int remaining = code;
			int i;
			for ( i = 0; i < TOTAL_DIGITS; i++) {
				digits[i] = remaining - (remaining/10)*10;
				remaining = remaining / 10;
			}

			if ( unMutate ) {
				// Only digits[2..7] are unmutated; the checksum digits are left as they are.
				digits = unMutatepairingCode(digits, DIGITS_IN_CHECKSUM, (DIGITS_IN_USF + DIGITS_IN_RC));
			}

			// RandomCode is the leftmost DIGITS_IN_RC digits
			int rc = 0;
			for ( i = 0; i < DIGITS_IN_RC; i++ ) {
				rc = rc * 10;
				rc = rc + digits[(TOTAL_DIGITS - 1) - i];
			}
			mDecipheredRandomCode = rc;

			// URL selector comes next, should be DIGITS_IN_USF digits
			int usf = 0;
			for ( i = 0; i < DIGITS_IN_USF; i++ ) {
				usf = usf * 10;
				usf = usf + digits[(TOTAL_DIGITS - DIGITS_IN_RC - 1) - i];
			}
			mDecipheredUrlSelectorField = usf;

		}

		return result;
	}

	/**
	 * Retrieve the Random Code (DIGITS_IN_RC digits)
	 *
	 * @return Random Code from last {@link #decipherPairingCode}, UNINITIALIZED if not valid or code is not decoded
	 */
	public int getDecipheredCode()
	{
		return mDecipheredRandomCode;
	}

	/**
	 * Retrieve the URL Selector as an unsigned integer (DIGITS_IN_USF digits, below the Random Code)
	 *
	 * @return URL Selector from last {@link #decipherPairingCode}, UNINITIALIZED if not valid or not yet decoded
	 */
	public int getDecipheredUrlSelector()
	{
		return mDecipheredUrlSelectorField;
	}


	/**************************************************************************
	 *
	 *  Private Methods
	 *
	 *************************************************************************/

	/**
	 * Initialize the Lookup Table for Unmutate
	 *
	 * @return None
	 */
	private void initLookupTables()
	{
		int i, y;

		// Generate "UnMutateLookupTable" table for each "x"
		// x => y == (N - 1 - x) + 55 (mod 100), stored reversed as y => x

		for ( i = 0; i < LOOKUP_NTABLE_SIZE; i++ ) {
			// i = 0 gives y = 54 and i = 99 gives y = 55. Each y in 0..99 is hit exactly once, so
			// every slot is filled. The table is its own inverse: table[y] = (154 - y) mod 100.
			y = (LOOKUP_NTABLE_SIZE - i - 1) + 55;  // Mutated value of (LOOKUP_TABLE_SIZE -i -1)

			if ( y > (LOOKUP_NTABLE_SIZE-1) ) {
				y = y - LOOKUP_NTABLE_SIZE;  // y = y (mod 100)
			}
			mUnMutateLookupTable[y] = i;
		}
	}

	/**
	 * Unmutate the ciphered digits of the Pairing Code
	 *
	 * @param    code              An array of digits
	 * @param    nChecksumNumbers  Number of neglected (checksum) digits at the start of the array
	 * @param    nNumberTotal      Number of the target digits in the code array
	 *
	 *   Skip the checksum digits, map each pair of digits (x),(x+1) through the predefined
	 *   Lookup Table "UnMutateLookupTable" and replace both with the 2 resulting digits,
	 *   walking down the target digits ... one pass of this is called 1 "iteration"
	 *
	 * @return The unmutated digits
	 */
	private int[] unMutatepairingCode(int[] code, int nChecksumNumbers, int nNumberTotal)
	{
		// This is the same array as code, so digits change in place. Each pair sees the digits the
		// previous pair just rewrote, which makes the walking order part of the result.
		int[] ucode = code;
		int i, j, ui, uj, u0, u1;

		// Repeat for 23 iterations
		for ( j = 0; j < 23; j++ ) {
			for ( i = nChecksumNumbers + nNumberTotal - 1; i >= nChecksumNumbers; i-- ){
				ui = i;
				uj = i + 1;
				// With 2 checksum digits and 6 target digits, i runs from 7 down to 2, and pair
				// (7,8) becomes (7,2).
				if ( uj >= nChecksumNumbers + nNumberTotal ) {
					uj = nChecksumNumbers;  // wrap around to the first target digit
				}
				u0 = code[ui];
				u1 = code[uj];

				// Replace with the decoded 2 digits
				u1 = mUnMutateLookupTable[u1*10 + u0];
				u0 = u1 - (u1/10)*10;
				u1 = u1/10;
				ucode[ui] = u0;
				ucode[uj] = u1;
			}
		}
		return ucode;
	}

	/**
	 * Check the checksum of the 8-digit (6+2) unique Pairing Code:
	 * the last 2 digits must equal 98 minus (the code with its last 2 digits zeroed) mod 97
	 *
	 * @param code Pairing Code
	 * @return true if the checksum matches
	 */
	private boolean verifyChecksum(int code) {
		// For 12345676: cs1 = 12345600, code1 = 76, cs2 = 22, and 98 - 22 = 76, so it passes. cs2
		// is 0..96, so only check digits 02..98 can ever pass.
		int cs1 = (code/100)*100;
		int code1 = code - cs1;
		int cs2 = cs1 - (cs1/97) * 97;
		if ((( 98 - cs2 ) == code1 )) {
			return true;
		}
		return false;
	}

	public int getErrorCode() {
		return errorCode;
	}

}
