/*
 * Builds one favorite bus route entry and appends it to a private text file. Tapping the first,
 * second or fourth row of a four-row list starts a picker activity for a result, and the third row
 * opens a time dialog. onActivityResult and the dialog callback write each choice back into
 * BUS_Info and set the 0/1 selection fields. The destination picker opens only after an origin is
 * chosen, and choosing a new origin clears the destination. The finish button checks origin,
 * destination and time, appends one comma-separated line and returns RESULT_OK.
 */
package exam.IntercityBUS;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TimePicker;

import exam.IntercityBUS.Reservation_SubActivity.From_Terminal;
import exam.IntercityBUS.Reservation_SubActivity.To_Terminal;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Favorite_register extends Activity {
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to know
     * which row's picker answered.
     */
    static final int FROM_TERMINAL = 0;
    static final int TO_TERMINAL = 1;
    static final int DAYOFWEEK = 2;
    /**
     * Backing list for the adapter. Index 0 is origin, 1 destination, 2 time and 3 weekday, and
     * onItemClick uses the same positions, so the order must stay in step.
     */
    ArrayList<String> BUS_Info;
    ArrayAdapter<String> Adapter;

    /**
     * Each flag is 0 until its picker returns RESULT_OK and 1 after. The finish button requires
     * the first three to be 1; the weekday is optional.
     */
    int from_terminal_selected = 0;
    int to_terminal_selected = 0;
    int time_selected = 0;
    int day_of_week_selected = 0;

    /**
     * date_flag is not read in this class. time_flag becomes 1 after the first time pick, so the
     * dialog reopens at the chosen hour instead of the current one.
     */
    int date_flag = 0;
    int time_flag = 0;

    /**
     * The name and bracketed code are parsed from the picker's text. Both end up in the saved
     * line, and the origin code is also sent to the destination picker.
     */
    String from_terminal_name = null;
    String from_terminal_number = null;
    String to_terminal_name = null;
    String to_terminal_number = null;
    String day_of_week_number;
    String day_of_week_name;

    //Time Picker 관련 변수
    String HOUR = "00";
    /**
     * HOUR holds the chosen hour unpadded, for example "7", until saving. MINUTE is never changed
     * here, so the dialog always reopens at minute 0 and the saved time always ends in 00.
     */
    String MINUTE = "00";

    /**
     * Set to "1" when the origin name contains an asterisk, else "0"; it is forwarded to the
     * destination picker as an extra.
     */
    String site_mode = "0";

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "ad_type_favorite_register" value defaults to 2, which selects the adam
        // layout; 1 and any other value use favorite_register. Both layouts must contain the list
        // and Button ids looked up below.
        SharedPreferences pref = getSharedPreferences("Preferece", Context.MODE_PRIVATE);
        int ad_type_favorite_register = pref.getInt("ad_type_favorite_register", 2);

        if (ad_type_favorite_register == 1)
        {
            setContentView(R.layout.favorite_register);
        }
        else if (ad_type_favorite_register == 2)
        {
            setContentView(R.layout.favorite_register_adam);
        }
        else
        {
            setContentView(R.layout.favorite_register);
        }
        // These are placeholder rows, overwritten in place by index as choices come back.
        BUS_Info = new ArrayList<String>();
        BUS_Info.add("출발지:    미선택");
        BUS_Info.add("도착지:    미선택");
        BUS_Info.add("시    간:    미선택");
        BUS_Info.add("요    일:    옵션");
        Adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,BUS_Info);
        ListView list = (ListView)findViewById(R.id.list);
        list.setAdapter(Adapter);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setOnItemClickListener(mItemClickListener);
        Button FinishButton = (Button)findViewById(R.id.Button);
        FinishButton.setOnClickListener(mClickListener);
    }
    public void onDestroy(){
        super.onDestroy();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Splits text such as "Seoul[AB12]" into group 1 "Seoul" and group 2 "AB12". The greedy
        // first group makes the last bracketed code win.
        Pattern p1 = Pattern.compile("(.*)\\[([a-z]*[A-Z]*[0-9]+)\\]");
        Matcher m1;
        switch(requestCode){
            case FROM_TERMINAL:
                if(resultCode == RESULT_OK){
                    BUS_Info.set(0,"출발지:    "+data.getStringExtra("clicked_item"));
                    from_terminal_selected = 1;
                    m1 = p1.matcher(data.getStringExtra("clicked_item"));
                    // The returned item must end in a bracketed code with at least one digit; if
                    // find() fails, the group calls below throw IllegalStateException.
                    m1.find();
                    from_terminal_name = m1.group(1);
                    from_terminal_number = m1.group(2);
                    if(m1.group(1).contains("*"))
                        site_mode="1";
                    else
                        site_mode="0";

                    // The destination list depends on the origin code, so a new origin resets any
                    // earlier destination to its placeholder and flag 0.
                    if(to_terminal_selected == 1)
                    {
                        BUS_Info.set(1,"도착지:    미선택");
                        to_terminal_name = null;
                        to_terminal_number = null;
                        to_terminal_selected=0;
                    }
                    // Without this call the ListView keeps showing the old row text even though
                    // BUS_Info changed.
                    Adapter.notifyDataSetChanged();
                }
                break;
            case TO_TERMINAL:
                if(resultCode == RESULT_OK){
                    BUS_Info.set(1,"도착지:    "+data.getStringExtra("clicked_item"));
                    to_terminal_selected = 1;
                    m1 = p1.matcher(data.getStringExtra("clicked_item"));
                    m1.find();
                    to_terminal_name = m1.group(1);
                    to_terminal_number = m1.group(2);
                    Adapter.notifyDataSetChanged();
                }
                break;
            case DAYOFWEEK:
                if(resultCode == RESULT_OK){
                    BUS_Info.set(3,"요    일:    "+data.getStringExtra("clicked_item"));
                    day_of_week_name = data.getStringExtra("clicked_item");
                    // The weekday's position arrives as a String extra. The value "0" is later
                    // saved as no weekday at all.
                    day_of_week_number = data.getStringExtra("position");
                    day_of_week_selected = 1;
                    Adapter.notifyDataSetChanged();
                }
                break;
        }
    }
    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent intent;
            if(position == 0){
                Log.w("Reservation.java","JSY0");
                // The three log calls around the start of this activity carry no data.
                intent = new Intent(Favorite_register.this,From_Terminal.class);
                Log.w("Reservation.java","JSY1");
                startActivityForResult(intent,FROM_TERMINAL);
                Log.w("Reservation.java","JSY2");
            }
            else if(position ==1){
                // This guard keeps the destination picker from opening without an origin code; the
                // dialog button only dismisses.
                if(from_terminal_selected == 0){
                    AlertDialog.Builder alert = new AlertDialog.Builder(Favorite_register.this);
                    alert.setMessage("출발지를 먼저 선택해주세요.").setPositiveButton("확인", new DialogInterface.OnClickListener(){

                        public void Onclick(DialogInterface dialog, int which) {

                        }
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }
                else{
                    intent = new Intent(Favorite_register.this,To_Terminal.class);
                    if(from_terminal_number == null)
                    {
                        Log.w("Reservation.java", "NULL");
                    }
                    // This extra lets To_Terminal limit its list to routes from the chosen origin,
                    // together with site_mode.
                    intent.putExtra("from_terminal_number", from_terminal_number);
                    intent.putExtra("site_mode", site_mode);
                    startActivityForResult(intent,TO_TERMINAL);
                }
            }
            else if(position ==2){
                // c is captured by the listener, and only its hour field is ever used.
                final Calendar c = Calendar.getInstance();
                TimePickerDialog.OnTimeSetListener mTimeSetListener =
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                                // Setting and reading HOUR_OF_DAY returns the same 0–23 value, so
                                // 19 becomes "19" and 7 becomes "7".
                                c.set(Calendar.HOUR_OF_DAY,hourOfDay);
                                HOUR = Integer.toString(c.get(Calendar.HOUR_OF_DAY));

                                BUS_Info.set(2,"시    간:    "+HOUR+"시  이후");
                                time_selected=1;
                                time_flag=1;
                                Adapter.notifyDataSetChanged();
                            }
                        };
                int hour;
                int minute;

                // On the first pick the dialog starts at the current hour and minute 0; later it
                // starts at the saved hour. The false argument selects a 12-hour AM/PM display.
                if (time_flag == 0)
                {
                    hour = c.get(Calendar.HOUR_OF_DAY);
                    minute = 0;
                    new TimePickerDialog(
                            Favorite_register.this,
                            mTimeSetListener,
                            hour,minute,false).show();
                }
                else
                {
                    hour = Integer.parseInt(HOUR);
                    minute = Integer.parseInt(MINUTE);
                    new TimePickerDialog(
                            Favorite_register.this,
                            mTimeSetListener,
                            hour,minute,false).show();
                }

            }
            else if(position ==3){
                // Day_OF_Week answers with "clicked_item" and "position", which are read in the
                // DAYOFWEEK case.
                intent = new Intent(Favorite_register.this,Day_OF_Week.class);
                startActivityForResult(intent,DAYOFWEEK);


            }

        }

    };
    View.OnClickListener mClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            int button_id= v.getId();
            if(button_id ==R.id.Button){
                // All three required flags must be 1; any one at 0 shows the reminder dialog and
                // saves nothing.
                if((from_terminal_selected == 0)|(to_terminal_selected == 0)|(time_selected == 0)){
                    AlertDialog.Builder alert = new AlertDialog.Builder(Favorite_register.this);
                    alert.setMessage("출발지, 도착지, 시간을 모두 선택해주세요.").setPositiveButton("확인", new DialogInterface.OnClickListener(){

                        public void Onclick(DialogInterface dialog, int which) {

                        }
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }

                    }).show();
                }
                else {
                    // A single-digit hour is padded in place, so "7" becomes "07" and is written
                    // as "0700", which keeps every time four digits.
                    if (HOUR.length() == 1) HOUR = "0" + HOUR;

                    Intent intent = new Intent();
                    Log.w("Favorite.java", "TRY");
                    try {
                        // MODE_APPEND adds a line per save. A line with no weekday looks like
                        // "Seoul,AB12,Busan,C3,0700,null"; with a weekday, the last field becomes
                        // name,number.
                        FileOutputStream output = openFileOutput("Favorite.txt", Context.MODE_APPEND);
                        output.write((from_terminal_name + ",").getBytes());
                        output.write((from_terminal_number + ",").getBytes());
                        output.write((to_terminal_name + ",").getBytes());
                        output.write((to_terminal_number + ",").getBytes());
                        output.write((HOUR + "00" + ",").getBytes());
                        if (day_of_week_selected == 1) {
                            // Weekday position "0" is written the same way as no weekday chosen,
                            // as a single "null" field.
                            if (day_of_week_number.equals("0"))
                            {
                                output.write(("null" + "\n").getBytes());
                            }
                            else
                            {
                                output.write((day_of_week_name + ",").getBytes());
                                output.write((day_of_week_number + "\n").getBytes());
                            }
                        } else {
                            output.write(("null" + "\n").getBytes());
                        }
                        // close() runs only if every write succeeded; any exception skips straight
                        // to the catch blocks.
                        output.close();
                        Log.w("Setting_card.java", "TRY END");

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The activity returns RESULT_OK with an empty intent even after an IO
                    // exception, because the catch blocks only print the stack trace.
                    setResult(RESULT_OK, intent);
                    finish();
                }




            }
        }

    };







}
