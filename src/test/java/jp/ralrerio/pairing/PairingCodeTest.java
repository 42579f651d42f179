/*
 * Tests PairingCode, which turns a numeric pairing code into a portal index and an access token.
 * build() makes codes by applying the mutation and checksum forwards, so each test can choose the
 * random part and the URL selector. The local LaunchPortal answers the lookups. A successful
 * decode stores the portal index and token in SharedStbPreference, and getAccessUrl reads them
 * back, so a fresh PairingCode sees them.
 */
package jp.ralrerio.pairing;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.ralretro.base.context.SharedStbPreference;

@RunWith(RobolectricTestRunner.class)
public class PairingCodeTest {
	private static final String CONNECT = "/launchportal/virtualGamepad/VirtualGamepadConnect.php?accessToken=";
	private LaunchPortal portal;

	/** The portal host names reach the stand-in through the proxy settings. */
	static LaunchPortal startPortal() throws Exception {
		LaunchPortal portal = new LaunchPortal();
		// The portal binds to a free port, so its number is only known after the server starts;
		// the proxy port is set from it.
		System.setProperty("http.proxyPort", String.valueOf(portal.getPort()));
		return portal;
	}

	static void stopPortal(LaunchPortal portal) {
		// The proxy port is reset before closing, so requests made after teardown no longer target
		// this portal.
		System.setProperty("http.proxyPort", "9");
		portal.close();
	}

	@Before
	public void setUp() throws Exception {
		portal = startPortal();
	}

	@After
	public void tearDown() {
		stopPortal(portal);
	}

	/**
	 * Builds a pairing code as the service does: random code and URL selector digits mutated
	 * (the reverse of PairingCode's unmutate steps), then the checksum.
	 */
	static int build(int randomCode, int selector) {
		// Only the low four digits of randomCode and the low two of selector are kept, lowest
		// digit first. So 1234 gives d4=4, d5=3, d6=2, d7=1, and selector 56 gives d2=6, d3=5.
		int[] d = new int[8];
		for (int i = 4, v = randomCode; i < 8; i++, v /= 10) {
			d[i] = v % 10;
		}
		for (int i = 2, v = selector; i < 4; i++, v /= 10) {
			d[i] = v % 10;
		}
		// Each of the 23 rounds walks the pairs (2,3) through (6,7) and then wraps to (7,2). It
		// replaces the two-digit number x formed by d[uj]d[i] with (154 - x) % 100. Since x is
		// 0..99 the result is never negative. Example: d2=6, d3=5 gives x=56 and w=98, so d2=8,
		// d3=9.
		for (int j = 0; j < 23; j++) {
			for (int i = 2; i < 8; i++) {
				int uj = (i + 1 < 8) ? i + 1 : 2;
				int w = (154 - (d[uj] * 10 + d[i])) % 100;
				d[i] = w % 10;
				d[uj] = w / 10;
			}
		}
		// Digits d7 down to d2 form a six-digit number, shifted two places. The last two digits
		// become 98 - base % 97, which lies in 2..98. Example: base 12345600 leaves remainder 22,
		// giving the code 12345676.
		int base = 0;
		for (int i = 7; i >= 2; i--) {
			base = base * 10 + d[i];
		}
		base *= 100;
		return base + 98 - base % 97;
	}

	@Test
	public void pairingKeepsPortalAndToken() {
		int code = build(4321, 1);
		// The test expects selector 1 to decode to portal index 0.
		portal.addPairingCode(String.valueOf(code), Arrays.asList(new Session("127.0.0.1", 7000, "token-0123456789", 0, 0, "pad", "", "gcdongle")));

		PairingCode pairing = new PairingCode();
		assertTrue(pairing.DecocdePairing(String.valueOf(code)));
		assertEquals(0, pairing.getErrorCode());
		// The token is whatever the portal generated; the test checks only that it is stored and
		// reused in the URL.
		String token = SharedStbPreference.getInstance().getPairingAccesstoken();
		assertNotNull(token);
		assertEquals(0, SharedStbPreference.getInstance().getPairingServer());
		// A fresh PairingCode builds the URL, so the value must come from the stored server and
		// token, not from the decoding instance.
		assertEquals("http://portal-a.example" + CONNECT + token, new PairingCode().getAccessUrl());
	}

	@Test
	public void unmutateRoundTripsABuiltCode() {
		PairingCode pairing = new PairingCode();
		assertTrue(pairing.decipherPairingCode(build(1234, 56), true));
		assertEquals(1234, pairing.getDecipheredCode());
		assertEquals(56, pairing.getDecipheredUrlSelector());
	}

	@Test
	public void checksumIsNinetyEightMinusTheCodeModNinetySeven() {
		int code = build(1234, 1);
		// code / 100 * 100 drops the two checksum digits, restating build's last step against the
		// finished code.
		assertEquals(98 - (code / 100 * 100) % 97, code % 100);
		PairingCode pairing = new PairingCode();
		// Since the checksum is 2..98, adding one never carries into the payload; it only breaks
		// the check, and a failed decipher leaves the selector at -1.
		assertFalse(pairing.decipherPairingCode(code + 1, true));
		assertEquals(-1, pairing.getDecipheredUrlSelector());

		assertFalse(pairing.DecocdePairing(String.valueOf(code + 1)));
		assertEquals(PairingCode.ERROR_FORMAT, pairing.getErrorCode());
	}

	@Test
	public void selectorOutsideTheTableIsAServerError() {
		PairingCode pairing = new PairingCode();
		// Selector 50 passes the checksum, so the failure is expected as ERROR_SERVER rather than
		// ERROR_FORMAT.
		assertFalse(pairing.DecocdePairing(String.valueOf(build(1234, 50))));
		assertEquals(PairingCode.ERROR_SERVER, pairing.getErrorCode());
	}

	@Test
	public void refusedOrSilentPortalIsNotFound() {
		// The held code first obtains a token. A code with the same selector but another random
		// part is unknown to the portal. Closing the portal then makes even the held code fail.
		// Both failures count as ERROR_NOTFOUND.
		String held = String.valueOf(build(4321, 2));
		portal.addPairingCode(held, Arrays.<Session>asList());
		PairingCode pairing = new PairingCode();
		assertTrue(pairing.DecocdePairing(held));
		long start = System.currentTimeMillis();
		assertFalse(pairing.DecocdePairing(String.valueOf(build(1111, 2))));
		assertEquals(PairingCode.ERROR_NOTFOUND, pairing.getErrorCode());

		portal.close();
		assertFalse(pairing.DecocdePairing(held));
		assertEquals(PairingCode.ERROR_NOTFOUND, pairing.getErrorCode());
		// The elapsed bound covers both failed lookups, so a closed portal must fail promptly.
		assertTrue("answered without waiting out the 30 s timeout", System.currentTimeMillis() - start < 20000);
	}

	@Test
	public void refusalKeepsThePortalsMessage() throws Exception {
		// Runs the pairing request by hand with a code the portal does not hold, so
		// getReturnString shows the returnstring the portal sent.
		GCPairingCodeAPI api = new GCPairingCodeAPI(new PairingCode());
		api.setStartData("http://portal-a.example/launchportal/virtualGamepad/checkPairingCode.php?pairingCode=1");
		api.start();
		api.join();
		assertEquals("unknown pairing code", api.getReturnString());
	}

	@Test
	public void accessUrlUsesTheKeptPortal() {
		// The index is set directly rather than decoded, so this checks that the stored value
		// alone chooses the host.
		SharedStbPreference.getInstance().setPairingServer(12);
		SharedStbPreference.getInstance().setPairingAccesstoken("abc");
		assertEquals("http://portal-i.example" + CONNECT + "abc", new PairingCode().getAccessUrl());
	}
}
