/*
 * Lets the user enter a card number and pick one of three reservation sites to look it up on. One
 * click listener dispatches on the button id: each lookup button rejects numbers under 10
 * characters, otherwise starts Reservation_contents with the number as pCreditNo and site_mode
 * "0", "1" or "2". The favorite-card button first requires Password.txt to exist, then prompts for
 * the password and, on a match, starts Favorite_card for a result that onActivityResult copies
 * into card_number. A notice dialog is shown each time the activity is created.
 */
package exam.IntercityBUS;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import exam.IntercityBUS.Reservation_SubActivity.Favorite_card;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class Reservation_refer extends Activity {
	
	/**
	 * Card number field; its text is sent as pCreditNo and is replaced by a favorite's number when
	 * one is chosen.
	 */
	EditText card_number;
	EditText card_number2;
	/**
	 * Reused in onCreate to wire each button in turn, so afterwards it refers only to the last
	 * one.
	 */
	Button button;
	Button button2;
	
	
	/**
	 * card_loading is the request code of the favorite-card launch, which onActivityResult checks.
	 */
	static final int card_loading = 0;
	/**
	 * Second request code; onActivityResult writes a result carrying it into card_number2.
	 */
	static final int card_loading2 = 1;
	
	@Override
    public void onStart(){
    	super.onStart();
    }
    
	@Override 
	public void onStop(){ 
		super.onStop(); 
	}

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.reservation_refer);
        
        // All four buttons share mClickListener, which tells them apart by view id.
        card_number = (EditText)findViewById(R.id.card_number);
        button = (Button)findViewById(R.id.Favorite_card_button);
        button.setOnClickListener(mClickListener);
        button = (Button)findViewById(R.id.Reservation_check0);
        button.setOnClickListener(mClickListener);
        button = (Button)findViewById(R.id.Reservation_check1);
        button.setOnClickListener(mClickListener);
        button = (Button)findViewById(R.id.Reservation_check2);
        button.setOnClickListener(mClickListener);
        
        // The notice about the three lookup sites appears on every onCreate, including when the
        // activity is re-created.
        AlertDialog.Builder dlg_foot = new AlertDialog.Builder(Reservation_refer.this);
    	dlg_foot.setMessage( '\n' + "★필독★" + '\n' + '\n' +
    			"예매 조회는 3개 사이트(버튼)로 나뉘어져 있습니다." + '\n' + '\n' +
    			"예매한 노선의 조회 사이트를 정확히 모르겠으면 모두 조회해 보기 바랍니다." + '\n' ); 
    	dlg_foot.setPositiveButton("확인",
    		new DialogInterface.OnClickListener() {
    			public void Onclick(DialogInterface dialog, int which) {
    				
    			}

				@Override
				public void onClick(DialogInterface dialog,
						int which) {
				}
    	});
    	dlg_foot.show();
        
    }
    
    /**
     * Handles the favorite-card button and the three lookup buttons; any other view id does
     * nothing.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() { 
    	public void onClick(View v) 
    	{
    		if(v.getId()==R.id.Favorite_card_button)
    		{
    			FileInputStream getPassword;
			    
				try
			    {
			    	// Reads Password.txt only to learn that it exists; the bytes are discarded. A
			    	// missing file shows a dialog and returns before the prompt, while other
			    	// exceptions are ignored and the prompt still opens.
			    	getPassword = openFileInput("Password.txt");
			    	byte[] Password_Temp = new byte[getPassword.available()]; 
			    	while (getPassword.read(Password_Temp) > 0);
			    	getPassword.close();
			    }
			    catch(java.io.FileNotFoundException e)
			    {
			    	AlertDialog.Builder dlg_foot = new AlertDialog.Builder(Reservation_refer.this);
			  	  	dlg_foot.setMessage("비밀번호를 먼저 설정해 주세요.");
			  	  	dlg_foot.setPositiveButton("확인",
			  	  		new DialogInterface.OnClickListener() {
			  	  			public void Onclick(DialogInterface dialog, int which) {
			  	  				
			  	  			}

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
			  	  	});
			  	  	dlg_foot.show();
			  	  	
					return;
			    }
			    catch(Exception e)
			    {
			    	
			    }
				
				LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				    	      .getSystemService(LAYOUT_INFLATER_SERVICE);

				View layout = inflater.inflate(R.layout.password_alert,
			    	    	      (ViewGroup) findViewById(R.id.password_alert_dialog));

				// Final so the positive-button listener can read the typed password.
				final EditText password_enter = (EditText) layout.findViewById(R.id.password_enter);

			    AlertDialog.Builder aDialog = new AlertDialog.Builder(Reservation_refer.this);
			    aDialog.setTitle("비밀번호를 입력하세요.");
			    aDialog.setView(layout);
			    aDialog.setPositiveButton("확인",
					    new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which)
					        {
								FileInputStream getPassword;
								
								try 
								{
									getPassword = openFileInput("Password.txt");
									
									InputStreamReader isr = new InputStreamReader(getPassword, "UTF-8");
									BufferedReader bufferedReader = new BufferedReader(isr);
									
									String password_File = bufferedReader.readLine();
									
									// The typed text must equal the file's first line exactly; an
									// empty file makes readLine return null, so nothing matches.
									if(password_enter.getText().toString().equals(password_File))
									{
										Intent intent = new Intent(Reservation_refer.this, Favorite_card.class);
										// Launched under card_loading, so the chosen card arrives
										// in onActivityResult and fills card_number.
										startActivityForResult(intent, card_loading);
									}
									else
									{
										Toast.makeText(Reservation_refer.this, "비밀번호가 일치하지 않습니다.", Toast.LENGTH_SHORT).show();
									}
									
									getPassword.close();
								
								} 
								catch (java.io.FileNotFoundException e) 
								{
									e.printStackTrace();
								}
								catch (IOException e) 
								{
									e.printStackTrace();
								}
					        }
					    });

				// The negative button only closes the dialog.
				aDialog.setNegativeButton("취소",
					    new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which)
					        {
					        	
					        }
			    });

				AlertDialog alert = aDialog.create();
				alert.show();
				
    		}
    		else if(v.getId()==R.id.Reservation_check0)
    		{
    			// Length counts every character, not only digits: 9 characters show the error
    			// dialog, while 10 or more start the lookup.
    			if(card_number.getText().length()<10)
    			{
    				AlertDialog.Builder dlg_foot = new AlertDialog.Builder(Reservation_refer.this);
    	    	  	dlg_foot.setMessage("카드 번호를 정확히 입력하세요."); 
    	    	  	dlg_foot.setPositiveButton("확인",
    	    		new DialogInterface.OnClickListener() {
    	    			public void Onclick(DialogInterface dialog, int which) {
    	    				
    	    			}
    	
    					@Override
    					public void onClick(DialogInterface dialog,
    							int which) {
    					}
    	    	  	});
    	    	  	dlg_foot.show();
    			}
    			else
    			{
    				//버스터미널 webview	
    				Intent intent = new Intent(Reservation_refer.this, Reservation_contents.class);
    		        
    		        // Extra keys and site_mode values must match what Reservation_contents reads
    		        // in onCreate, where "0" selects lookup_busterminal, "1" lookup_bustago and
    		        // "2" lookup_txbus.
    		        intent.putExtra("pCreditNo", card_number.getText().toString());
    		        intent.putExtra("site_mode", "0");
    		        
    	            // Started without a request code, so nothing from Reservation_contents comes
    	            // back here.
    	            startActivity(intent);
    			}
    		}
    		else if(v.getId()==R.id.Reservation_check1)
    		{
    			if(card_number.getText().length()<10)
    			{
    				AlertDialog.Builder dlg_foot = new AlertDialog.Builder(Reservation_refer.this);
    	    	  	dlg_foot.setMessage("카드 번호를 정확히 입력하세요."); 
    	    	  	dlg_foot.setPositiveButton("확인",
    	    		new DialogInterface.OnClickListener() {
    	    			public void Onclick(DialogInterface dialog, int which) {
    	    				
    	    			}
    	
    					@Override
    					public void onClick(DialogInterface dialog,
    							int which) {
    					}
    	    	  	});
    	    	  	dlg_foot.show();
    			}
    			else
    			{
    				//BUSTAGO webview	
    				Intent intent = new Intent(Reservation_refer.this, Reservation_contents.class);
    		        
    		        intent.putExtra("pCreditNo", card_number.getText().toString());
    		        intent.putExtra("site_mode", "1");
    		        
    	            startActivity(intent);
    			}
    		}
    		else if(v.getId()==R.id.Reservation_check2)
    		{
    			if(card_number.getText().length()<10)
    			{
    				AlertDialog.Builder dlg_foot = new AlertDialog.Builder(Reservation_refer.this);
    	    	  	dlg_foot.setMessage("카드 번호를 정확히 입력하세요."); 
    	    	  	dlg_foot.setPositiveButton("확인",
    	    		new DialogInterface.OnClickListener() {
    	    			public void Onclick(DialogInterface dialog, int which) {
    	    				
    	    			}
    	
    					@Override
    					public void onClick(DialogInterface dialog,
    							int which) {
    					}
    	    	  	});
    	    	  	dlg_foot.show();
    			}
    			else
    			{
    				//txbus webview	
    				Intent intent = new Intent(Reservation_refer.this, Reservation_contents.class);
    		        
    		        intent.putExtra("pCreditNo", card_number.getText().toString());
    		        intent.putExtra("site_mode", "2");
    		        
    	            startActivity(intent);
    			}
    		}
    	}
    };
    
    /**
     * Takes the field at index 2 of the comma-separated clicked_item record as the card number; a
     * record whose third field is 1234567812345678 puts that string in the text field. Results
     * other than RESULT_OK leave the fields unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	switch(requestCode) {
            case card_loading:
            	if (resultCode == RESULT_OK) {
            		String value = intent.getStringExtra("clicked_item");
            		String clicked_item[] = value.split(",");
            		card_number.setText(clicked_item[2]);
            	}
                break;
            case card_loading2:
            	if (resultCode == RESULT_OK) {
            		String value = intent.getStringExtra("clicked_item");
            		String clicked_item[] = value.split(",");
            		card_number2.setText(clicked_item[2]);
            	}
            	break;	
    	}
    }
}
