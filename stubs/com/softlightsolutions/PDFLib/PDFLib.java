/*
 * Stand-in for the outside PDF library com.softlightsolutions.PDFLib, which can't be had here. It
 * keeps only the members ParseFileToText calls and extracts each page's real text through PDFBox.
 */
package com.softlightsolutions.PDFLib;

import java.io.File;
import java.util.ArrayList;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

public class PDFLib {
	public int PageCount = 0;
	public String errDesc = "";
	private ArrayList<String> mPageTexts = new ArrayList<String>();

	/**
	 * Reads the PDF and keeps the text of each of its pages; false, with errDesc set, when the
	 * file can't be read as a PDF.
	 */
	public boolean loadFile(String path) {
		mPageTexts.clear();
		PageCount = 0;
		try (PDDocument doc = Loader.loadPDF(new File(path))) {
			PDFTextStripper stripper = new PDFTextStripper();
			for (int p = 1; p <= doc.getNumberOfPages(); p++) {
				stripper.setStartPage(p);
				stripper.setEndPage(p);
				mPageTexts.add(stripper.getText(doc));
			}
			PageCount = mPageTexts.size();
			return true;
		} catch (Exception e) {
			errDesc = e.toString();
			return false;
		}
	}

	/** Text of the given page, counted from 1. */
	public String getPageText(int page) {
		return mPageTexts.get(page - 1);
	}
}
