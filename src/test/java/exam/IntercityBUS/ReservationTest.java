/*
 * Robolectric tests of the booking tab Reservation. They cover the four rows and their pickers,
 * how a departure selects the site, the date and hour dialogs, the external buttons, exiting, the
 * update gate, and the terminal pickers' search and link. Each test runs Screens.terminals() and
 * then opens a fresh Reservation.
 */
package exam.IntercityBUS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import exam.IntercityBUS.Reservation_SubActivity.From_Terminal;
import exam.IntercityBUS.Reservation_SubActivity.To_Terminal;

@RunWith(RobolectricTestRunner.class)
public class ReservationTest {
	Reservation reservation;

	@Before
	public void open() {
		Screens.terminals();
		reservation = Screens.open(Reservation.class, new Intent());
	}

	private String row(int position) {
		return Screens.row(reservation, R.id.list, position);
	}

	@Test
	public void rowsPickDepartureThenDestination() {
		// All four rows start unselected.
		assertEquals(Arrays.asList("출발지:    미선택", "도착지:    미선택", "날    짜:    미선택", "시    간:    미선택"),
				Arrays.asList(row(0), row(1), row(2), row(3)));
		Screens.clickRow(reservation, R.id.list, 1);
		// Asking for a destination before a departure gives an alert and opens no picker.
		assertEquals("출발지를 먼저 선택해주세요.", Screens.alert());
		assertNull(shadowOf(reservation).getNextStartedActivity());

		Screens.pick(reservation, 0, From_Terminal.class, 0);
		assertEquals("출발지:    동서울 [0511]", row(0));
		To_Terminal to = Screens.pick(reservation, 1, To_Terminal.class, 1);
		// To_Terminal receives the departure number taken from the brackets of the chosen row.
		assertEquals("0511", to.getIntent().getStringExtra("from_terminal_number"));
		assertEquals("도착지:    속초* [4301]", row(1));
		assertEquals("0", reservation.reservation_mode);

		// a new departure clears the destination
		Screens.pick(reservation, 0, From_Terminal.class, 1);
		assertEquals("출발지:    서울남부 [0521]", row(0));
		assertEquals("도착지:    미선택", row(1));
	}

	@Test
	public void departureMarksPickTheSite() {
		// Departure rows 0 to 3 map to site modes 0, 0, 1 and 2, so the site follows the
		// departure.
		String[] sites = {"0", "0", "1", "2"};
		for (int departure = 0; departure < 4; departure++) {
			Screens.pick(reservation, 0, From_Terminal.class, departure);
			Screens.clickRow(reservation, R.id.list, 1);
			assertEquals(sites[departure], Screens.next(reservation, To_Terminal.class).getIntent().getStringExtra("site_mode"));
		}
	}

	@Test
	public void dateAndHourRows() {
		Screens.clickRow(reservation, R.id.list, 2);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months start at zero: (2027, 2, 5) is 5 March 2027, a Friday. Reopening the dialog shows
		// month index 2, so the picker starts from the last choice.
		date.updateDate(2027, 2, 5);
		Screens.pressAlert();
		assertEquals("날    짜:    2027. 3. 5 (금)", row(2));
		Screens.clickRow(reservation, R.id.list, 2);
		assertEquals(2, ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMonth());

		Screens.clickRow(reservation, R.id.list, 3);
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(9, 30);
		Screens.pressAlert();
		// Only the hour is shown: 9:30 becomes 9, with two spaces before the suffix.
		assertEquals("시    간:    9시  이후", row(3));
	}

	@Test
	public void buttonsOpenTheSitesDialerAndMail() {
		// Each button must open its page as a view intent that carries the Custom Tabs session
		// extra.
		int[] buttons = {R.id.button_register, R.id.Button1, R.id.Button2};
		String[] pages = {"https://m.bustago.or.kr:444/mobus/btmrn/BTMRNIN0002.do",
				"https://m.bustago.or.kr:444/mobus/btmho/BTMHORN0001.do#",
				"https://m.bustago.or.kr:444/mobus/btmrn/BTMRNIN0002.do?loginType=reserve_search"};
		for (int i = 0; i < 3; i++) {
			Screens.click(reservation, buttons[i]);
			Intent tab = shadowOf(reservation).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, tab.getAction());
			assertEquals(pages[i], tab.getDataString());
			assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
		}
		Screens.click(reservation, R.id.button_call);
		Intent dial = shadowOf(reservation).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:16442992", dial.getDataString());
		Screens.click(reservation, R.id.button_email);
		Intent mail = shadowOf(reservation).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:contact@intercity.example", mail.getDataString());
		assertEquals("시외버스 예매(IntercityBUS)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void exitButtonAndBackKeyEndTheApp() {
		// The exit button finishes the screen and kills the process. The killed list is cleared so
		// that the Back check cannot pass on the first kill.
		Screens.click(reservation, R.id.Button);
		assertTrue(reservation.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		ShadowProcess.clearKilledProcesses();
		Reservation again = Screens.open(Reservation.class, new Intent());
		// Back is consumed (true) and has the same effect as the exit button.
		assertTrue(again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(again.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void updateGateShowsThePromptInstead() {
		// With is_updated at 0, the rows and Button2 show update prompts instead, and confirming
		// opens the store listing of this package.
		reservation.getSharedPreferences("Preferece", 0).edit().putInt("is_updated", 0).commit();
		Screens.clickRow(reservation, R.id.list, 0);
		assertEquals("아래 버튼을 누르시고 업데이트를 하세요.", Screens.alert());
		Screens.click(reservation, R.id.Button2);
		assertEquals("아래 버튼을 눌러 업데이트를 하세요.", Screens.alert());
		assertNull(shadowOf(reservation).getNextStartedActivity());
		Screens.pressAlert();
		assertEquals("https://market.android.com/details?id=exam.IntercityBUS",
				shadowOf(reservation).getNextStartedActivity().getDataString());
	}

	@Test
	public void departurePickerSearchesAndLinks() {
		From_Terminal from = Screens.open(From_Terminal.class, new Intent());
		// Four departures are listed in this setup; the initials "ㄷㅈ" narrow them to one.
		assertEquals(4, Screens.rows(from, R.id.from_terminal_list));
		((EditText) from.findViewById(R.id.search_Station)).setText("ㄷㅈ");
		assertEquals(1, Screens.rows(from, R.id.from_terminal_list));
		Screens.clickRow(from, R.id.from_terminal_list, 0);
		assertEquals("대전복합* [3401]", shadowOf(from).getResultIntent().getStringExtra("clicked_item"));

		Screens.click(from, R.id.expressbus_link_button);
		// The link button opens the store page of another package.
		assertEquals("market://details?id=exam.ExpressBUS", shadowOf(from).getNextStartedActivity().getDataString());
	}

	@Test
	public void soundSearcherMatchesInitialsAndText() {
		// Initial consonants match consecutive syllables anywhere in the text, at the start
		// ("ㅅㅇㄴ") or in the middle ("ㄴㅂ"). Plain text and digits match as substrings, and order
		// matters ("남서"). A query longer than the text never matches.
		assertTrue(To_Terminal.SoundSearcher.matchString("서울남부 [0521]", "ㅅㅇㄴ"));
		assertTrue(To_Terminal.SoundSearcher.matchString("서울남부 [0521]", "ㄴㅂ"));
		assertFalse(To_Terminal.SoundSearcher.matchString("서울남부 [0521]", "ㄷ"));
		assertTrue(To_Terminal.SoundSearcher.matchString("서울남부 [0521]", "남부"));
		assertTrue(To_Terminal.SoundSearcher.matchString("서울남부 [0521]", "0521"));
		assertFalse(To_Terminal.SoundSearcher.matchString("서울남부 [0521]", "남서"));
		assertFalse(To_Terminal.SoundSearcher.matchString("수원", "수원 시외"));
	}
}
