/*
 * Shows an alert dialog with a start and an end time, each opening one shared TimePickerDialog
 * when tapped. The startSelected flag records which field is being edited, and the picker's
 * callback uses it to decide which Calendar to change and which label to refresh. A
 * RangeValidator, when present, can reject a picked time before anything changes. Pressing OK
 * hands both calendars to the OnRangeSetListener.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.sleepbot.datetimepicker.time.RadialPickerLayout;

import java.util.Calendar;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import android.support.v4.app.FragmentActivity;

public class RangeTimePickerDialog extends AlertDialog {

    TextView startText;
    TextView endText;
    Calendar startCalendar;
    Calendar endCalendar;
    /**
     * True while the start time is being edited, false for the end time; set before each picker is
     * shown and read in onTimeSet.
     */
    boolean startSelected;
    OnRangeSetListener rangeListener;
    RangeValidator validator;
    TimePickerDialog timePicker;

    public RangeTimePickerDialog(Context context, long startTime, long endTime) {
        super(context);
        init(startTime, endTime);
    }

    private void init(long startTime, long endTime) {
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();

        View layout = View.inflate(getContext(), R.layout.view_range_time_picker, null);
        startText = (TextView) layout.findViewById(R.id.start_time);
        endText = (TextView) layout.findViewById(R.id.end_time);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both labels share one listener and are told apart by view id.
                if (v.getId() == R.id.start_time) {
                    startSelected = true;
                    showTimePicker();
                } else if (v.getId() == R.id.end_time) {
                    startSelected = false;
                    showTimePicker();
                }
            }
        };
        startText.setOnClickListener(listener);
        endText.setOnClickListener(listener);

        setTitle(R.string.hor_range);
        setView(layout);
        // The negative button has no listener, so it only dismisses the dialog.
        setButton(DialogInterface.BUTTON_NEGATIVE, ResourceUtils.getString(R.string.cancel), (OnClickListener) null);
        setButton(DialogInterface.BUTTON_POSITIVE, ResourceUtils.getString(R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (rangeListener != null) {
                    // The dialog's own Calendar objects are passed, so later edits in the dialog
                    // also change what the listener received.
                    rangeListener.onRangeSet(startCalendar, endCalendar);
                }
            }
        });

        setRange(startTime, endTime);
    }

    public void setRange(long startTime, long endTime) {
        startCalendar.setTimeInMillis(startTime);
        endCalendar.setTimeInMillis(endTime);
        // Both labels are refreshed so they match the new range.
        updateText(true);
        updateText(false);
    }

    private void showTimePicker() {
        Calendar calendar = startSelected ? startCalendar : endCalendar;
        TimePickerDialog tpd = getTimePicker();
        // The picker opens on the hour and minute of the calendar being edited.
        tpd.setStartTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        // Tapping while the picker fragment is already added dismisses it instead of adding it a
        // second time.
        if (tpd.isAdded()) {
            tpd.dismissAllowingStateLoss();
        } else {
            // Requires the dialog's context to resolve to a FragmentActivity, otherwise the cast
            // throws.
            tpd.show(((FragmentActivity) getActivity()).getSupportFragmentManager(), "TimePickerDialog");
        }
    }

    private Activity getActivity() {
        // A ContextWrapper is unwrapped by one level and its base context is cast to Activity; any
        // other context is cast directly.
        if (getContext() instanceof ContextWrapper) {
            return (Activity) ((ContextWrapper) getContext()).getBaseContext();
        } else {
            return (Activity) getContext();
        }
    }

    public TimePickerDialog getTimePicker() {
        if (timePicker == null) {
            // Built once and reused for both fields; the initial 0:00 is replaced by setStartTime
            // before every show.
            timePicker =
                    TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(RadialPickerLayout view, int hourOfDay,
                                int minute) {
                            Calendar c = startSelected ? startCalendar : endCalendar;
                            if (validator != null) {
                                // The candidate time is built on a copy, so a rejected choice
                                // leaves the stored calendar unchanged, e.g. picking 14:05 for a
                                // start of 09:30 checks 14:05 on the same date.
                                Calendar cl = Calendar.getInstance();
                                cl.setTimeInMillis(c.getTimeInMillis());
                                cl.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                cl.set(Calendar.MINUTE, minute);
                                // A rejected time returns without changing the calendar or the
                                // label.
                                if (!validator.validate(startSelected, cl.getTimeInMillis())) {
                                    return;
                                }
                            }
                            // Only hour and minute change; the date part of the start or end time
                            // is kept.
                            c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            c.set(Calendar.MINUTE, minute);
                            updateText(startSelected);
                        }
                    }, 0, 0, true);
            // Vibration is off and a minute tap does not close the picker.
            timePicker.setVibrate(false);
            timePicker.setCloseOnSingleTapMinute(false);
        }
        return timePicker;
    }

    private void updateText(boolean start) {
        TextView text = start ? startText : endText;
        Calendar c = start ? startCalendar : endCalendar;
        String format = ResourceUtils.getString(R.string.hour_minute_format);
        // Formats with the app's hour-minute format string.
        text.setText(TimeUtils.formatDate(c.getTimeInMillis(), format));
    }

    public void setRangeListener(OnRangeSetListener rangeListener) {
        this.rangeListener = rangeListener;
    }

    public static interface OnRangeSetListener {

        void onRangeSet(Calendar startTime, Calendar endTime);
    }

    public static interface RangeValidator {

        boolean validate(boolean isStart, long date);
    }
}
