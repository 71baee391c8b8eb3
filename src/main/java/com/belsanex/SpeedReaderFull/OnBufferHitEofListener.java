/*
 * Callback interface whose one no-argument method signals a buffer hitting end of file.
 */
package com.belsanex.SpeedReaderFull;

public interface OnBufferHitEofListener {
	public void OnBufferHitEof();
}
