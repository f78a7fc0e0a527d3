/*
 * Runs as a sticky service whose worker thread calls getData about once a second. Each tick reads
 * the current download and upload speeds from RetrieveData, pushes them into StoredData's rolling
 * lists, and refreshes an ongoing notification whose status bar icon draws the combined speed. It
 * then saves today's mobile and Wi-Fi totals from DataCollector into the todaydata preferences.
 * When the stored date differs from today, it archives the previous day's totals as JSON in
 * monthdata under that date and resets todaydata. onStartCommand seeds the date and starts the
 * thread, and onDestroy ends the loop by renaming the thread.
 */
package com.fensabex.lite.internetspeedmeter.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.IBinder;

import com.fensabex.lite.internetspeedmeter.MainActivity;
import com.fensabex.lite.internetspeedmeter.R;
import com.fensabex.lite.internetspeedmeter.helper.SecurePreferences;
import com.fensabex.lite.internetspeedmeter.utils.DataCollector;
import com.fensabex.lite.internetspeedmeter.utils.NetworkUtil;
import com.fensabex.lite.internetspeedmeter.utils.RetrieveData;
import com.fensabex.lite.internetspeedmeter.utils.StoredData;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class DataService extends Service {

    static NotificationManager notificationManager;
    private NetworkStatsManager networkStatsManager;
    DataCollector dataCollectorDaily;
    List<Long> allData;
    /**
     * Keeps repeated start commands from spawning extra loops. It is set in onStartCommand and
     * cleared in onDestroy.
     */
    public static boolean service_status = false;
    /**
     * When false, getData skips showNotification, but speeds and daily totals are still recorded.
     */
    public static boolean notification_status = true;
    public static final String MONTH_DATA = "monthdata";
    public static final String TODAY_DATA = "todaydata";
    /**
     * The channel that showNotification registers and posts to. It differs from
     * NOTIFICATION_CHANNEL_ID, which onCreate registers.
     */
    String CHANNEL_ID = "1001";
    String CHANNEL_NAME = "MYCHANNEL";
    public static final String NOTIFICATION_CHANNEL_ID = "com.creative.infotech.internetspeedmeter";
    String network_status;
    /**
     * Uses the same dd/MM/yyyy pattern as the seeding in onStartCommand, because getData compares
     * the two date strings for equality.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    Thread dataThread;
    private Paint mIconSpeedPaint;
    private Paint mIconUnitPaint;
    private Bitmap mIconBitmap;
    private Canvas mIconCanvas;
    boolean LockScreenStatus;
    /**
     * The same id is passed on every tick, so each startForeground call replaces one notification
     * instead of adding another.
     */
    int nid = 1;

    public DataService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so the service can only be used through start commands.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // DataCollector needs this to query today's mobile and Wi-Fi totals.
        networkStatsManager = (NetworkStatsManager) getSystemService(Context.NETWORK_STATS_SERVICE);
        createNotificationChannel();


    }
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "sd";
            String description = "ds";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences sharedPreferencesTodayData = getSharedPreferences(TODAY_DATA, MODE_PRIVATE);
        // The date is seeded only when the key is absent. Later starts keep the stored date, so a
        // day change that passed while the service was stopped is still archived by getData.
        if (!sharedPreferencesTodayData.contains("today_date")) {
            SharedPreferences.Editor editor = sharedPreferencesTodayData.edit();
            Calendar calendar = Calendar.getInstance();
            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            editor.putString("today_date", dateFormat.format(calendar.getTime()));
            editor.apply();
        }


        if (!service_status) {
            service_status = true;
            // The loop keeps running only while the thread's name is showNotification, so the name
            // must be set before start.
            dataThread = new Thread(new MyThreadClass(startId));
            dataThread.setName("showNotification");
            dataThread.start();
            // The lists are initialized only when StoredData is not yet set; storedData shifts
            // them only after that.
            if (!StoredData.isSetData) {
                StoredData.setZero();
            }
        }
        // Asks the system to recreate the service if it kills it.
        return START_STICKY;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing this allows the next start to create a new thread. The running loop checks its
        // thread name, not this flag, so the thread is renamed to end it.
        service_status = false;
        dataThread.setName("stopped");
    }

    /**
     * Called once per loop tick. It samples the speeds, updates the rolling lists and the
     * notification, then refreshes today's totals or rolls over to a new day.
     */
    public void getData() {
        network_status = NetworkUtil.getConnectivityStatusString(getApplicationContext());
        allData=RetrieveData.findData();

        long totalSpeed=0;
        // findData is read as index 0 for download and index 1 for upload. Their sum is the total
        // shown in B/s units, e.g. 3000 down plus 500 up gives 3500.
        Long download_data=allData.get(0);
        Long upload_data=allData.get(1);

        totalSpeed+=download_data;
        totalSpeed+=upload_data;

            storedData(download_data, upload_data);

            if (notification_status) {
                showNotification(totalSpeed);

            }
            long to = System.currentTimeMillis();
            // Totals cover the span from DataCollector.getTimesmorning until now, so each tick
            // overwrites the stored values rather than adding to them.
            long from = DataCollector.getTimesmorning();
            dataCollectorDaily = new DataCollector(networkStatsManager,DataService.this, from, to);
            long mobile_data = dataCollectorDaily.getAllTodayMobile();
            long wifi_data = dataCollectorDaily.getAllTodayWifi();

            Calendar calendar = Calendar.getInstance();
            String today_date = sdf.format(calendar.getTime());

            SharedPreferences sharedPreferencesTodayData = getSharedPreferences(TODAY_DATA, MODE_PRIVATE);

            String previousDate = sharedPreferencesTodayData.getString("today_date", "empty");

            // A missing date yields "empty", which never equals a formatted date. That case takes
            // the rollover branch and is archived under the key "empty".
            if (previousDate.equals(today_date)) {

                SharedPreferences.Editor editor = sharedPreferencesTodayData.edit();

                // showNotification already ran earlier in this tick, so the notification text
                // shows the totals written on the previous tick.
                editor.putLong("MOBILE_DATA", mobile_data);
                editor.putLong("WIFI_DATA", wifi_data);
                editor.apply();

            } else {

                // Day changed: archive the previous day's totals as JSON and start a new day
                try {
                    JSONObject resultData = new JSONObject();
                    // The last values saved on the previous day are archived, not the freshly
                    // queried mobile_data and wifi_data.
                    resultData.put("WIFI_DATA", sharedPreferencesTodayData.getLong("WIFI_DATA", 0));
                    resultData.put("MOBILE_DATA", sharedPreferencesTodayData.getLong("MOBILE_DATA", 0));
                    SharedPreferences sharedPreferencesMonthData = getSharedPreferences(MONTH_DATA, MODE_PRIVATE);

                    SharedPreferences.Editor monthEditor = sharedPreferencesMonthData.edit();
                    monthEditor.putString(previousDate, resultData.toString());
                    monthEditor.apply();

                    SharedPreferences.Editor editor = sharedPreferencesTodayData.edit();
                    // Clearing drops the old totals, so until the next tick writes fresh ones they
                    // read back as the default 0. Because the date now matches, that next tick
                    // takes the first branch.
                    editor.clear();
                    editor.putString("today_date", today_date);
                    editor.apply();

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

    }


    /**
     * The worker loop stops after its current tick once onDestroy renames the thread away from
     * showNotification.
     */
    final class MyThreadClass implements Runnable {
        int service_id;

        MyThreadClass(int service_id) {
            this.service_id = service_id;
        }

        @Override
        public void run() {
            // wait requires holding this object's monitor. The one-second wait plus the time
            // getData takes sets the sampling interval.
            synchronized (this) {
                while (dataThread.getName().equals("showNotification")) {

                    getData();
                    try {
                        wait(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Builds the ongoing notification. The title shows either separate down and up speeds or only
     * the total, depending on SHOW_UP_DOWN_SPEED, and the small icon always shows the total.
     */
    public void showNotification(long total_speed) {

        long download_speed = allData.get(0);
        long upload_speed = allData.get(1);

        String unit = "";
        String actual_speed = "";
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        boolean showNotificaionFlag= SecurePreferences.getBooleanPreference(getApplicationContext(),"NOTIFICATION");
        LockScreenStatus = SecurePreferences.getBooleanPreference(getApplicationContext(), "LOCKSCREEN");
        final String wifiMobileData=getWifiMobileData();

        Notification.Builder builder = new Notification.Builder(getApplicationContext());

        DecimalFormat df = new DecimalFormat("#.##");
    
        String notification_speed_text="Speed";
        if(SecurePreferences.getBooleanPreference(getApplicationContext(),"SHOW_UP_DOWN_SPEED")){

            notification_speed_text = "Down";
            // Units step at 1024: below 1024 the speed is shown in bytes, below 1048576 in whole
            // KB by integer division, and otherwise in MB with up to two decimals. For example,
            // 2047 gives 1 KB/s and 1536000 gives 1.46 MB/s.
            if (download_speed < 1024) {
                notification_speed_text += " \u25BC " + (int) download_speed + " B/s";
            } else if (download_speed < 1024 * 1024) {
                notification_speed_text +=" \u25BC " + (int) download_speed / 1024 + " KB/s";
            } else {
                final double speedInMb = download_speed / (1024.0 * 1024.0);
                notification_speed_text += " \u25BC " + df.format(speedInMb) + " MB/s";
            }
    
    
            if (upload_speed < 1024) {
                notification_speed_text += "  Up \u25B2 "+(int) upload_speed + " B/s";
            } else if (upload_speed < 1024 * 1024) {
                notification_speed_text +="  Up \u25B2 "+ (int) upload_speed / 1024 + " KB/s";
            } else {
                final double speedInMb = upload_speed / (1024.0 * 1024.0);
                notification_speed_text +="  Up \u25B2 "+ df.format(speedInMb) + " MB/s";
            }
    
            
        }else {
    
            if (total_speed < 1024) {
                notification_speed_text +=" "+(int) total_speed + " B/s";
            } else if (total_speed < 1024 * 1024) {
                notification_speed_text +=" "+ (int) total_speed / 1024 + " KB/s";
            } else {
                final double speedInMb = total_speed / (1024.0 * 1024.0);
                notification_speed_text +=" "+ df.format(speedInMb) + " MB/s";
            }
        }

        // The status bar icon always shows the combined speed
        if (total_speed < 1024) {
            unit=" B/s";
            // The number and the unit are kept apart because the icon draws them on separate
            // lines.
            actual_speed=String.valueOf((int)total_speed);
        } else if (total_speed < 1024 * 1024) {
            unit=" KB/s";
            actual_speed=String.valueOf((int) total_speed / 1024);
        } else {
            unit=" MB/s";
            final double speedInMb = total_speed / (1024.0 * 1024.0);
            actual_speed=String.valueOf(df.format(speedInMb));
        }
    
    
        // The paints and bitmap are rebuilt, and the font reloaded from assets, on every call,
        // before getIndicatorIcon draws into them.
        setupIndicatorIconGenerator();
    
        Intent intent = new Intent(this, MainActivity.class);
        // Tapping the notification opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
    
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // A silent channel without a badge is registered on each call, so the builder's
            // CHANNEL_ID always refers to an existing channel.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("NO DESCRIPTION");
            notificationChannel.setShowBadge(false);
            notificationChannel.setVibrationPattern(null);
            notificationChannel.setSound(null,null);
            notificationManager = getSystemService(NotificationManager.class);

            // LOCKSCREEN decides whether the notification shows on the lock screen or is hidden
            // there.
            if(LockScreenStatus){
                builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            }else {
                builder.setVisibility(Notification.VISIBILITY_SECRET);
            }
             // The Notification returned by this chain is discarded; the builder is built again
             // when it is posted below.
             builder.setContentTitle(notification_speed_text)
                     .setContentText(wifiMobileData)
                     .setSmallIcon(getIndicatorIcon(actual_speed,unit))
                     .setAutoCancel(false)
                     .setContentIntent(pendingIntent)
                     .setOngoing(true)
                     .setColor(getColor(R.color.primary))
                     .setWhen(System.currentTimeMillis())
                     .setChannelId(CHANNEL_ID)
                     .build();
            notificationManager.createNotificationChannel(notificationChannel);


        } else {
            builder.setContentTitle(notification_speed_text)
                    .setContentText(wifiMobileData)
                    .setSmallIcon(getIndicatorIcon(actual_speed,unit))
                    .setAutoCancel(false)
                    .setColor(getColor(R.color.primary))
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setWhen(System.currentTimeMillis())
                    .build();
        }
    
        // NOTIFICATION decides whether the service runs in the foreground with this notification.
        // When it is off, the notification is removed while the sampling loop keeps running.
        if (showNotificaionFlag) {

            startForeground(nid, builder.build());
        } else {
            stopForeground(true);
        }


    }
    
    
    /**
     * Formats today's stored totals, showing mobile always and Wi-Fi only when SHOW_WIFI_DATA is
     * set. Sizes switch from MB to GB at 1024 MB; for example, 1610612736 bytes is 1536 MB and is
     * shown as 1.5GB.
     */
    public String getWifiMobileData(){
        
        boolean wifiAndMobileData = SecurePreferences.getBooleanPreference(getApplicationContext(),"SHOW_WIFI_DATA");
        SharedPreferences sharedPreferencesTodayData = getSharedPreferences(TODAY_DATA, MODE_PRIVATE);
        
        long mobile_data = sharedPreferencesTodayData.getLong("MOBILE_DATA", 0);
        long wifi_data = sharedPreferencesTodayData.getLong("WIFI_DATA", 0);
        
        DecimalFormat df = new DecimalFormat("#.##");
        String wifiMobileData = "";
    
        double mobileInMB= mobile_data/(1024.0 * 1024.0);
        double wifiInMb= wifi_data/(1024.0 * 1024.0);

        if (mobileInMB < 1024.0 ){
            wifiMobileData+="Mobile: "+df.format(mobileInMB) + "MB";
        }else {
            wifiMobileData+="Mobile: "+ df.format(mobileInMB/1024.0) + "GB";
        }

        if(wifiAndMobileData){
            if (wifiInMb < 1024.0 ){
                wifiMobileData+="  Wifi: "+df.format(wifiInMb) + "MB  ";
            }else {
                wifiMobileData+="  Wifi: "+ df.format(wifiInMb/1024.0) + "GB  ";
            }
        }
        
        return wifiMobileData;
    }


    /**
     * Publishes the latest sample through StoredData's static fields. Once the lists are set, each
     * sample drops the oldest entry and appends the newest, so their length stays fixed.
     */
    public void  storedData(Long downloadSpeed,Long uploadSpeed){
        StoredData.downloadSpeed = downloadSpeed;
        StoredData.uploadSpeed = uploadSpeed;
        if (StoredData.isSetData) {
            StoredData.downloadList.remove(0);
            StoredData.uploadList.remove(0);
            StoredData.downloadList.add(downloadSpeed);
            StoredData.uploadList.add(uploadSpeed);
        }


    }

    /**
     * Prepares a 96x96 canvas with two centered white paints: a large condensed font for the
     * number and a smaller bold one for the unit.
     */
    private void setupIndicatorIconGenerator() {
        mIconSpeedPaint = new Paint();
        mIconSpeedPaint.setColor(Color.WHITE);
        mIconSpeedPaint.setAntiAlias(true);
        mIconSpeedPaint.setTextSize(70f);
        mIconSpeedPaint.setTextAlign(Paint.Align.CENTER);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-CondBold.ttf");
        mIconSpeedPaint.setTypeface(font);

        mIconUnitPaint = new Paint();
        mIconUnitPaint.setColor(Color.WHITE);
        mIconUnitPaint.setAntiAlias(true);
        mIconUnitPaint.setTextSize(40f);
        mIconUnitPaint.setTextAlign(Paint.Align.CENTER);
        mIconUnitPaint.setTypeface(Typeface.DEFAULT_BOLD);

        mIconBitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        mIconCanvas = new Canvas(mIconBitmap);
    }

    private Icon getIndicatorIcon(String speed, String unit) {
        // Clears the shared bitmap so text from the previous tick does not remain. The number's
        // baseline sits at 57, mid-height plus 9, and the unit's at 95, just above the bottom
        // edge.
        mIconCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mIconCanvas.drawText(speed, 96/2, 96/2 + 9, mIconSpeedPaint);
        mIconCanvas.drawText(unit, 96/2, 96 - 1, mIconUnitPaint);

        return Icon.createWithBitmap(mIconBitmap);
    }

}
