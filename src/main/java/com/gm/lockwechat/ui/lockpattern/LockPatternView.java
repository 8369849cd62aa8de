/*
 * Turns touch events into a string of cell digits and draws the dots and the path on a square grid
 * centred in the view. Moving the finger adds each cell it comes near, at most once. Lifting the
 * finger hands the string to the listener, which is expected to call clearPattern.
 */
package com.gm.lockwechat.ui.lockpattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.gm.lockwechat.ui.lockpattern.prefs.DisplayPrefs;

/**
 * A 3×3 grid that the user draws a pattern on with a finger. The cells are numbered 0 to 8 by
 * rows, and a pattern is the digits of its cells in drawing order. In stealth mode neither the
 * chosen cells nor the path show.
 */
public class LockPatternView extends View {

	public interface OnPatternListener {
		void onPatternDetected(String pattern);
	}

	private static final int DOT = Color.GRAY;
	private static final int CHOSEN = Color.rgb(46, 125, 50);

	private final StringBuilder pattern = new StringBuilder();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Read once: the setting can't change while a pattern screen is open. */
	private final boolean showPath;
	private OnPatternListener listener;
	private boolean drawing;
	private float fingerX, fingerY;

	public LockPatternView(Context context) {
		super(context);
		showPath = !DisplayPrefs.isStealthMode(context);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void clearPattern() {
		pattern.setLength(0);
		invalidate();
	}

	/**
	 * The grid is the largest square that fits, and what is left of the longer side is split
	 * evenly on both sides.
	 */
	private float side() {
		return Math.min(getWidth(), getHeight());
	}

	private float centerX(int cell) {
		// For example, in a 900×1200 view side is 900, so cell 4 (column 1, row 1) is centred at x
		// 450. With the 150 margin above, it is centred at y 600.
		return (getWidth() - side()) / 2 + (cell % 3 + 0.5f) * side() / 3;
	}

	private float centerY(int cell) {
		return (getHeight() - side()) / 2 + (cell / 3 + 0.5f) * side() / 3;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		fingerX = event.getX();
		fingerY = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pattern.setLength(0);
			drawing = true;
			// the finger may already touch a cell
		case MotionEvent.ACTION_MOVE:
			for (int cell = 0; cell < 9; cell++) {
				// A cell counts as hit within side/9 of its centre, 100 px in the 900 example,
				// while cell centres are 300 apart, so a finger between cells picks none. The
				// indexOf check keeps each cell to one use.
				if (Math.hypot(fingerX - centerX(cell), fingerY - centerY(cell)) < side() / 9
						&& pattern.indexOf(String.valueOf(cell)) < 0) {
					pattern.append(cell);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			// An empty pattern, from a tap that touched no cell, is not reported.
			if (pattern.length() > 0 && listener != null) {
				listener.onPatternDetected(pattern.toString());
			}
			break;
		}
		invalidate();
		// Returning true keeps the move and up events of the gesture coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int cell = 0; cell < 9; cell++) {
			paint.setColor(showPath && pattern.indexOf(String.valueOf(cell)) >= 0 ? CHOSEN : DOT);
			canvas.drawCircle(centerX(cell), centerY(cell), side() / 24, paint);
		}
		if (!showPath || pattern.length() == 0) {
			return;
		}
		paint.setColor(CHOSEN);
		paint.setStrokeWidth(side() / 48);
		// Cells run from 0 to 8, so each is one character, and subtracting '0' gives its number.
		int last = pattern.charAt(0) - '0';
		for (int i = 1; i < pattern.length(); i++) {
			int cell = pattern.charAt(i) - '0';
			canvas.drawLine(centerX(last), centerY(last), centerX(cell), centerY(cell), paint);
			last = cell;
		}
		if (drawing) {
			canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, paint);
		}
	}
}
