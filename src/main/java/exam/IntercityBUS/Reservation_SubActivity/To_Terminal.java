/*
 * Lets the user pick a destination terminal for the departure terminal code passed in the intent,
 * then returns the choice as the activity result. onCreate shows a progress dialog and starts a
 * thread that runs load_terminals, which reads the stored terminal_DB.txt and fills Terminal_Info
 * and Adapter. mCompleteHandler then attaches Adapter to the list and closes the dialog. Typing in
 * the search box rebuilds the list from Search_Info using SoundSearcher, and search_mode tells the
 * click listener which of the two lists the clicked position indexes.
 */
package exam.IntercityBUS.Reservation_SubActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import exam.IntercityBUS.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class To_Terminal extends Activity
{
	ListView list;
	ProgressDialog pd;
	TextView expressbus_link_button;
	EditText searchStation; 
	
	/**
	 * Holds "name [code]" entries for the destinations of the departure terminal; filled once by
	 * load_terminals and never cleared.
	 */
	ArrayList<String> Terminal_Info = new ArrayList<String>();
	ArrayList<String> Search_Info = new ArrayList<String>();
	ArrayList<String> SET_Info = new ArrayList<String>();
	ArrayAdapter<String> Adapter;
	
	/**
	 * 0 means the list shows Terminal_Info, 1 means it shows the filtered Search_Info; set by the
	 * text watcher and read on click.
	 */
	int search_mode = 0;
	String from_num;
	String site_mode = "0";
	
	@Override
	public void onStart(){
		super.onStart();
				   
	}
	@Override
	public void onStop(){
		super.onStop();
	}
	void load_terminals(){
		// 터미널이름과 코드 분류 패턴
 		String terminal_pattern = "(.*)\\[([a-z]*[A-Z]*[0-9]+)\\]";
 		
 		int i;
 		
 		// Any exception ends the read; entries added so far stay, and the adapter is still built
 		// below, possibly over an empty list.
 		try{
			// For "Seoul[A10]" group 1 is "Seoul" and group 2 is "A10"; the code needs at least
			// one digit, optionally preceded by lowercase then uppercase letters.
			Pattern pattern = Pattern.compile(terminal_pattern);
			FileInputStream fis = openFileInput("terminal_DB.txt");
			InputStreamReader isr = new InputStreamReader(fis,"UTF-8");
			BufferedReader reader = new BufferedReader(isr);
			String line;
			String[] tokens;
			Matcher mat;
			Log.w("To_Terminal.java from_num =",from_num);
			
			while (true)
			{
				line = reader.readLine();
				if (line == null)
					break;
				
				// Each line is comma separated: the first field is a departure terminal, every
				// later field a destination it serves.
				tokens = line.split(",");
				Log.w("To_Terminal.java terminal_DB readLine",line);
				
				mat = pattern.matcher(tokens[0]);
				
				Log.w("To_Terminal.java terminal_DB temp[0]",tokens[0]);
				
				// Lines whose first field has no bracketed code are skipped.
				if (!mat.find())
					continue;
				
				Log.w("To_Terminal.java found line",line);
				
				// Only the line whose departure code equals from_num contributes destinations.
				if (mat.group(2).equals(from_num))
				{
					for(i = 1; i < tokens.length; i++){
						Log.w("To_Terminal.java found to",tokens[i]);
						Matcher mat2 = pattern.matcher(tokens[i]);
						mat2.find();
						// Rebuilds the entry with a space before the bracket, so "Busan[B20]" is
						// shown as "Busan [B20]".
						Terminal_Info.add(mat2.group(1) + " [" + mat2.group(2) + "]");
					} 
					// 출발 터미널 줄을 찾으면 더 읽지 않는다.
					break;
				}		
			}
			fis.close();					
		}catch(Exception e){
		}
		
		// Built on the worker thread; only mCompleteHandler attaches it to the ListView, on the
		// main thread.
		Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Terminal_Info);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reservation_sub_from_fastscroll);
		

		Intent intent = getIntent();
		// Read before the thread starts because load_terminals compares codes against it.
		from_num = intent.getStringExtra("from_terminal_number");
		Log.w("To_Terminal.java from_num",from_num);
		site_mode = intent.getStringExtra("site_mode");
		Log.w("To_Terminal.java site_mode",site_mode);
		
		pd = ProgressDialog.show(this, "", "조회 중입니다. 잠시 기다려주세요.", true);
		// 새 스레드에서 저장된 터미널 목록을 읽는다.
		
		Thread thread = new Thread()
		{			
			public void run() 
			{
				// Every branch calls load_terminals, so site_mode does not change which file is
				// read.
				if(site_mode.equals("0")){
					load_terminals();
				}else if(site_mode.equals("1")){
					load_terminals();
				}else{
					load_terminals();
				}
					
				// Signals the main thread that Terminal_Info and Adapter are ready.
				mCompleteHandler.sendEmptyMessage(0);
			}
		};
		thread.start();
		
		expressbus_link_button = (TextView)findViewById(R.id.expressbus_link_button);
		
		expressbus_link_button.setOnClickListener(textview_clicklistener);
		
		searchStation = (EditText)findViewById(R.id.search_Station);
		searchStation.addTextChangedListener(textWatcherInput);
	}
	
	// 읽어온 데이터를 토대로 리스트를 만든다.
	public Handler mCompleteHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{	
			// Runs on the main thread after loading, so the list gets its first adapter and click
			// listener here.
			list = (ListView)findViewById(R.id.from_terminal_list);
			list.setAdapter(Adapter);
					
			list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			list.setOnItemClickListener(mItemClickListener);
			pd.dismiss();
		}
	};
	
	// 링크 클릭 시 이벤트 리스너
	View.OnClickListener textview_clicklistener = new View.OnClickListener()
	{
		public void onClick(View v)
		{ 
			Uri u = Uri.parse("market://details?id=exam.ExpressBUS");
			Intent i = new Intent(Intent.ACTION_VIEW, u);
			startActivity(i);
		}
	};
	
	// 리스트에서 선택한 Terminal 값을 추출.
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> a_parent, View a_View, int a_position, long a_id)
		{
			Intent return_from_terminal = new Intent();
			// The clicked position is relative to whichever list is on screen, so the source list
			// must match search_mode.
			if(search_mode == 0){
				SET_Info = Terminal_Info;
			}else{
				SET_Info = Search_Info;
			}
			// Returns the "name [code]" string to the caller under "clicked_item".
			return_from_terminal.putExtra("clicked_item",SET_Info.get(a_position));
			setResult(RESULT_OK,return_from_terminal);
			finish();
		}
	}; 
	
	// 리스트 검색 중 키보드 입력에 대한 리스너
	TextWatcher textWatcherInput = new TextWatcher(){
    
    	public void onTextChanged(CharSequence a_charseq, int a_start, int a_before, int a_count){
    		// An empty box restores the full list; otherwise the list is refiltered from scratch
    		// on each change.
    		int searchStationLength = a_charseq.length();
        
   	        if (searchStationLength == 0)
   	        {
   	        	search_mode = 0;
        	    Adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, Terminal_Info);
        	    list.setAdapter(Adapter);
        	    list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        	    list.setOnItemClickListener(mItemClickListener);
        	    Adapter.notifyDataSetChanged();
   	        }
   	        else
   	        {
   	        	search_mode = 1;
   	        	// Cleared before filtering so results from the previous keystroke do not remain.
   	        	Search_Info.clear();
            
   	        	for (int i = 0; i < Terminal_Info.size(); i++)
   	        	{
   	        		if(SoundSearcher.matchString(Terminal_Info.get(i), a_charseq.toString())){
   	        			Search_Info.add(Terminal_Info.get(i));
   	        		}
   	        	}
   	        	Adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, Search_Info);
   	        	list.setAdapter(Adapter);
   	        	list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
   	        	list.setOnItemClickListener(mItemClickListener);
   	        	Adapter.notifyDataSetChanged();
    	     }
    	}
    	public void beforeTextChanged(CharSequence a_charseq, int a_start, int a_count, int a_after){ }
    	public void afterTextChanged(Editable a_charseq){	}
	};
	
	/* ===================================================================== 초성 검색  */
	// 리스트 검색 시 한글의 초성 검색을 가능케 하는 클래스

	public static class SoundSearcher 
	{
		// 한글 시작 유니코드 번호
		private static final char HANGUL_BEGIN_UNICODE = 44032; // 가
		// 한글 종료 유니코드 번호
		private static final char HANGUL_LAST_UNICODE = 55203; // 힣
		// 한글 기본 음소 개수
		private static final char HANGUL_BASE_UNIT = 588;
		
		// 초성 자음 글자 (ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ)
		private static final char[] INITIAL_SOUND = { 0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139,
			0x3141, 0x3142, 0x3143, 0x3145, 0x3146, 0x3147, 0x3148, 0x3149,
			0x314a, 0x314b, 0x314c, 0x314d, 0x314e };
		
		// 초성 글자인지 판별
		private static boolean isInitialSound(char searchar) {
			for (char c : INITIAL_SOUND) {
				if (c == searchar) { return true; }
			}
			return false; 
		}
	
		// 해당 글자의 초성 추출
		private static char getInitialSound(char c) {
			// Each leading consonant covers a block of HANGUL_BASE_UNIT syllables, so 가 gives
			// offset 0, index 0 and ㄱ; the caller must pass a Hangul syllable or the index is out
			// of range.
			int hanBegin = (c - HANGUL_BEGIN_UNICODE);
			int index = hanBegin / HANGUL_BASE_UNIT;
			return INITIAL_SOUND[index];
		}
		
		// 초성 검색
		
		public static boolean matchString(String value, String search) {
			int t = 0;
			// Last start position in value at which the whole search string still fits; a negative
			// value means search is longer than value.
			int seof = value.length() - search.length();
			int slen = search.length();
			if (seof < 0) { return false; }
			// Tries each start position and compares search character by character, stopping at
			// the first mismatch.
			for (int i = 0; i <= seof; i++) {
				t = 0;
				while (t < slen) {
					// An initial consonant in the search matches any Hangul syllable with that
					// initial, so "ㅅㅇ" matches "서울".
					if (isInitialSound(search.charAt(t)) && isHangul(value.charAt(i + t))) {
						if (getInitialSound(value.charAt(i + t)) == search.charAt(t)) { 
							t++; 
						} else { 
							break; 
						} 
					
					} else {
						// Any other character, including a full syllable or a Latin letter, must
						// match exactly.
						if (value.charAt(i + t) == search.charAt(t)) { 
							t++; 
						} else { 
							break; 
						}
					}
				}
				// Every search character matched consecutively from position i.
				if (t == slen) { return true; }
			}
		return false;
	}
	
		// 검색할 글자가 한글인지 판별
		private static boolean isHangul(char c) {
			// Covers the full range of precomposed syllables from 가 to 힣; standalone consonants
			// such as ㄱ fall outside it.
			return HANGUL_BEGIN_UNICODE <= c && c <= HANGUL_LAST_UNICODE;
		}
	}
}
