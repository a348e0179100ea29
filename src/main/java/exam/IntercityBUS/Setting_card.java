/*
 * Card registration form. A radio group picks a personal or corporate card, which relabels,
 * clears, length-limits and masks the ID field. The submit button checks the fields and appends
 * one comma-separated line to the private Card.txt, then returns RESULT_OK to the caller. Fields
 * are written in this order: nickname, type flag, card number, expiry year, expiry month, ID
 * number, phone. Setting_card_del reads the nickname and card number back by position.
 */
package exam.IntercityBUS;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Setting_card extends Activity implements RadioGroup.OnCheckedChangeListener{
	
	@Override
	public void onStart() {
		super.onStart();
	};
   	@Override
	public void onStop() {
		super.onStop();
	};
	
	RadioGroup rg;
	RadioButton norm, corp;
	TextView id_no;
	EditText card_nick, card_number, expired_year, expired_month
			, id_number, phone_number;
	Button button;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	Log.w("Setting_card.java","000");
    	
    	setContentView(R.layout.card_register);
    	rg = (RadioGroup) findViewById(R.id.card_typez);
    	norm = (RadioButton) findViewById(R.id.card_type1z);
    	corp = (RadioButton) findViewById(R.id.card_type2z);
    	
    	rg.setOnCheckedChangeListener(this);
    	
    	id_no = (TextView) findViewById(R.id.id_no);
    	card_nick = (EditText) findViewById(R.id.card_nick);
    	card_number = (EditText) findViewById(R.id.card_numberz);
    	expired_year = (EditText) findViewById(R.id.expired_yearz);
    	expired_month = (EditText) findViewById(R.id.expired_monthz);
    	id_number = (EditText) findViewById(R.id.id_numberz);
    	phone_number = (EditText) findViewById(R.id.phone_no_text);
    	
    	// The group listener is registered above, so if this check changes the selection,
    	// onCheckedChanged applies the 6-digit masked ID setup before the user types.
    	norm.setChecked(true);
    	Log.w("Setting_card.java","333");
 		
        button=(Button) findViewById(R.id.Reservation_completez);
        button.setOnClickListener(mClickListener);
        Log.w("Setting_card.java","444");
	}
	
	View.OnClickListener mClickListener = new View.OnClickListener() {
		 public void onClick(View v) {
			if(v.getId()==R.id.Reservation_completez) { 
			
				// Non-short-circuit | evaluates every emptiness check. Any blank field shows one
				// alert and returns without writing.
				if((card_nick.getText().toString().equals("")) | (card_number.getText().toString().equals("")) | (expired_year.getText().toString().equals("")) | (expired_month.getText().toString().equals("")) | (id_number.getText().toString().equals("")) | (phone_number.getText().toString().equals(""))) {
					new AlertDialog.Builder(Setting_card.this)
				    .setMessage("빈칸을 모두 채워주세요.")
				    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
						public void Onclick(DialogInterface dialog, int which) {
							
						}
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							
						}
				    	
				    }).show();
				    return;
				}	else if(card_number.getText().toString().length() < 4) {
					// Only length is checked. At least 4 characters are needed, and
					// Setting_card_del shows the first four of the stored number.
					new AlertDialog.Builder(Setting_card.this)
				    .setMessage("카드번호가 짧습니다.")
				    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
						public void Onclick(DialogInterface dialog, int which) {
							
						}
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							
						}
				    	
				    }).show();
				    return;
					} else if(phone_number.getText().toString().length() < 10) {
						// Phone numbers need 10 or more characters. For example, 01012345678 (11)
						// passes and 0212345 (7) is rejected.
						new AlertDialog.Builder(Setting_card.this)
					    .setMessage("휴대폰 번호가 짧습니다.")
				    	.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							public void Onclick(DialogInterface dialog, int which) {
								
							}
							public void onClick(DialogInterface arg0, int arg1) {
							}
				    	}).show();
				    	return;
					}
				
				try {
					// MODE_APPEND adds each card after the existing lines instead of replacing the
					// file.
					FileOutputStream fos = openFileOutput("Card.txt", MODE_PRIVATE|MODE_APPEND);
					Log.w("Setting_card.java","TRY");
					// Commas in the nickname become spaces, because the comma separates fields.
					// The other fields are written as typed.
					fos.write((card_nick.getText().toString().replace(",", " ")+",").getBytes());
					// Type flag: 0 for a personal card, 1 for a corporate card.
					if(norm.isChecked()) {
						fos.write("0,".getBytes());
					}else if (corp.isChecked()){
						fos.write("1,".getBytes());
					}
					fos.write((card_number.getText().toString()+",").getBytes());
					// A two-digit year gets a 20 prefix, so 27 is stored as 2027. Any other
					// length, including four digits, is kept as typed.
					if(expired_year.getText().toString().length()==2) {
						fos.write(("20"+expired_year.getText().toString()+",").getBytes());
					}else {
						fos.write((expired_year.getText().toString()+",").getBytes());
					}
					fos.write((expired_month.getText().toString()+",").getBytes());
					fos.write((id_number.getText().toString()+",").getBytes());
					// The newline ends the record, and the delete screen reads one card per line.
					fos.write((phone_number.getText().toString()+"\n").getBytes());
					fos.close();
					Log.w("Setting_card.java","TRY END");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Also reached after a caught write exception, so the caller receives RESULT_OK in
				// both cases.
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		 }
	};
	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		// Switching the type clears the ID field so a value of the other kind is not kept. A
		// personal card allows 6 characters (the first six of the resident number) and a corporate
		// card allows 10 (a business registration number). Both forms use single-line,
		// password-masked input.
		if(arg0 == rg) {
			if(arg1 == R.id.card_type1z) {
				norm.setChecked(true);
				corp.setChecked(false);
				id_no.setText("주민번호\n앞 6자리");
				id_number.setText("");
				id_number.setSingleLine();
				InputFilter[] fa = new InputFilter[1];
				fa[0] = new InputFilter.LengthFilter(6);
				id_number.setFilters(fa);
				PasswordTransformationMethod passwtype = new PasswordTransformationMethod();
				id_number.setTransformationMethod(passwtype);
			}else {
				norm.setChecked(false);
				corp.setChecked(true);
				id_no.setText("사업자\n등록번호");
				id_number.setText("");
				id_number.setSingleLine();
				InputFilter[] fa = new InputFilter[1];
				fa[0] = new InputFilter.LengthFilter(10);
				id_number.setFilters(fa);
				PasswordTransformationMethod passwtype = new PasswordTransformationMethod();
				id_number.setTransformationMethod(passwtype);
			}
		}
	}
}
