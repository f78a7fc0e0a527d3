/*
 * Robolectric tests of the Data usage screen. It reads today's figures from the todaydata store
 * and past days from monthdata, which is keyed by dd/MM/yyyy dates holding WIFI_DATA and
 * MOBILE_DATA as JSON. The first test checks the thirty rows, how sizes read, the totals, which
 * old entries are dropped and that the Today row follows a later write. The second drives the
 * reset dialog. Both seed the stores and then open the screen from home with the shared launch and
 * click helpers.
 */
package com.fensabex.lite.internetspeedmeter.fragment;

import static com.fensabex.lite.internetspeedmeter.MainActivityTest.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fensabex.lite.internetspeedmeter.MainActivityTest;
import com.fensabex.lite.internetspeedmeter.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DataUsageFragmentTest {

    /**
     * A long, so products such as 1536 * MB cannot overflow int.
     */
    private static final long MB = 1024 * 1024;
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * These use the same file names as the app's stores, so what the tests write here is what the
     * fragment reads.
     */
    private final SharedPreferences today = application.getSharedPreferences("todaydata", 0);
    private final SharedPreferences month = application.getSharedPreferences("monthdata", 0);
    private FragmentActivity activity;

    private static String daysBack(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -days);
        // Produces the date pattern the month store is keyed by. Calendar's day arithmetic carries
        // across month and year boundaries.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(calendar.getTime());
    }

    private static String day(long wifiBytes, long mobileBytes) {
        // Example: day(3 * MB, 0) gives {"WIFI_DATA":3145728,"MOBILE_DATA":0}.
        return "{\"WIFI_DATA\":" + wifiBytes + ",\"MOBILE_DATA\":" + mobileBytes + "}";
    }

    private void openFromHome() {
        // commit() writes synchronously, so the data is in place before the screen opens.
        // Yesterday's 1023 MB mobile still shows in MB, while its 1536 MB Wi-Fi shows as 1.5 GB.
        today.edit().putLong("WIFI_DATA", MB).putLong("MOBILE_DATA", 2 * MB).commit();
        month.edit().putString(daysBack(1), day(1536 * MB, 1023 * MB)).putString(daysBack(29), day(3 * MB, 0)).commit();
        activity = MainActivityTest.launch();
        click(activity, R.id.btn_data_usage);
    }

    /** Date, mobile and Wi-Fi of a row, as the list's adapter binds it. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private String[] row(int position) {
        RecyclerView list = activity.findViewById(R.id.rv_data_usage);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a fresh holder of view type 0, so a row reads as the adapter fills it
        // whether or not it is on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return new String[]{text(holder.itemView, R.id.txt_date), text(holder.itemView, R.id.txt_m_data),
                text(holder.itemView, R.id.txt_w_data)};
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String[] totals() {
        // Searched from the decor view, so the totals are found wherever they sit in the window.
        return new String[]{text(activity.getWindow().getDecorView(), R.id.txt_m_total),
                text(activity.getWindow().getDecorView(), R.id.txt_w_total)};
    }

    @Test
    public void showsThirtyDaysWithTotalsFollowsTodayAndDropsOldDays() throws Exception {
        // Four older entries whose fate is asserted after opening: the ones 38 and 1000 days back
        // must stay, and those 39 and 999 days back must go.
        month.edit().putString(daysBack(38), day(MB, MB)).putString(daysBack(39), day(MB, MB))
                .putString(daysBack(999), day(MB, MB)).putString(daysBack(1000), day(MB, MB)).commit();
        openFromHome();

        // Thirty rows cover today and the 29 days before it, so day 38 never shows even though it
        // stays stored.
        assertEquals(30, ((RecyclerView) activity.findViewById(R.id.rv_data_usage)).getAdapter().getItemCount());
        assertArrayEquals(new String[]{"Today", "2 MB", "1 MB"}, row(0));
        assertArrayEquals(new String[]{daysBack(1), "1023 MB", "1.5 GB"}, row(1));
        // A day with no stored entry still gets a row, reading 0 MB.
        assertArrayEquals(new String[]{daysBack(2), "0 MB", "0 MB"}, row(2));
        assertArrayEquals(new String[]{daysBack(29), "0 MB", "3 MB"}, row(29));
        // Mobile is 2 + 1023 = 1025 MB, which shows as 1 GB. Wi-Fi is 1 + 1536 + 3 = 1540 MB,
        // which shows as 1.5 GB.
        assertArrayEquals(new String[]{"1 GB", "1.5 GB"}, totals());
        assertTrue(month.contains(daysBack(38)) && month.contains(daysBack(1000)));
        assertFalse(month.contains(daysBack(39)) || month.contains(daysBack(999)));

        // Only today's mobile figure changes, written the way the service writes it. The loop
        // below waits up to five seconds for the row to show it.
        today.edit().putLong("MOBILE_DATA", 3 * MB).commit();
        // The screen refreshes on its own schedule, not on this write, so the loop sleeps and then
        // idles the looper to run whatever the fragment posted.
        for (int i = 0; i < 50 && !row(0)[1].equals("3 MB"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertArrayEquals(new String[]{"Today", "3 MB", "1 MB"}, row(0));
        // The mobile total is now 1026 MB, which still reads 1 GB.
        assertArrayEquals(new String[]{"1 GB", "1.5 GB"}, totals());

        // The same fragment makes a new view, as when it comes back from the back stack.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
        // Detach destroys the view but keeps the fragment, and attach rebuilds it. If anything
        // accumulated from the first view, it would show here as larger totals.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertArrayEquals(new String[]{"1 GB", "1.5 GB"}, totals());

        // The screen's own back image pops the transaction and leaves main_frame empty.
        click(activity, R.id.img_back);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame));
    }

    @Test
    public void resetNeedsAChoiceThenClearsBothStoresAndTheScreen() {
        openFromHome();
        // Reset opens a dialog, and ShadowDialog keeps the latest one so the test can drive it
        // directly.
        click(activity, R.id.img_reset);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Confirming with no box checked must show the error row, keep the dialog open and leave
        // both stores untouched.
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.liner_error).getVisibility());
        assertTrue(dialog.isShowing());
        assertEquals(2 * MB, today.getLong("MOBILE_DATA", 0));
        assertTrue(month.contains(daysBack(1)));

        ((CheckBox) dialog.findViewById(R.id.chkWifi)).setChecked(true);
        dialog.findViewById(R.id.positiveButton).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(today.getAll().isEmpty() && month.getAll().isEmpty());
        assertArrayEquals(new String[]{"Today", "0 MB", "0 MB"}, row(0));
        assertArrayEquals(new String[]{daysBack(1), "0 MB", "0 MB"}, row(1));
        assertArrayEquals(new String[]{"0 MB", "0 MB"}, totals());
    }
}
