// Stand-in for com.bigkoo:pickerview (the old 2.x API), which no registry serves: one list, or a list
// with a linked second list, picked in a bottom dialog; the chosen indexes go to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker wheel1, wheel2;
    private ArrayList<T> items1 = new ArrayList<>();
    private ArrayList<? extends List<T>> items2;
    private boolean linkage;
    private int option1, option2;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        super(context);
        wheel1 = addWheel("");
        wheel2 = addWheel("");
        wheel1.setOnValueChangedListener((picker, oldValue, newValue) -> {
            option1 = newValue;
            refreshSecond();
        });
        wheel2.setOnValueChangedListener((picker, oldValue, newValue) -> option2 = newValue);
        refresh();
    }

    public void setPicker(ArrayList<T> options1Items) {
        setPicker(options1Items, null, false);
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<? extends List<T>> options2Items, boolean linkage) {
        items1 = options1Items;
        items2 = options2Items;
        this.linkage = linkage;
        refresh();
    }

    public void setLabels(String label1, String label2) {
        ((TextView) wheels.getChildAt(1)).setText(label1);
        ((TextView) wheels.getChildAt(3)).setText(label2);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        this.option1 = option1;
        this.option2 = option2;
        refresh();
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void refresh() {
        option1 = Math.max(0, Math.min(option1, items1.size() - 1));
        fill(wheel1, texts(items1), 0, items1.size(), option1);
        refreshSecond();
    }

    private void refreshSecond() {
        List<T> second = items2 == null || items2.isEmpty() ? null : items2.get(linkage ? Math.min(option1, items2.size() - 1) : 0);
        int visibility = second == null ? View.GONE : View.VISIBLE;
        wheel2.setVisibility(visibility);
        wheels.getChildAt(3).setVisibility(visibility);
        if (second != null) {
            option2 = Math.max(0, Math.min(option2, second.size() - 1));
            fill(wheel2, texts(second), 0, second.size(), option2);
        }
    }

    private String[] texts(List<T> items) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        return texts;
    }

    @Override
    protected void onSubmit() {
        if (listener != null && !items1.isEmpty()) {
            // The third index is always 0 because this stub has only two wheels. The library's
            // OptionsPickerView also takes a third, linked list and reports its selected index
            // here.
            listener.onOptionsSelect(option1, wheel2.getVisibility() == View.VISIBLE ? option2 : 0, 0);
        }
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3);
    }
}
