package exam.IntercityBUS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Moves between screens as the system does: an activity built from the intent its caller sent, its result handed back. */
final class Screens {
	private Screens() {}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen that {@code from} started last, built from the intent it sent. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	/** Hands the result of the finished {@code callee} back to {@code caller}, which started it for a result. */
	static void back(Activity caller, Activity callee) {
		assertTrue(callee.isFinishing());
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		idle();
	}

	/** Row {@code row} of the caller's list opens the picker {@code picker}, whose row {@code pick} is handed back; returns the picker. */
	static <T extends Activity> T pick(Activity caller, int row, Class<T> picker, int pick) {
		clickRow(caller, R.id.list, row);
		T screen = next(caller, picker);
		clickRow(screen, R.id.from_terminal_list, pick);
		back(caller, screen);
		return screen;
	}

	/** The terminal list, copied where the pickers read it, as the splash screen does at start. */
	static void terminals() {
		open(SplashActivity.class, new Intent());
	}

	/** Clicks row {@code position} of the list {@code id}, waiting first for a list that a worker thread fills. */
	static void clickRow(Activity activity, int id, int position) {
		ListView list = (ListView) activity.findViewById(id);
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, position, position);
		idle();
	}

	static String row(Activity activity, int id, int position) {
		return (String) ((AdapterView<?>) activity.findViewById(id)).getAdapter().getItem(position);
	}

	static int rows(Activity activity, int id) {
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(id);
		waitFor(() -> list.getAdapter() != null);
		return list.getAdapter().getCount();
	}

	static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		idle();
	}

	static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void pressAlert(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	static void pressAlert() {
		pressAlert(AlertDialog.BUTTON_POSITIVE);
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Answers the password prompt that the button {@code id} opens. */
	static void password(Activity activity, int id, String password) {
		click(activity, id);
		((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.password_enter)).setText(password);
		pressAlert();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until {@code done} holds, for work that a screen hands to a thread. */
	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
	}
}
