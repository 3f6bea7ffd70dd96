/*
 * Draws a row of position dots, centred horizontally and vertically in the view. One dot uses the
 * active marker image and the rest use the inactive one. Callers set the count and the current
 * index through the two setters, and onDraw reads both, showing at most MAX_DISPLAY markers.
 */
package com.talnedor.darteagle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.talnedor.darteagle.R;

public class MatchStatsPositionMarkerView extends View {
	
	private int numInList;
	private int posInList;
	private Drawable activeMarker;
	private Drawable inactiveMarker;
	private Rect inactiveMarkerRect;
	private Rect layoutRect;
	private static int MAX_DISPLAY = 10;

	public MatchStatsPositionMarkerView(Context context) {
		super(context);
		initialiseSelf();
	}

    public MatchStatsPositionMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialiseSelf();
    }
    
    private void initialiseSelf() {
    	// Get images for active/inactive markers
    	inactiveMarker = getResources().getDrawable(R.drawable.inactive_marker);
    	inactiveMarkerRect = new Rect(0, 0, inactiveMarker.getIntrinsicWidth(), inactiveMarker.getIntrinsicHeight());
    	// This is the same Rect object as inactiveMarkerRect, not a copy. Its offsetTo calls in
    	// onDraw move both, but that leaves unchanged the width and height that onDraw reads.
    	layoutRect = inactiveMarkerRect;
    	activeMarker = getResources().getDrawable(R.drawable.active_marker);
    }
    
    
    protected void onDraw(Canvas canvas) {
    	int width = getWidth();
    	int height = getHeight();

    	// Limit number displayed
    	int numInDisplayList = numInList;
    	int posInDisplayList = posInList;
    	if (numInList > MAX_DISPLAY) {
    		numInDisplayList = MAX_DISPLAY;
    		// With 15 items, posInList 12 maps to marker 8 (the second last) and posInList 14 maps
    		// to marker 9 (the last). Positions below 10 keep their own marker.
    		if (posInList >= MAX_DISPLAY) {
    			// Beyond the displayed markers: set last marker active at the end of the list, otherwise the second last
    			if (posInList < (numInList-1)) {
    				posInDisplayList = numInDisplayList-2;
    			}
    			else {
    				posInDisplayList = numInDisplayList-1;
    			}
    		}
    	}
    	
    	// Determine the size and position of the markers
    	int graphicSize = inactiveMarkerRect.width();
    	// Each marker takes a slot twice its width. A 20-pixel marker with 5 markers gives 200
    	// pixels, so the row starts 100 pixels left of centre.
    	int totalWidth = 2*graphicSize*numInDisplayList;
    	int centerWidth = width/2;
    	int yPos = (height/2) - (inactiveMarkerRect.height()/2);
    	int startX = centerWidth - (totalWidth/2);
		for (int i = 0; i < numInDisplayList; i++) {
    		layoutRect.offsetTo(startX, yPos);
    		if (i == posInDisplayList) {
    			// Draw the active marker
    			activeMarker.setBounds(layoutRect);
    			activeMarker.draw(canvas);
    		}
    		else {
    			// Draw the inactive marker
    			inactiveMarker.setBounds(layoutRect);
    			inactiveMarker.draw(canvas);
    		}
    		startX += 2*graphicSize;
    	}
    }

    
    public void setNumInList(int numInList) {
    	this.numInList = numInList;
    }


    public void setPosInList(int posInList) {
    	this.posInList = posInList;
    }


}
