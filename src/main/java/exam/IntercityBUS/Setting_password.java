/*
 * Creates or changes the password kept in the private Password.txt. onCreate probes the file: if
 * it is missing, the first-time layout with two fields is shown and renew becomes 0. Otherwise the
 * change layout adds a field for the current password. The click handler checks the fields and,
 * when renewing, compares the current password with the file's first line. It then overwrites the
 * file with the new password and returns RESULT_OK.
 */
package exam.IntercityBUS;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class Setting_password extends Activity{

	@Override
	public void onStart() {
		super.onStart();
	};
   	@Override
	public void onStop() {
		super.onStop();
	};

    EditText password_original, password_input, password_confirm;
    /**
     * 1 means a stored password must be matched before a change, and 0 means first registration.
     * Only onCreate sets it.
     */
    int renew = 1;
    Button button;

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The change layout is set first and is replaced only when FileNotFoundException shows
    	// there is no stored password. Any other read error keeps renew at 1.
    	setContentView(R.layout.password_register_renew);
        
        try {
			FileInputStream fis = openFileInput("Password.txt");
			byte[] fileData = new byte[fis.available()];
			while(fis.read(fileData) > 0){}
			fis.close();
		} catch (FileNotFoundException e) {
			setContentView(R.layout.password_register);
            renew = 0;
		}catch(Exception e){
			
		}
		// Each layout has its own view ids, so the lookups must match the layout chosen above.
		// password_original stays null in the first-time case.
		if(renew == 1){
			password_original = (EditText) findViewById(R.id.password_original);
            password_input = (EditText) findViewById(R.id.password_input2);
            password_confirm = (EditText) findViewById(R.id.password_confirm2);
            button=(Button) findViewById(R.id.password_complete2);
            button.setOnClickListener(mClickListener);
		}else{
	    	password_input = (EditText) findViewById(R.id.password_input);
			password_confirm = (EditText) findViewById(R.id.password_confirm);
	    	button=(Button) findViewById(R.id.password_complete);
	        button.setOnClickListener(mClickListener);
		}
        
	}
	
	View.OnClickListener mClickListener = new View.OnClickListener() {
		 public void onClick(View v) {
			String input = password_input.getText().toString();
			String confirm = password_confirm.getText().toString();
			String message = null;
			// The && guard means password_original is read only when renew is 1, so its null value
			// in the first-time case is never touched.
			if(input.equals("") | confirm.equals("") | (renew == 1 && password_original.getText().toString().equals(""))) {
				message = "빈칸을 모두 채워주세요.";
			} else if(!input.equals(confirm)) {
				message = "비밀번호가 일치하지 않습니다.";
			} else if(renew == 1) {
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput("Password.txt"), "UTF-8"));
					// Only the first line is compared. The password is written below without a
					// newline, so that line holds the whole stored value.
					if(!password_original.getText().toString().equals(reader.readLine())) {
						message = "기존 비밀번호가 일치하지 않습니다.";
					}
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(message != null) {
				new AlertDialog.Builder(Setting_password.this)
			    .setMessage(message)
			    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
			    }).show();
			    return;
			}
			try {
				// MODE_PRIVATE without append overwrites any previous password.
				FileOutputStream fos = openFileOutput("Password.txt", MODE_PRIVATE);
				fos.write(input.getBytes());
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			setResult(RESULT_OK, new Intent());
			finish();
		 }
	};
}
