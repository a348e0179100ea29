/*
 * Robolectric tests of the reservation lookup. They cover Reservation_refer's card-number check
 * and saved-card button, and how Reservation_contents fills each of the three sites' pages. A
 * WebView shadow records every loadUrl call, including the javascript: calls that fill form
 * fields, so tests compare the exact sequence. Before each test, Setting gets the password "1234"
 * entered twice, and Reservation_refer is opened from Setting.
 */
package exam.IntercityBUS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import exam.IntercityBUS.Reservation_SubActivity.Favorite_card;

/** The reservation lookup: Reservation_refer, Reservation_contents and the saved-card picker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LookupTest.LoadedUrls.class)
public class LookupTest {
	/** Records every address a WebView loads, in order (the page fills are javascript: loads). */
	@Implements(WebView.class)
	public static class LoadedUrls extends ShadowWebView {
		static final List<String> urls = new CopyOnWriteArrayList<>();
		/**
		 * This holds the thread of the most recent load; a test checks that it is the main
		 * looper's thread.
		 */
		static volatile Thread thread;

		@Implementation
		@Override
		protected void loadUrl(String url) {
			urls.add(url);
			thread = Thread.currentThread();
			// Calling super keeps the shadow's own last loaded URL, which finishPage reads.
			super.loadUrl(url);
		}
	}

	Setting setting;
	Reservation_refer refer;

	@Before
	public void open() {
		LoadedUrls.urls.clear();
		setting = Screens.open(Setting.class, new Intent());
		Screens.back(setting, SettingTest.password(setting, "1234", "1234"));
		Screens.click(setting, R.id.Reservation_refer);
		refer = Screens.next(setting, Reservation_refer.class);
	}

	private static String fill(String form, String field, String value) {
		// Builds the exact string a field fill must load, with the value in single quotes.
		return "javascript:document." + form + "." + field + ".value='" + value + "'";
	}

	private Reservation_contents contents(int button) {
		Screens.click(refer, button);
		return Screens.next(refer, Reservation_contents.class);
	}

	private void finishPage(Reservation_contents contents) {
		WebView web = (WebView) contents.findViewById(R.id.webview);
		// No page loads under Robolectric, so the finish callback is invoked by hand, and the idle
		// lets posted work run.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		Screens.idle();
	}

	@Test
	public void referNeedsTenCharactersAndTakesASavedCard() {
		assertTrue(Screens.alert().contains("★필독★"));
		// Nine digits is below the required ten, so no lookup starts.
		Screens.type(refer, R.id.card_number, "123456789");
		Screens.click(refer, R.id.Reservation_check0);
		assertEquals("카드 번호를 정확히 입력하세요.", Screens.alert());
		assertNull(shadowOf(refer).getNextStartedActivity());

		Screens.password(refer, R.id.Favorite_card_button, "1234");
		Favorite_card none = Screens.next(refer, Favorite_card.class);
		assertEquals("등록된 카드가 없습니다.", Screens.row(none, R.id.from_terminal_list, 0));
		// Clicking the placeholder must not finish the picker.
		Screens.clickRow(none, R.id.from_terminal_list, 0);
		assertFalse(none.isFinishing());

		SettingTest.register(setting, "내카드", false, "1234567812345678", "27", "3", "900101", "01012345678");
		Screens.password(refer, R.id.Favorite_card_button, "4321");
		// A wrong password gives a toast instead of the picker.
		assertEquals("비밀번호가 일치하지 않습니다.", ShadowToast.getTextOfLatestToast());
		Screens.password(refer, R.id.Favorite_card_button, "1234");
		Favorite_card cards = Screens.next(refer, Favorite_card.class);
		assertEquals("내카드,1234************", Screens.row(cards, R.id.from_terminal_list, 0));
		Screens.clickRow(cards, R.id.from_terminal_list, 0);
		Screens.back(refer, cards);
		// Picking the card fills the whole number from the third field of its line.
		assertEquals("1234567812345678", ((TextView) refer.findViewById(R.id.card_number)).getText().toString());
	}

	@Test
	public void siteZeroFillsAndSendsTheFormOnce() {
		Screens.type(refer, R.id.card_number, "123456789012");
		Reservation_contents contents = contents(R.id.Reservation_check0);
		assertEquals("0", contents.site_mode);
		Dialog wait = ShadowDialog.getLatestDialog();
		finishPage(contents);
		// The first finish fills the three groups of four digits and submits the form: five loads
		// in all.
		assertEquals(Arrays.asList("https://m.busterminal.or.kr:444/search/default.aspx", fill("frmData", "card1", "1234"),
				fill("frmData", "card2", "5678"), fill("frmData", "card3", "9012"), "javascript:goSearch(document.frmData);"),
				LoadedUrls.urls);
		// The wait dialog stays up until the result page finishes. That second finish adds no
		// loads, so the form is sent only once.
		assertTrue(wait.isShowing());
		finishPage(contents);
		assertEquals(5, LoadedUrls.urls.size());
		assertFalse(wait.isShowing());
	}

	@Test
	public void siteOnePutsTheNumberInTheAddress() {
		Screens.type(refer, R.id.card_number, "1234567812345678");
		Reservation_contents contents = contents(R.id.Reservation_check1);
		// Site 1 puts the full number into the address and uses no javascript fills.
		assertEquals(Arrays.asList("https://m.bustago.or.kr:444/mobus/kr/reserve/reservelist.do?jumin=&check1=0&cardNo2=&cardNo3=&tel=&cardno=1234567812345678"),
				LoadedUrls.urls);
		assertSame(Looper.getMainLooper().getThread(), LoadedUrls.thread);
		Dialog wait = ShadowDialog.getLatestDialog();
		finishPage(contents);
		assertFalse(wait.isShowing());
	}

	@Test
	public void siteTwoFillsFourFields() {
		Screens.type(refer, R.id.card_number, "1234567812345678");
		finishPage(contents(R.id.Reservation_check2));
		// Site 2 splits all sixteen digits into four fields.
		assertEquals(Arrays.asList("https://txbus.t-money.co.kr/mrs/cardNumEnty.do", fill("cardNo", "card_No1", "1234"),
				fill("cardNo", "card_No2", "5678"), fill("cardNo", "card_No3", "1234"), fill("cardNo", "card_No4", "5678")),
				LoadedUrls.urls);
	}

	@Test
	public void savedCardFillsTypeIdAndExpiry() {
		SettingTest.register(setting, "법인", true, "5555666677778888", "2028", "3", "1234567890", "0212345678");
		Screens.type(refer, R.id.card_number, "1234567812345678");
		Reservation_contents contents = contents(R.id.Reservation_check0);
		finishPage(contents);
		LoadedUrls.urls.clear();
		Screens.password(contents, R.id.favorite_card, "1234");
		Favorite_card cards = Screens.next(contents, Favorite_card.class);
		Screens.clickRow(cards, R.id.from_terminal_list, 0);
		Screens.back(contents, cards);
		// The saved corporate card fills four number groups and optCard "C". Its ten-digit number
		// is split 3/2/5 into 123, 45 and 67890. The expiry month 3 is padded to "03".
		assertEquals(Arrays.asList(fill("frmData", "card1", "5555"), fill("frmData", "card2", "6666"),
				fill("frmData", "card3", "7777"), fill("frmData", "card4", "8888"), fill("frmData", "optCard", "C"),
				fill("frmData", "ComNum1", "123"), fill("frmData", "ComNum2", "45"), fill("frmData", "ComNum3", "67890"),
				fill("frmData", "expire_y", "2028"), fill("frmData", "expire_m", "03")), LoadedUrls.urls);
	}
}
