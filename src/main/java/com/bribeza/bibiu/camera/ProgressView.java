/*
 * Draws a bar whose width is the recorded share of MAX_MILLIS. Recorded time is the total of
 * earlier recording spans plus, while in START, the time since the latest start. setCurrentState
 * folds the running span into that total on pause, and onDraw keeps redrawing itself while
 * recording, so the bar grows without outside calls.
 */
package com.bribeza.bibiu.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bar of the recorded time against the three-minute limit: it grows while recording and holds
 * while paused.
 */
public class ProgressView extends View {
	/**
	 * 3 * 60 * 1000 = 180000 ms; both the recorded time and the bar's width are capped at this.
	 */
	public static final long MAX_MILLIS = 3 * 60 * 1000;

	public enum State {
		START, PAUSE
	}

	private final Paint paint = new Paint();
	private State state = State.PAUSE;
	/**
	 * Milliseconds recorded in earlier START spans; changed only when leaving START.
	 */
	private long recordedBefore;
	/**
	 * Uptime at the latest switch to START; read only while state is START.
	 */
	private long startedAt;

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#FF9800"));
	}

	public void setCurrentState(State newState) {
		// Repeating the current state is ignored, so a second START does not reset startedAt and a
		// second PAUSE does not add the same span twice.
		if (newState == state) {
			return;
		}
		if (newState == State.START) {
			startedAt = SystemClock.uptimeMillis();
		} else {
			// Runs while state is still START, so getRecordedMillis adds the running span; e.g.
			// 4000 ms before, started at 10000, paused at 13000 stores 7000.
			recordedBefore = getRecordedMillis();
		}
		state = newState;
		invalidate();
	}

	public long getRecordedMillis() {
		long recorded = state == State.START ? recordedBefore + SystemClock.uptimeMillis() - startedAt : recordedBefore;
		// Since the pause step stores this result, the stored total is capped too and the bar
		// never passes full width.
		return Math.min(recorded, MAX_MILLIS);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Width is view width × recorded / 180000; e.g. 90000 ms on a 1080 px view draws 540 px.
		canvas.drawRect(0, 0, getWidth() * getRecordedMillis() / (float) MAX_MILLIS, getHeight(), paint);
		if (state == State.START) {
			// Only in START is another redraw scheduled, every 100 ms; in PAUSE the bar holds
			// until something else invalidates it.
			postInvalidateDelayed(100);
		}
	}
}
