/*
 * Holds the state for a marquee drawn on a transparent SurfaceView above the window, while a
 * MarqueeDrawThread does the drawing. Surface callbacks drive its lifetime: surfaceCreated marks
 * the surface usable and starts the thread, and surfaceDestroyed stops the thread and waits for it
 * to end. Each thread object serves one run, so stopMarquee drops it and the next start builds a
 * new one.
 */
package com.tellero.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.PixelFormat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MarqueeSurfaceTextView extends SurfaceView implements SurfaceHolder.Callback  {

	CharSequence text;
	int direction;
	float speed;
	
	TextPaint textPaint;
	
	int textWidth;
	int textY;
	int viewWidth;
	int viewHeight;
	int surfaceWidth = 0;
	
	boolean surfaceAvailable = false;
	private boolean surfaceWasCreated;
	
	private MarqueeDrawThread drawThread;
	private SurfaceHolder holder;
	
	Object lock;
	
	static float dipToPx(Context context, Float dipValue) {
	    float scale = context.getResources().getDisplayMetrics().density;
	    // Rounds to the nearest pixel before returning a float: 10 dip at density 1.5 gives 15.5,
	    // which truncates to 15.
	    return (int) (dipValue * scale + 0.5f);
	}
	
	private static float getTextHeight(Paint paint) {
		FontMetrics fm = paint.getFontMetrics();
		return fm.bottom - fm.top;
	}
	
	static float getTextBaseline(Paint paint, int viewHeight) {
		FontMetrics fm = paint.getFontMetrics();
		// Centers the font's line box vertically: height 40, top -20 and bottom 5 give a 25 px box
		// and baseline 40 - 7.5 - 5 = 27.5.
		return viewHeight - (viewHeight - (fm.bottom - fm.top)) / 2f - fm.bottom;
	}

	public MarqueeSurfaceTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initSurface();
	}
	
	public MarqueeSurfaceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSurface();
	}
	
	public void initSurface() {
		// Keeps the surface above the window, and the transparent format below lets only what is
		// drawn cover the views behind.
		setZOrderOnTop(true);
		setDirection(-1);
		setSpeed(15);
		
		lock = new Object();
		
		textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		
		holder = getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.TRANSPARENT);
	}
	
	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public void startMarquee() {
		// Without a surface there is nothing to draw on; surfaceCreated calls this again once one
		// exists.
		if (!surfaceAvailable) {
			return;
		}
		if (drawThread == null) {
			drawThread = new MarqueeDrawThread(this, holder);
		}

		drawThread.running = true;
		if (!drawThread.isAlive()) {
			// The width is read from the holder only on the first start on a surface, because the
			// flag is set after startMarquee in surfaceCreated and cleared when it is destroyed.
			if (!surfaceWasCreated) {
				surfaceWidth = holder.getSurfaceFrame().width();
			}
			drawThread.start();
		}
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}
	
	public void stopMarquee() {
		if (drawThread != null && drawThread.running) {
			drawThread.running = false;
			if (drawThread.getState() == Thread.State.BLOCKED) {
				drawThread.interrupt();
			}
			try {
				// Waits for the thread to finish before dropping it, so the next startMarquee
				// creates a fresh thread.
				drawThread.join();
			} catch (InterruptedException e) {}
			drawThread = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		holder.setFixedSize(width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceAvailable = true;
		startMarquee();
		surfaceWasCreated = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceAvailable = false;
		// A new surface may have another width, so its first start reads it again.
		surfaceWasCreated = false;
		stopMarquee();
	}
}
