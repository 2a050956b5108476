/*
 * Stand-in for the month-picker library, which no registry serves here: a small working
 * replacement with only the members that Bultenler calls. It shows a dialog with the given title
 * and the twelve months; picking one hands the zero-based month and the activated year to the
 * listener and closes the dialog.
 */
package com.whiteelephant.monthpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.text.DateFormatSymbols;
import java.util.Arrays;

public class MonthPickerDialog {

    public interface OnDateSetListener {
        void onDateSet(int selectedMonth, int selectedYear);
    }

    private final AlertDialog dialog;

    private MonthPickerDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnDateSetListener listener;
        private int activatedYear;
        private String title;

        public Builder(Context context, OnDateSetListener listener, int activatedYear, int activatedMonth) {
            this.context = context;
            this.listener = listener;
            this.activatedYear = activatedYear;
        }

        /** This dialog lists months only, so there is nothing to switch off. */
        public Builder showMonthOnly() {
            return this;
        }

        public Builder setActivatedYear(int activatedYear) {
            this.activatedYear = activatedYear;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public MonthPickerDialog build() {
            String[] months = Arrays.copyOf(new DateFormatSymbols().getMonths(), 12);
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setItems(months, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int month) {
                            listener.onDateSet(month, activatedYear);
                        }
                    })
                    .create();
            return new MonthPickerDialog(dialog);
        }
    }
}
