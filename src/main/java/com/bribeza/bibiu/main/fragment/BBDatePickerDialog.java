/*
 * A date picker dialog that copies each date change in its spinner into its own fields. The
 * positive button then passes that copied date to the listener given at construction, with null as
 * the picker view.
 */
package com.bribeza.bibiu.main.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.widget.DatePicker;

public class BBDatePickerDialog extends DatePickerDialog {
    private int year;
    private int month;
    private int day;

    public BBDatePickerDialog(Context context, final OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth){
        super(context, callBack, year, monthOfYear, dayOfMonth);
        this.year = year;
        this.month = monthOfYear;
        this.day = dayOfMonth;

        setTitle("设置出生日期");
        setButton("取消", (OnClickListener) null);

        setButton2("确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The qualifier reads the live field. A bare year would capture the constructor
                // parameter and always report the starting year, while month and day already
                // resolve to the fields.
                callBack.onDateSet(null, BBDatePickerDialog.this.year, month, day);
            }
        });
    }

    @Override
    public void onDateChanged(@NonNull DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
