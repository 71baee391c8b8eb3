/*
 * Auto-scrolls its text as a chain of short linear Scroller steps, either vertically over wrapped
 * lines or horizontally over a single line. resumeScroll starts a 100-pixel step lasting
 * mRndDuration ms. computeScroll, called during drawing, starts the next step when one finishes.
 * It asks the buffer listener for more text within two screens of the end, or at end of file stops
 * on the last screen and fires the EOF listener. chopText drops consumed text from the front and
 * shifts the saved position by the lost height or width so reading continues in place. mPaused and
 * the saved X/Y positions are shared by all of these methods.
 */
package com.belsanex.SpeedReaderFull;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

public class BufferedScroller extends TextView {
	public final int VERTICAL_SCROLL = 1;
	public final int HORIZONTAL_SCROLL = 2;
	public final int FLASH_SCROLL = 3;
	
	private int mScrollMethod = VERTICAL_SCROLL;
	
	OnBufferNeedsDataListener bndListener = null; 
	OnBufferHitEofListener eofListener = null;
	/**
	 * Set by the owner once no more text can be loaded; it switches computeScroll from requesting
	 * data to stopping at the end.
	 */
	public boolean FileAtEOF = false;
	/**
	 * Makes the next onDraw after a chop skip painting once.
	 */
	public boolean IsChopping = false;
	/**
	 * Passed to the listener as the minimum free space it is asked to fill.
	 */
	private int myBufferSize = 100;
	private int currentViewWidth = 0;
	private int currentViewHeight = 0;

    public void setOnBufferNeedsDataListener(OnBufferNeedsDataListener lis) {
    	bndListener = lis;
    }
    
    public void bufferNeedsData(int minFreeSpace) {
    	if (bndListener != null) bndListener.OnBufferNeedsData(minFreeSpace);
    }

    public void setOnBufferHitEofListener(OnBufferHitEofListener lis) {
    	eofListener = lis;
    }
    
    public void bufferHitEof() {
    	if (eofListener != null) eofListener.OnBufferHitEof();
    }

    public BufferedScroller(Context context) {
        this(context, null);
        this.setEllipsize(null);
    }

    public BufferedScroller(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
        this.setEllipsize(null);
    }

    public BufferedScroller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setEllipsize(null);
    }
    
    private Scroller mSlr = null;
    private int mRndDuration = 250;
    private int mXPaused = 0;
    private int mYPaused = 0;
    public boolean mPaused = true;
    
    /**
     * The length of cTxt is how many characters to drop from the front of the current text.
     * Vertically it is rounded down to the start of the line containing that offset, so only whole
     * lines go; e.g. an offset of 250 on a line starting at 230 drops 230 characters. Horizontally
     * the exact length is dropped. Before scrolling has ever started this returns "" and changes
     * nothing, otherwise it returns the remaining text.
     */
    public String chopText (String cTxt) {
    	String newStr;
    	if (mSlr == null) {
    		newStr = ""; 
    	}
    	else {
    		IsChopping = true;
    		
            int chopLen = 0;
        	float oldMax = 0;
        	Layout lo = this.getLayout();
        	switch (mScrollMethod) {
        	case VERTICAL_SCROLL:
        		// Content height before the chop, used to measure how much was removed.
        		oldMax = lo.getLineBottom(this.getLineCount() - 1);
        	    chopLen = lo.getLineStart(lo.getLineForOffset(cTxt.length()));
            	break;
        	case HORIZONTAL_SCROLL:
        		oldMax = lo.getLineRight(0);
        		chopLen = cTxt.length();
        		break;
        	}
        	
        	mXPaused = mSlr.getCurrX();
        	mYPaused = mSlr.getCurrY();
        	
        	mSlr.forceFinished(true);
        	// A chop while scrolling resumes from the shifted position at the end.
        	boolean wasScrolling = ! mPaused;
        	mPaused = true;
            newStr = getText().toString().substring(chopLen);
            setText(newStr);

            float newMax = 0;
            switch (mScrollMethod) {
        	case VERTICAL_SCROLL:
        		currentViewHeight = this.getLayout().getLineBottom(this.getLineCount() - 1);
        		// Example: old height 3000 and new height 2400 move a saved y of 1500 to 900,
        		// which keeps the same line on screen.
        		mYPaused = (int) (mYPaused - (oldMax - currentViewHeight));
            	break;
        	case HORIZONTAL_SCROLL:
        		newMax = this.getLayout().getLineRight(0);
        		currentViewWidth = (int) newMax;
        		mXPaused = (int) (mXPaused - (oldMax - newMax));
        		break;
        	}
        	
        	if (wasScrolling) resumeScroll();
        }

    	return newStr;
    }

    /**
     * Forcing mPaused lets resumeScroll start a step even while one is already running, after the
     * content size has been recomputed.
     */
    public void startScroll() {
    	mPaused = true;
    	calculateScrollingLen();
    	resumeScroll();
    }
    
    /**
     * Has no effect unless paused. The Scroller is created lazily and attached with setScroller so
     * the view's scroll position follows it. Each step advances 100 pixels from the saved
     * position, so speed is 100 pixels per mRndDuration ms. FLASH_SCROLL matches no case here, so
     * no step is started in that mode.
     */
    public void resumeScroll() {
		int offset;
		
    	if (mPaused) {
    		if (mScrollMethod == HORIZONTAL_SCROLL) setHorizontallyScrolling(true);
    		else setHorizontallyScrolling(false);
    		
    		if (mSlr == null) {
    			mSlr = new Scroller(this.getContext(), new LinearInterpolator());
    			this.setScroller(mSlr);
    		}

    		switch (mScrollMethod) {
        	case VERTICAL_SCROLL:
        		offset = 100;
        		mSlr.startScroll(0, mYPaused, 0, offset, mRndDuration);
        		mPaused = false;
            	break;
        	case HORIZONTAL_SCROLL:
                offset = 100;                
				mSlr.startScroll(mXPaused, 0, offset, 0, mRndDuration);
				mPaused = false;
        		break;
        	}
    	}
    }

    /**
     * Content size: the bottom of the last line vertically, or the right edge of the single line
     * horizontally.
     */
    public void calculateScrollingLen() {
    	switch (mScrollMethod) {
    	case VERTICAL_SCROLL:
    		currentViewHeight = this.getLayout().getLineBottom(this.getLineCount() - 1);  
    		break;
    	case HORIZONTAL_SCROLL:
    		currentViewWidth = (int) this.getLayout().getLineRight(0);
    		break;
    	}
    }
    
    /**
     * The current position is saved before forceFinished so a later resume continues from it.
     */
    public void pauseScroll() {
    	if (mSlr != null && ! mPaused) {
    		mPaused = true;
    		mXPaused = mSlr.getCurrX();
    		mYPaused = mSlr.getCurrY();
    		mSlr.forceFinished(true);
    	}
    }
    
    @Override 
    public void onDraw(Canvas c) {
        if (IsChopping) IsChopping = false;
        else {
        	super.onDraw(c);
        }
    }
    
    @Override
    public void computeScroll() {
    	super.computeScroll();
    	
    	// Reached only when a step has ended while still playing. Each branch sets mPaused before
    	// resumeScroll so its guard lets the next step start.
    	if (mSlr != null && mSlr.isFinished() && ! mPaused) {
    		calculateScrollingLen();
	    	mXPaused = mSlr.getCurrX();
			mYPaused = mSlr.getCurrY();
    		switch (mScrollMethod) {
        	case VERTICAL_SCROLL:
        		if (FileAtEOF) {
        			// Example: content 5000 tall in an 800-high view stops once y reaches 4200,
        			// the last full screen.
        			if (mYPaused >= currentViewHeight - this.getHeight()) {
        				pauseScroll();
        				bufferHitEof();
        			}
        			else {
    					mPaused = true;
        				resumeScroll();
        			}
        		}
        		else {
        			// if less than 1 screen worth of txt below current line, add to buffer
        			if (mYPaused > currentViewHeight - this.getHeight() * 2) bufferNeedsData(myBufferSize);
    				mPaused = true;
                	resumeScroll();
        		}
            	break;
        	case HORIZONTAL_SCROLL:
        		if (FileAtEOF) {
        			if (mXPaused >= currentViewWidth - this.getWidth()) {
        				pauseScroll();
        				bufferHitEof();
        			}
        			else {
    					mPaused = true;
        				resumeScroll();
        			}
        		}
        		else {
        			if (mXPaused > currentViewWidth - this.getWidth() * 2) bufferNeedsData(myBufferSize);
    				mPaused = true;
                	resumeScroll();
        		}
        		break;
        	}
    	}
    }
    
    public int getScrollMethod() {
    	return mScrollMethod;
    }
    
    public void setScrollMethod(int scrollMeth) {
    	mScrollMethod = scrollMeth;
    	switch (mScrollMethod) {
    	case VERTICAL_SCROLL:
    		this.setSingleLine(false);
        	this.setHorizontallyScrolling(false);
    		break;
    	case HORIZONTAL_SCROLL:
    		this.setSingleLine(true);
    		this.setHorizontallyScrolling(true);
    		break;
    	case FLASH_SCROLL:
    		this.setSingleLine(false);
    		this.setHorizontallyScrolling(false);
    		break;
    	}
    }
    
    public int getXPaused() {
    	return mXPaused;
    }
    
    public void setXPaused(int x) {
    	mXPaused = x;
    }
    
    public int getYPaused() {
    	return mYPaused;
    }
    
    public void setYPaused(int y) {
    	mYPaused = y;
    }

    public int getRndDuration() {
    	return mRndDuration;
    }
    
    /**
     * Milliseconds per 100-pixel step; a smaller value scrolls faster.
     */
    public void setRndDuration(int duration) {
    	mRndDuration = duration;
    }
    
    public boolean isPaused() {
    	return mPaused;
    }

    public void setBufferSize(int sBufferSize) {
    	myBufferSize = sBufferSize;
    }
}
