/*
 * Loads one of three timetable pages in a WebView, chosen by the "site_mode" extra. The route,
 * date and time from the intent are appended as query parameters. A progress dialog is shown
 * before the load. It is dismissed when a page finishes or when the page raises a JavaScript
 * alert, whose text is then shown as a toast.
 */
package exam.IntercityBUS.Reservation_SubActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import exam.IntercityBUS.R;

/**
 * The bus list for Favorite_reservation: the timetable search of the site that site_mode names
 * ("0", "1" or "2", as in Reservation_contents) for the chosen route, date and hour.
 */
public class BUS_Info extends Activity {

	ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_info);

		Intent intent = getIntent();
		// site_mode must be present: any value other than "1" or "2" keeps the first address.
		String site_mode = intent.getStringExtra("site_mode");
		String url = "https://m.busterminal.or.kr:444/search/timetable.aspx";
		if(site_mode.equals("1")) {
			url = "https://m.bustago.or.kr:444/mobus/timetable.do";
		} else if(site_mode.equals("2")) {
			url = "https://txbus.t-money.co.kr/mrs/timetable.do";
		}

		pd = ProgressDialog.show(BUS_Info.this, "", "네트워크에 연결중입니다.\n잠시 기다려주세요.", true);

		WebView browser = (WebView)findViewById(R.id.webview);
		// JavaScript has to be on for the page to run its scripts and for onJsAlert to be called.
		browser.getSettings().setJavaScriptEnabled(true);
		browser.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				pd.dismiss();
			}
		});
		browser.setWebChromeClient(new WebChromeClient() {
			// result.confirm() releases the page's waiting alert, and returning true stops the
			// WebView from showing a dialog of its own.
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				pd.dismiss();
				Toast.makeText(BUS_Info.this, message, Toast.LENGTH_SHORT).show();
				result.confirm();
				return true;
			}
		});
		// The parts are joined with no separators, so callers must pass zero-padded strings. For
		// example, YEAR "2030", MONTH "01" and DAY "02" give depDt=20300102, and HOUR "09" with
		// MINUTE "00" gives depTime=0900.
		browser.loadUrl(url + "?depTmnCd=" + intent.getStringExtra("FROM_TMN_NUMBER")
				+ "&arrTmnCd=" + intent.getStringExtra("TO_TMN_NUMBER")
				+ "&depDt=" + intent.getStringExtra("YEAR") + intent.getStringExtra("MONTH") + intent.getStringExtra("DAY")
				+ "&depTime=" + intent.getStringExtra("HOUR") + intent.getStringExtra("MINUTE"));
	}
}
