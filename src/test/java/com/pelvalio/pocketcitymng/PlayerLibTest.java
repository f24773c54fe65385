/*
 * Exercises player library utilities one at a time, each against a fixture built inside the test.
 * The fixtures are a local HttpServer on a free port that answers SOAP envelopes, zip archives in
 * a JUnit temporary folder, a dynamic-proxy SurfaceHolder that counts posted frames, a Robolectric
 * shadow that makes AudioRecord setup fail, and a registered content provider that offers only a
 * display name. Apart from one private field read by reflection in the wave view test, the
 * assertions look only at results.
 */
package com.pelvalio.pocketcitymng;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Parcel;
import android.provider.OpenableColumns;
import android.view.SurfaceHolder;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import player.media.HAudio;
import player.util.Decompress;
import player.util.PlayerContextUtils;
import player.util.SimpleFifoByte;
import player.util.SimpleFifoShort;
import player.util.WebserviceUtil;
import player.widget.PcmWaveView;

@RunWith(RobolectricTestRunner.class)
public class PlayerLibTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void soapReplyAndFault() throws Exception {
		// 本机的 SOAP 服务: 读出信封里的方法和 userName, 认识的用户回应答, 否则回 Fault
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/ws", ex -> {
			String env = new String(readAll(ex.getRequestBody()), UTF_8);
			// Group 2 is the operation's local name and group 4 is the userName text. The prefix
			// groups are optional, so the envelope matches with or without a namespace prefix on
			// the operation element.
			Matcher m = Pattern.compile("<(\\w+:)?(\\w+) xmlns(:\\w+)?=\"" + WebserviceUtil.NAMESPACE
					+ "\"[^>]*>\\s*<userName[^>]*>([^<]*)</userName>").matcher(env);
			boolean ok = m.find() && m.group(4).equals("test");
			String body = ok ? "<n:" + m.group(2) + "Response xmlns:n=\"" + WebserviceUtil.NAMESPACE + "\"><out>欢迎 "
					+ m.group(4) + "</out></n:" + m.group(2) + "Response>"
					: "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>用户不存在</faultstring></soap:Fault>";
			byte[] b = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body
					+ "</soap:Body></soap:Envelope>").getBytes(UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
			// A fault is sent with status 500. The length is the UTF-8 byte count, which differs
			// from the string length because the bodies hold Chinese text.
			ex.sendResponseHeaders(ok ? 200 : 500, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		http.start();
		// The port was chosen by the system, because port 0 was requested when the server was
		// created.
		String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/ws";
		try {
			SoapObject rt = (SoapObject) WebserviceUtil.transport(
					new SoapObject(WebserviceUtil.NAMESPACE, "login").addProperty("userName", "test"), url);
			assertEquals("欢迎 test", rt.getPropertyAsString("out"));
			try {
				WebserviceUtil.transport(new SoapObject(WebserviceUtil.NAMESPACE, "login").addProperty("userName", "nobody"), url);
				fail("Fault 没有成为异常");
			} catch (RuntimeException e) {
				// transport surfaces a SOAP fault as a RuntimeException whose cause is the
				// SoapFault.
				assertEquals("用户不存在", ((SoapFault) e.getCause()).faultstring);
			}
		} finally {
			// In finally, so the server stops even when an assertion fails.
			http.stop(0);
		}
	}

	@Test
	public void unzipFileAndStreamSkipsOutsideEntry() throws Exception {
		File zip = tmp.newFile("a.zip");
		// The entries cover explicit directory entries, a file inside them, a name with .. that
		// points outside the target, a top-level file and a file whose parent has no directory
		// entry.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("docs/"));
			out.putNextEntry(new ZipEntry("docs/sub/"));
			out.putNextEntry(new ZipEntry("docs/sub/a.txt"));
			out.write("甲".getBytes(UTF_8));
			out.putNextEntry(new ZipEntry("../evil.txt"));
			out.write("x".getBytes(UTF_8));
			out.putNextEntry(new ZipEntry("b.txt"));
			out.write("乙".getBytes(UTF_8));
			// 子目录里的文件, 没有单独的目录条目
			out.putNextEntry(new ZipEntry("more/c.txt"));
			out.write("丙".getBytes(UTF_8));
		}
		// The targets end in x, so ../evil.txt would resolve to out1/evil.txt or out2/evil.txt,
		// the files checked below.
		File fromFile = new File(tmp.getRoot(), "out1/x");
		File fromStream = new File(tmp.getRoot(), "out2/x");
		new Decompress(zip.getPath(), fromFile.getPath()).unzip();
		try (InputStream in = new FileInputStream(zip)) {
			new Decompress(in, fromStream.getPath()).unzip();
		}
		for (File dir : new File[] { fromFile, fromStream }) {
			assertEquals("甲", new String(Files.readAllBytes(new File(dir, "docs/sub/a.txt").toPath()), UTF_8));
			assertEquals("乙", new String(Files.readAllBytes(new File(dir, "b.txt").toPath()), UTF_8));
			assertEquals("丙", new String(Files.readAllBytes(new File(dir, "more/c.txt").toPath()), UTF_8));
			assertFalse(new File(dir.getParentFile(), "evil.txt").exists());
		}
		assertTrue(new File(fromFile, "docs/sub").isDirectory());
	}

	@Test
	public void fifoReadsBackInOrderAcrossTheEnd() {
		// Built with size 10. Trace: writing six and reading four leaves 5 and 6 pending. Six more
		// from offset 1 make eight pending and twelve written in all, past the tenth slot. The
		// read of eight must return them in order.
		SimpleFifoByte fb = new SimpleFifoByte(10);
		SimpleFifoShort fs = new SimpleFifoShort(10);
		byte[] b = new byte[8];
		short[] s = new short[8];
		fb.write(new byte[] { 1, 2, 3, 4, 5, 6 }, 0, 6);
		fs.write(new short[] { 1, 2, 3, 4, 5, 6 }, 0, 6);
		fb.read(b, 0, 4);
		fs.read(s, 0, 4);
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 0, 0, 0, 0 }, b);
		assertArrayEquals(new short[] { 1, 2, 3, 4, 0, 0, 0, 0 }, s);
		// 写入越过缓冲区末尾, 从头接着写
		fb.write(new byte[] { 0, 7, 8, 9, 10, 11, 12 }, 1, 6);
		fs.write(new short[] { 0, 7, 8, 9, 10, 11, 12 }, 1, 6);
		// The eight-element read overwrites all of b, so stale values from the first read cannot
		// pass.
		fb.read(b, 0, 8);
		fs.read(s, 0, 8);
		assertArrayEquals(new byte[] { 5, 6, 7, 8, 9, 10, 11, 12 }, b);
		assertArrayEquals(new short[] { 5, 6, 7, 8, 9, 10, 11, 12 }, s);
		// 接在回绕后的位置继续写
		fb.write(new byte[] { 13, 14, 15 }, 0, 3);
		fs.write(new short[] { 13, 14, 15 }, 0, 3);
		fb.read(b, 0, 3);
		fs.read(s, 0, 3);
		assertArrayEquals(new byte[] { 13, 14, 15 }, Arrays.copyOf(b, 3));
		assertArrayEquals(new short[] { 13, 14, 15 }, Arrays.copyOf(s, 3));
	}

	@Test
	public void waveViewQueuesWrittenSamplesAndDrawsEmptyChunk() throws Exception {
		// 绘制线程每画完一帧交回画布一次
		final CountDownLatch frames = new CountDownLatch(3);
		// Every other SurfaceHolder method returns null. lockCanvas hands out a canvas over an 8x8
		// bitmap, and each unlockCanvasAndPost counts one frame.
		final SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SurfaceHolder.class }, (p, m, a) -> {
					if (m.getName().equals("unlockCanvasAndPost")) {
						frames.countDown();
					}
					return m.getName().equals("lockCanvas") ? new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)) : null;
				});
		// getHolder is overridden so the view draws through the proxy instead of a real surface.
		PcmWaveView wave = new PcmWaveView(RuntimeEnvironment.getApplication()) {
			@Override
			public SurfaceHolder getHolder() {
				return holder;
			}
		};
		short[] pcm = { 0, 0, 900, -900, 900, -900 };
		// Queues four samples from offset 2 (900, -900, 900, -900); queueLen is private and read
		// by reflection.
		wave.putAudioData(pcm, 2, 4);
		assertEquals("[4]", ReflectionHelpers.getField(wave, "queueLen").toString());
		// A zero-length chunk sits between two real ones; three frames must still be posted, so it
		// must not stop the drawing thread.
		wave.putAudioData(pcm, 0, 0);
		wave.putAudioData(pcm, 2, 4);
		wave.surfaceCreated(holder);
		assertTrue("绘制线程停了", frames.await(5, TimeUnit.SECONDS));
		wave.surfaceDestroyed(holder);
	}

	/** 麦克风不可用或没有录音权限: 底层建不成录音器, 录音器未初始化 */
	@Implements(AudioRecord.class)
	public static class NoMicrophone {
		/**
		 * A positive size, so callers of getMinBufferSize get a usable value instead of an error
		 * code.
		 */
		@Implementation
		protected static int native_get_min_buff_size(int sampleRate, int channels, int format) {
			return 640;
		}

		/**
		 * The parameter list must match AudioRecord's native_setup on the Android level the test
		 * runs, or Robolectric does not apply this shadow.
		 */
		@Implementation
		protected int native_setup(Object record, Object attributes, int[] sampleRate, int channelMask, int indexMask,
				int format, int bufferSize, int[] session, Parcel source, long nativeRecord, int historyMs, int halFlags) {
			return -1;
		}
	}

	@Test
	@Config(shadows = NoMicrophone.class)
	public void recordWithoutMicrophoneReadsNothing() {
		// read must return 0, not throw, when the recorder could not be set up.
		assertEquals(0, HAudio.read(new short[160], 0, 160));
	}

	/** 不理会 projection, 只答名称列的内容提供者 */
	public static class NameOnlyProvider extends ContentProvider {
		/**
		 * Answers every query with one row holding only DISPLAY_NAME, so any other column the
		 * caller looks for is absent.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME });
			c.addRow(new Object[] { "a.mp4" });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void uriWithoutPathColumnGivesNoPath() {
		Robolectric.buildContentProvider(NameOnlyProvider.class).create("names");
		assertNull(PlayerContextUtils.uriToPath(Uri.parse("content://names/1"), RuntimeEnvironment.getApplication()));
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
