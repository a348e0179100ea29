/*
 * Robolectric tests of the favorites flow. They cover registering a route through the pickers,
 * opening a saved favorite in Favorite_reservation and passing it on to BUS_Info, and that
 * screen's weekday-to-date and unselected-row rules. Each test runs Screens.terminals() and then
 * opens a fresh Favorite. The helper saved writes Favorite.txt and reopens the screen, and book
 * opens Favorite_reservation directly with the extras a favorite row sends.
 */
package exam.IntercityBUS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.webkit.WebView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import exam.IntercityBUS.Reservation_SubActivity.BUS_Info;
import exam.IntercityBUS.Reservation_SubActivity.From_Terminal;
import exam.IntercityBUS.Reservation_SubActivity.To_Terminal;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {
	Favorite favorite;

	@Before
	public void open() {
		Screens.terminals();
		favorite = Screens.open(Favorite.class, new Intent());
	}

	private void saved(String line) throws IOException {
		// Mode 0 is MODE_PRIVATE, which overwrites the file. Favorite reads the file only in
		// onCreate and after a register result, so the screen must be reopened.
		FileOutputStream out = favorite.openFileOutput("Favorite.txt", 0);
		out.write(line.getBytes("UTF-8"));
		out.close();
		favorite = Screens.open(Favorite.class, new Intent());
	}

	private Favorite_reservation book(String time, String day) {
		// Passing null for day sends the flag "0" and no weekday, like a favorite saved without a
		// day.
		Intent intent = new Intent().putExtra("from_terminal_name", "수원#").putExtra("from_terminal_number", "1101")
				.putExtra("to_terminal_name", "천안").putExtra("to_terminal_number", "3201").putExtra("time", time)
				.putExtra("day_of_week_exist", day == null ? "0" : "1").putExtra("day_of_week", day);
		return Screens.open(Favorite_reservation.class, intent);
	}

	@Test
	public void registerShowsTheNewRoute() {
		// With no file, the list holds only the placeholder, and clicking it must start nothing.
		assertEquals("등록된 즐겨찾기가 없습니다.", Screens.row(favorite, R.id.Favorite_list, 0));
		Screens.clickRow(favorite, R.id.Favorite_list, 0);
		assertNull(shadowOf(favorite).getNextStartedActivity());

		Screens.click(favorite, R.id.Favorite_register);
		Favorite_register register = Screens.next(favorite, Favorite_register.class);
		Screens.click(register, R.id.Button);
		// Saving before anything is chosen must raise the missing-fields alert.
		assertEquals("출발지, 도착지, 시간을 모두 선택해주세요.", Screens.alert());
		Screens.pick(register, 0, From_Terminal.class, 0);
		Screens.pick(register, 1, To_Terminal.class, 0);
		Screens.clickRow(register, R.id.list, 2);
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(7, 0);
		Screens.pressAlert();
		// Row 2 of Day_OF_Week is index 2, which is Monday.
		Screens.pick(register, 3, Day_OF_Week.class, 2);
		assertEquals("요    일:    월요일", Screens.row(register, R.id.list, 3));
		Screens.click(register, R.id.Button);
		Screens.back(favorite, register);

		assertEquals(1, Screens.rows(favorite, R.id.Favorite_list));
		// The double spaces come from names that end in a space, followed by the arrow separator.
		// "0700" is shown as hour 7, and the eight-token line adds the day name in brackets.
		assertEquals("동서울  → 강릉    7시 이후 (월요일)", Screens.row(favorite, R.id.Favorite_list, 0));
		Screens.clickRow(favorite, R.id.Favorite_list, 0);
		Favorite_reservation booking = Screens.next(favorite, Favorite_reservation.class);
		// The stored weekday carries through: the date row ends with the short Monday label.
		assertTrue(Screens.row(booking, R.id.list, 2).endsWith(" (월)"));
	}

	@Test
	public void rowBooksThroughTheBusList() throws IOException {
		// The "null" ending gives six tokens, so the row has no day suffix and the date row stays
		// unselected.
		saved("수원# ,1101,천안 ,3201,0900,null\n");
		assertEquals("수원#  → 천안    9시 이후", Screens.row(favorite, R.id.Favorite_list, 0));
		Screens.clickRow(favorite, R.id.Favorite_list, 0);
		Favorite_reservation booking = Screens.next(favorite, Favorite_reservation.class);
		assertEquals("출발지:    수원# ", Screens.row(booking, R.id.list, 0));
		assertEquals("날    짜:    미선택", Screens.row(booking, R.id.list, 2));
		assertEquals("시    간:    9시 이후", Screens.row(booking, R.id.list, 3));

		Screens.clickRow(booking, R.id.list, 2);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2030, 0, 2);
		Screens.pressAlert();
		Screens.click(booking, R.id.Button);
		BUS_Info list = Screens.next(booking, BUS_Info.class);
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		WebView web = (WebView) list.findViewById(R.id.webview);
		// The third address shows that Favorite_reservation passed site_mode "2" for this route.
		assertEquals("https://txbus.t-money.co.kr/mrs/timetable.do?depTmnCd=1101&arrTmnCd=3201&depDt=20300102&depTime=0900",
				shadowOf(web).getLastLoadedUrl());
		// No page loads under Robolectric, so the finish callback is invoked by hand; it must
		// dismiss the wait dialog.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		assertFalse(wait.isShowing());
	}

	@Test
	public void newArrivalSetsItsReservationMode() {
		Favorite_reservation booking = book("0900", null);
		Screens.pick(booking, 0, From_Terminal.class, 0);
		Screens.pick(booking, 1, To_Terminal.class, 1);
		// Row 1 of To_Terminal for this departure is the starred 4301 entry, and choosing it must
		// set reservation_mode "0".
		assertEquals("도착지:    속초* [4301]", Screens.row(booking, R.id.list, 1));
		Screens.clickRow(booking, R.id.list, 2);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2030, 0, 2);
		Screens.pressAlert();
		Screens.click(booking, R.id.Button);
		assertEquals("0", shadowOf(booking).getNextStartedActivity().getStringExtra("reservation_mode"));
	}

	@Test
	public void storedWeekdayGivesItsNextDate() {
		String[] names = {"일", "월", "화", "수", "목", "금", "토"};
		for (int day = 1; day <= 7; day++) {
			// Maps the test's Sunday-first numbers 1 to 7 onto java.time's Monday-first numbering.
			// Day 1 gives (1+5)%7+1 = 7, SUNDAY, and day 2 gives 1, MONDAY.
			DayOfWeek weekday = DayOfWeek.of((day + 5) % 7 + 1);
			// The date is computed both before and after the screen opens, so a midnight crossing
			// during the call still matches one of them. nextOrSame counts today when today is
			// that weekday.
			LocalDate before = LocalDate.now().with(TemporalAdjusters.nextOrSame(weekday));
			String row = Screens.row(book("1000", Integer.toString(day)), R.id.list, 2);
			LocalDate after = LocalDate.now().with(TemporalAdjusters.nextOrSame(weekday));
			// The expected row has no zero padding, as in "2030. 1. 2 (수)".
			String when = "날    짜:    %d. %d. %d (" + names[day - 1] + ")";
			assertTrue(row, row.equals(String.format(when, before.getYear(), before.getMonthValue(), before.getDayOfMonth()))
					|| row.equals(String.format(when, after.getYear(), after.getMonthValue(), after.getDayOfMonth())));
		}
	}

	@Test
	public void unselectedRowStopsTheBooking() {
		// Route and time are set but no date, so booking must alert and start nothing.
		Favorite_reservation booking = book("0800", null);
		Screens.click(booking, R.id.Button);
		assertEquals("출발지, 도착지, 날짜, 시간을 모두 선택해주세요.", Screens.alert());
		assertNull(shadowOf(booking).getNextStartedActivity());
	}
}
