/*
 * Holds one chunk of text from a larger file, with its byte range there and flags marking the
 * first and last chunks; the constructor zeroes everything and sets Text to an empty string so a
 * new chunk is never null.
 */
package com.belsanex.SpeedReaderFull;

public class ScrollBufferClass {
	int FileLocIdx; // This the ID location that points to where this chunk of data goes
	int CurSize; // This is the size of our current buffer chunk
	int OrigSize; // So, let's say we infill part of a chunk... the size before infill
	CharSequence Text; // The raw text data
	long FileStartByteIdx; // Where does this file chunk start in the big file?
	long FileEndByteIdx;	// Where does this file chunk end in the big file?
	boolean BOF; // Beginning of File? (first buffer chunk)
	boolean EOF; // End of File? (last buffer chunk)
	
	public ScrollBufferClass(){
		BOF = false;
		EOF = false;
		CurSize = 0;
		FileLocIdx = 0;
		FileStartByteIdx = 0;
		FileEndByteIdx = 0;
		OrigSize = 0;
		Text = "";
	}
}
