/*
 * Shows a date dialog opened on today's date and passes the date the user sets to the listener
 * given to setOnclickEventWeakReference, as year, month from 1 to 12 and day.
 */
package com.bribeza.bibiu.main.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * Birthday picker. The date set goes to the event with the month from 1 to 12.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	/**
	 * Held weakly, so the dialog does not keep the listener alive; a listener that was collected,
	 * or never set, gets nothing.
	 */
	private WeakReference<BirthDayFragment.onclickEvent> event;

	public void setOnclickEventWeakReference(BirthDayFragment.onclickEvent event) {
		this.event = new WeakReference<BirthDayFragment.onclickEvent>(event);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH is zero-based, the same form the dialog takes, so no shift is needed
		// here.
		return new BBDatePickerDialog(getActivity(), this, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
				today.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		BirthDayFragment.onclickEvent target = event == null ? null : event.get();
		if (target != null) {
			// The dialog reports months from 0; adding 1 turns e.g. 2 into 3 for March.
			target.onEvent(year, month + 1, dayOfMonth);
		}
	}
}
