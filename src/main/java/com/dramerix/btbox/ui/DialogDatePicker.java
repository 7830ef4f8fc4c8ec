/*
 * Shows an AlertDialog with a custom layout holding one DatePicker, which starts on today's date,
 * plus its own OK and cancel labels. OK reads the picker, reports the year, the month counted from
 * 1 and the day through OnDateSetListener, and then dismisses; cancel only dismisses. The day
 * column can be hidden to leave just year and month. On newer platforms this uses the framework's
 * internal view id, and on older ones reflection. The selected date survives saving and restoring
 * instance state through three Bundle keys.
 */
package com.dramerix.btbox.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.dramerix.btbox.R;

import java.lang.reflect.Field;
import java.util.Calendar;

public class DialogDatePicker extends AlertDialog implements DialogInterface.OnClickListener,
        DatePicker.OnDateChangedListener {

    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; START_MONTH holds the
     * picker's month counted from 0, not the month reported to the callback.
     */
    private static final String START_YEAR = "start_year";
    private static final String START_MONTH = "start_month";
    private static final String START_DAY = "start_day";

    private final DatePicker mDatePickerStart;

    /**
     * May be null, in which case tryNotifyDateSet reports nothing and OK only dismisses.
     */
    private final OnDateSetListener mCallBack;

    /**
     * The callback used to indicate the user is done filling in the date.
     */
    public interface OnDateSetListener {

        /**
         * @param view
         *            The view associated with this listener.
         * @param year
         *            The year that was set.
         * @param monthOfYear
         *            The month that was set (1-12).
         * @param dayOfMonth
         *            The day of the month that was set.
         */
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * hideDayColumn is unboxed in the other constructor, so it must not be null.
     */
    public DialogDatePicker(Context context,
                                  Boolean hideDayColumn,
                            OnDateSetListener callBack) {
        // Theme 0 lets AlertDialog fall back to its default dialog theme.
        this(context, 0, hideDayColumn, callBack);
    }

    public DialogDatePicker(Context context,
                            int theme,
                            Boolean hideDayColumn,
                            OnDateSetListener callBack) {
        super(context, theme);
        mCallBack = callBack;
        final Calendar calendar = Calendar.getInstance();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_date_picker,null);
        setView(view);
        mDatePickerStart = view.findViewById(R.id.datePickerStart);
        // Calendar.MONTH counts from 0, which is what DatePicker.init expects; this dialog is
        // registered as the picker's change listener.
        mDatePickerStart.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), this);
        TextView tvOk = view.findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryNotifyDateSet();
                dismiss();
            }
        });
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // When hideDayColumn is true the day column is hidden, leaving a year/month picker.
        if(hideDayColumn)hideDay(mDatePickerStart);
    }

    /**
     * Any failure is caught and printed, so the day column simply stays visible instead of
     * construction failing.
     */
    private void  hideDay( DatePicker datePicker ){

        try {
            /* 处理android5.0以上的特殊情况 */

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Looks up the framework's internal id for the day spinner. getIdentifier returns
                // 0 when no such id exists, and the view can still be missing, so both cases are
                // checked before hiding.
                int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
                if (daySpinnerId != 0 ){
                    View daySpinner = datePicker.findViewById(daySpinnerId);
                    if (daySpinner != null){
                        daySpinner.setVisibility(View.GONE);
                    }
                }

            }else{
                // On older platforms the day spinner lives in a private field, found by name among
                // the picker class's declared fields and made accessible before it is read.
                Field[] datePickerFields = datePicker.getClass().getDeclaredFields();

                for (Field datePickerField : datePickerFields) {
                    if ("mDaySpinner".equals(datePickerField.getName())
                            || ("mDayPicker").equals(datePickerField.getName())) {
                        datePickerField.setAccessible(true);
                        Object dayPicker = new Object();
                        try {
                            dayPicker = datePickerField.get(datePicker);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        ((View) dayPicker).setVisibility(View.GONE);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the positive dialog button reports the date; the custom OK label calls tryNotifyDateSet
     * directly instead.
     */
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            tryNotifyDateSet();
        }
    }

    public void onDateChanged(DatePicker picker, int year, int month, int dayOfMonth) {
        if (picker.getId() ==  R.id.datePickerStart) {
            // Re-initialises the picker with the new date and registers this listener again; the
            // id check ignores changes reported by any other picker.
            mDatePickerStart.init(year, month, dayOfMonth, this);
        }
    }

    public DatePicker getDatePickerStart() {
        return mDatePickerStart;
    }

    public void updateStartDate(int year, int monthOfYear, int dayOfMonth) {
        mDatePickerStart.updateDate(year, monthOfYear, dayOfMonth);
    }

    private void tryNotifyDateSet() {
        if (mCallBack != null) {
            // Clearing focus first commits a value the user is still typing into a spinner, so the
            // getters read what is on screen.
            mDatePickerStart.clearFocus();
            // getMonth counts from 0, so adding 1 gives the 1-12 month the interface promises:
            // picker month 0 is reported as 1 and month 11 as 12.
            mCallBack.onDateSet(mDatePickerStart, mDatePickerStart.getYear(),
                    mDatePickerStart.getMonth() + 1, mDatePickerStart.getDayOfMonth());
        }
    }

    protected void onStop() {
        super.onStop();
    }

    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt(START_YEAR, mDatePickerStart.getYear());
        state.putInt(START_MONTH, mDatePickerStart.getMonth());
        state.putInt(START_DAY, mDatePickerStart.getDayOfMonth());
        return state;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int StartYear = savedInstanceState.getInt(START_YEAR);
        int StartMonth = savedInstanceState.getInt(START_MONTH);
        int StartDay = savedInstanceState.getInt(START_DAY);
        // The month is restored exactly as it was saved, counted from 0, so no adjustment is
        // needed; a missing key reads as 0.
        mDatePickerStart.init(StartYear, StartMonth, StartDay, this);
    }
}
