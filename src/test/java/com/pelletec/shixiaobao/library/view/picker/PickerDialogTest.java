package com.pelletec.shixiaobao.library.view.picker;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.BasePickerView;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> picked = new ArrayList<>();
    private final List<NumberPicker> wheels = new ArrayList<>();
    private Button submit;

    @Test
    public void datePickersHandBackThePickedDay() {
        TimePickerView.OnTimeSelectListener listener = new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                picked.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
            }
        };
        DatePickerDialog day = new DatePickerDialog(activity, TimePickerView.Type.YEAR_MONTH_DAY);
        day.setOnTimeSelectListener(listener);
        pick(day, 2020, 2, 29);
        DatePickerDialog month = new DatePickerDialog(activity, TimePickerView.Type.YEAR_MONTH);
        month.setOnTimeSelectListener(listener);
        pick(month, 2021, 3);
        assertEquals("[2020-02-29 00:00:00, 2021-03-01 00:00:00]", picked.toString());
    }

    @Test
    public void optionsPickerHandsBackThePickedIndexes() {
        OptionsPickerDialog<String> picker = new OptionsPickerDialog<>(activity);
        picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                picked.add(options1 + "/" + options2);
            }
        });
        ArrayList<List<String>> months = new ArrayList<>();
        months.add(Arrays.asList("11", "12"));
        months.add(Arrays.asList("01", "02", "03"));
        picker.setPicker(new ArrayList<>(Arrays.asList("2023", "2024")), months, true);
        picker.setSelectOptions(0, 0);
        pick(picker, 1, 2);
        picker.setPicker(new ArrayList<>(Arrays.asList("甲", "乙", "丙")));
        picker.setSelectOptions(2);
        pick(picker);
        assertEquals("[1/2, 2/0]", picked.toString());
    }

    /** Turns the wheels as a finger does (the wheel's listener hears each change), then taps 确定. */
    private void pick(BasePickerView picker, int... values) {
        picker.show();
        wheels.clear();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < values.length; i++) {
            ReflectionHelpers.callInstanceMethod(NumberPicker.class, wheels.get(i), "setValueInternal",
                    from(int.class, values[i]), from(boolean.class, true));
        }
        submit.performClick();
    }

    private void collect(View view) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof Button && ((Button) view).getText().toString().equals("确定")) {
            submit = (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i));
        }
    }
}
