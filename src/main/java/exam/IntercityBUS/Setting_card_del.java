/*
 * Lists the cards stored in Card.txt, each shown as its nickname plus the first four characters of
 * the card number followed by asterisks, and deletes one after the user confirms. Deletion
 * rewrites the file without the line whose index equals the tapped list position. It then removes
 * the same entry from the backing list and refreshes the adapter, so the screen and the file
 * change together. A placeholder entry appears when no card line is read, and tapping it does
 * nothing.
 */
package exam.IntercityBUS;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Setting_card_del extends Activity {
	
	@Override
	public void onStart() {
		super.onStart();
	};
   	@Override
	public void onStop() {
		super.onStop();
	};
	
	ListView card;
	ArrayAdapter<String> Adapter;
	ArrayList<String> Card_Info = new ArrayList<String>();
	/**
	 * Set to 1 once any line containing a comma is read. It stays 0 when the file is missing or
	 * holds no such line, which adds the placeholder.
	 */
	int card_info_exist = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	Log.w("Setting_card.java","111");
    	
    	setContentView(R.layout.reservation_sub_from);
    	
    	card = (ListView)findViewById(R.id.from_terminal_list);
		
		try {
			FileInputStream fis = openFileInput("Card.txt");
			InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
			BufferedReader bfr = new BufferedReader(isr);
    		String line = null;
			
			while((line = bfr.readLine())!= null) {
				// Lines without a comma are skipped. For Bus,0,12345678,2027,05,900101,01012345678
				// the entry becomes Bus,1234************.
				if(line.contains(",")){
					String[] tokens = line.split(",");
					Card_Info.add(tokens[0]+","+tokens[2].substring(0, 4)+"************");
					card_info_exist = 1;
				}
			}
			fis.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(card_info_exist == 0) {
			Card_Info.add("등록된 카드가 없습니다.");
		}
		
		Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Card_Info);
		card.setAdapter(Adapter);
		card.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		card.setOnItemClickListener(mItemClickListener);
	}
	
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
   	 
		public void onItemClick(AdapterView<?> av, View v, final int position,
				long id) {
               	 
			// Matching the placeholder text means a tap with no stored card opens no dialog.
			if(Card_Info.get(position).equals("등록된 카드가 없습니다.")){
   		  
			} else {
        	   new AlertDialog.Builder(Setting_card_del.this)
        	   															   .setMessage("해당 카드 정보를 삭제하시겠습니까?")
			    .setPositiveButton("삭제", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// position is final so this callback can use it after onItemClick has
						// returned.
						String delcard = "";
						
						try {
						FileInputStream fis = openFileInput("Card.txt");
						InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
						BufferedReader bfr = new BufferedReader(isr);
			    		String line = null;
			    		// lineIndex counts every line in the file, while the list holds only lines
			    		// with a comma. The two indexes line up when every line is a card record.
			    		int lineIndex = 0;
						// keep every line except the one at the clicked position
						while((line = bfr.readLine())!= null) {
							if(lineIndex == position) {
								
								} else {
									delcard = delcard + line+"\n";
								}
							lineIndex ++;
							}
						fis.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						try {
							// Without MODE_APPEND the file is truncated and replaced by the kept
							// lines.
							FileOutputStream fos = openFileOutput("Card.txt", MODE_PRIVATE);
							fos.write(delcard.getBytes());
							fos.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						// Later entries shift up by one, matching the shifted file lines, so the
						// next deletion still maps the list position to the right line.
						Card_Info.remove(position);
						Adapter.notifyDataSetChanged();
						
						Toast.makeText(Setting_card_del.this, "삭제하였습니다.", 20).show();
					
						}
					public void Onclick(DialogInterface dialog, int which) {

					}
			    }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
					public void Onclick(DialogInterface dialog, int which) {
				}
				public void onClick(DialogInterface arg0, int arg1) {
				}
			    	
			    }).show();
				}
       	 
			}
	};	
}
