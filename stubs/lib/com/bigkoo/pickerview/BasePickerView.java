// Stand-in for com.bigkoo:pickerview (the old 2.x API), which no registry serves: the bottom dialog
// its pickers share, with 取消 / 确定 and a row of wheels built in code.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Shows the picker in a Dialog docked at the bottom, with a row of NumberPicker wheels, unlike the
 * library, whose BasePickerView adds its own WheelView layout to the activity's content view.
 */
public abstract class BasePickerView {
    protected final Context context;
    protected final LinearLayout wheels;
    private final Dialog dialog;
    private boolean cyclic = true;

    protected BasePickerView(Context context) {
        this.context = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFFF2F2F2);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dismiss());
        Button submit = new Button(context);
        submit.setText("确定");
        submit.setOnClickListener(v -> {
            dismiss();
            onSubmit();
        });
        bar.addView(cancel);
        bar.addView(new TextView(context), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);
        wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        root.addView(bar);
        root.addView(wheels);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Called when 确定 is tapped, after the dialog closes. */
    protected abstract void onSubmit();

    /** Fills the wheels from the current data and selection. */
    protected abstract void refresh();

    protected NumberPicker addWheel(String label) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(wheel);
        TextView labelView = new TextView(context);
        labelView.setText(label);
        wheels.addView(labelView);
        return wheel;
    }

    /** Shows count entries (texts, or numbers from min when texts is null) with one selected. */
    protected void fill(NumberPicker wheel, String[] texts, int min, int count, int selected) {
        wheel.setDisplayedValues(null);
        wheel.setMaxValue(min + Math.max(count, 1) - 1);
        wheel.setMinValue(min);
        wheel.setDisplayedValues(texts == null ? null : texts.length > 0 ? texts : new String[]{""});
        wheel.setValue(Math.max(min, Math.min(selected, min + count - 1)));
        wheel.setWrapSelectorWheel(cyclic);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        refresh();
    }

    public BasePickerView setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public void show() {
        refresh();
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
