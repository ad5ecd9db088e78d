/*
 * Ties an EditText to a one-shot date dialog. The constructor reads the field and shows the
 * dialog, and the same object, as the dialog's listener, writes the chosen date back.
 */
package np.com.softwel.rwssip_physicalstructuremonitoring;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Constructing it opens a date picker at the field's date (today when the field is empty or not a
 * date) and writes the picked date into the field as yyyy-MM-dd.
 */
public class EditTextDatePicker implements DatePickerDialog.OnDateSetListener {
    private final EditText editText;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public EditTextDatePicker(Context context, EditText editText) {
        this.editText = editText;
        Calendar calendar = Calendar.getInstance();
        try {
            // A ParseException leaves the calendar at the current moment, so the dialog opens at
            // today.
            calendar.setTime(format.parse(editText.getText().toString().trim()));
        } catch (ParseException e) {
            // an empty field opens at today
        }
        // Calendar.MONTH is zero-based, as the dialog expects, so a December date opens with month
        // 11.
        new DatePickerDialog(context, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // set keeps the current time of day, but only the date part is formatted into the field.
        calendar.set(year, month, dayOfMonth);
        editText.setText(format.format(calendar.getTime()));
    }
}
