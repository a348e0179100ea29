package exam.IntercityBUS;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the splash screen, copies the terminal list to terminal_DB.txt for the terminal pickers,
 * then returns RESULT_OK to IntercityBUS.
 */
public class SplashActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashactivity);

		try {
			InputStream in = getResources().openRawResource(R.raw.terminal_database);
			FileOutputStream out = openFileOutput("terminal_DB.txt", MODE_PRIVATE);
			byte[] buffer = new byte[4096];
			int length;
			while((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		new Handler().postDelayed(new Runnable() {
			public void run() {
				setResult(RESULT_OK);
				finish();
			}
		}, 1000);
	}
}
