/*
 * Tests GCClientAPI's session lookup and the rules in Session and SessionInfo. Each test gets a
 * fresh LaunchPortal through PairingCodeTest's helpers, which set http.proxyPort to that server's
 * port so the app's portal URLs reach it. The first test decodes a real pairing code, so the
 * access token the portal issues is the one the lookup later sends. The other tests either send a
 * token the portal never issued, feed a raw response string, or build the value objects by hand.
 */
package jp.ralrerio.pairing;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GCClientAPITest {
	private LaunchPortal portal;

	@Before
	public void setUp() throws Exception {
		portal = PairingCodeTest.startPortal();
	}

	@After
	public void tearDown() {
		PairingCodeTest.stopPortal(portal);
	}

	/**
	 * Runs one request to completion: join() blocks until the worker ends, so mSessionInfo is read
	 * only after the response has been handled.
	 */
	private static SessionInfo fetch(String url) throws InterruptedException {
		GCClientAPI api = new GCClientAPI();
		api.setStartData(url);
		api.start();
		api.join();
		return api.mSessionInfo;
	}

	@Test
	public void pairedSessionsAreLookedUp() throws Exception {
		// The portal must hold the code before DecocdePairing runs, since decoding asks
		// checkPairingCode.php for the access token that getAccessUrl then carries.
		int code = PairingCodeTest.build(2468, 97);
		portal.addPairingCode(String.valueOf(code), Arrays.asList(
				new Session("127.0.0.1", 7000, "token-0123456789", 0, 0, "living room", "", "gcdongle"),
				new Session("127.0.0.2", 7001, "token-9876543210", 0, 0, "pc", "", "pc_client")));
		PairingCode pairing = new PairingCode();
		assertTrue(pairing.DecocdePairing(String.valueOf(code)));

		SessionInfo info = fetch(pairing.getAccessUrl());
		assertTrue(SessionInfo.isSuccessed(info));
		assertEquals("OK", info.getFaultCode());
		List<Session> sessions = info.getSessions();
		assertEquals(2, sessions.size());
		Session first = sessions.get(0);
		assertEquals(Arrays.asList("127.0.0.1", 7000, "token-0123456789", "living room", "gcdongle"),
				Arrays.asList(first.getIp(), first.getPort(), first.getSecurityToken(), first.getNickName(), first.getClientProfile()));
		assertEquals("pc_client", sessions.get(1).getClientProfile());
		assertEquals(7001, sessions.get(1).getPort());
	}

	@Test
	public void refusedTokenGivesAFailedSessionInfo() throws Exception {
		// A token the portal never issued makes VirtualGamepadConnect.php answer returncode 1; the
		// test expects result false with the portal's returnstring as the fault code.
		SessionInfo info = fetch("http://portal-a.example/launchportal/virtualGamepad/VirtualGamepadConnect.php?accessToken=nope");
		assertFalse(info.isResult());
		assertEquals("unknown access token", info.getFaultCode());
		assertFalse(SessionInfo.isSuccessed(info));
	}

	@Test
	public void byteOrderMarkIsSkipped() {
		GCClientAPI api = new GCClientAPI();
		// The response begins with a U+FEFF byte order mark and has whitespace between elements.
		// The thread is never started; mResponse is set directly, so only the parsing in
		// startSession runs.
		ReflectionHelpers.setField(api, "mResponse", "\ufeff<r><returncode>0</returncode> <session> <ip>10.0.0.1</ip>"
				+ "<port>80</port><securityToken>abcdefghijk</securityToken></session></r>");
		assertTrue(api.startSession());
		assertEquals("10.0.0.1", api.mSessionInfo.getSessions().get(0).getIp());
	}

	@Test
	public void sessionRules() {
		Session valid = new Session("127.0.0.1", 7000, "token-0123456789", 0, 0, "pad", "xxxxx", "gametv");
		assertTrue(valid.isValidSession());
		// A null ip, a zero port and the shorter 10-character token each make the session invalid,
		// while the 16-character token above passes.
		assertFalse(new Session(null, 7000, "token-0123456789", 0, 0, "pad", "", "").isValidSession());
		assertFalse(new Session("127.0.0.1", 0, "token-0123456789", 0, 0, "pad", "", "").isValidSession());
		assertFalse(new Session("127.0.0.1", 7000, "0123456789", 0, 0, "pad", "", "").isValidSession());

		assertTrue(valid.isProfileGameTv() && valid.isCheckProfile());
		assertFalse(valid.isProfileDongle() || valid.isProfilePcClient());
		// An unrecognised profile name and a null profile both fail isCheckProfile.
		assertFalse(new Session("127.0.0.1", 7000, "token-0123456789", 0, 0, "pad", "", "console").isCheckProfile());
		assertFalse(new Session("127.0.0.1", 7000, "token-0123456789", 0, 0, "pad", "", null).isCheckProfile());

		Session other = new Session("127.0.0.2", 7000, "token-0123456789", 0, 0, "pc", "other", "pc_client");
		// decideSession is expected to pick the session whose seventh constructor argument equals
		// the key, here the second of two; an unmatched key and a null key both give null.
		SessionInfo info = new SessionInfo(true, "OK", Arrays.asList(other, valid));
		assertSame(valid, info.decideSession("xxxxx"));
		assertNull(info.decideSession("missing"));
		assertNull(info.decideSession(null));
		// A true result with an empty session list still fails isSuccessed, and a null SessionInfo
		// is accepted and gives false.
		assertFalse(SessionInfo.isSuccessed(new SessionInfo(true, "OK", Arrays.<Session>asList())));
		assertFalse(SessionInfo.isSuccessed(null));
	}
}
