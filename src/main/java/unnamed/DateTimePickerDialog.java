/*
 * Lets the user pick a reminder date and time and confirm it. One Calendar holds the working
 * value: setTime loads it and refreshes both labels. Tapping a label toggles a lazily built date
 * or time picker fragment, hosted in the activity's support fragment manager. Each picker builds a
 * proposed value and first asks the optional change listener, which can veto it. Accepted values
 * are written into the shared Calendar and its label. The first date pick also opens the time
 * picker, and the confirm button hands the Calendar and its millis to the set listener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.sleepbot.datetimepicker.time.RadialPickerLayout;

import java.util.Calendar;
import android.support.v7.app.AlertDialog;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import android.support.v4.app.FragmentActivity;

public class DateTimePickerDialog extends AlertDialog {
    TextView dateText;
    TextView timeText;
    /**
     * The single working value read by both pickers, both labels and the confirm button;
     * getCalendar hands out this same instance, so changes a caller makes alter the dialog's
     * value.
     */
    Calendar calendar;

    DatePickerDialog datePickerDialog;

    DateTimeSetListener dateTimeSetListener;
    DateTimeChangeListener dateTimeChangeListener;
    TimePickerDialog timePickerDialog;

    public DateTimePickerDialog(Context context, long timeInMillis) {
        super(context);
        initialize(timeInMillis);
    }

    /**
     * Called from the constructor; setTime at the end needs the calendar and both text views
     * assigned before it runs.
     */
    public void initialize(long timeInMillis) {
        calendar = Calendar.getInstance();
        View view = View.inflate(getContext(), R.layout.dialog_date_time, null);
        dateText = view.findViewById(R.id.dateText);
        timeText = view.findViewById(R.id.timeText);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.dateText) {
                    toggleDatePicker();
                } else if (view.getId() == R.id.timeText) {
                    toggleTimePicker();
                }

            }
        };

        dateText.setOnClickListener(listener);
        timeText.setOnClickListener(listener);

        setTitle(R.string.reminder);
        setView(view);
        // A null listener leaves the cancel button with only the dialog's default close behavior.
        setButton(BUTTON_NEGATIVE, ResourceUtils.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, ResourceUtils.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dateTimeSetListener != null) {
                    // Reports the live Calendar together with its current millis; nothing is
                    // copied.
                    dateTimeSetListener.onDateTimeSet(getCalendar(), getTimeInMillis());
                }
            }
        });

        setTime(timeInMillis);
    }

    private void updateLabels() {
        updateDateText();
        updateTimeText();
    }

    private void updateDateText() {
        // Both labels format the same instant, one with a date pattern and one with a time pattern
        // from string resources.
        dateText.setText(TimeUtils.formatDate(calendar.getTimeInMillis(), ResourceUtils.getString(R.string.dateFormat4)));
    }

    private void updateTimeText() {
        timeText.setText(TimeUtils.formatDate(calendar.getTimeInMillis(), ResourceUtils.getString(R.string.timeFormat3)));
    }

    private void toggleDatePicker() {
        DatePickerDialog dialog = getDatePickerDialog();

        // isAdded tells whether the fragment is attached, so a second tap closes an open picker
        // instead of adding it again.
        if (dialog.isAdded()) {
            dialog.dismiss();
        } else {
            // The host has to be a FragmentActivity for this cast to hold.
            dialog.show(((FragmentActivity) getHostActivity()).getSupportFragmentManager(), "DatePickerDialog");
        }
    }

    private void toggleTimePicker() {
        TimePickerDialog dialog = getTimePickerDialog();

        // Synced on every toggle so the clock starts at the calendar's current hour and minute,
        // including after setTime.
        dialog.setStartTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

        if (dialog.isAdded()) {
            dialog.dismiss();
        } else {
            dialog.show(((FragmentActivity) getHostActivity()).getSupportFragmentManager(), "TimePickerDialog");
        }
    }

    private Activity getHostActivity() {
        if (getContext() instanceof ContextWrapper) {
            return (Activity) ((ContextWrapper) getContext()).getBaseContext();
        } else {
            return (Activity) getContext();
        }
    }

    /**
     * Built once and reused; its initial year, month and day come from the calendar at that
     * moment.
     */
    public DatePickerDialog getDatePickerDialog(){
        if (datePickerDialog == null) {
            datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                    if(dateTimeChangeListener != null) {
                        Calendar newCalendar = Calendar.getInstance();
                        newCalendar.setTimeInMillis(calendar.getTimeInMillis());
                        // Calendar.set(year, month, day) leaves hour and minute unchanged, and the
                        // month is zero-based as the picker reports it. Example: with 2:30 PM
                        // stored and a pick of year Y, month 0, day 5, the proposal is January 5
                        // of Y at 2:30 PM.
                        newCalendar.set(year, monthOfYear, dayOfMonth);
                        // A false answer drops the pick, so the calendar and label stay as they
                        // were.
                        if (!dateTimeChangeListener.onDateTimeChange(true, newCalendar.getTimeInMillis())) {
                            return;
                        }
                    }


                    calendar.set(year, monthOfYear, dayOfMonth);
                    updateDateText();

                    // 需要手动打开时间
                    if (timePickerDialog == null) {
                        // Runs only while the time picker has never been created, so later date
                        // picks leave the time picker closed.
                        toggleTimePicker();
                    }
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

            datePickerDialog.setVibrate(false);
            // The year range is fixed to the calendar's year and the following year when the picker
            // is first built, and a later setTime does not widen it.
            datePickerDialog.setYearRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 1);
            datePickerDialog.setCloseOnSingleTapDay(false);
        }

        return datePickerDialog;
    }

    public TimePickerDialog getTimePickerDialog() {
        if (timePickerDialog == null) {
            // Built once; the final false argument is the 24-hour flag, so the clock is shown in
            // 12-hour mode.
            timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                    if(dateTimeChangeListener != null) {
                        Calendar newCalendar = Calendar.getInstance();
                        newCalendar.setTimeInMillis(calendar.getTimeInMillis());
                        newCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        newCalendar.set(Calendar.MINUTE, minute);
                        // The proposal keeps the date and seconds and replaces only hour and
                        // minute; a false answer discards it.
                        if (!dateTimeChangeListener.onDateTimeChange(false, newCalendar.getTimeInMillis())) {
                            return;
                        }
                    }
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minute);
                    updateTimeText(); }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);

            timePickerDialog.setVibrate(false);
            timePickerDialog.setStartTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        }

        return timePickerDialog;
    }

    public void setTime(long timeInMillis) {
        // Replaces the whole instant and refreshes both labels; the time picker picks up the new
        // hour and minute on its next toggle.
        calendar.setTimeInMillis(timeInMillis);
        updateLabels();
    }

    public long getTimeInMillis() {
        return calendar.getTimeInMillis();
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setDateTimeSetListener(DateTimeSetListener listener) {
        this.dateTimeSetListener = listener;
    }

    public void setDateTimeChangeListener(DateTimeChangeListener listener) {
        this.dateTimeChangeListener = listener;
    }

    public interface DateTimeSetListener {
        /**
         * Receives the dialog's own Calendar instance plus its millis.
         */
        void onDateTimeSet(Calendar calendar, long timeInMillis);
    }

    public interface DateTimeChangeListener {
        /**
         * isDate tells which picker proposed the value; return true to accept it or false to
         * reject it.
         */
        boolean onDateTimeChange(boolean isDate, long timeInMillis);
    }


}
