package peltarix.securegion.com.Commons.utilities;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

public class AppUtilityTest {

    /** Twenty years before today, moved by the given fields, as "d/M/yyyy". */
    private static String born(int field, int amount, int dayOfMonth) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.YEAR, -20);
        date.add(field, amount);
        if (dayOfMonth > 0) {
            date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        }
        return new SimpleDateFormat("d/M/yyyy", Locale.US).format(date.getTime());
    }

    @Test
    public void getAgeCountsWholeYears() {
        assertEquals("20", AppUtility.getAge(born(Calendar.DAY_OF_MONTH, 0, 0)));
        assertEquals("19", AppUtility.getAge(born(Calendar.DAY_OF_MONTH, 1, 0)));
        assertEquals("19", AppUtility.getAge(born(Calendar.MONTH, 1, 1)));
        assertEquals("20", AppUtility.getAge(born(Calendar.MONTH, -1, 28)));
        // A 31st in a 30-day month, as the date-of-birth page offers it, rolls over to the 1st.
        assertEquals(AppUtility.getAge("1/5/2000"), AppUtility.getAge("31/4/2000"));
        assertEquals("", AppUtility.getAge("junk"));
    }
}
