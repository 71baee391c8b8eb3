/*
 * Callback interface whose one method receives the minimum free space when a buffer needs data.
 */
package com.belsanex.SpeedReaderFull;

public interface OnBufferNeedsDataListener {
	public void OnBufferNeedsData(int minFreeSpace);
}
