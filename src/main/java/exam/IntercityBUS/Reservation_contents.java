/*
 * Shows a reservation lookup page in a WebView and fills the site's card-number form by loading
 * javascript: URLs. onCreate reads the pCreditNo and site_mode extras, shows the progress dialog
 * pd, then calls one of three lookup methods. Each lookup installs WebView callbacks that post to
 * mCompleteHandler, which dismisses pd once a page finishes or the page raises a JavaScript alert.
 * For site_mode "0", a password-gated button starts Favorite_card for a result, and
 * onActivityResult writes the chosen card's fields into the same browser. pd and pCreditNo are set
 * in onCreate before any lookup runs, and browser is set by the lookup method that
 * onActivityResult later relies on.
 */
package exam.IntercityBUS;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import exam.IntercityBUS.Reservation_SubActivity.Favorite_card;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Reservation_contents extends Activity {
	
	/**
	 * Selects the site: "0", "1" or "2" picks lookup_busterminal, lookup_bustago or lookup_txbus
	 * in onCreate.
	 */
	String site_mode;
	/**
	 * Card number from the launching intent; the lookups either split it into four-character
	 * groups for form fields or pass it whole in a URL.
	 */
	String pCreditNo;
	String Reservation_Info;
	
	String Reservation_list[];
	ArrayList<String> Reservation_Info_LIST;
	ArrayAdapter<String> Adapter;
	
	/**
	 * WebView found by each lookup method; onActivityResult loads its javascript: URLs into it, so
	 * it must already hold the page loaded by lookup_busterminal.
	 */
	private WebView browser;
	
	/**
	 * Spinner shown in onCreate before any page starts loading; only mCompleteHandler dismisses
	 * it.
	 */
	ProgressDialog pd;
	/**
	 * Request code given to startActivityForResult for Favorite_card and matched in
	 * onActivityResult.
	 */
	static final int card_loading = 0;
	
	/**
	 * Bound to the looper of the thread that builds the activity; every message, whatever its what
	 * value, just dismisses pd, so the WebView callbacks use it to close the spinner.
	 */
	public Handler mCompleteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) 
		{
			pd.dismiss();
		}
	};
	
    @Override
    public void onStart(){
    	super.onStart();
    }
    
	@Override 
	public void onStop(){ 
		super.onStop(); 
	}
	
	/**
	 * Loads the search form, and on the first finished page fills the card fields and submits. The
	 * client is then swapped for one that only dismisses pd, so the result page's onPageFinished
	 * does not fill and submit the form again. The favorite-card listener is set only in this
	 * lookup.
	 */
	void lookup_busterminal()
	{
		browser =(WebView)findViewById(R.id.webview);
		browser.getSettings().setJavaScriptEnabled(true);
        browser.loadUrl("https://m.busterminal.or.kr:444/search/default.aspx");
		 
		browser.setWebViewClient(new WebViewClient()
		{
			public void onPageFinished(WebView view, String url)
			{
				//매표소 바로 조회하기.
		    	if(pCreditNo.length()<5)
			    {
			    	browser.loadUrl("javascript:document.frmData.card1.value='" + pCreditNo.substring(0) + "'");
			    }
		    	else if(pCreditNo.length()<9)
			    {
			    	browser.loadUrl("javascript:document.frmData.card1.value='" + pCreditNo.substring(0,4) + "'");
			    	browser.loadUrl("javascript:document.frmData.card2.value='" + pCreditNo.substring(4) + "'");
			    }
		    	else if(pCreditNo.length()<13)
			    {
			    	browser.loadUrl("javascript:document.frmData.card1.value='" + pCreditNo.substring(0,4) + "'");
			    	browser.loadUrl("javascript:document.frmData.card2.value='" + pCreditNo.substring(4,8) + "'");
			    	browser.loadUrl("javascript:document.frmData.card3.value='" + pCreditNo.substring(8) + "'");
			    }
		    	else
			    {
			    	browser.loadUrl("javascript:document.frmData.card1.value='" + pCreditNo.substring(0,4) + "'");
			    	browser.loadUrl("javascript:document.frmData.card2.value='" + pCreditNo.substring(4,8) + "'");
			    	browser.loadUrl("javascript:document.frmData.card3.value='" + pCreditNo.substring(8,12) + "'");
			    	browser.loadUrl("javascript:document.frmData.card4.value='" + pCreditNo.substring(12) + "'");
			    }
		    	
		    	// Submits through the page's own goSearch function after the field assignments
		    	// have been issued.
		    	browser.loadUrl("javascript:goSearch(document.frmData);");
				
				browser.setWebViewClient(new WebViewClient()
				{
					public void onPageFinished(WebView view, String url)
					{
						mCompleteHandler.sendEmptyMessage(0);  
					}
				});
				
			}
		});
		
		// Shows a page alert as a Toast instead of a dialog and confirms it so the script
		// continues; returning true marks it handled. pd is also dismissed here so the spinner
		// closes when the page answers with an alert.
		browser.setWebChromeClient(new WebChromeClient()
		{
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result)
			{
				mCompleteHandler.sendEmptyMessage(0);  
				Toast.makeText(Reservation_contents.this, message, Toast.LENGTH_SHORT).show();
				result.confirm();
				return true;
			}
		});
		
		Button button_favorite_card = (Button)findViewById(R.id.favorite_card);
    	button_favorite_card.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				// Before prompting, checks only that Password.txt exists; the bytes read are
				// discarded. A missing file shows a dialog asking for a password to be set first
				// and returns, while any other exception is ignored and the prompt still appears.
				if(v.getId()==R.id.favorite_card)
	    		{
					FileInputStream getPassword;
					
					try
				    {
				    	getPassword = openFileInput("Password.txt");
				    	byte[] Password_Temp = new byte[getPassword.available()]; 
				    	while (getPassword.read(Password_Temp) > 0);
				    	getPassword.close();
				    }
				    catch(java.io.FileNotFoundException e)
				    {
				    	AlertDialog.Builder dlg_foot = new AlertDialog.Builder(Reservation_contents.this);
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

				    // Final so the positive-button listener can read the typed text.
				    final EditText password_enter = (EditText) layout.findViewById(R.id.password_enter);

				    AlertDialog.Builder aDialog = new AlertDialog.Builder(Reservation_contents.this);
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
										
										// Only the first line of the file, read as UTF-8, is the
										// password, and the typed text must equal it exactly; an
										// empty file makes readLine return null, so nothing
										// matches.
										String password_File = bufferedReader.readLine();
										
										if(password_enter.getText().toString().equals(password_File))
										{
											Intent intent = new Intent(Reservation_contents.this, Favorite_card.class);
											// On a match, opens the favorite card list; the choice
											// comes back through onActivityResult under
											// card_loading.
											startActivityForResult(intent, card_loading);
										}
										else
										{
											Toast toast = Toast.makeText(Reservation_contents.this, "비밀번호가 일치하지 않습니다.", Toast.LENGTH_SHORT);
											toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
											toast.show();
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

				    aDialog.setNegativeButton("취소",
						    new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which)
						        {
						        	
						        }
						    });

				    AlertDialog alert = aDialog.create();
				    alert.show();
				    
	    		}
			}
		});
	}
	
	/**
	 * "clicked_item" is a comma-separated record. Index 2 is the card number, split like pCreditNo
	 * in lookup_busterminal. Index 1 selects optCard: "0" is 'P' with index 5 in Jumin2, and "1" is 'C'
	 * with index 5 in ComNum. Indexes 3 and 4 are the expiry year and month.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Fills the card form on the currently loaded page with the picked favorite, but issues no
		// goSearch call, so the form is not submitted here.
		switch(requestCode) {
        case card_loading:
        	if (resultCode == RESULT_OK) {
        		String value = intent.getStringExtra("clicked_item");
        		String[] clicked_item = value.split(",");
        		
        		// Same four-character grouping as in lookup_busterminal, applied to the record's
        		// card number.
        		if(clicked_item[2].length()<5)
			    {
			    	browser.loadUrl("javascript:document.frmData.card1.value='" + clicked_item[2].substring(0) + "'");
			    }
		    	else if(clicked_item[2].length()<9)
			    {
			    	browser.loadUrl("javascript:document.frmData.card1.value='" + clicked_item[2].substring(0,4) + "'");
			    	browser.loadUrl("javascript:document.frmData.card2.value='" + clicked_item[2].substring(4) + "'");
			    }
		    	else if(clicked_item[2].length()<13)
			    {
			    	browser.loadUrl("javascript:document.frmData.card1.value='" + clicked_item[2].substring(0,4) + "'");
			    	browser.loadUrl("javascript:document.frmData.card2.value='" + clicked_item[2].substring(4,8) + "'");
			    	browser.loadUrl("javascript:document.frmData.card3.value='" + clicked_item[2].substring(8) + "'");
			    }
		    	else
			    {
			    	browser.loadUrl("javascript:document.frmData.card1.value='" + clicked_item[2].substring(0,4) + "'");
			    	browser.loadUrl("javascript:document.frmData.card2.value='" + clicked_item[2].substring(4,8) + "'");
			    	browser.loadUrl("javascript:document.frmData.card3.value='" + clicked_item[2].substring(8,12) + "'");
			    	browser.loadUrl("javascript:document.frmData.card4.value='" + clicked_item[2].substring(12) + "'");
			    }
		    	
		    	if(clicked_item[1].equals("0"))
		    	{
		    		browser.loadUrl("javascript:document.frmData.optCard.value='P'");
		    		browser.loadUrl("javascript:document.frmData.Jumin2.value='" + clicked_item[5] + "'");
		    	}
		    	else if(clicked_item[1].equals("1"))
		    	{
		    		browser.loadUrl("javascript:document.frmData.optCard.value='C'");
		    		
		    		// Splits the number 3, 2 and the rest across ComNum1 to ComNum3: 1234567890
		    		// gives 123, 45 and 67890; up to 3 characters go whole into ComNum1, and 4 or
		    		// 5 give 3 plus the rest.
		    		if(clicked_item[5].length()<4)
				    {
		    			browser.loadUrl("javascript:document.frmData.ComNum1.value='" + clicked_item[5].substring(0) + "'");
				    }
			    	else if(clicked_item[5].length()<6)
				    {
			    		browser.loadUrl("javascript:document.frmData.ComNum1.value='" + clicked_item[5].substring(0,3) + "'");
			    		browser.loadUrl("javascript:document.frmData.ComNum2.value='" + clicked_item[5].substring(3) + "'");
				    }
			    	else
				    {
			    		browser.loadUrl("javascript:document.frmData.ComNum1.value='" + clicked_item[5].substring(0,3) + "'");
			    		browser.loadUrl("javascript:document.frmData.ComNum2.value='" + clicked_item[5].substring(3,5) + "'");
			    		browser.loadUrl("javascript:document.frmData.ComNum3.value='" + clicked_item[5].substring(5) + "'");
				    }
		    	}
		    	
		    	browser.loadUrl("javascript:document.frmData.expire_y.value='" + clicked_item[3] + "'");
		    	// Pads a one-character month with a leading zero, so 3 becomes 03 while 12 is used
		    	// unchanged.
		    	if(clicked_item[4].length()<2)
		    	{
		    		browser.loadUrl("javascript:document.frmData.expire_m.value='0" + clicked_item[4] + "'");
		    	}
		    	else
		    	{
		    		browser.loadUrl("javascript:document.frmData.expire_m.value='" + clicked_item[4] + "'");
		    	}
			}
	   	case 1:
	   		break;	
		}
	}
	
	/**
	 * Passes the whole pCreditNo as the cardno query parameter, so no form filling is needed;
	 * every finished page or alert dismisses pd.
	 */
	void lookup_bustago()
	{
		browser =(WebView)findViewById(R.id.webview);
		browser.getSettings().setJavaScriptEnabled(true);
        browser.loadUrl("https://m.bustago.or.kr:444/mobus/kr/reserve/reservelist.do?jumin=&check1=0&cardNo2=&cardNo3=&tel=&cardno=" + pCreditNo);
        
        browser.setWebViewClient(new WebViewClient()
		{
			public void onPageFinished(WebView view, String url)
			{
				mCompleteHandler.sendEmptyMessage(0);  
			}
		});
		
		browser.setWebChromeClient(new WebChromeClient()
		{
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result)
			{
				mCompleteHandler.sendEmptyMessage(0);  
				Toast.makeText(Reservation_contents.this, message, Toast.LENGTH_SHORT).show();
				result.confirm();
				return true;
			}
		});
	}
	
	/**
	 * Refills card_No1 to card_No4 each time a page finishes, since this client is never replaced,
	 * then dismisses pd. The fixed 4/4/4/rest split needs at least 12 characters; 16 digits give
	 * four groups of four.
	 */
	void lookup_txbus()
	{
		browser =(WebView)findViewById(R.id.webview);
		browser.getSettings().setJavaScriptEnabled(true);
        browser.loadUrl("https://txbus.t-money.co.kr/mrs/cardNumEnty.do");
        
        browser.setWebViewClient(new WebViewClient()
		{
			public void onPageFinished(WebView view, String url)
			{
				browser.loadUrl("javascript:document.cardNo.card_No1.value='" + pCreditNo.substring(0,4) + "'");
				browser.loadUrl("javascript:document.cardNo.card_No2.value='" + pCreditNo.substring(4,8) + "'");
				browser.loadUrl("javascript:document.cardNo.card_No3.value='" + pCreditNo.substring(8,12) + "'");
				browser.loadUrl("javascript:document.cardNo.card_No4.value='" + pCreditNo.substring(12) + "'");
				
				mCompleteHandler.sendEmptyMessage(0);  
			}
		});
		
		browser.setWebChromeClient(new WebChromeClient()
		{
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result)
			{
				mCompleteHandler.sendEmptyMessage(0);  
				Toast.makeText(Reservation_contents.this, message, Toast.LENGTH_SHORT).show();
				result.confirm();
				return true;
			}
		});
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        // Layout follows the stored ad_type_reservation value, default 2: 2 picks
        // reservation_contents_adam, and 1 or any other value picks reservation_contents.
        SharedPreferences pref = getSharedPreferences("Preferece", MODE_PRIVATE);
        int ad_number = pref.getInt("ad_type_reservation", 2);
        
        if(ad_number==1)
        {
        	setContentView(R.layout.reservation_contents);
        }
        else if(ad_number==2)
        {
        	setContentView(R.layout.reservation_contents_adam);
        }
        else
        {
        	setContentView(R.layout.reservation_contents);
        }
        
        Intent intent = getIntent();
        
        pCreditNo = intent.getStringExtra("pCreditNo");
        site_mode = intent.getStringExtra("site_mode");
        
        // Shown before any page loads and kept until mCompleteHandler receives a message.
        pd = ProgressDialog.show(Reservation_contents.this, "", "네트워크에 연결중입니다.\n잠시 기다려주세요.", true);
        
    	// site_mode decides which site is loaded. Each lookup method sets up the WebView, its
    	// callbacks and the first URL.
    	runOnUiThread(new Runnable() 
    	{
    		public void run() 
    		{	
    			// A site_mode outside "0", "1" and "2" loads no page.
    			if(site_mode.equals("0"))
    			{
    				lookup_busterminal();
    			}
    			else if(site_mode.equals("1"))
    			{
    				lookup_bustago();
    			}
    			else if(site_mode.equals("2"))
    			{
    				lookup_txbus();
    			}
    		}
		});
        
    }
	
	@Override
	public void onDestroy(){
		super.onDestroy();
    }
	
}
