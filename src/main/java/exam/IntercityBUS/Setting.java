/*
 * Settings screen that picks its layout from a stored ad-type preference, then sends six buttons
 * through one click listener: card registration, card deletion, password setup, a reset of the
 * stored card and password files, a reservation lookup screen and an email compose intent. Card
 * and password registration are started for a result, so onActivityResult can show a confirmation
 * toast when the child screen returns RESULT_OK. Card registration opens only once Password.txt
 * exists. The lookup and email buttons open only when the is_updated preference is not 0. The
 * files deleted on reset are the ones the card and password screens write.
 */
package exam.IntercityBUS;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class Setting extends Activity{
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. In the class
	 * literals Setting_card.class and Setting_password.class, these names resolve to the activity
	 * types, since a class literal requires a type.
	 */
	final static int Setting_card = 0;
	final static int Setting_password = 1;
	private static final String APP_CODE = "YOUR_APP_CODE"; 
	
	@Override
	public void onStart() {
		super.onStart();
	};
   	@Override
	public void onStop() {
		super.onStop();
	};
	@Override
    public void onCreate(Bundle savedInstanceState) {
   		super.onCreate(savedInstanceState);
   		
   		SharedPreferences prefs = getSharedPreferences("Preferece", MODE_PRIVATE); 
   		
   		// A missing key yields 2, so until the preference is written the setting_adam layout is
   		// used. A value of 1, and any other value, falls back to the plain setting layout. Both
   		// layouts must define all six button ids below, because each findViewById result is used
   		// without a null check.
   		int ad = prefs.getInt("ad_type_setting", 2);
   		
   		if(ad == 1) {
   			setContentView(R.layout.setting);
   		}else if(ad == 2) {
   			setContentView(R.layout.setting_adam);
   		}else {
   			setContentView(R.layout.setting);
   		}
   		
   		// Every button shares mClickListener, which dispatches on the view id.
   		findViewById(R.id.Card_register).setOnClickListener(mClickListener);
   		findViewById(R.id.Card_delete).setOnClickListener(mClickListener);
   		findViewById(R.id.Password_register).setOnClickListener(mClickListener);
   		findViewById(R.id.Setting_initialize).setOnClickListener(mClickListener);
   		findViewById(R.id.Reservation_refer).setOnClickListener(mClickListener);
   		findViewById(R.id.E_mail_send).setOnClickListener(mClickListener);
   		
	}
	@Override
    protected void onResume() {
		super.onResume();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)   {
    	// Back closes this screen and then kills the app's own process, rather than only finishing
    	// the activity.
    	if(keyCode == KeyEvent.KEYCODE_BACK ) {
    		finish();
    		android.os.Process.killProcess(android.os.Process.myPid());
    		return true;
    	}
            return super.onKeyDown(keyCode, event);
    } 
 
    @Override
    public void onDestroy() 
    {
        super.onDestroy();
    }
	
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// is_updated is read on every click, so a value written elsewhere takes effect without
			// reopening the screen. A missing key counts as 1, which lets the lookup and email
			// actions through.
			SharedPreferences prefs = getSharedPreferences("Preferece", MODE_PRIVATE);
			int is_updated = prefs.getInt("is_updated", 1);
			switch(v.getId()) {
				case R.id.Card_register:
					try {
						// Only the file's existence matters, and the bytes read are discarded.
						// FileNotFoundException shows the set-password-first alert and returns
						// before the card screen is launched. Any other read error is ignored, and
						// registration proceeds.
						FileInputStream fis2 = openFileInput("Password.txt");
						byte[] fileData = new byte[fis2.available()];
						while(fis2.read(fileData) > 0){}
						fis2.close();
					} catch (FileNotFoundException e1) {
							new AlertDialog.Builder(Setting.this)
					    	.setMessage("비밀번호를 먼저 설정해 주세요.")
					    	.setPositiveButton("확인", new DialogInterface.OnClickListener() {
								public void Onclick(DialogInterface dialog, int which) {
								}
								public void onClick(DialogInterface arg0, int arg1) {
								}
					    	}).show();
							return;
					}catch(Exception e){
						
					}
					// Started for a result, so onActivityResult can show the card-registered toast
					// on RESULT_OK.
					Intent settingcard = new Intent(Setting.this, Setting_card.class);
	            	startActivityForResult(settingcard, Setting_card);
					break;
				case R.id.Card_delete:
					// Deletion reports no result, so it is started without a request code.
					Intent settingcarddel = new Intent(Setting.this, Setting_card_del.class);
	            	startActivity(settingcarddel);
					break;
				case R.id.Password_register:
					Intent settingpassword = new Intent(Setting.this, Setting_password.class);
	            	startActivityForResult(settingpassword, Setting_password);
					break;
				case R.id.Setting_initialize:
					// Only the positive button deletes. deleteFile returns false for a file that
					// is not there, so resetting with nothing stored still shows the completion
					// toast.
					new AlertDialog.Builder(Setting.this)
				    .setMessage("비밀번호 및 카드정보를 초기화 하시겠습니까?")
				    .setPositiveButton("초기화",  new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							deleteFile("Card.txt");
							deleteFile("Password.txt");
							Toast.makeText(Setting.this, "초기화 완료", Toast.LENGTH_SHORT).show();
							}
						public void Onclick(DialogInterface dialog, int which) {

						}
				    }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
						public void Onclick(DialogInterface dialog, int which) {
						}
						public void onClick(DialogInterface arg0, int arg1) {
						}
				    	
				    }).show();
					break;
				case R.id.Reservation_refer:
               	 
					// With is_updated at 0, the dialog offers the store listing instead of the
					// lookup screen, and return leaves the handler so nothing else opens.
					if(is_updated==0) {
						new AlertDialog.Builder(Setting.this)
					    .setMessage("아래 버튼을 누르시고 업데이트를 하세요.")
					    .setPositiveButton("업데이트 하기", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
				            	Uri uri2 = Uri.parse("https://market.android.com/details?id=exam.IntercityBUS");
				            	Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
				            	startActivity(intent2);
							}
							public void Onclick(DialogInterface dialog, int which) {
		
							}
					    }).show();
						return;
					}
					Intent reservation_refer = new Intent(Setting.this, Reservation_refer.class);
					startActivity(reservation_refer);
               	 
					break;
				case R.id.E_mail_send:
               	 
					// Same update gate as the lookup button.
					if(is_updated==0) {
						new AlertDialog.Builder(Setting.this)
					    .setMessage("아래 버튼을 누르시고 업데이트를 하세요.")
					    .setPositiveButton("업데이트 하기", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
				            	Uri uri2 = Uri.parse("https://market.android.com/details?id=exam.IntercityBUS");
				            	Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
				            	startActivity(intent2);
							}
							public void Onclick(DialogInterface dialog, int which) {
		
							}
					    }).show();
						return;
					}
					// ACTION_SENDTO with a mailto URI targets email apps, with the subject
					// prefilled and the body left to the user.
					Uri uri = Uri.parse("mailto:support@mail.example");
					Intent E_mail_send = new Intent(Intent.ACTION_SENDTO, uri );
					E_mail_send.putExtra(Intent.EXTRA_SUBJECT, "시외버스 예매(IntercityBUS)");
					startActivity(E_mail_send);
               	 
					break;
			}
		}
	};
	
	/**
	 * The card delete screen never reports here, since it is started without a request code. A
	 * child that ends without RESULT_OK, for example on back, shows no toast.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch(requestCode)
        {
            case Setting_card:
            {    
                if(resultCode==RESULT_OK)
                {
                	Toast.makeText(Setting.this, "카드 등록 완료", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case Setting_password:
            {    
                if(resultCode==RESULT_OK)
                {
                	Toast.makeText(Setting.this, "비밀번호 등록 완료", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
	}
	
}
