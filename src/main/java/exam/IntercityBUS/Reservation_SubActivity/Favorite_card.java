/*
 * Reads Card.txt and keeps each line that contains a comma twice: whole in Card_Line, and as a
 * masked label in Card_Info at the same index. A tap returns the chosen whole line as
 * "clicked_item" with RESULT_OK. When nothing was read, a single placeholder row is shown and
 * tapping it does nothing.
 */
package exam.IntercityBUS.Reservation_SubActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import exam.IntercityBUS.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The saved-card picker behind the password. Rows are the cards of Card.txt, masked as
 * Setting_card_del shows them; a click returns the card's whole line as "clicked_item".
 */
public class Favorite_card extends Activity {

	ArrayList<String> Card_Info = new ArrayList<String>();
	ArrayList<String> Card_Line = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reservation_sub_from);

		try {
			BufferedReader bfr = new BufferedReader(new InputStreamReader(openFileInput("Card.txt"), "UTF-8"));
			String line;
			while((line = bfr.readLine()) != null) {
				// Lines without a comma get no row, which keeps the two lists aligned.
				if(line.contains(",")) {
					String[] tokens = line.split(",");
					// The label is the first field, then the first four characters of the third
					// field, then twelve asterisks. A card numbered 1234567812345678 named 내카드
					// shows as "내카드,1234************". The third field needs at least four
					// characters.
					Card_Info.add(tokens[0]+","+tokens[2].substring(0, 4)+"************");
					Card_Line.add(line);
				}
			}
			bfr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The placeholder has no matching entry in Card_Line.
		if(Card_Line.isEmpty()) {
			Card_Info.add("등록된 카드가 없습니다.");
		}

		ListView card = (ListView)findViewById(R.id.from_terminal_list);
		card.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Card_Info));
		card.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		card.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(Card_Line.isEmpty()) {
					return;
				}
				Intent intent = new Intent();
				// The whole line is returned unmasked, and the caller splits it into fields.
				intent.putExtra("clicked_item", Card_Line.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
