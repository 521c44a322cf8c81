/*
 * Holds an unsigned 64-bit protocol value in the mutable BigInteger m_Bi, which starts at zero.
 * AssignToBigInt and Addtobigint read the byte range [st, end) as a big-endian unsigned number and
 * either replace the value or add it. add, subtract, shiftLeft and the Assign methods change m_Bi,
 * while sum, max, shiftRight and OP_LS return a result and leave it as is. The value is never
 * reduced modulo 2^64; the int, short, byte and long accessors keep only the low-order bits.
 */
package com.solretra.ProxyServer.ORadio.MMS.protocol;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

import java.math.BigInteger;

public class Uint64_t {
		final int MAX_BITS_REQ = 65;
		BigInteger m_Bi;
		
		public Uint64_t() {
			byte[] b = new byte[MAX_BITS_REQ];
			for (int m = 0; m < MAX_BITS_REQ; m++) {
				b[m] = 0;	// set Zero
			}
			m_Bi = new BigInteger(0, b);
			// ANDing with zero clears the value; the same idiom resets m_Bi in AssignToBigInt and
			// Assign.
			m_Bi = m_Bi.and(BigInteger.ZERO);
		}
		
		public void AssignToBigInt(byte b[] , int st , int end) {
			MyDebug.i("MyUtils->Uint64_t:", "---->AssignToBigInt()");
			byte[] blocal = new byte[end-st];
			for (int i = st; i < end; i++) {
				blocal[i-st] = b[i];
				MyDebug.i("","b["+i+"]->"+b[i]);
			}
			// Clearing before adding makes this an assignment, e.g. bytes {0x01, 0x00} with st=0
			// and end=2 give 256.
			m_Bi = m_Bi.and(BigInteger.ZERO);
			// Signum 1 reads the bytes as an unsigned magnitude, so a single 0xFF byte gives 255
			// and not -1.
			BigInteger bi = new BigInteger(1, blocal);
			m_Bi = m_Bi.add(bi); 
					
		}
		public void Addtobigint( byte b[] , int st , int end ) {
			byte[] blocal = new byte[end-st];
			for( int i = st ;i < end ; i++) {
				blocal[i-st] = b[i];
			}
			BigInteger bi = new BigInteger(1,blocal);
				m_Bi = m_Bi.add(bi);
		}
		public int intValue() {
			return m_Bi.intValue();
		}
		
		public byte byteValue() {
			return m_Bi.byteValue();
		}
		
		public BigInteger abs() {
			return m_Bi.abs();
		}
		public short shortValue() {
			return m_Bi.shortValue();
		}
		
		public long longValue() {
			return m_Bi.longValue();
		}
		
		/**
		 * Unlike add, this returns the total without storing it in m_Bi.
		 */
		public BigInteger sum( BigInteger arg_bi ) {
			 return m_Bi.add(arg_bi);
		}
		
		public BigInteger add( BigInteger arg_bi ) {
			 return m_Bi = m_Bi.add(arg_bi);
		}
		
		public BigInteger subtract( BigInteger arg_bi ) {
			 return m_Bi = m_Bi.subtract(arg_bi);
		}
		
		public BigInteger subtract( int arg_int ) {
			 BigInteger lbi = new BigInteger(""+arg_int);
			return m_Bi = m_Bi.subtract(lbi);
		}
		
		public int compareTo( BigInteger arg_bi ) {
			return m_Bi.compareTo(arg_bi);
		}
		public BigInteger max(BigInteger arg_bi) {
			return m_Bi.max(arg_bi);
		}
		
		public BigInteger shiftRight(int i) {
			return m_Bi.shiftRight(i);
		}
		
		/**
		 * BigInteger is immutable, so sharing arg_v's value cannot change arg_v later.
		 */
		public void Assign( Uint64_t arg_v) {
			m_Bi = m_Bi.and(BigInteger.ZERO);
			m_Bi = m_Bi.add(arg_v.m_Bi);
		}
		
		
		public void assignBigInteger( BigInteger b) {
			m_Bi = b;
		}
		
		/**
		 * Only the returned low 64 bits reflect the shift; m_Bi keeps its value.
		 */
		public long OP_LS(int howmanyls) {
			return m_Bi.shiftLeft(howmanyls).longValue();
		}
		
		public long OPand(long and_param2) {
			// m_Bi is not changed; the result is the AND as a long.
			BigInteger arg = new BigInteger(""+and_param2);
			return arg.and(m_Bi).longValue(); 
		}
		public void shiftLeft(int howmanyls) {
			m_Bi = m_Bi.shiftLeft(howmanyls);
		}
}
