/*
 * Draws a live audio level bar from pushed PCM samples. putAudioData writes the samples into a
 * short FIFO and queues the chunk length. A background thread, started when the surface is
 * created, takes each length and reads that many samples. It converts their RMS to decibels and
 * fills a bar whose top rises with loudness. When no chunk arrives within 100 ms it paints the
 * surface black.
 */
package player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import player.util.SimpleFifoShort;

public class PcmWaveView extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = "PcmWaveView";
	private DrawThread drawThread;
	private SimpleFifoShort sf;
	/**
	 * Gets one entry per putAudioData call, so the draw thread reads back chunks of the same sizes
	 * that were written.
	 */
	private LinkedBlockingQueue<Integer> queueLen;

	private int width;
	private int height;

	public PcmWaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PcmWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PcmWaveView(Context context) {
		super(context);
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		this.width = width;
		this.height = height;

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		width = getWidth();
		height = getHeight();
		drawThread = new DrawThread(getHolder());
		drawThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "surfaceDestroyed");
		// The interrupt wakes a thread blocked in poll; the resulting InterruptedException is
		// caught by run and ends the loop.
		drawThread.running = false;
		drawThread.interrupt();
	}

	private void init() {
		sf = new SimpleFifoShort(1600);
		queueLen = new LinkedBlockingQueue<Integer>();
		getHolder().addCallback(this);
	}

	public void putAudioData(short[] data, int offset, int len) {
		sf.write(data, offset, len);
		// The length is queued only after the samples are in the FIFO, so the reader never waits
		// on data it was told about.
		queueLen.add(len);
	}

	public void clear() {
		queueLen.clear();
		sf.flush();
	}

	private class DrawThread extends Thread {
		private SurfaceHolder holder;
		public boolean running = true;

		public DrawThread(SurfaceHolder holder) {
			this.holder = holder;
		}

		@Override
		public void run() {
			try {
				int color = Color.parseColor("#ff19c7f3");
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				paint.setColor(color);
				// Y 变动,渐变
				LinearGradient linearGradientShader = new LinearGradient(0,
						height + height / 5, 0, -height / 2, color, 0,
						Shader.TileMode.CLAMP);
				paint.setShader(linearGradientShader);

				Canvas c;
				// db= 20 * log10 (value/32768);
				short[] buffer = new short[320];

				while (running) {
					if (holder == null) {
						continue;
					}
					// The timeout lets the loop recheck running and blank the screen while audio
					// is paused.
					Integer dataLen = queueLen.poll(100, TimeUnit.MILLISECONDS);
					if (dataLen == null) {
						c = holder.lockCanvas();
						c.drawColor(Color.BLACK);
						holder.unlockCanvasAndPost(c);
						continue;
					}
					if (dataLen > buffer.length) {
						buffer = new short[dataLen];
					}
					int len = sf.read(buffer, 0, dataLen);
					c = holder.lockCanvas();
					c.drawColor(Color.BLACK);

					long v = 0;
					for (int i = 0; i < len; i++) {
						v += buffer[i] * buffer[i];
					}

					// RMS of the chunk; max(len, 1) avoids dividing by zero when the read returns
					// nothing.
					v = (long) Math.sqrt(v / Math.max(len, 1));

					// Silence is floored at -90 dB. For example, an RMS of 3277 gives
					// 20*log10(0.1), which is -20 dB.
					int db = -90;
					if (v != 0) {
						db = (int) (20 * Math.log10((float) v / (float) 32768));
					}
					int h = (int) ((90 + db) * ((float) height / (float) 55));
					// Simplified, the bar top is -db*height/55. A 0 dB chunk fills the view. At
					// -20 dB with height 550, the top is at 200. Anything at or below -55 dB draws
					// nothing visible.
					c.drawRect(new Rect(0, height * 90 / 55 - h, width, height),
							paint);
					holder.unlockCanvasAndPost(c);
				}
			} catch (Exception e) {
				Log.e(TAG, "", e);
			}
		}
	}
}
