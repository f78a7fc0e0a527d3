/*
 * Shows a settings screen that restores five on/off options from SecurePreferences, writes each
 * toggle back under its own key, and hosts an adaptive banner ad plus links to the about and intro
 * screens. onAttach stores the context before onCreateView runs. onCreateView then binds the
 * views, builds the banner, sets each switch from its stored value, and only afterwards attaches
 * the listeners, so restoring state never triggers a write. The notification switch also governs
 * the lock screen, Wi-Fi and up/down switches by changing their clickability and label color. The
 * banner follows the fragment lifecycle through pause, resume and destroy.
 */
package com.fensabex.lite.internetspeedmeter.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fensabex.lite.internetspeedmeter.R;
import com.fensabex.lite.internetspeedmeter.helper.SecurePreferences;

import java.util.Objects;

public class SettingFragment extends Fragment {

    /**
     * The view fields below stay null until ButterKnife.bind runs in onCreateView.
     */
    @BindView(R.id.switch_notification)
    Switch switch_notification;
    @BindView(R.id.switch_lock_screen)
    Switch switch_lock_screen;
    @BindView(R.id.switch_wifi_usage)
    Switch switch_wifi_usage;
    @BindView(R.id.switch_up_down_speed)
    Switch switch_up_down_speed;
    @BindView(R.id.switch_start_boot)
    Switch switch_start_boot;
    @BindView(R.id.liner_show_wifi)
    LinearLayout liner_show_wifi;
    @BindView(R.id.liner_lock_screen)
    LinearLayout liner_lock_screen;
    @BindView(R.id.liner_up_down)
    LinearLayout liner_up_down;
    @BindView(R.id.txt_show_wifi)
    TextView txt_show_wifi;
    @BindView(R.id.txt_lock_screen)
    TextView txt_lock_screen;
    @BindView(R.id.txt_up_down)
    TextView txt_up_down;
    /**
     * Replaced with a new instance on each online about click; loadFullScreenAds also assigns it.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Set in onAttach and read by every preference, color and ad call here, so none of them may
     * run before attachment.
     */
    private Context context;

    private FrameLayout adContainerView;
    /**
     * Created for each new view in onCreateView and destroyed in onDestroyView; the null checks in
     * the lifecycle methods cover calls made before the first view exists.
     */
    private AdView adView;

    public SettingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // Binding must come before any access to the switches or labels below, since those fields
        // are null until this call.
        ButterKnife.bind(this, view);
        adContainerView = view.findViewById(R.id.ad_view_container);
        // Built in code rather than in the layout so that loadBanner can set its size from the
        // screen width before loading.
        adView = new AdView(context);
        adView.setAdUnitId(getString(R.string.Banner));
        adContainerView.addView(adView);
        loadBanner();
        // Restores the notification state through SwitchCheckedTrue/False so the dependent
        // switches start enabled or greyed to match; no listener exists yet, so nothing is saved
        // here.
        if (SecurePreferences.getBooleanPreference(context, "NOTIFICATION")) {
            SwitchCheckedTrue();
        } else {
            SwitchCheckedFalse();
        }
        // Each toggle both updates the dependent switches and persists the new value under
        // NOTIFICATION.
        switch_notification.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SwitchCheckedTrue();
                SecurePreferences.savePreferences(context, "NOTIFICATION", true);
            } else {
                SwitchCheckedFalse();
                SecurePreferences.savePreferences(context, "NOTIFICATION", false);
            }
        });
        // The remaining four options follow the same order: set from the stored key first, then
        // listen and save.
        if (SecurePreferences.getBooleanPreference(context, "LOCKSCREEN")) {
            switch_lock_screen.setChecked(true);
        } else {
            switch_lock_screen.setChecked(false);
        }
        switch_lock_screen.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // setChecked with the value the switch already holds does not fire the listener
                // again, so this call does not recurse.
                switch_lock_screen.setChecked(true);
                SecurePreferences.savePreferences(context, "LOCKSCREEN", true);
            } else {
                switch_lock_screen.setChecked(false);
                SecurePreferences.savePreferences(context, "LOCKSCREEN", false);
            }
        });
        if (SecurePreferences.getBooleanPreference(context, "SHOW_WIFI_DATA")) {
            switch_wifi_usage.setChecked(true);
        } else {
            switch_wifi_usage.setChecked(false);
        }
        switch_wifi_usage.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                switch_wifi_usage.setChecked(true);
                SecurePreferences.savePreferences(context, "SHOW_WIFI_DATA", true);
            } else {
                switch_wifi_usage.setChecked(false);
                SecurePreferences.savePreferences(context, "SHOW_WIFI_DATA", false);
            }
        });
        if (SecurePreferences.getBooleanPreference(context, "SHOW_UP_DOWN_SPEED")) {
            switch_up_down_speed.setChecked(true);
        } else {
            switch_up_down_speed.setChecked(false);
        }
        switch_up_down_speed.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                switch_up_down_speed.setChecked(true);
                SecurePreferences.savePreferences(context, "SHOW_UP_DOWN_SPEED", true);
            } else {
                switch_up_down_speed.setChecked(false);
                SecurePreferences.savePreferences(context, "SHOW_UP_DOWN_SPEED", false);
            }
        });

        // START_BOOT is not governed by the notification switch and stays clickable whatever
        // NOTIFICATION holds.
        if (SecurePreferences.getBooleanPreference(context, "START_BOOT")) {
            switch_start_boot.setChecked(true);
        } else {
            switch_start_boot.setChecked(false);
        }
        switch_start_boot.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                switch_start_boot.setChecked(true);
                SecurePreferences.savePreferences(context, "START_BOOT", true);
            } else {
                switch_start_boot.setChecked(false);
                SecurePreferences.savePreferences(context, "START_BOOT", false);
            }
        });
        return view;
    }

    /**
     * The size must be set before loadAd; the request carries no extras.
     */
    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to density-independent units and requests an anchored
     * adaptive banner of that width for the current orientation. For example, 1080 px at density
     * 2.625 gives 411 dp after truncation. requireNonNull throws if the fragment has no activity.
     */
    private AdSize getAdSize() {
        Display display = Objects.requireNonNull(getActivity()).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }


    /**
     * Loads an interstitial under the Fullscreen unit id with no listener attached, so nothing
     * here shows it.
     */
    private void loadFullScreenAds() {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Fullscreen));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    @OnClick(R.id.img_back)
    void OnBackClick() {
        // getFragmentManager returns null while the fragment is detached, and the pop is skipped
        // then.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    @OnClick(R.id.liner_about)
    void OnAboutClick() {
        // When online, loads an interstitial, shows it once loaded, and opens About after it
        // closes or fails to load. When offline, opens About straight away.
        if (SecurePreferences.isOnline(context)) {
            mInterstitialAd = new InterstitialAd(context);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.FullscreenAbout));
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadFragment(new AboutFragment(), "AboutFragment");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mInterstitialAd.show();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.e("ADDD", "Faile" + errorCode);
                    loadFragment(new AboutFragment(), "AboutFragment");
                }
            });
        } else {
            loadFragment(new AboutFragment(), "AboutFragment");
        }

    }

    @OnClick(R.id.liner_info)
    void OnInfoClick() {
        loadFragment(new IntroFragment(), "IntroFragment");
    }

    /**
     * Enables the three notification-dependent switches and darkens their labels; the start-boot
     * switch is left as it is.
     */
    private void SwitchCheckedTrue() {
        switch_notification.setChecked(true);
        switch_lock_screen.setClickable(true);
        switch_wifi_usage.setClickable(true);
        switch_up_down_speed.setClickable(true);
        txt_show_wifi.setTextColor(ContextCompat.getColor(context, R.color.black));
        txt_lock_screen.setTextColor(ContextCompat.getColor(context, R.color.black));
        txt_up_down.setTextColor(ContextCompat.getColor(context, R.color.black));
    }

    /**
     * Makes the dependent switches unclickable and greys their labels, leaving their stored values
     * untouched.
     */
    private void SwitchCheckedFalse() {
        switch_notification.setChecked(false);
        switch_lock_screen.setClickable(false);
        switch_wifi_usage.setClickable(false);
        switch_up_down_speed.setClickable(false);
        txt_show_wifi.setTextColor(ContextCompat.getColor(context, R.color.gray));
        txt_lock_screen.setTextColor(ContextCompat.getColor(context, R.color.gray));
        txt_up_down.setTextColor(ContextCompat.getColor(context, R.color.gray));
    }

    /**
     * Replaces the content of main_frame with the given fragment and pushes the transaction on the
     * back stack, so OnBackClick or the back button returns here. Does nothing while the fragment
     * is detached.
     */
    private void loadFragment(Fragment fragment, String tag) {
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            manager.beginTransaction().replace(R.id.main_frame, fragment, tag).addToBackStack(null).commit();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so this field is set by the time any view code reads
        // it.
        this.context = context;
    }

    @Override
    public void onPause() {
        // Pauses the banner before the fragment pauses; onResume resumes it only after
        // super.onResume, mirroring that order.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the banner with its view, since each new view makes a new banner.
        if (adView != null) {
            // Destroying the banner along with the view matters because the next onCreateView
            // creates a fresh AdView.
            adView.destroy();
        }
        super.onDestroyView();
    }
}
