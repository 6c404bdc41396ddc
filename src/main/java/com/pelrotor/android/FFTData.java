/*
 * Wraps a byte array, keeping the caller's reference rather than a copy.
 */
package com.pelrotor.android;

public class FFTData {
    public byte[] bytes;

    public FFTData(byte[] data) {
        bytes = data;
    }
};
