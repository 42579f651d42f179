/*
 * Checks DeviceInfo's per-device settings by faking Build's brand and model with ShadowBuild. A
 * listed model gets its configured values; an unlisted one gets -1, 0 and null.
 */
package jp.ralrerio.util;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

	/** DeviceInfo reads the list once a process; each test reads it again for its device. */
	private static void device(String brand, String model) {
		ShadowBuild.setBrand(brand);
		ShadowBuild.setModel(model);
		// Clearing the cached list makes the next DeviceInfo call read it again with the new brand
		// and model; without it a test would see the previous device.
		ReflectionHelpers.setStaticField(DeviceInfo.class, "mDeviceConfList", null);
	}

	@After
	public void forget() {
		// The cache is also cleared after each test, so a test that skips device() does not
		// inherit a cached list.
		ReflectionHelpers.setStaticField(DeviceInfo.class, "mDeviceConfList", null);
	}

	@Test
	public void listedDeviceGetsItsConfiguration() {
		device("samsung", "SC-51B");
		assertTrue(DeviceInfo.hasDeviceInList());
		assertEquals(1920, DeviceInfo.getAudiobufferSize());
		assertEquals(1, DeviceInfo.getDecoderConfiguration());
		assertEquals("0x200", DeviceInfo.getSystemType());
		assertNull(DeviceInfo.getLibName());
		assertEquals(1, GameInfo.getGameAspect());
	}

	@Test
	public void unlistedDeviceOrOtherVersionGetsDefaults() {
		device("docomo", "SH-01F");
		assertFalse(DeviceInfo.hasDeviceInList());
		assertEquals(-1, DeviceInfo.getAudiobufferSize());
		assertEquals(0, DeviceInfo.getDecoderConfiguration());
		assertNull(DeviceInfo.getSystemType());
		assertNull(DeviceInfo.getLibName());
	}
}
