/*
 * Lets the user book a bus from a saved favorite: the starting intent supplies departure and
 * arrival terminals, the hour and, optionally, a day of week. onCreate turns these into a four-row
 * list (departure, arrival, date, time), working out the favorite weekday's next date. Tapping a
 * row opens a terminal screen or a date or time picker, and onActivityResult and the picker
 * listeners rewrite that row. The button checks the selections and the late-night rule, then fills
 * intent_thread and starts BUS_Info. Fields such as HOUR, site_mode and the *_selected flags are
 * shared across all of these callbacks.
 */
package exam.IntercityBUS;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import exam.IntercityBUS.Reservation_SubActivity.BUS_Info;
import exam.IntercityBUS.Reservation_SubActivity.From_Terminal;
import exam.IntercityBUS.Reservation_SubActivity.To_Terminal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Favorite_reservation extends Activity
{
	/**
	 * Backing list of the ListView; rows keep fixed indexes 0 departure, 1 arrival, 2 date, 3
	 * time, which the click handler and the set() calls rely on.
	 */
	ArrayList <String> BUS_Info;
	ArrayAdapter<String> Adapter;
	
	String from_terminal_name;
	String from_terminal_number;
	/**
	 * Set to 1 once a departure is known; the button refuses to continue while any of the four
	 * *_selected flags is 0.
	 */
	int from_terminal_selected = 0;
	
	String to_terminal_name;
	String to_terminal_number;
	int to_terminal_selected = 0;
	
	// Day of week stored with the favorite, if any
	String day_of_week_exist;
	String day_of_week_selected;
	
	/**
	 * Set when a date or time value exists; checked by the booking button.
	 */
	int date_selected = 0;
	int time_selected = 0;
	
	/**
	 * Decide whether a picker opens at the stored YEAR/MONTH/DAY or HOUR, or at the current date
	 * or hour.
	 */
	int date_flag = 0;
	int time_flag = 0;
	
	
	
	  /**
	   * Request codes that onActivityResult uses to tell the two terminal screens' results apart.
	   */
	  static final int FROM_TERMINAL = 0;
      static final int TO_TERMINAL = 1;
      
      
      /**
       * Built from Calendar values without padding; the button pads MONTH and DAY to two digits
       * before use.
       */
      String YEAR;
      String MONTH;
      String DAY;
      String DAY_OF_WEEK;
      /**
       * Kept as a two-digit string when sent, and parsed back to an int for the time picker.
       */
      String HOUR="00";
      String MINUTE = "00";
      
      /**
       * Derived from a marker character in the departure terminal name; sent to To_Terminal and to
       * BUS_Info.
       */
      String site_mode = "0";
      
		/**
		 * Collects extras across onCreate, onActivityResult and the button handler, and is only
		 * started by the button.
		 */
		Intent intent_thread;
      
      ProgressDialog pd;
      
      String time;

	@Override 
    public void onStart()
    {
    	super.onStart();
    }
 	
    @Override
    public void onStop()
    {
    	super.onStop();
    }
    
		
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);
      // The stored preference picks the layout: 2, also the default when unset, gives
      // favorite_reservation_adam, and any other value gives favorite_reservation.
      SharedPreferences setting = this.getSharedPreferences("Preferece", MODE_PRIVATE);
		int ad_type_favorite_reservation = setting.getInt("ad_type_favorite_reservation", 2);
		if(ad_type_favorite_reservation==1)
		{
			setContentView(R.layout.favorite_reservation);
		}
		else if(ad_type_favorite_reservation==2)
		{
			setContentView(R.layout.favorite_reservation_adam);
		}
		else
		{
			setContentView(R.layout.favorite_reservation);
		}
        // Rows must be added in departure, arrival, date, time order so their indexes match the
        // row positions the listeners use.
        BUS_Info = new ArrayList<String>();
        
        // Values passed in from the favorites list
        Intent intent = getIntent();
        from_terminal_name = intent.getStringExtra("from_terminal_name");
        from_terminal_number = intent.getStringExtra("from_terminal_number");
        // Row 0 holds a fixed label prefix followed by the departure name passed in.
        BUS_Info.add("\ucd9c\ubc1c\uc9c0:    " + from_terminal_name);
        
        from_terminal_selected = 1;

        // Intent for the BUS_Info screen
    	intent_thread = new Intent(this, BUS_Info.class);
    	
    	// site_mode is taken from the marker in the departure terminal name
    	if(from_terminal_name.contains("#"))
    	{
    		// Because "#" is tested before "*", a name holding both markers yields mode 2.
    		intent_thread.putExtra("site_mode", "2");
    		site_mode = "2";
    	}
    	else if(from_terminal_name.contains("*"))
    	{
    		intent_thread.putExtra("site_mode", "1");
    		site_mode = "1";
    	}
    	else
    	{
    		intent_thread.putExtra("site_mode", "0");
    		site_mode = "0";
    	}
    	
    	
    	
      	to_terminal_name = intent.getStringExtra("to_terminal_name");
        to_terminal_number = intent.getStringExtra("to_terminal_number");
        
        BUS_Info.add("\ub3c4\ucc29\uc9c0:    " + to_terminal_name);
        
        to_terminal_selected = 1;
        
        // A "*" in the arrival name sets reservation_mode to "0", and any other name sets it to
        // "1". A newly picked arrival sets it again in onActivityResult.
        if(to_terminal_name.contains("*")) 
        {
       	 intent_thread.putExtra("reservation_mode", "0");    	 
        }
        
        else
        {
       	 intent_thread.putExtra("reservation_mode", "1");
        }
        
        
        // Only the exact string "1" takes the weekday path; any other value leaves the date row
        // unset.
        day_of_week_exist = intent.getStringExtra("day_of_week_exist");
        
        // Favorite has a day of week: preselect its next occurrence
        if(day_of_week_exist.equals("1"))
        {
        	                
            day_of_week_selected = intent.getStringExtra("day_of_week");
            
            
            date_selected = 1;
            date_flag = 1;
            
            // Today's date, read from Calendar and moved forward below to the favorite's weekday.
            Calendar cal = Calendar.getInstance();
            YEAR = Integer.toString(cal.get(Calendar.YEAR));
            MONTH = Integer.toString(cal.get(Calendar.MONTH) + 1);
            DAY = Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
            
            DAY_OF_WEEK = Integer.toString(cal.get(Calendar.DAY_OF_WEEK));
            
            int year = Integer.parseInt(YEAR);
            int month = Integer.parseInt(MONTH);
            int day = Integer.parseInt(DAY);
            int day_of_week = Integer.parseInt(DAY_OF_WEEK);
            // Weekdays use Calendar numbering: Sunday is 1 and Saturday is 7.
            int day_of_week_temp = Integer.parseInt(day_of_week_selected);
            
            Log.w("Favorite_reservation.java \ud604\uc7ac \uc694\uc77c",DAY_OF_WEEK);
            Log.w("Favorite_reservation.java \uc990\uaca8\ucc3e\uae30 \uc694\uc77c",day_of_week_selected);
            
            // Favorite's day is later in this week (or today)
            if(day_of_week_temp >= day_of_week)
            {
            	
            // Example: today is Tuesday (3) and the favorite is Friday (6), so day grows by 3; if
            // both days match, day is unchanged, meaning today.
            day += day_of_week_temp - day_of_week;
            
           	
        		// February
        		if(month == 2)
        		{
        			// leap year
        			if(year%4==0 & year%100!=0 | year%400==0)
        			{
        				// At most 6 days are added, so a single month rollover suffices; a leap
        				// February has 29 days, so day 30 and above wraps into March.
        				if(day >= 30)
        				{
        					day -= 29;
        					month++;
        				}
        			}
        			else if(day >= 29)
        			{
        				day -= 28;
        				month++;
        			}
        		}
        		
        		// 30-day months
        		else if(month == 4 | month == 6 | month == 9 | month == 11)
        		{
        			if(day >= 31)
        			{
        				day -=30;
        				month++;
        			}
        		}
        		
        		// 31-day months
        		else if(month == 1 | month == 3 | month == 5 | month == 7 | month == 8 | month == 10)
        		{
        			if(day >= 32)
        			{
        				day -=31;
        				month++;
        			}
        		}
        		
        		// December
        		else if(month == 12)
        		{
        			if(day >= 32)
        			{
        				day -=31;
        				month=1;
        				year++;
        			}
        		}
   
        		
           
            }
            
            // Favorite's day falls in next week
            else
            {
            // Example: today is Wednesday (4) and the favorite is Monday (2), so day grows by 7 -
            // 2 = 5; from April 28 this gives 33, which the 30-day branch turns into May 3.
            day = day + (7 -(day_of_week - day_of_week_temp));   
            

        		
        		// February
        		if(month == 2)
        		{
        			// leap year
        			if(year%4==0 & year%100!=0 | year%400==0)
        			{
        				if(day >= 30)
        				{
        					day -= 29;
        					month++;
        				}
        			}
        			else if(day >= 29)
        			{
        				day -= 28;
        				month++;
        			}
        		}
        		
        		// 30-day months
        		else if(month == 4 | month == 6 | month == 9 | month == 11)
        		{
        			if(day >= 31)
        			{
        				day -=30;
        				month++;
        			}
        		}
        		
        		// 31-day months
        		else if(month == 1 | month == 3 | month == 5 | month == 7 | month == 8 | month == 10)
        		{
        			if(day >= 32)
        			{
        				day -=31;
        				month++;
        			}
        		}
        		
        		// December
        		else if(month == 12)
        		{
        			if(day >= 32)
        			{
        				day -=31;
        				month=1;
        				year++;
        			}
        		}
   
        		
            }
            
            // Converted back to unpadded strings; these become the defaults for the date picker
            // and the values the button sends.
            YEAR = Integer.toString(year);
            MONTH = Integer.toString(month);
            DAY = Integer.toString(day);
            
           
            
            // The weekday suffix comes from the favorite's weekday number. Index 2 equals the
            // current list size here, so add(2, ...) just appends the date row.
            if(day_of_week_selected.equals("1"))
            {
            	BUS_Info.add(2, "\ub0a0    \uc9dc:    " + YEAR + ". " + MONTH + ". " + DAY + " (\uc77c)");
            }
            
            else if(day_of_week_selected.equals("2"))
            {
            	BUS_Info.add(2, "\ub0a0    \uc9dc:    " + YEAR + ". " + MONTH + ". " + DAY + " (\uc6d4)");
            }
            
            else if(day_of_week_selected.equals("3"))
            {
            	BUS_Info.add(2, "\ub0a0    \uc9dc:    " + YEAR + ". " + MONTH + ". " + DAY + " (\ud654)");
            }
            
            else if(day_of_week_selected.equals("4"))
            {
            	BUS_Info.add(2, "\ub0a0    \uc9dc:    " + YEAR + ". " + MONTH + ". " + DAY + " (\uc218)");
            }
            
            else if(day_of_week_selected.equals("5"))
            {
            	BUS_Info.add(2, "\ub0a0    \uc9dc:    " + YEAR + ". " + MONTH + ". " + DAY + " (\ubaa9)");
            }
            
            else if(day_of_week_selected.equals("6"))
            {
            	BUS_Info.add(2, "\ub0a0    \uc9dc:    " + YEAR + ". " + MONTH + ". " + DAY + " (\uae08)");
            }
            
            else if(day_of_week_selected.equals("7"))
            {
            	BUS_Info.add(2, "\ub0a0    \uc9dc:    " + YEAR + ". " + MONTH + ". " + DAY + " (\ud1a0)");
            }
      
        }
        
        else
        {
        	// A placeholder label; date_selected stays 0, so the button blocks booking until a
        	// date is picked.
        	BUS_Info.add("\ub0a0    \uc9dc:    \ubbf8\uc120\ud0dd");
        }
        
        // The first two characters of the time extra are the hour; for a value starting "09", HOUR
        // is "09" and the label shows 9 because parseInt drops the leading zero.
        HOUR = intent.getStringExtra("time").substring(0, 2);
        
        BUS_Info.add("\uc2dc    \uac04:    " + Integer.toString(Integer.parseInt(HOUR)) + "\uc2dc \uc774\ud6c4");
        
        time_selected = 1;
        time_flag = 1;
              
        
        // The adapter wraps BUS_Info itself, so later set() calls only need notifyDataSetChanged
        // to refresh the screen.
        Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, BUS_Info);
        
        ListView lv = (ListView)findViewById(R.id.list);
        lv.setAdapter(Adapter);
        
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setOnItemClickListener(mItemClickListener);
        
        Button button = (Button)findViewById(R.id.Button);
        button.setOnClickListener(mClickListener);
        
       
        

    }
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	
    }
    
   
    
    /**
     * Dispatches on the tapped row position; every branch updates its row asynchronously, through
     * a result or a picker callback.
     */
    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener()
    {
    	
    	
       public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
       	   // Departure terminal
       	   if(position==0)
       	   {
       		Log.w("Favorite_reservation.java", "JSY0");
       		   // The chosen terminal comes back through onActivityResult under FROM_TERMINAL.
       		   Intent intent = new Intent(Favorite_reservation.this, From_Terminal.class);
       		   Log.w("Favorite_reservation.java", "JSY1");
       		   startActivityForResult(intent, FROM_TERMINAL);
       		   Log.w("Favorite_reservation.java", "JSY2");
       	   }
       	   
       	   // Arrival terminal
       	   
       	   else if(position==1)
       	   {
       		   
       		   // Departure must be chosen first
       		   if(from_terminal_selected == 0)
       		   {
       			   AlertDialog.Builder dlg = new AlertDialog.Builder(Favorite_reservation.this);
           		   dlg.setMessage("\ucd9c\ubc1c\uc9c0\ub97c \uba3c\uc800 \uc120\ud0dd\ud574\uc8fc\uc138\uc694.");
           		   dlg.setPositiveButton("\ud655\uc778", new DialogInterface.OnClickListener(){
           		          public void Onclick(DialogInterface dialog, int which){
           		           } 

           		          @Override
           		          public void onClick(DialogInterface dialog, int which){
           		           } 
           		     });  
           		   dlg.show();
       		   }
       		   
       		   else
       		   {
       		   
	       		   
	       		   
	       		   
	       		   Intent intent = new Intent(Favorite_reservation.this, To_Terminal.class);
	       		   
	       		   if(from_terminal_number == null)
	       		   {
	       			Log.w("Favorite_reservation.java", "NULL");
	       		   }
	
	       		   // To_Terminal receives the current departure code and site_mode.
	       		   intent.putExtra("from_terminal_number", from_terminal_number);
	       		
	       		intent.putExtra("site_mode", site_mode);
	       		   startActivityForResult(intent,TO_TERMINAL);
       		   
       		   }
       	   }
       	   
       	   // Date
       	   
       	   else if(position==2)
       	   {
       		   // This Calendar is captured by the listener below and reused to work out the
       		   // weekday of the picked date.
       		   Calendar calendar = Calendar.getInstance();
       		   
       		   DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener(){
       			    @Override
       			    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
       			    	// set() leaves the time fields alone; only the date is needed to derive
       			    	// DAY_OF_WEEK for the row suffix.
       			    	calendar.set(year, monthOfYear, dayOfMonth);
       			    	
   					YEAR = Integer.toString(calendar.get(Calendar.YEAR));
   					MONTH = Integer.toString(calendar.get(Calendar.MONTH)+1);
   					DAY = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
   					DAY_OF_WEEK = Integer.toString(calendar.get(Calendar.DAY_OF_WEEK));

   					Log.w("Favorite_reservation.java DATE", YEAR + "." + MONTH + "." + DAY);
   					
   					if(DAY_OF_WEEK.equals("1"))
   					{
   						BUS_Info.set(2, "\ub0a0    \uc9dc:    " + YEAR + ". " + MONTH + ". " + DAY + " (\uc77c)");
   					}
   					
   					else if(DAY_OF_WEEK.equals("2"))
   					{
   						BUS_Info.set(2,"\ub0a0    \uc9dc:    " + YEAR + ". " + MONTH + ". " + DAY + " (\uc6d4)");
   					}
   					
   					else if(DAY_OF_WEEK.equals("3"))
   					{
   						BUS_Info.set(2, "\ub0a0    \uc9dc:    " + YEAR + ". " + MONTH + ". " + DAY + " (\ud654)");
   					}
   					
   					else if(DAY_OF_WEEK.equals("4"))
   					{
   						BUS_Info.set(2, "\ub0a0    \uc9dc:    " + YEAR + ". " + MONTH + ". " + DAY + " (\uc218)");
   					}
   					
   					else if(DAY_OF_WEEK.equals("5"))
   					{
   						BUS_Info.set(2, "\ub0a0    \uc9dc:    " + YEAR + ". " + MONTH + ". " + DAY + " (\ubaa9)");
   					}
   					
   					else if(DAY_OF_WEEK.equals("6"))
   					{
   						BUS_Info.set(2, "\ub0a0    \uc9dc:    " + YEAR + ". " + MONTH + ". " + DAY + " (\uae08)");
   					}
   					
   					else if(DAY_OF_WEEK.equals("7"))
   					{
   						BUS_Info.set(2, "\ub0a0    \uc9dc:    " + YEAR + ". " + MONTH + ". " + DAY + " (\ud1a0)");
   					}
   					
   					// Marks the date as chosen, so the button accepts it and the next picker opens
   					// at this date.
   					date_selected=1;
   					date_flag=1;
   					
   					Adapter.notifyDataSetChanged();
       	   		}
       			};
                   
                   // The picker takes zero-based months, so the stored one-based MONTH is reduced
                   // by 1; a padded "05" still parses to 5.
                   if(date_flag==0)
                   {
                   new DatePickerDialog(Favorite_reservation.this, mDateSetListener, calendar.get(Calendar.YEAR),
	                   		 	 calendar.get(Calendar.MONTH),
	                   		 	 calendar.get(Calendar.DATE)).show();
                   }
                   
                   else
                   {
                	   new DatePickerDialog(Favorite_reservation.this, mDateSetListener, Integer.parseInt(YEAR),
   	                   		 	 Integer.parseInt(MONTH) - 1,
   	                   		 	 Integer.parseInt(DAY)).show();
                   }
       	   }
       	   
       	   // Time
       	   else if(position==3)
       	   {
       		   Calendar calendar = Calendar.getInstance();
       		   
       		   TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener(){
       			    @Override
       			    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
       			        // Only the hour is used; the picked minute is ignored, and the row reads
       			        // as a from-this-hour time.
       			        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
       			        HOUR = Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
       			        
       			   		BUS_Info.set(3, "\uc2dc    \uac04:    " + HOUR + "\uc2dc  \uc774\ud6c4");
       			   		
       			   		// The label above keeps the unpadded hour, while HOUR itself is padded, so
       			   		// 7 becomes "07" for the BUS_Info extras.
       			   		if(HOUR.length() == 1)
       			   		{
       			   		HOUR = "0" + HOUR;
       			   		}
       					
       			   		time_selected = 1;
       			   		time_flag = 1;
                
       			        Adapter.notifyDataSetChanged();
       			    }
       			};
       			
       			// The picker starts at the current hour with minute 0 unless a time is already
       			// stored, in which case it starts at HOUR and MINUTE.
       			if (time_flag == 0)
       			{
       			    TimePickerDialog tpd = new TimePickerDialog(Favorite_reservation.this,
       			            mTimeSetListener, calendar.get(Calendar.HOUR_OF_DAY), 0, false);
       			    tpd.show();
       			}
       			
       			else
       			{
       				TimePickerDialog tpd = new TimePickerDialog(Favorite_reservation.this,
       			            mTimeSetListener, Integer.parseInt(HOUR), Integer.parseInt(MINUTE), false);
       			    tpd.show();
       			}
       	   			
       	   }
       	   

		
       	   

        }
    };
    
    Button.OnClickListener mClickListener = new View.OnClickListener()
    {
    	public void onClick(View v)
        {
			
        	switch (v.getId())
            {
                case R.id.Button:
					
                	// Each unset flag ORs in 1, so any missing selection yields a nonzero error
                	// and shows the alert.
                	int error = 0;
					
					error |=  date_selected == 0 ? 1:0;
					error |=  time_selected == 0 ? 1:0;
					error |=  from_terminal_selected == 0 ? 1:0;
					error |=  to_terminal_selected == 0 ? 1:0;
					
					if(error != 0)
			        {
						AlertDialog.Builder dlg = new AlertDialog.Builder(Favorite_reservation.this);
		        		dlg.setMessage("\ucd9c\ubc1c\uc9c0, \ub3c4\ucc29\uc9c0, \ub0a0\uc9dc, \uc2dc\uac04\uc744 \ubaa8\ub450 \uc120\ud0dd\ud574\uc8fc\uc138\uc694.");
		        		dlg.setPositiveButton("\ud655\uc778", new DialogInterface.OnClickListener(){
		        		       public void Onclick(DialogInterface dialog, int which){
		        		        } 

		        		       @Override
		        		       public void onClick(DialogInterface dialog, int which){
		        		        } 
		        		  });  
		        		dlg.show();
						return;
			        }
					
					

					
					// Padding keeps YEAR+MONTH+DAY at eight digits, so the numeric comparisons
					// below follow calendar order; day 5 becomes "05".
					if(MONTH.length()==1)
					{
						MONTH = "0" + MONTH;
						
					}

					if(DAY.length()==1)
					{
						DAY = "0" + DAY;
					}

					
					Calendar calendar = Calendar.getInstance();
					
					// Today's date and hour, padded the same way, for comparison with the chosen
					// date.
					String YEAR_temp = Integer.toString(calendar.get(Calendar.YEAR));
   					String MONTH_temp = Integer.toString(calendar.get(Calendar.MONTH)+1);
   					String DAY_temp= Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
   					String HOUR_temp = Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
   					
   					if(MONTH_temp.length() == 1)
					{
						MONTH_temp = "0" + MONTH_temp;
					}
					
					if(DAY_temp.length() == 1)
					{
						DAY_temp = "0" + DAY_temp;
					}
					
					if(HOUR_temp.length() == 1)
					{
						HOUR_temp = "0" + HOUR_temp;
					}
					
					// Selected date and today's date as yyyyMMdd
					String YEAR_DAY = YEAR + MONTH +DAY;
					
					
					
					// Today's yyyyMMdd value; for the same year, month 3 day 15 gives a smaller
					// number than month 12 day 1, as it should.
					String YEAR_DAY_TEMP = YEAR_temp + MONTH_temp + DAY_temp;
				
					// After 23:00 only buses from tomorrow on can be booked
					if((calendar.get(Calendar.HOUR_OF_DAY) == 23) && (Integer.parseInt(YEAR_DAY) <=Integer.parseInt(YEAR_DAY_TEMP)))
					{
						// Shown when the current hour is 23 and the chosen date is today or
						// earlier; the click ends without starting BUS_Info.
						AlertDialog.Builder dlg = new AlertDialog.Builder(Favorite_reservation.this);
		        		dlg.setMessage("\ub0b4\uc77c \ucd9c\ubc1c\ud558\ub294 \ubc84\uc2a4\ubd80\ud130\n\uc608\uc57d \uac00\ub2a5\ud55c \uc2dc\uac04\uc785\ub2c8\ub2e4.");
		        		dlg.setPositiveButton("\ud655\uc778", new DialogInterface.OnClickListener(){
		        		       public void Onclick(DialogInterface dialog, int which){
		        		        } 

		        		       @Override
		        		       public void onClick(DialogInterface dialog, int which){
		        		        } 
		        		  });  
		        		dlg.show();
						return;
					}
					
					
					
					
					// Terminal codes and names come from onCreate or from the latest
					// onActivityResult.
					intent_thread.putExtra("FROM_TMN_NUMBER", from_terminal_number);
					intent_thread.putExtra("FROM_TMN_NAME", from_terminal_name);
					
					
					intent_thread.putExtra("TO_TMN_NUMBER", to_terminal_number);
					intent_thread.putExtra("TO_TMN_NAME", to_terminal_name);
					
					intent_thread.putExtra("YEAR", YEAR);
					intent_thread.putExtra("MONTH", MONTH);
					intent_thread.putExtra("DAY", DAY);
					intent_thread.putExtra("HOUR", HOUR);
					
					// Booking for today with HOUR one past the current hour sends the current
					// minute; at 14:35 with HOUR "15" the extra is "35". Every other case sends
					// "00".
					if(Integer.parseInt(YEAR_DAY) == Integer.parseInt(YEAR_DAY_TEMP))
					{
						if((Integer.parseInt(HOUR) == Integer.parseInt(HOUR_temp) + 1))
						{
							intent_thread.putExtra("MINUTE", Integer.toString(calendar.get(Calendar.MINUTE)));
						}
						else
						{
							intent_thread.putExtra("MINUTE", "00");
						}
					}
					else
					{
						intent_thread.putExtra("MINUTE", "00");
					}
					
					// Overwrites the site_mode extra put in onCreate, so a departure chosen later
					// takes effect.
					intent_thread.putExtra("site_mode", site_mode);
					
			
					Log.w("Favorite_reservation.java HOUR", HOUR);
					// intent_thread is reused, so extras from earlier clicks stay unless a later
					// putExtra replaces them.
					startActivity(intent_thread);

					
					break;
            }


        }
    };
    

    
	// Result of the terminal selection screens
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Splits an item such as "Name[AB12]" into group 1 "Name" and group 2 "AB12": optional
    	// lowercase, optional uppercase, then at least one digit inside the brackets.
    	Pattern pattern1 = Pattern.compile("(.*)\\[([a-z]*[A-Z]*[0-9]+)\\]");
         switch (requestCode)
         {
         
         // Departure terminal chosen
         case FROM_TERMINAL:
            if (resultCode == RESULT_OK)
            {
            	// The row shows the full clicked text, code included, while the fields below store
            	// its name and code separately.
            	BUS_Info.set(0, "\ucd9c\ubc1c\uc9c0:    " + data.getStringExtra("clicked_item"));
            	
            	from_terminal_selected = 1;
            	
            	Matcher matcher1 = pattern1.matcher(data.getStringExtra("clicked_item"));
            	
            	matcher1.find();
            	
            	// The group calls rely on find() having matched an item that ends in a bracketed
            	// code.
            	from_terminal_name = matcher1.group(1);
            	from_terminal_number = matcher1.group(2);
            	
            	// site_mode is taken from the marker in the departure terminal name
            	if(matcher1.group(1).contains("#"))
            	{
            		// Same marker rule as in onCreate, with "#" tested before "*"; this only
            		// updates the field, and the button copies it into intent_thread.
            		site_mode = "2";
            	}
            	else if(matcher1.group(1).contains("*"))
            	{
            		site_mode = "1";
            	}
            	else
            	{
            		site_mode = "0";
            	}
            	
            	// A new departure invalidates the chosen arrival
            	if(to_terminal_selected == 1)
            	{
            		// The old arrival may not suit the new departure, so the row goes back to the
            		// placeholder and the button stays blocked until a new arrival is chosen.
            		BUS_Info.set(1, "\ub3c4\ucc29\uc9c0:    \ubbf8\uc120\ud0dd");
            		to_terminal_number = null;
            		to_terminal_selected = 0;
            	}
            	
            	Adapter.notifyDataSetChanged();
            }
            break;
            
            // Arrival terminal chosen
         case TO_TERMINAL:
             if (resultCode == RESULT_OK)
             {

         		BUS_Info.set(1, "\ub3c4\ucc29\uc9c0:    " + data.getStringExtra("clicked_item"));
            	
            	
         		
            	to_terminal_selected = 1;
            	
            	Matcher matcher1 = pattern1.matcher(data.getStringExtra("clicked_item"));
            	
            	matcher1.find();
            	
            	to_terminal_name = matcher1.group(1);
            	to_terminal_number = matcher1.group(2);
            	// Recomputed from the newly picked arrival by the same "*" rule used in onCreate.
            	intent_thread.putExtra("reservation_mode", to_terminal_name.contains("*") ? "0" : "1");
 
            	
            	
            	Adapter.notifyDataSetChanged();
             	
             }
             
             break;
         }
     }

}
