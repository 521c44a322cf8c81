/*
 * Runs CryptoHelper through two encrypt and decrypt round trips and logs each step through
 * MyDebug. doEncryptAndDecrypt must be called first, since it creates the helper that the other
 * methods use. It generates a master key, encrypts it under a fixed password and decrypts it again
 * with the same password. doEncDec then swaps the roles, using a freshly generated master key as
 * the password for a short fixed plaintext. Exceptions are printed, not rethrown.
 */
package com.solretra.android.radio.crediantials;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

public class Pwd_tester {
    private CryptoHelper crypHlpr;
    String MasterKey = "";
    String EncryptMastreKey = "";
    String DecryptMastreKey = "";
    public void doEncryptAndDecrypt(){
	crypHlpr = new CryptoHelper(1);
	MasterKey = CryptoHelper.generateMasterKey();	
	encryptData("Dilli");
	decryptData("Dilli");
	doEncDec();
    }
    private void decryptData(String argDecData){
	try {
	    crypHlpr.setPassword(argDecData);	    
	    MyDebug.i("Going to Decrypt", "["+EncryptMastreKey+"]");
	    DecryptMastreKey = crypHlpr.decrypt(EncryptMastreKey);		
	    MyDebug.i("Decrypted Master Key","["+ DecryptMastreKey+"]");
	} catch (CryptoHelperException e) {		
	    e.printStackTrace();
	}
		// Status is read after the try block, so it is logged even when decrypt threw.
		if(crypHlpr.getStatus())
			MyDebug.i("Decryption", " SUCCESS ");
		else
			MyDebug.i("Decryption", " FAILD ");
    }
    private void encryptData(String argEncData){	
	
	crypHlpr.setPassword(argEncData);
	try {
	    MyDebug.i("Going to Encrypt", "["+argEncData+"]");
	    EncryptMastreKey = crypHlpr.encrypt(MasterKey);
			if(crypHlpr.getStatus())
				MyDebug.i("Encryption", " SUCCESS ");
			else
				MyDebug.i("Encryption", " FAILD ");
	    MyDebug.i("Encrypted Master Key ", "["+ EncryptMastreKey+"]");
	} catch (CryptoHelperException e) {	    
	    e.printStackTrace();
	}
    }
    void doEncDec(){
	MasterKey =   CryptoHelper.generateMasterKey();
	crypHlpr.setPassword(MasterKey);
	try {
	    String enc = crypHlpr.encrypt("Dilli");
	    MyDebug.i("After", "enc["+enc+"]");
	    String dec = crypHlpr.decrypt(enc);
	    MyDebug.i("After", "dec["+dec+"]");
	} catch (Exception e) {
	    e.printStackTrace();
	}
	
    }
}
