/*
 * Robolectric tests drive the Setting screen through the Screens helpers: each test starts from a
 * freshly opened Setting, clicks its buttons, follows the screens they start, and checks the
 * alerts, toasts and app files (Card.txt, Password.txt) that result. The password and register
 * helpers fill in and submit the password and card forms. They are static and take a Setting so
 * other tests can reuse them. Card tests first set a password, because card registration is
 * refused without one.
 */
package exam.IntercityBUS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import exam.IntercityBUS.Reservation_SubActivity.Favorite_card;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	Setting setting;

	@Before
	public void open() {
		setting = Screens.open(Setting.class, new Intent());
	}

	/**
	 * Reads Card.txt back one line at a time and appends a newline after each line, so an expected
	 * value ends every card line with a newline; it throws if the file does not exist.
	 */
	private String cards() throws IOException {
		StringBuilder text = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(setting.openFileInput("Card.txt"), "UTF-8"));
		for (String line; (line = reader.readLine()) != null; ) {
			text.append(line).append('\n');
		}
		reader.close();
		return text.toString();
	}

	/** Setting_password, opened from Setting, given its fields; returns the screen. */
	private Setting_password password(String... fields) {
		return password(setting, fields);
	}

	static Setting_password password(Setting setting, String... fields) {
		Screens.click(setting, R.id.Password_register);
		Setting_password screen = Screens.next(setting, Setting_password.class);
		// Exactly two fields selects the first-time form (new password, confirm). Any other count
		// selects the three-field change form (old, new, confirm), so callers then pass exactly
		// three values.
		int[] ids = fields.length == 2 ? new int[] {R.id.password_input, R.id.password_confirm}
				: new int[] {R.id.password_original, R.id.password_input2, R.id.password_confirm2};
		for (int i = 0; i < ids.length; i++) {
			Screens.type(screen, ids[i], fields[i]);
		}
		// Each form has its own submit button, so the button is chosen by the same field count as
		// the ids.
		Screens.click(screen, fields.length == 2 ? R.id.password_complete : R.id.password_complete2);
		return screen;
	}

	static void register(Setting setting, String nick, boolean corporate, String number, String year, String month, String id, String phone) {
		Screens.click(setting, R.id.Card_register);
		Setting_card card = Screens.next(setting, Setting_card.class);
		// Clicking card_type2z selects the corporate card type, which is stored as flag 1 in the
		// saved line.
		if (corporate) {
			card.findViewById(R.id.card_type2z).performClick();
		}
		int[] ids = {R.id.card_nick, R.id.card_numberz, R.id.expired_yearz, R.id.expired_monthz, R.id.id_numberz, R.id.phone_no_text};
		String[] values = {nick, number, year, month, id, phone};
		for (int i = 0; i < ids.length; i++) {
			Screens.type(card, ids[i], values[i]);
		}
		Screens.click(card, R.id.Reservation_completez);
		// The card screen finishes only when its checks pass; on rejection it stays open with an
		// alert. Screens.back asserts that the screen is finishing, so it is called only after a
		// successful save.
		if (card.isFinishing()) {
			Screens.back(setting, card);
		}
	}

	@Test
	public void passwordIsSetThenChanged() {
		// Covers empty fields, then a mismatched confirm, then a valid set. It then tries a wrong
		// old password before a valid change, and finally proves that 5678 is live by using it to
		// open Favorite_card.
		password("", "");
		assertEquals("빈칸을 모두 채워주세요.", Screens.alert());
		password("1234", "1243");
		assertEquals("비밀번호가 일치하지 않습니다.", Screens.alert());
		Setting_password set = password("1234", "1234");
		Screens.back(setting, set);
		assertEquals("비밀번호 등록 완료", ShadowToast.getTextOfLatestToast());

		password("0000", "5678", "5678");
		assertEquals("기존 비밀번호가 일치하지 않습니다.", Screens.alert());
		Screens.back(setting, password("1234", "5678", "5678"));

		Screens.click(setting, R.id.Reservation_refer);
		Reservation_refer refer = Screens.next(setting, Reservation_refer.class);
		Screens.password(refer, R.id.Favorite_card_button, "5678");
		Screens.next(refer, Favorite_card.class);
	}

	@Test
	public void emptyPasswordFileCountsAsSetAndMatchesNothing() throws IOException {
		// Mode 0 creates an empty private file, which is enough to make the app treat a password
		// as already set.
		setting.openFileOutput("Password.txt", 0).close();
		Screens.click(setting, R.id.Card_register);
		Screens.next(setting, Setting_card.class);
		Screens.click(setting, R.id.Password_register);
		// The change form's old-password field is present, which shows that the empty file is read
		// as an existing password.
		assertNotNull(Screens.next(setting, Setting_password.class).findViewById(R.id.password_original));
		Screens.click(setting, R.id.Reservation_refer);
		Reservation_refer refer = Screens.next(setting, Reservation_refer.class);
		Screens.password(refer, R.id.Favorite_card_button, "1234");
		assertEquals("비밀번호가 일치하지 않습니다.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(refer).getNextStartedActivity());
	}

	@Test
	public void cardsNeedAPasswordFirst() {
		Screens.click(setting, R.id.Card_register);
		assertEquals("비밀번호를 먼저 설정해 주세요.", Screens.alert());
		assertNull(shadowOf(setting).getNextStartedActivity());
	}

	@Test
	public void cardChecksAndSavedLines() throws IOException {
		Screens.back(setting, password("1234", "1234"));
		register(setting, "", false, "1234567812345678", "27", "3", "900101", "01012345678");
		assertEquals("빈칸을 모두 채워주세요.", Screens.alert());
		register(setting, "내카드", false, "123", "27", "3", "900101", "01012345678");
		assertEquals("카드번호가 짧습니다.", Screens.alert());
		register(setting, "내카드", false, "1234567812345678", "27", "3", "900101", "010123456");
		assertEquals("휴대폰 번호가 짧습니다.", Screens.alert());
		// All three rejections leave Card.txt uncreated, so nothing was saved by a failed check.
		assertFalse(setting.getFileStreamPath("Card.txt").exists());

		register(setting, "내카드", false, "1234567812345678", "27", "3", "9001011234", "01012345678");
		assertEquals("카드 등록 완료", ShadowToast.getTextOfLatestToast());
		register(setting, "법인", true, "5555666677778888", "2028", "12", "123456789012", "0212345678");
		// Year 27 is saved as 2027, and ID 9001011234 is saved as its first six digits (900101).
		// The 12-digit corporate ID is saved as its first ten digits. Flag 0 or 1 records the card
		// type, and the 10-digit phone passes where the 9-digit one failed.
		assertEquals("내카드,0,1234567812345678,2027,3,900101,01012345678\n법인,1,5555666677778888,2028,12,1234567890,0212345678\n", cards());
	}

	@Test
	public void deletesOnlyTheConfirmedCard() throws IOException {
		Screens.back(setting, password("1234", "1234"));
		register(setting, "집,회사", false, "1234567812345678", "27", "3", "900101", "01012345678");
		register(setting, "법인", true, "5555666677778888", "2028", "12", "1234567890", "0212345678");
		Screens.click(setting, R.id.Card_delete);
		Setting_card_del delete = Screens.next(setting, Setting_card_del.class);
		// A comma in the nickname appears as a space in the list row, and the number shows its
		// first four digits followed by twelve asterisks.
		assertEquals("집 회사,1234************", Screens.row(delete, R.id.from_terminal_list, 0));
		assertEquals("법인,5555************", Screens.row(delete, R.id.from_terminal_list, 1));
		Screens.clickRow(delete, R.id.from_terminal_list, 0);
		assertEquals("해당 카드 정보를 삭제하시겠습니까?", Screens.alert());
		// The negative button cancels, so the following click on row 0 must raise the same prompt
		// again before anything is deleted.
		Screens.pressAlert(AlertDialog.BUTTON_NEGATIVE);
		Screens.clickRow(delete, R.id.from_terminal_list, 0);
		Screens.pressAlert();
		assertEquals("법인,1,5555666677778888,2028,12,1234567890,0212345678\n", cards());
		assertEquals("법인,5555************", Screens.row(delete, R.id.from_terminal_list, 0));
		// After the delete, only the corporate card remains, both in the file and in the refreshed
		// list.
		assertEquals(1, Screens.rows(delete, R.id.from_terminal_list));
	}

	@Test
	public void initialiseDeletesCardsAndPassword() {
		Screens.back(setting, password("1234", "1234"));
		register(setting, "내카드", false, "1234567812345678", "27", "3", "900101", "01012345678");
		Screens.click(setting, R.id.Setting_initialize);
		assertEquals("비밀번호 및 카드정보를 초기화 하시겠습니까?", Screens.alert());
		Screens.pressAlert();
		assertEquals("초기화 완료", ShadowToast.getTextOfLatestToast());
		assertFalse(setting.getFileStreamPath("Card.txt").exists());
		assertFalse(setting.getFileStreamPath("Password.txt").exists());
	}

	@Test
	public void mailsSupportAndBackKeyEndsTheApp() {
		Screens.click(setting, R.id.E_mail_send);
		Intent mail = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@mail.example", mail.getDataString());
		assertEquals("시외버스 예매(IntercityBUS)", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		assertTrue(setting.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(setting.isFinishing());
		// The back key both finishes the screen and kills the process, which ShadowProcess records
		// for the current pid.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void updateGateShowsThePromptInstead() {
		// An is_updated value of 0 in the Preferece preferences turns both buttons into an update
		// prompt, and no activity is started.
		setting.getSharedPreferences("Preferece", 0).edit().putInt("is_updated", 0).commit();
		Screens.click(setting, R.id.Reservation_refer);
		assertEquals("아래 버튼을 누르시고 업데이트를 하세요.", Screens.alert());
		Screens.click(setting, R.id.E_mail_send);
		assertEquals("아래 버튼을 누르시고 업데이트를 하세요.", Screens.alert());
		assertNull(shadowOf(setting).getNextStartedActivity());
	}
}
