/*
 * Holds the given byte array by reference, so the caller and holder share it.
 */
package com.pelrotor.android;

public class AudioData {

	public byte[] bytes;

	public AudioData(byte[] bytes){
	    this.bytes = bytes;
	}
}
