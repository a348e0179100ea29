/*
 * Drives a bus-ticket screen where the user picks an origin terminal, a destination terminal, a
 * date and a departure hour from a four-row list, and reaches web, phone and email contacts
 * through buttons. Each list row and most buttons go through one shared click listener. Terminal
 * rows start child activities with request codes, and onActivityResult parses the returned item
 * text into terminal numbers and mode flags. Date and hour rows open picker dialogs whose
 * callbacks write back into the same list. A preference flag gates the list and three web buttons
 * behind an update prompt.
 */
package exam.IntercityBUS;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import androidx.browser.customtabs.CustomTabsIntent;

import exam.IntercityBUS.Reservation_SubActivity.From_Terminal;
import exam.IntercityBUS.Reservation_SubActivity.To_Terminal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The fields are mutable screen state shared by the list listener, the picker callbacks and
 * onActivityResult; nothing is saved across recreation, so a rebuilt activity starts again from
 * unselected rows.
 */
public class Reservation extends Activity {
    /**
     * Each is 0 or 1; from_terminal_selected must be 1 before the destination row will open, and
     * to_terminal_selected tells onActivityResult whether a destination must be cleared.
     */
    int from_terminal_selected = 0;
    int to_terminal_selected = 0;
    int date_selected = 0;
    int time_selected = 0;
    /**
     * Set to 1 after the first pick so the next picker opens at the stored value instead of the
     * current date or time.
     */
    int date_flag = 0;
    int time_flag = 0;
    /**
     * Both number fields come from the bracketed code in a returned list item;
     * from_terminal_number is sent to the destination screen.
     */
    String from_terminal_number = null;
    String from_terminal_name = null;
    String to_terminal_number = null;
    String to_terminal_name = null;
    String YEAR;
    String MONTH;
    String DAY;
    String DAY_OF_WEEK;
    /**
     * Kept as decimal strings and parsed back with Integer.parseInt when a picker reopens, so they
     * must stay numeric.
     */
    String HOUR = "00";
    String MINUTE = "00";
    /**
     * Set from the origin name's marker character ("2", "1" or "0") and sent to the destination
     * screen as an extra.
     */
    String site_mode = "1";
    /**
     * "0" when the chosen destination name contains '*', otherwise "1".
     */
    String reservation_mode = "1";
    String PhoneNumber = "";
    private static final String APP_CODE = "YOUR_APP_CODE";

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so they must
     * stay distinct.
     */
    static final int FROM_TERMINAL = 0;
    static final int TO_TERMINAL = 1;

    private WebView browser;

    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preference file name and keys must match whatever writes them elsewhere, or the
        // defaults here apply.
        SharedPreferences pref = getSharedPreferences("Preferece", Context.MODE_PRIVATE);
        int ad_type = pref.getInt("ad_type_reservation", 2);

        // Only the value 2, which is also the default when the key is absent, selects
        // reservation_adam; 1 and any other value use the plain layout.
        if (ad_type == 1) {
            setContentView(R.layout.reservation);
        } else if (ad_type == 2) {
            setContentView(R.layout.reservation_adam);
        } else {
            setContentView(R.layout.reservation);
        }
        // Row order is fixed: 0 origin, 1 destination, 2 date, 3 time; the listeners write back by
        // these indexes.
        BUS_Info = new ArrayList<String>();
        BUS_Info.add("출발지:    미선택");
        BUS_Info.add("도착지:    미선택");
        BUS_Info.add("날    짜:    미선택");
        BUS_Info.add("시    간:    미선택");

        // The adapter wraps BUS_Info itself, so later set() calls change what is shown once
        // notifyDataSetChanged runs.
        Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, BUS_Info);
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(Adapter);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setOnItemClickListener(mItemClickListener);

        // The same mClickListener serves all six buttons and tells them apart by view id.
        Button btnBUS = (Button) findViewById(R.id.Button);
        btnBUS.setOnClickListener(mClickListener);
        Button btnBUS2 = (Button) findViewById(R.id.button_register);
        btnBUS2.setOnClickListener(mClickListener);
        Button btnBUS3 = (Button) findViewById(R.id.Button1);
        btnBUS3.setOnClickListener(mClickListener);
        Button btnBUS4 = (Button) findViewById(R.id.Button2);
        btnBUS4.setOnClickListener(mClickListener);
        Button btnBUS5 = (Button) findViewById(R.id.button_call);
        btnBUS5.setOnClickListener(mClickListener);
        Button btnBUS6 = (Button) findViewById(R.id.button_email);
        btnBUS6.setOnClickListener(mClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the activity and then kills the whole process, returning true so the default
        // back handling does not also run.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Group 1 is any text before the last bracket pair that fits, group 2 is lowercase
        // letters, then uppercase, then at least one digit; for "Alpha#[ab12]" group 1 is "Alpha#"
        // and group 2 is "ab12".
        Pattern reg = Pattern.compile("(.*)\\[([a-z]*[A-Z]*[0-9]+)\\]");
        switch(requestCode) {
            case FROM_TERMINAL:
                if(resultCode == RESULT_OK){
                    // Row 0 is rewritten as a fixed label prefix followed by the full returned
                    // item text, brackets included.
                    BUS_Info.set(0, "\uCD9C\uBC1C\uC9C0:    "+data.getStringExtra("clicked_item"));
                    from_terminal_selected = 1;
                    Matcher m = reg.matcher(data.getStringExtra("clicked_item"));
                    m.find();
                    // The number and name are taken from the match found by find(); these lines
                    // assume the returned text contains a bracketed code in the form the pattern
                    // accepts.
                    from_terminal_number = m.group(2);
                    from_terminal_name = m.group(1);
                    //Site 구분자
                    if(m.group(1).contains("#")) {
                        // '#' is tested before '*', so a name holding both gets mode "2"; a name
                        // with neither gets "0".
                        site_mode = "2";
                    } else if(m.group(1).contains("*")) {
                        site_mode = "1";
                    } else {
                        site_mode = "0";
                    }
                    // A new origin may invalidate the destination picked for the old one, so row 1
                    // goes back to its unselected label and the flag drops to 0, which forces a
                    // fresh destination pick.
                    if(to_terminal_selected == 1){
                        BUS_Info.set(1, "\uB3C4\uCC29\uC9C0:    \uBBF8\uC120\uD0DD");
                        to_terminal_number = null;
                        to_terminal_selected = 0;
                    }
                    // Needed after every BUS_Info.set so the ListView redraws the changed row.
                    Adapter.notifyDataSetChanged();
                }
                break;
            case TO_TERMINAL:
                if(resultCode == RESULT_OK) {
                    BUS_Info.set(1, "\uB3C4\uCC29\uC9C0:    "+data.getStringExtra("clicked_item"));
                    Matcher m = reg.matcher(data.getStringExtra("clicked_item"));
                    m.find();
                    // The destination text goes through the same pattern; only the destination
                    // name decides reservation_mode.
                    to_terminal_number = m.group(2);
                    to_terminal_name = m.group(1);
                    //모바일예매 구간인지 확인
                    if(m.group(1).contains("*")) {
                        reservation_mode = "0";
                    } else {
                        reservation_mode = "1";
                    }
                    to_terminal_selected = 1;
                    Adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every row tap first reads is_updated; only when it is not 0 (default 1) does the tap reach
     * the row handlers below.
     */
    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            SharedPreferences pref = getSharedPreferences("Preferece", Context.MODE_PRIVATE);
            int is_updated = pref.getInt("is_updated", 1);
            if(is_updated == 0) {
                new AlertDialog.Builder(Reservation.this)
                        .setMessage("아래 버튼을 누르시고 업데이트를 하세요.")
                        .setPositiveButton("업데이트 하러 가기", new DialogInterface.OnClickListener() {
                            public void Onclick(DialogInterface di, int i) {

                            }
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The positive button opens the app's listing page with
                                // ACTION_VIEW and leaves this screen open.
                                Uri uriUrl = Uri.parse("https://market.android.com/details?id=exam.IntercityBUS");
                                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                                startActivity(launchBrowser);
                            }
                        }).show();
            } else {
                // Position 0 opens the origin list; its result arrives in onActivityResult under
                // FROM_TERMINAL.
                if (position == 0) {
                    Log.w("Reservation.java", "STEP0");

                    final Intent intent = new Intent(Reservation.this, From_Terminal.class);
                    Log.w("Reservation.java", "STEP1");
                    startActivityForResult(intent, FROM_TERMINAL);
                    Log.w("Reservation.java", "STEP2");

                } else if (position == 1) {
                    // Without an origin there is no number to filter destinations by, so a dialog
                    // with an empty confirm handler is shown instead.
                    if (from_terminal_selected == 0) {
                        new AlertDialog.Builder(Reservation.this)
                                .setMessage("출발지를 먼저 선택해주세요.")
                                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                    public void Onclick(DialogInterface di, int i) {

                                    }

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                    } else {
                        final Intent intent = new Intent(Reservation.this, To_Terminal.class);
                        // The extras carry the row 1 text, the origin number and site_mode, which
                        // the destination screen receives under these keys.
                        intent.putExtra("clicked_item", BUS_Info.get(position));
                        if (from_terminal_number == null)
                            Log.w("Reservation.java", "NULL");
                        intent.putExtra("from_terminal_number", from_terminal_number);
                        intent.putExtra("site_mode", site_mode);
                        startActivityForResult(intent, TO_TERMINAL);
                    }
                } else if (position == 2) {
                    // A fresh Calendar per tap gives today's date as the initial value; the
                    // callback below reuses it to work out the weekday.
                    final Calendar calendar;
                    calendar = Calendar.getInstance();
                    DatePickerDialog.OnDateSetListener mDateSetListener =
                            new DatePickerDialog.OnDateSetListener() {
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {

                                    // Setting year, month and day lets Calendar compute
                                    // DAY_OF_WEEK for the chosen date.
                                    calendar.set(year, monthOfYear, dayOfMonth);
                                    YEAR = Integer.toString(calendar.get(Calendar.YEAR));
                                    // Calendar months run from 0, so picking the first month
                                    // yields monthOfYear 0 and MONTH "1".
                                    MONTH = Integer.toString(calendar.get(Calendar.MONTH) + 1);
                                    DAY = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
                                    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and
                                    // the chain below maps each value to its short Korean weekday
                                    // label.
                                    DAY_OF_WEEK = Integer.toString(calendar.get(Calendar.DAY_OF_WEEK));
                                    Log.w("Reservation.java DATE", YEAR + "." + MONTH + "." + DAY);
                                    if (DAY_OF_WEEK.equals("1")) {
                                        BUS_Info.set(2, "날    짜:    " + YEAR + ". " + MONTH + ". " + DAY + " (일)");
                                    } else if (DAY_OF_WEEK.equals("2")) {
                                        BUS_Info.set(2, "날    짜:    " + YEAR + ". " + MONTH + ". " + DAY + " (월)");
                                    } else if (DAY_OF_WEEK.equals("3")) {
                                        BUS_Info.set(2, "날    짜:    " + YEAR + ". " + MONTH + ". " + DAY + " (화)");
                                    } else if (DAY_OF_WEEK.equals("4")) {
                                        BUS_Info.set(2, "날    짜:    " + YEAR + ". " + MONTH + ". " + DAY + " (수)");
                                    } else if (DAY_OF_WEEK.equals("5")) {
                                        BUS_Info.set(2, "날    짜:    " + YEAR + ". " + MONTH + ". " + DAY + " (목)");
                                    } else if (DAY_OF_WEEK.equals("6")) {
                                        BUS_Info.set(2, "날    짜:    " + YEAR + ". " + MONTH + ". " + DAY + " (금)");
                                    } else if (DAY_OF_WEEK.equals("7")) {
                                        BUS_Info.set(2, "날    짜:    " + YEAR + ". " + MONTH + ". " + DAY + " (토)");
                                    }
                                    // date_selected and date_flag are always set together here;
                                    // date_flag drives the reopen branch below.
                                    date_selected = 1;
                                    date_flag = 1;
                                    Adapter.notifyDataSetChanged();
                                }

                            };
                    if (date_flag == 0) {
                        new DatePickerDialog(Reservation.this, mDateSetListener, calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                    } else {
                        // MONTH is stored one-based for display, so 1 is subtracted to hand the
                        // picker its zero-based month again.
                        new DatePickerDialog(Reservation.this, mDateSetListener, Integer.parseInt(YEAR),
                                Integer.parseInt(MONTH) - 1, Integer.parseInt(DAY)).show();
                    }
                } else if (position == 3) {
                    final Calendar calendar;
                    calendar = Calendar.getInstance();
                    TimePickerDialog.OnTimeSetListener mTimeSetListener =
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                    // Only the hour is kept; the chosen minute is ignored and the
                                    // row says departures after that hour.
                                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);

                                    HOUR = Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));

                                    // For hourOfDay 14 the row reads the label, "14" and the
                                    // Korean word for after.
                                    BUS_Info.set(3, "시    간:    " + HOUR + "시  이후");
                                    time_selected = 1;
                                    time_flag = 1;
                                    Adapter.notifyDataSetChanged();
                                }
                            };
                    if (time_flag == 0) {
                        // The first opening starts at the current hour with minute 0 in 12-hour
                        // mode (the false argument).
                        new TimePickerDialog(Reservation.this, mTimeSetListener, calendar.get(Calendar.HOUR_OF_DAY),
                                00, false).show();
                    } else {
                        // Later openings start at the stored HOUR and MINUTE strings.
                        new TimePickerDialog(Reservation.this, mTimeSetListener, Integer.parseInt(HOUR),
                                Integer.parseInt(MINUTE), false).show();
                    }
                }
            }

        }
    };
    /**
     * Reads is_updated on every click; the exit, call and email buttons ignore it, while the three
     * web buttons show the update prompt when it is 0.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SharedPreferences pref = getSharedPreferences("Preferece", Context.MODE_PRIVATE);
            int is_updated = pref.getInt("is_updated", 1);
            switch (view.getId()) {
                // Same exit path as the back key: finish, then kill the process.
                case R.id.Button:
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
                // When no update is pending, opens the booking page in a Custom Tab rather than an
                // in-app WebView.
                case R.id.button_register:
                    if(is_updated == 0) {
                        new AlertDialog.Builder(Reservation.this)
                                .setMessage("아래 버튼을 눌러 업데이트를 하세요.")
                                .setPositiveButton("업데이트 하기", new DialogInterface.OnClickListener() {
                                    public void Onclick(DialogInterface di, int i) {

                                    }
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        Uri uriUrl = Uri.parse("https://market.android.com/details?id=exam.IntercityBUS");
                                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                                        startActivity(launchBrowser);
                                    }
                                }).show();
                    } else {
                        Uri uri = Uri.parse("https://m.bustago.or.kr:444/mobus/btmrn/BTMRNIN0002.do");
                        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
                        intentBuilder.setShowTitle(false); // to hide title
                        intentBuilder.setShareState(CustomTabsIntent.SHARE_STATE_OFF); // do not show share option
                        CustomTabsIntent customTabsIntent = intentBuilder.build(); // create custom tab intent
                        customTabsIntent.launchUrl(Reservation.this, uri);
                    }
                    break;
                // Same gate and Custom Tab setup as the register button, pointed at a different
                // page.
                case R.id.Button1:
                    if(is_updated == 0) {
                        new AlertDialog.Builder(Reservation.this)
                                .setMessage("아래 버튼을 눌러 업데이트를 하세요.")
                                .setPositiveButton("업데이트 하기", new DialogInterface.OnClickListener() {
                                    public void Onclick(DialogInterface di, int i) {

                                    }
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        Uri uriUrl = Uri.parse("https://market.android.com/details?id=exam.IntercityBUS");
                                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                                        startActivity(launchBrowser);
                                    }
                                }).show();
                    } else {
                        Uri uri = Uri.parse("https://m.bustago.or.kr:444/mobus/btmho/BTMHORN0001.do#");
                        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
                        intentBuilder.setShowTitle(false); // to hide title
                        intentBuilder.setShareState(CustomTabsIntent.SHARE_STATE_OFF); // do not show share option
                        CustomTabsIntent customTabsIntent = intentBuilder.build(); // create custom tab intent
                        customTabsIntent.launchUrl(Reservation.this, uri);
                    }
                    break;
                // Same gate and Custom Tab setup, with a query parameter that sets the page's
                // login type.
                case R.id.Button2:
                    if(is_updated == 0) {
                        new AlertDialog.Builder(Reservation.this)
                                .setMessage("아래 버튼을 눌러 업데이트를 하세요.")
                                .setPositiveButton("업데이트 하기", new DialogInterface.OnClickListener() {
                                    public void Onclick(DialogInterface di, int i) {

                                    }
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        Uri uriUrl = Uri.parse("https://market.android.com/details?id=exam.IntercityBUS");
                                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                                        startActivity(launchBrowser);
                                    }
                                }).show();
                    } else {
                        Uri uri = Uri.parse("https://m.bustago.or.kr:444/mobus/btmrn/BTMRNIN0002.do?loginType=reserve_search");
                        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
                        intentBuilder.setShowTitle(false); // to hide title
                        intentBuilder.setShareState(CustomTabsIntent.SHARE_STATE_OFF); // do not show share option
                        CustomTabsIntent customTabsIntent = intentBuilder.build(); // create custom tab intent
                        customTabsIntent.launchUrl(Reservation.this, uri);
                    }
                    break;
                case R.id.button_call:
                    // ACTION_DIAL only fills in the number in the dialer; the user still places
                    // the call, so no call permission is involved.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // 전화번호를 아래와 같은 형식으로 호출한다.
                    intent.setData(Uri.parse("tel:16442992"));
                    startActivity(intent);
                    break;
                case R.id.button_email:
                    String address = "contact@intercity.example";

                    Uri uriMTO = Uri.parse("mailto:"+address);  // 보낼 곳의 이메일 주소를 넣어줌
                    Intent it_mail = new Intent(Intent.ACTION_SENDTO,uriMTO);     // email 보내기 위해 여러가지 레이아웃 제공해주는 인텐트
                    // The subject is prefilled; the recipient comes from the mailto URI above.
                    it_mail.putExtra(Intent.EXTRA_SUBJECT,"시외버스 예매(IntercityBUS)");
                    startActivity(it_mail);
                    break;
            }
        }
    };

    /**
     * Assigned in onCreate, which runs before any click or result callback can reach these fields.
     */
    ArrayList<String> BUS_Info;
    /**
     * Shared by every callback that changes BUS_Info, each of which calls notifyDataSetChanged
     * after its writes.
     */
    ArrayAdapter<String> Adapter;
}
