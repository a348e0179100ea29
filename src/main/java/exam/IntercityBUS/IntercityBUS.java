/*
 * Sets up a three-tab screen, then opens a splash screen and waits for its result before fetching
 * a remote notice file. When the splash returns OK, a background thread parses the file line by
 * line and records at most one message to show, saving progress in shared preferences. The
 * main-thread handler then dismisses the progress dialog and shows an update, confirm or link
 * dialog. The choice follows the do_update, do_confirm and do_link flags, checked in that order.
 * The worker passes the dialog text and target URI to the handler through notice_contents and
 * move_link.
 */
package exam.IntercityBUS;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TabHost;

import exam.IntercityBUS.Reservation_SubActivity.BUS_Info;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class IntercityBUS extends TabActivity {
	String notice_contents;
	int notice;
	int is_there_count_programg_play;
	int is_notice_minus;
	
	static final int Splash_END = 0;

	ProgressDialog pd;
	String move_link;	
	
	int do_update=0;
	int do_confirm=0;
	int do_link=0;
	int is_app_exist=0;
	
	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there and can show dialogs.
	 */
	public Handler mCompleteHandler = new Handler() {
		public void handleMessage(Message msg) {
			// pd is assigned in onActivityResult before the worker thread starts, so it is set by
			// the time this message arrives.
			if(pd.isShowing()){
				pd.dismiss();
			}
			if(do_update==1){				
				// The notice file stores line breaks as a backslash followed by n, and replace
				// turns each pair into a real newline.
				new AlertDialog.Builder(IntercityBUS.this)
				.setMessage(notice_contents.replace("\\n", "\n"))
				.setPositiveButton("업데이트 하기",
						new DialogInterface.OnClickListener()
						{
					public void onClick(DialogInterface dialog, int which)
					{
						Uri uri = Uri.parse(move_link);

						// 액션 뷰, 웹 주소로 링크 하는 것입니다.
						Intent intent = new Intent(Intent.ACTION_VIEW , uri);
						startActivity(intent);
					}

					public void Onclick(DialogInterface dialog, int which)
					{
					}

				}).show();
			}
			else if(do_confirm==1){
				new AlertDialog.Builder(IntercityBUS.this)
				.setMessage(notice_contents.replace("\\n", "\n"))
				.setPositiveButton("확인", null).show();
			}
			else if(do_link==1){
				new AlertDialog.Builder(IntercityBUS.this)
				.setMessage(notice_contents.replace("\\n", "\n"))
				.setPositiveButton("바로 가기",
						new DialogInterface.OnClickListener()
						{
					public void onClick(DialogInterface dialog, int which)
					{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(move_link)));
					}
				}).show();
			}

		}
	};
	
	/**
	 * Each data line is comma separated: a numeric code, then a version or a type ("confirm" or
	 * "link"), the link, the message text and, for code 3, a package name. Every branch that picks
	 * a message breaks out of the loop, so at most one flag is set per call.
	 */
	void dochecking(){
		double version = 1.0;
		SharedPreferences pref = getSharedPreferences("Preferece",MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		try {    
			PackageInfo i = getPackageManager().getPackageInfo(getPackageName(), 0);    
			// The installed versionName must parse as a double so it can be compared with the
			// file's version field; 1.0 is kept if the package lookup fails.
			version = Double.parseDouble(i.versionName);    
		} catch(PackageManager.NameNotFoundException e) { }

		// notice holds the highest numbered notice already shown; is_updated starts at 1 and drops
		// to 0 only when a newer version line is found.
		notice = pref.getInt("notice",0);
		editor.putInt("is_updated",1);

		HttpURLConnection conn = null;
		try {
			URL url = new URL("https://notice.example/notice/notice_intercity.txt");
			conn = (HttpURLConnection)url.openConnection();

			if(conn != null){
				conn.setConnectTimeout(3000);
				conn.setUseCaches(false);

				if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
					// The file is decoded as EUC-KR.
					BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "EUC-KR"));
					while(true){
						String current_line = in.readLine();
						// end of the notice file
						if(current_line == null){
							break;
						}
						Log.w("ExpressBUS.java notice LOOP",current_line);

						// Lines shorter than three characters are skipped, and longer lines
						// starting with two slashes are comments.
						if(current_line.length()>=3 && current_line.substring(0,2).equals("//")){
							continue;
						}else if(current_line.length()>=3){
							String [] current_line_splitted = current_line.split(",");

							// For example, with installed version 1.2, the line "0,1.3,url,text"
							// selects the update dialog.
							if( Integer.parseInt(current_line_splitted[0])==0 && Double.parseDouble(current_line_splitted[1])>version){
								do_update = 1;
								move_link = current_line_splitted[2];
								notice_contents = current_line_splitted[3];
								editor.putInt("is_updated", 0);

								break;
							}else if(Integer.parseInt(current_line_splitted[0])==1){
								if(current_line_splitted[1].equals("confirm")){
									do_confirm = 1;
									notice_contents = current_line_splitted[3];
								}else if(current_line_splitted[1].equals("link")){
									do_link = 1;
									move_link = current_line_splitted[2];
									notice_contents = current_line_splitted[3];
								}

								break;
							}else if(Integer.parseInt(current_line_splitted[0])==3){
								List<ApplicationInfo> packages;
								PackageManager pm;
								pm = getPackageManager();
								packages = pm.getInstalledApplications(0);
								is_app_exist=0;
								for (ApplicationInfo packageInfo : packages) {
									if(packageInfo.packageName.equals(current_line_splitted[4])){
										is_app_exist=1;
										break;
									}
								}
								
								if(is_app_exist==0){
									if(current_line_splitted[1].equals("confirm")){
										do_confirm = 1;
										notice_contents = current_line_splitted[3];
									}else if(current_line_splitted[1].equals("link")){
										do_link = 1;
										move_link = current_line_splitted[2];
										notice_contents = current_line_splitted[3];
									}

									break;									
								}
							}

							// Other codes are shown once. For example, with a stored notice of 4,
							// the line "5,confirm,,text" is shown and 5 is saved, so the next
							// launch skips it.
							if(Integer.parseInt(current_line_splitted[0])>notice){
								if(current_line_splitted[1].equals("confirm")){
									do_confirm = 1;
									notice_contents = current_line_splitted[3];
								}else if(current_line_splitted[1].equals("link")){
									do_link = 1;
									move_link = current_line_splitted[2];
									notice_contents = current_line_splitted[3];
								}

								editor.putInt("notice", Integer.parseInt(current_line_splitted[0]));
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Log.w("ExpressBUS.java 33","Activity errorrrrrr.");
			e.printStackTrace();
		} finally {
			if(conn != null) conn.disconnect();
		}
		// The commit runs after the finally block, so the preference changes are saved even when
		// the download fails.
		editor.commit();
	}


	void show_web(){
		startActivity( new Intent(this, BUS_Info.class));		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		Resources res = getResources(); // Resource object to get Drawables
		TabHost tabHost = getTabHost();  // The activity TabHost
		Intent intent;  // Reusable Intent for each tab

		// Create an Intent to launch an Activity for the tab (to be reused)

		intent = new Intent().setClass(this, Favorite.class);
		tabHost.addTab(tabHost.newTabSpec("favorite").setIndicator("즐겨찾기", res.getDrawable(R.drawable.ic_tab_favorite)).setContent(intent));

		intent = new Intent().setClass(this, Reservation.class);
		tabHost.addTab(tabHost.newTabSpec("reservation").setIndicator("버스예매", res.getDrawable(R.drawable.ic_tab_reservation)).setContent(intent));

		intent = new Intent().setClass(this, Setting.class);
		tabHost.addTab(tabHost.newTabSpec("setting").setIndicator("설정", res.getDrawable(R.drawable.ic_tab_setting)).setContent(intent));

		// The notice check starts only from the splash screen's result.
		startActivityForResult(new Intent(IntercityBUS.this, SplashActivity.class) , Splash_END);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == Splash_END){
			if(resultCode==RESULT_OK){
				pd = ProgressDialog.show(IntercityBUS.this, "", "네트워크에 연결중입니다.\n잠시 기다려주세요.",true);
				// The download runs off the main thread because Android does not allow network
				// access on the UI thread. The handler message is sent only after dochecking
				// returns.
				new Thread(){
					public void run() {
						dochecking();
						mCompleteHandler.sendEmptyMessage(0);
					}
				}.start();
			}
		}	
	}
}
