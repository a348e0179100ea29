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
		Intent intent = shadowOf(from).peekNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	/** Hands the result of the finished {@code callee} back to {@code caller}, which started it for a result. */
	static void back(Activity caller, Activity callee) {
		assertTrue(callee.isFinishing());
		Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
		shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		idle();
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
		return ((AdapterView<?>) activity.findViewById(id)).getAdapter().getCount();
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
