/*
 * Checked exception holding only a message, caught around the CryptoHelper encrypt and decrypt
 * calls.
 */
package com.solretra.android.radio.crediantials;

public class CryptoHelperException extends Exception {

	private static final long serialVersionUID = 9198874648607918125L;

    public CryptoHelperException(String message) {
        
        super(message);
    }
}
