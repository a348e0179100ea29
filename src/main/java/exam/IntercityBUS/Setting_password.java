package exam.IntercityBUS;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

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
    int renew = 1;
    Button button;

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.password_register_renew);
        
        try {
			FileInputStream fis = openFileInput("Password.txt");
			byte[] fileData = new byte[fis.available()];
			while(fis.read(fileData)!= -1){}
			fis.close();
		} catch (FileNotFoundException e) {
			setContentView(R.layout.password_register);
            renew = 0;
		}catch(Exception e){
			
		}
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
		 }
	};
}
