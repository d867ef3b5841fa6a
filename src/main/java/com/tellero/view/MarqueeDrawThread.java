/*
 * Background loop for MarqueeSurfaceTextView. Every 40 ms it locks the surface, clears it, draws
 * the view's text at the current x and moves x by one step. It shares the view's text, paint and
 * sizes under view.lock, and writes textWidth and textY back each frame. It stops when another
 * thread clears running or interrupts its sleep.
 */
package com.tellero.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;

/**
 * Draws the view's text moving across the surface, frame by frame, until running is cleared.
 */
class MarqueeDrawThread extends Thread {

	private static final int FRAME_MS = 40;

	final MarqueeSurfaceTextView view;
	final SurfaceHolder holder;
	/**
	 * volatile so a clear made by another thread is seen at the loop's next check.
	 */
	volatile boolean running = false;

	MarqueeDrawThread(MarqueeSurfaceTextView view, SurfaceHolder holder) {
		this.view = view;
		this.holder = holder;
	}

	@Override
	public void run() {
		// speed is in dp per second; direction -1 moves left, entering at the right edge.
		float step = MarqueeSurfaceTextView.dipToPx(view.getContext(), view.speed) * FRAME_MS / 1000f;
		// step is pixels per frame: 50 dp/s at density 2 is 100 px/s, so 4 px per 40 ms frame.
		float x = view.direction < 0 ? view.surfaceWidth : 0;
		while (running) {
			// lockCanvas returns null while the surface is not ready; that frame is skipped, but
			// the loop still sleeps.
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				try {
					// Holding the view's lock keeps text and paint from changing halfway through a
					// frame.
					synchronized (view.lock) {
						// The surface keeps the last frame, so it is wiped to transparent before
						// drawing.
						canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
						if (view.text != null) {
							// Measured every frame so a changed text or text size takes effect at
							// once.
							view.textWidth = (int) view.textPaint.measureText(view.text, 0, view.text.length());
							view.textY = (int) MarqueeSurfaceTextView.getTextBaseline(view.textPaint, view.getHeight());
							canvas.drawText(view.text, 0, view.text.length(), x, view.textY, view.textPaint);
							x += view.direction * step;
							// Once wholly out of sight, the text comes in again from the other side.
							if (x < -view.textWidth) {
								x = view.surfaceWidth;
							} else if (x > view.surfaceWidth) {
								x = -view.textWidth;
							}
						}
					}
				} finally {
					// Posting in finally releases the canvas even if drawing throws; a canvas left
					// locked would block later frames.
					holder.unlockCanvasAndPost(canvas);
				}
			}
			try {
				Thread.sleep(FRAME_MS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
