/*
 * Robolectric tests of the main screen: the splash round trip, the three tabs, and the start-up
 * notice handling. The notice host is faked by a JVM-wide URL handler for https, installed once. A
 * system property guards the install because URL.setURLStreamHandlerFactory throws if called a
 * second time in the same JVM. Lines put in the NOTICE property become the body served for the
 * host "notice.example". With no property set, the host lookup fails, and @Before clears the
 * property for every test.
 */
package exam.IntercityBUS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import exam.IntercityBUS.Reservation_SubActivity.To_Terminal;

@RunWith(RobolectricTestRunner.class)
public class IntercityBUSTest {
	/** The notice server is not reachable here: its address gets the lines in this property, or no answer. */
	private static final String NOTICE = "IntercityBUSTest.notice";
	/**
	 * HTTPS is built before the factory is installed, so it keeps the default https handler.
	 */
	private static final URL HTTPS;

	static {
		try {
			HTTPS = new URL("https://localhost/");
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		// The guard is a system property because it is shared across the whole JVM, unlike a
		// static field of this class.
		synchronized (System.class) {
			if (System.getProperty(NOTICE + ".served") == null) {
				// Only https is intercepted; returning null for other protocols leaves them to the
				// default handlers.
				URL.setURLStreamHandlerFactory(protocol -> protocol.equals("https") ? new NoticeServer() : null);
				System.setProperty(NOTICE + ".served", "yes");
			}
		}
	}

	static class NoticeServer extends URLStreamHandler {
		@Override
		protected URLConnection openConnection(URL url) throws IOException {
			// Any other host is passed on. A URL resolved against HTTPS with the same protocol
			// reuses HTTPS's default handler, so the connection does not come back into this
			// method.
			if (!url.getHost().equals("notice.example")) {
				return new URL(HTTPS, url.toString()).openConnection();
			}
			String lines = System.getProperty(NOTICE);
			// With no lines set, the lookup fails the way an unreachable network does.
			if (lines == null) {
				throw new UnknownHostException(url.getHost());
			}
			// The canned connection always answers 200, and its body is the property text encoded
			// as EUC-KR bytes.
			return new HttpURLConnection(url) {
				public void connect() {}
				public void disconnect() {}
				public boolean usingProxy() { return false; }
				public int getResponseCode() { return HTTP_OK; }
				public InputStream getInputStream() throws IOException {
					return new ByteArrayInputStream(lines.getBytes("EUC-KR"));
				}
			};
		}
	}

	@Before
	public void noNotice() {
		System.clearProperty(NOTICE);
	}

	private IntercityBUS start() {
		// Idling the main looper for one second runs the splash's 1000 ms delayed finish, and
		// Screens.back then delivers the splash's result to main.
		IntercityBUS main = Robolectric.buildActivity(IntercityBUS.class).setup().get();
		Activity splash = Screens.next(main, SplashActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
		Screens.back(main, splash);
		assertEquals("네트워크에 연결중입니다.\n잠시 기다려주세요.", shadowOf(main.pd).getMessage().toString());
		Screens.waitFor(() -> !main.pd.isShowing());
		return main;
	}

	@Test
	public void startsThroughTheSplashAndChecksNotices() {
		IntercityBUS main = start();
		// With the notice host unreachable, the latest dialog is still the progress dialog, so no
		// alert appeared.
		assertSame(main.pd, ShadowDialog.getLatestDialog());
		// the splash copied the terminal list for the pickers
		Intent to = new Intent().putExtra("from_terminal_number", "0511").putExtra("site_mode", "0");
		To_Terminal picker = Screens.open(To_Terminal.class, to);
		Screens.clickRow(picker, R.id.from_terminal_list, 1);
		assertEquals("속초* [4301]", shadowOf(picker).getResultIntent().getStringExtra("clicked_item"));
	}

	@Test
	public void hasThreeTabsInOrder() {
		TabHost host = Robolectric.buildActivity(IntercityBUS.class).setup().get().getTabHost();
		String[] tags = {"favorite", "reservation", "setting"};
		String[] labels = {"즐겨찾기", "버스예매", "설정"};
		Class<?>[] screens = {Favorite.class, Reservation.class, Setting.class};
		// Tab index i must match tags[i], labels[i] and screens[i], and each content intent must
		// open a visible screen.
		for (int i = 0; i < 3; i++) {
			host.setCurrentTab(i);
			ShadowTabHost.ShadowTabSpec spec = shadowOf(((ShadowTabHost) shadowOf(host)).getCurrentTabSpec());
			assertEquals(tags[i], host.getCurrentTabTag());
			assertEquals(labels[i], spec.getIndicatorLabel());
			Intent intent = spec.getContentAsIntent();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertTrue(Screens.open((Class<? extends Activity>) screens[i], intent).getWindow().getDecorView().isShown());
		}
	}

	@Test
	public void newerVersionAsksForTheUpdate() {
		// The "//" line and the 8.2 entry produce no alert here. Only the 9.0 entry's message is
		// shown, with its literal backslash-n turned into a line break.
		System.setProperty(NOTICE, "// 공지\n0,8.2,https://market.example/old,이전 버전\n0,9.0,https://market.example/app,새 버전이\\n나왔습니다\n");
		IntercityBUS main = start();
		assertEquals("새 버전이\n나왔습니다", Screens.alert());
		// The update notice must store 0 under is_updated in the "Preferece" preferences; the
		// default of 1 shows when it was not stored.
		assertEquals(0, main.getSharedPreferences("Preferece", 0).getInt("is_updated", 1));
		Screens.pressAlert();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://market.example/app", view.getDataString());
	}

	@Test
	public void numberedNoticeShowsOnce() {
		// After a numbered "confirm" notice has been shown once, a second start must show no
		// alert, so the latest dialog is the new progress dialog.
		System.setProperty(NOTICE, "5,confirm,,점검 안내\n");
		start();
		assertEquals("점검 안내", Screens.alert());
		Screens.pressAlert();
		// The reset keeps the first run's alert from passing the second check.
		ShadowAlertDialog.reset();
		IntercityBUS again = start();
		assertSame(again.pd, ShadowDialog.getLatestDialog());
	}

	@Test
	public void linkNoticeOpensItsLink() {
		// After the alert for a "link" notice is confirmed, the line's third field is opened.
		System.setProperty(NOTICE, "1,link,https://notice.example/event,이벤트 안내\n");
		IntercityBUS main = start();
		assertEquals("이벤트 안내", Screens.alert());
		Screens.pressAlert();
		assertEquals("https://notice.example/event", shadowOf(main).getNextStartedActivity().getDataString());
	}
}
