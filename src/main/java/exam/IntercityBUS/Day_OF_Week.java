/*
 * Shows the eight Day_Info labels as a single-choice list and ends with RESULT_OK on a tap,
 * returning the label as "clicked_item" and the row index, as a decimal string, as "position".
 */
package exam.IntercityBUS;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Weekday picker for Favorite_register. "position" is the row index as a string: "0" is no day,
 * and 1 to 7 follow Calendar.DAY_OF_WEEK (1 is Sunday).
 */
public class Day_OF_Week extends Activity {

	/**
	 * The order must stay as it is because callers read the index as the day number: index 0 is
	 * the no-day entry and indexes 1 to 7 run Sunday to Saturday.
	 */
	String[] Day_Info = {"선택 안함", "일요일", "월요일", "화요일", "수요일", "목요일", "금요일", "토요일"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reservation_sub_from);

		ListView list = (ListView)findViewById(R.id.from_terminal_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Day_Info));
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("clicked_item", Day_Info[position]);
				// The index is sent as text, so a reader has to parse it; tapping the fourth row
				// sends "3".
				intent.putExtra("position", Integer.toString(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
