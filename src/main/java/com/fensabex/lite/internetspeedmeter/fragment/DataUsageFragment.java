/*
 * Shows thirty days of Wi-Fi and mobile data use, with today first and Wi-Fi and mobile totals
 * above the list. The counts come from two preference stores: "todaydata" holds today's running
 * byte counts, and "monthdata" maps dd/MM/yyyy keys to JSON for past days. createList rebuilds all
 * rows and the totals, todayData refreshes the first row and adds only today's growth to the
 * totals, and dataFormate turns MB values into MB or GB labels. A background thread posts a
 * refresh to the main thread every second and rebuilds the list when the date changes. The
 * lifecycle methods stop and restart that thread through its name, and a reset dialog empties both
 * stores.
 */
package com.fensabex.lite.internetspeedmeter.fragment;

import static android.content.Context.MODE_PRIVATE;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fensabex.lite.internetspeedmeter.R;
import com.fensabex.lite.internetspeedmeter.services.DataService;
import com.fensabex.lite.internetspeedmeter.utils.DataInfo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

public class DataUsageFragment extends Fragment {

    @BindView(R.id.rv_data_usage)
    RecyclerView rv_data_usage;
    @BindView(R.id.txt_w_total)
    TextView txt_w_total;
    @BindView(R.id.txt_m_total)
    TextView txt_m_total;

    private static final String MEGABYTE = " MB";
    private static final String GIGABYTE = " GB";
    /**
     * Format of the monthdata keys and of today_date, so stored days are found only while both use
     * this pattern and the default locale.
     */
    private final SimpleDateFormat SDF = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    /**
     * Prints at most two decimals with no trailing zeros, so 2.50 prints as 2.5 and 3.456 as 3.46.
     */
    private final DecimalFormat df = new DecimalFormat("#.##");

    /**
     * Set in onAttach, and read by view setup, the dialog and both row builders, so it must exist
     * before onCreateView runs.
     */
    private Context context;
    /**
     * Rows bound by the adapter, with today at index 0. createList replaces the list, and each
     * same-day tick replaces only index 0.
     */
    private List<DataInfo> monthData;
    private MyDataAdapter adapter;
    /**
     * Running totals in MB over the 30 rows. createList resets them and today's counted values
     * to zero, and todayData adds only the change since its previous call.
     */
    private double total_wifi;
    private double total_mobile;

    /**
     * Created on the main thread, so the blocks posted by the refresh thread run where views may
     * be touched.
     */
    private Handler vHandler = new Handler();
    /**
     * Refresh thread whose name, "started" or "stopped", is the flag its loop checks on each pass.
     */
    private Thread dataUpdate;

    /**
     * Today's Wi-Fi and mobile MB as of the last todayData call, kept so the next call can add
     * only the difference to the totals.
     */
    private double today_wifi = 0;
    private double today_mobile = 0;
    /**
     * Date recorded by the last todayData call, which the refresh loop compares with the current
     * date to detect midnight.
     */
    private String today_date = null;

    // Ad ===================================
    private FrameLayout adContainerView;
    private AdView adView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_usage, container, false);

        ButterKnife.bind(this, view);

        // Banner Ad ====================================
        adContainerView = view.findViewById(R.id.ad_view_container);
        // Uses the context saved in onAttach. The ad view is added to its container first, and
        // loadBanner sets its size afterwards.
        adView = new AdView(context);
        adView.setAdUnitId(getString(R.string.Banner));
        adContainerView.addView(adView);
        loadBanner();
        // End ==========================================


        rv_data_usage.setHasFixedSize(true);
        // A zero change duration keeps the once-a-second update of row 0 from animating each time.
        Objects.requireNonNull(rv_data_usage.getItemAnimator()).setChangeDuration(0);
        rv_data_usage.setLayoutManager(new LinearLayoutManager(context));

        monthData = createList();

        // The adapter is created only when there are rows to show.
        if (monthData.size() > 0) {
            adapter = new MyDataAdapter();
            rv_data_usage.setAdapter(adapter);
        }

        totalData();
        // Prunes old month keys after the visible rows have been read from the store.
        clearExtraData();
        // Starts the refresh thread, and onResume starts another one only after this one has
        // ended.
        liveData();

        return view;
    }

    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = Objects.requireNonNull(getActivity()).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Screen width in dp, so 1080 px at density 2.75 gives 392 after truncation.
        int adWidth = (int) (widthPixels / density);

        // Adaptive banner sized to the screen width in dp
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    @OnClick(R.id.img_back)
    void OnBackClick() {
        // getFragmentManager returns null while the fragment is detached, and the pop is skipped
        // then.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    @OnClick(R.id.img_reset)
    void OnResetClick() {
        showResetDialog();
    }

    private void showResetDialog() {
        Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_reset_stats);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        CheckBox chkMobile = dialog.findViewById(R.id.chkMobile);
        CheckBox chkWifi = dialog.findViewById(R.id.chkWifi);
        LinearLayout liner_error = dialog.findViewById(R.id.liner_error);
        TextView txt_error = dialog.findViewById(R.id.txt_error);
        Button positiveButton = dialog.findViewById(R.id.positiveButton);
        Button negativeButton = dialog.findViewById(R.id.negativeButton);

        txtMessage.setText(getResources().getString(R.string.reset_conten));

        positiveButton.setOnClickListener(v -> {
            // One checked box is enough, and both stores are then cleared completely.
            if (chkMobile.isChecked() || chkWifi.isChecked()) {
                SharedPreferences todayData = context.getSharedPreferences("todaydata", MODE_PRIVATE);
                SharedPreferences monthData = context.getSharedPreferences("monthdata", MODE_PRIVATE);

                SharedPreferences.Editor todayEditor = todayData.edit();
                SharedPreferences.Editor monthEditor = monthData.edit();

                todayEditor.clear().apply();
                monthEditor.clear().apply();

                // Rebuilding from the emptied stores resets the totals and today's counted values,
                // so every row and both labels fall to 0 MB.
                this.monthData = createList();
                adapter.notifyDataSetChanged();
                totalData();

                dialog.dismiss();
            } else {
                // With neither box checked, the dialog stays open and shows the error row.
                liner_error.setVisibility(View.VISIBLE);
                txt_error.setError("Item not Selected");
            }
        });

        negativeButton.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    private void liveData() {
        dataUpdate = new Thread(() -> {
            // SDF is also used on the main thread, and a SimpleDateFormat is not thread-safe.
            SimpleDateFormat dateFormat = new SimpleDateFormat(SDF.toPattern(), Locale.getDefault());
            // The name is checked on each pass, so setting it to "stopped" ends the thread within
            // about a second. The sleep follows the post, so the first refresh runs at once.
            while (!dataUpdate.getName().equals("stopped")) {
                Calendar calendar = Calendar.getInstance();
                String date = dateFormat.format(calendar.getTime());

                // Views and the shared fields are touched only inside this block, which runs on
                // the main thread.
                vHandler.post(() -> {
                    // On the same day only row 0 and the totals change. A different date means
                    // midnight has passed, so every row shifts by one day and the list is rebuilt.
                    if (date.equals(today_date)) {
                        monthData.set(0, todayData());
                        adapter.notifyItemChanged(0);
                        Log.e("datechange", date);
                        totalData();
                    } else {
                        monthData = createList();
                        adapter.notifyDataSetChanged();
                        // createList has already placed today in row 0. Calling todayData again
                        // adds about nothing to the totals, because today's counted values are
                        // current.
                        monthData.set(0, todayData());
                        adapter.notifyItemChanged(0);
                        totalData();
                    }
                    totalData();
                });

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        dataUpdate.setName("started");
        dataUpdate.start();
    }

    private List<DataInfo> createList() {
        List<DataInfo> dataList = new ArrayList<>();
        total_wifi = 0;
        total_mobile = 0;
        // Today's counted values go with the totals, or todayData would subtract them from a
        // fresh sum (after a reset, a new day or a new view) and leave today out.
        today_wifi = 0;
        today_mobile = 0;

        SharedPreferences monthData = context.getSharedPreferences("monthdata", MODE_PRIVATE);

        // i = 1 is today, i = 2 is yesterday and i = 30 is 29 days ago.
        for (int i = 1; i <= 30; i++) {
            if (i == 1) {
                dataList.add(todayData());
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, 1 - i);
                String date = SDF.format(calendar.getTime());

                List<String> list = new ArrayList<>();

                // A day with no key shows 0 MB and adds nothing to the totals.
                if (monthData.contains(date)) {
                    String str = monthData.getString(date, null);

                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        // Counts are stored as strings of bytes. For example, 5242880 becomes 5 MB
                        // after dividing by 1024 squared.
                        String wifi_data = jsonObject.getString("WIFI_DATA");
                        String mobile_data = jsonObject.getString("MOBILE_DATA");

                        double wifi = Long.parseLong(wifi_data) / (1024.0 * 1024.0);
                        double mobile = Long.parseLong(mobile_data) / (1024.0 * 1024.0);
                        double total = wifi + mobile;

                        list = dataFormate(wifi, mobile, total);

                        total_wifi += wifi;
                        total_mobile += mobile;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    list = dataFormate(0, 0, 0);
                }
                DataInfo monthData1 = new DataInfo();

                monthData1.date = date;
                monthData1.wifi = list.get(0);
                monthData1.mobile = list.get(1);
                monthData1.total = list.get(2);

                dataList.add(monthData1);
            }
        }

        return dataList;
    }

    private DataInfo todayData() {
        Calendar calendar = Calendar.getInstance();
        // Updated on every call, which tells the refresh loop which day the rows were built for.
        today_date = SDF.format(calendar.getTime());

        double wifi = 0;
        double mobile = 0;
        // If the fragment is detached or the read fails, both values stay 0.
        try {
            SharedPreferences todayData = Objects.requireNonNull(getActivity()).getSharedPreferences("todaydata", MODE_PRIVATE);

            wifi = todayData.getLong("WIFI_DATA", 0) / (1024.0 * 1024.0);
            mobile = todayData.getLong("MOBILE_DATA", 0) / (1024.0 * 1024.0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        double total = wifi + mobile;

        List<String> list = dataFormate(wifi, mobile, total);

        // Adds only the growth since the last call. A reading of 10 MB before and 12 MB now adds 2
        // MB, and a smaller reading lowers the total.
        total_wifi += wifi - today_wifi;
        total_mobile += mobile - today_mobile;

        today_wifi = wifi;
        today_mobile = mobile;

        DataInfo monthData = new DataInfo();
        monthData.date = "Today";
        monthData.wifi = list.get(0);
        monthData.mobile = list.get(1);
        monthData.total = list.get(2);

        return monthData;
    }

    private void totalData() {
        // Only the Wi-Fi and mobile labels are set, so the third entry goes unused here.
        List<String> list = dataFormate(total_wifi, total_mobile, total_wifi + total_mobile);

        txt_w_total.setText(list.get(0));
        txt_m_total.setText(list.get(1));
    }

    private List<String> dataFormate(double wifi, double mobile, double total) {
        List<String> list = new ArrayList<>();

        // Values below 1024 MB stay in MB and the rest become GB, so 1536 gives 1.5 GB. 1023.999
        // gives 1024 MB because rounding happens after the test.
        if (wifi < 1024)
            list.add(df.format(wifi) + MEGABYTE);
        else
            list.add(df.format(wifi / 1024.0) + GIGABYTE);
        if (mobile < 1024)
            list.add(df.format(mobile) + MEGABYTE);
        else
            list.add(df.format(mobile / 1024.0) + GIGABYTE);
        if (total < 1024)
            list.add(df.format(total) + MEGABYTE);
        else
            list.add(df.format(total / 1024.0) + GIGABYTE);

        return list;
    }

    private void clearExtraData() {
        SharedPreferences monthData = Objects.requireNonNull(getActivity()).getSharedPreferences("monthdata", MODE_PRIVATE);

        SharedPreferences.Editor monthEditor = monthData.edit();

        // i = 40 is 39 days back and i = 1000 is 999 days back. Keys in that span are removed, and
        // keys 30 to 38 days back are left in place.
        for (int i = 40; i <= 1000; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 1 - i);
            String date = SDF.format(calendar.getTime());

            if (monthData.contains(date)) {
                monthEditor.remove(date);
            }
        }

        // apply updates the in-memory store at once and writes to disk in the background.
        monthEditor.apply();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }

        super.onPause();

        // Only renames the thread, so the loop ends after its current pass and is not waited for.
        dataUpdate.setName("stopped");
        Log.e("astatus", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }

        DataService.notification_status = true;

        // Restoring the name lets a loop that has not yet seen "stopped" keep running. A new
        // thread starts only when the old one has ended.
        dataUpdate.setName("started");
        Log.e("astatus", "onResume");
        Log.e("astatus", dataUpdate.getState().toString());
        if (!dataUpdate.isAlive()) {
            liveData();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
        Log.e("astatus", "onDestroy");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("astatus", "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("astatus", "onStop");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public class MyDataAdapter extends RecyclerView.Adapter<MyDataAdapter.ViewHolder> {

        @NonNull
        @Override
        public MyDataAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_list, parent, false);
            return new MyDataAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Rows alternate between white and a lighter colour, with today's row white.
            if (position % 2 == 0)
                holder.liner_item.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            else
                holder.liner_item.setBackgroundColor(ContextCompat.getColor(context, R.color.primary_lighter));

            // Reads the fragment's current list field, so a replaced list appears after
            // notifyDataSetChanged.
            DataInfo model = monthData.get(position);

            holder.txt_date.setText(model.date);
            holder.txt_m_data.setText(model.mobile);
            holder.txt_w_data.setText(model.wifi);
        }

        @Override
        public int getItemCount() {
            return monthData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.liner_item)
            LinearLayout liner_item;
            @BindView(R.id.txt_w_data)
            TextView txt_w_data;
            @BindView(R.id.txt_m_data)
            TextView txt_m_data;
            @BindView(R.id.txt_date)
            TextView txt_date;

            ViewHolder(View itemView) {
                super(itemView);
                // Fills the four fields through the holder's binding class, which throws if the
                // row layout lacks any of them.
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
