package exam.IntercityBUS.Reservation_SubActivity;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The departure picker: To_Terminal's screen, search box, link and result, listing the first field
 * of every line of terminal_DB.txt instead of the destinations of one departure.
 */
public class From_Terminal extends To_Terminal
{
	@Override
	public void onCreate(Bundle savedInstanceState){
		// To_Terminal's onCreate logs and dispatches on these extras; the departure list needs
		// neither, and the callers send none.
		getIntent().putExtra("from_terminal_number", "").putExtra("site_mode", "0");
		super.onCreate(savedInstanceState);
	}

	@Override
	void load_terminals(){
		Pattern pattern = Pattern.compile("(.*)\\[([a-z]*[A-Z]*[0-9]+)\\]");
		try{
			BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput("terminal_DB.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
			{
				Matcher mat = pattern.matcher(line.split(",")[0]);
				if (mat.find())
					Terminal_Info.add(mat.group(1) + " [" + mat.group(2) + "]");
			}
			reader.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Terminal_Info);
	}
}
