/*
 * Stand-in for the HorizontalNumberPicker library, which no registry here serves: "-", the value
 * and "+" in a row, the value kept within the range set; it starts at 1.
 */
package com.hrules.horizontalnumberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HorizontalNumberPicker extends LinearLayout {
    private final TextView tvValue;
    private int minValue = 1;
    private int maxValue = Integer.MAX_VALUE;
    private int value = 1;

    public HorizontalNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        tvValue = new TextView(context);
        addView(stepButton(context, "-", -1));
        addView(tvValue);
        addView(stepButton(context, "+", 1));
        setValue(value);
    }

    private Button stepButton(Context context, String text, final int step) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setValue(value + step);
            }
        });
        return button;
    }

    private void setValue(int value) {
        this.value = Math.max(minValue, Math.min(maxValue, value));
        tvValue.setText(String.valueOf(this.value));
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        setValue(value);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setValue(value);
    }

    public int getValue() {
        return value;
    }
}
