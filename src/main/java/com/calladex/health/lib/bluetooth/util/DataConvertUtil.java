/*
 * Rotates bits within 8-bit bytes; the array forms return new arrays and leave the input
 * untouched.
 */
package com.calladex.health.lib.bluetooth.util;

public class DataConvertUtil {
	public static byte[] rotateLeft(byte[] data,int round){
		byte[] encoded = new byte[data.length];
		for(int i = 0; i < data.length; i++){
			encoded[i] = rotateLeft(data[i],round);
		}
		return encoded;
	}

	public static byte[] rotateRight(byte[] data, int round){
		byte[] decoded = new byte[data.length];
		for(int i = 0; i < data.length; i++){
			decoded[i] = rotateRight(data[i], round);
		}
		return decoded;
	}

	public static byte rotateLeft(byte value, int decrement){
		// Masking removes sign extension so the rotation stays within 8 bits: rotateLeft(0x81, 1)
		// gives 0x03.
		int tmp = value & 0x0ff;
		return (byte)((tmp << decrement) | (tmp >>> (8 - decrement)));
	}

	public static byte rotateRight(byte value, int increment){
		int tmp = value & 0x0ff;
		return (byte)((tmp >>> increment) | (tmp << (8 - increment)));
	}


}
