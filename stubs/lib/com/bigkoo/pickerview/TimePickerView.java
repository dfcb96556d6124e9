// Stand-in for com.bigkoo:pickerview (the old 2.x API), which no registry serves: a year-month(-day)
// picked in a bottom dialog, starting at today; the chosen date goes to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {
    private final NumberPicker year, month, day;
    private final Calendar calendar = Calendar.getInstance();
    private OnTimeSelectListener listener;

    /**
     * Only two types exist in this stub. The library's enum also has ALL, HOURS_MINS and
     * MONTH_DAY_HOUR_MIN, which add hour and minute wheels.
     */
    public enum Type {
        YEAR_MONTH_DAY, YEAR_MONTH
    }

    public TimePickerView(Context context, Type type) {
        super(context);
        year = addWheel("年");
        month = addWheel("月");
        day = addWheel("日");
        if (type == Type.YEAR_MONTH) {
            day.setVisibility(View.GONE);
            wheels.getChildAt(5).setVisibility(View.GONE);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        }
        NumberPicker.OnValueChangeListener onChange = (picker, oldValue, newValue) -> {
            int dayOfMonth = day.getValue();
            calendar.set(year.getValue(), month.getValue() - 1, 1);
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
            refresh();
        };
        year.setOnValueChangedListener(onChange);
        month.setOnValueChangedListener(onChange);
        day.setOnValueChangedListener(onChange);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        refresh();
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void refresh() {
        fill(year, null, 1900, 201, calendar.get(Calendar.YEAR));
        fill(month, null, 1, 12, calendar.get(Calendar.MONTH) + 1);
        fill(day, null, 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            listener.onTimeSelect(new Date(calendar.getTimeInMillis()));
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
