/*
 * Builds the favorites list from the private file Favorite.txt. For each line it keeps a display
 * string in Favorite_Info and the split fields in Favorite_Line, at the same index, so a click can
 * forward that line's fields to Favorite_reservation. If the file is missing or empty, the list
 * shows a single placeholder row and clicks on it are ignored. The register button starts
 * Favorite_register for a result, and a RESULT_OK reloads the file so the new route appears.
 */
package exam.IntercityBUS;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The favorites tab: one row per line of Favorite.txt, in the format Favorite_register writes. A
 * row opens Favorite_reservation prefilled with that route.
 */
public class Favorite extends Activity {

	/**
	 * This is the request code that onActivityResult checks before it reloads.
	 */
	static final int FAVORITE_REGISTER = 0;

	ListView list;
	ArrayList<String> Favorite_Info = new ArrayList<String>();
	ArrayList<String[]> Favorite_Line = new ArrayList<String[]>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite);

		list = (ListView)findViewById(R.id.Favorite_list);
		list.setOnItemClickListener(mItemClickListener);
		findViewById(R.id.Favorite_register).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(Favorite.this, Favorite_register.class), FAVORITE_REGISTER);
			}
		});
		load_favorite();
	}

	/**
	 * Both lists are cleared first so that a reload replaces the rows instead of adding to them. A
	 * missing file raises FileNotFoundException, which is an IOException, so the catch ends with
	 * both lists empty.
	 */
	void load_favorite() {
		Favorite_Info.clear();
		Favorite_Line.clear();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput("Favorite.txt"), "UTF-8"));
			String line;
			while((line = reader.readLine()) != null) {
				// fromName,fromNumber,toName,toNumber,HHMM, then "null" or dayName,dayNumber
				String[] tokens = line.split(",");
				// The hour is parsed from the first two digits of HHMM, which drops a leading
				// zero. For example, "수원# ,1101,천안 ,3201,0900,null" gives the two names joined by
				// an arrow and 9 as the hour.
				String row = tokens[0] + " → " + tokens[2] + "   " + Integer.parseInt(tokens[4].substring(0, 2)) + "시 이후";
				// A stored weekday adds two fields, the name and then the number, so the line
				// splits into eight tokens. The "null" form splits into exactly six.
				if(tokens.length > 6) {
					row += " (" + tokens[5] + ")";
				}
				Favorite_Info.add(row);
				Favorite_Line.add(tokens);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The placeholder has no entry in Favorite_Line, so the list indexes match only while at
		// least one line was read.
		if(Favorite_Line.isEmpty()) {
			Favorite_Info.add("등록된 즐겨찾기가 없습니다.");
		}
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Favorite_Info));
	}

	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Without this guard, clicking the placeholder row 0 would index into an empty
			// Favorite_Line.
			if(Favorite_Line.isEmpty()) {
				return;
			}
			String[] tokens = Favorite_Line.get(position);
			Intent intent = new Intent(Favorite.this, Favorite_reservation.class);
			intent.putExtra("from_terminal_name", tokens[0]);
			intent.putExtra("from_terminal_number", tokens[1]);
			intent.putExtra("to_terminal_name", tokens[2]);
			intent.putExtra("to_terminal_number", tokens[3]);
			intent.putExtra("time", tokens[4]);
			// The weekday number (token 6) is forwarded, not its name, together with a "1" or "0"
			// flag in day_of_week_exist.
			if(tokens.length > 6) {
				intent.putExtra("day_of_week_exist", "1");
				intent.putExtra("day_of_week", tokens[6]);
			} else {
				intent.putExtra("day_of_week_exist", "0");
			}
			startActivity(intent);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled registration leaves the current list as it is.
		if(requestCode == FAVORITE_REGISTER && resultCode == RESULT_OK) {
			load_favorite();
		}
	}
}
