// Stand-in for pickerview (org.jaaksi:pickerview), which no registry here serves.
// Written from the app's callers: only the members they use.
package org.jaaksi.pickerview.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import org.jaaksi.pickerview.dataset.OptionDataSet;

import java.util.ArrayList;
import java.util.List;

/** A dialog with one wheel per column; the confirm button reports the chosen items. */
public class OptionPicker {

    public interface OnOptionSelectListener {
        void onOptionSelect(OptionPicker picker, int[] selectedPosition, OptionDataSet[] selectedOptions);
    }

    private final Context context;
    private final OnOptionSelectListener listener;
    private final NumberPicker[] wheels;
    private final List<List<? extends OptionDataSet>> data = new ArrayList<>();
    private AlertDialog dialog;

    private OptionPicker(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        wheels = new NumberPicker[builder.columns];
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new NumberPicker(context);
            wheels[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheels[i].setWrapSelectorWheel(false);
        }
    }

    /** One list per column, in column order. */
    @SafeVarargs
    public final void setData(List<? extends OptionDataSet>... options) {
        data.clear();
        for (int i = 0; i < wheels.length; i++) {
            List<? extends OptionDataSet> column = i < options.length ? options[i] : new ArrayList<OptionDataSet>();
            data.add(column);
            String[] labels = new String[column.size()];
            for (int j = 0; j < labels.length; j++) {
                labels[j] = String.valueOf(column.get(j).getCharSequence());
            }
            NumberPicker wheel = wheels[i];
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(Math.max(labels.length - 1, 0));
            wheel.setDisplayedValues(labels.length > 0 ? labels : null);
            wheel.setValue(0);
        }
    }

    public void show() {
        if (dialog == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER);
            for (NumberPicker wheel : wheels) {
                row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            }
            dialog = new AlertDialog.Builder(context)
                    .setView(row)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", (d, which) -> confirm())
                    .create();
        }
        dialog.show();
    }

    private void confirm() {
        int[] positions = new int[wheels.length];
        OptionDataSet[] options = new OptionDataSet[wheels.length];
        for (int i = 0; i < wheels.length; i++) {
            positions[i] = wheels[i].getValue();
            List<? extends OptionDataSet> column = data.size() > i ? data.get(i) : null;
            options[i] = column != null && positions[i] < column.size() ? column.get(positions[i]) : null;
        }
        if (listener != null) {
            listener.onOptionSelect(this, positions, options);
        }
    }

    public static class Builder {
        private final Context context;
        private final int columns;
        private final OnOptionSelectListener listener;

        public Builder(Context context, int columns, OnOptionSelectListener listener) {
            this.context = context;
            this.columns = columns;
            this.listener = listener;
        }

        public OptionPicker create() {
            return new OptionPicker(this);
        }
    }
}
