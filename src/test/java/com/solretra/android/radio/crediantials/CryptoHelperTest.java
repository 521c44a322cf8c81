/*
 * Checks that CryptoHelper seals a generated master key under one password, unseals it under the
 * same password, and refuses it under another; getStatus reports the outcome of the last
 * operation.
 */
package com.solretra.android.radio.crediantials;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoHelperTest {

	@Test
	public void masterKeyRoundTripsUnderItsPasswordAndFailsUnderAnother() throws Exception {
		CryptoHelper helper = new CryptoHelper(1);
		String masterKey = CryptoHelper.generateMasterKey();
		helper.setPassword("Dilli");
		String sealed = helper.encrypt(masterKey);
		assertTrue(helper.getStatus());
		assertNotEquals(masterKey, sealed);
		assertEquals(masterKey, helper.decrypt(sealed));
		assertTrue(helper.getStatus());

		helper.setPassword("Delhi");
		// A decrypt under the wrong password must throw CryptoHelperException, and the status
		// turns false in the catch.
		try {
			helper.decrypt(sealed);
			fail("a wrong password decrypted");
		} catch (CryptoHelperException expected) {
			assertFalse(helper.getStatus());
		}
	}
}
