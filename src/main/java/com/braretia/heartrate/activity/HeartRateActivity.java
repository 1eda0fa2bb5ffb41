/*
 * Main heart rate screen: beats come either from the user tapping the heart image or from a polled
 * Bluetooth strap manager, and each beat is passed to the static Heart state along with the
 * database. Both paths end in beat or beatZephyr, which may beep, animate the heart and start a
 * 100 ms display loop. That loop reads Heart's current, average and maximum rate, zone and recent
 * beats until the pulse chart reports it is finished. Panels appear while a rate is known and hide
 * again when it drops to zero, tracked by the hidingTop and hidingBottom flags. onResume reloads
 * settings, takes the wake lock and starts strap polling; onPause releases the lock and stops that
 * polling.
 */
package com.braretia.heartrate.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher.ViewFactory;

import com.soldario.aiCharts.Base.ChartPalette;
import com.soldario.aiCharts.ChartView;
import com.braretia.heartrate.R;
import com.braretia.heartrate.chart.BpmChart;
import com.braretia.heartrate.chart.PulseChart;
import com.braretia.heartrate.db.DBManager;
import com.braretia.heartrate.heart.Beat;
import com.braretia.heartrate.heart.Heart;
import com.braretia.heartrate.heart.Settings;
import com.braretia.heartrate.ui.ArcView;
import com.braretia.heartrate.ui.CustomTextSwitcher;
import com.braretia.heartrate.ui.MoreAppsDialog;
import com.braretia.heartrate.ui.ZoneTextSwitcher;
import com.braretia.heartrate.ui.ZoneView;

import java.io.IOException;

/**
 * 
 * This is the main activity of the heart rate monitor
 * 
 */
public class HeartRateActivity extends Activity implements ViewFactory {

    /**
     * Request codes that tell onActivityResult which launched activity is returning.
     */
    private static final int  REQUEST_ENABLE_BT    = 2;
    private static final int REQUEST_CONNECT_DEVICE = 1;

    /**
     * Rate in beats per minute at or above which the fast heart animation is used.
     */
    public static final int   FAST_BEAT_LIMIT      = 130;

    private Animation         upIn;
    private Animation         upOut;
    private Animation         downIn;
    private Animation         downOut;
    private CustomTextSwitcher       bpmText;
    private CustomTextSwitcher       maxBpmText;
    private CustomTextSwitcher       aveBpmText;
    private ZoneTextSwitcher zoneText;
    private int               fontColor            = Color.WHITE;
    private ImageView         img;
    private AnimationDrawable frameAnimation;
    private int               heartType            = Settings.HEART_realistic;
    private Handler           handler;
    protected PowerManager.WakeLock  wakeLock;
    private View              instruct;
    private boolean           beep;
    private boolean           animate;
    private boolean           usingZephyr;
    private MediaPlayer       mp;
    private AssetFileDescriptor       fastBeep;
    private int               age                  = 20;
    /**
     * Rate seen at the previous beat, compared in startHeartAnimation to detect crossing
     * FAST_BEAT_LIMIT.
     */
    private int               previous             = 0;
    /**
     * True while mUpdateTimeTask is scheduled; it stops a second loop from being started on each
     * beat.
     */
    private boolean           pulsing;
    private ZoneView          zoneView;
    /**
     * Both palettes are indexed by the zone index from Heart.getZoneIndex, so each needs an entry
     * for every zone.
     */
    private int[]             palette;
    private int[]             solidPalette;
    private ArcView           arc;
    private TextView          bpmLabel;
    private TextView          maxBpmLabel;
    private TextView          aveBpmLabel;

    private String[]          zones;

    private BpmChart          bpmChart;
    private PulseChart        pulseChart;

    private ToggleButton            enableZephyr         = null;
    private TextSwitcher      zephyrStatus         = null;
    protected DBManager       db;


    /**
     * Polls the strap manager and reschedules itself. Polls happen once a second, or at the beat
     * interval while connected with a rate.
     */
    private Runnable mUpdateBeatTask = new Runnable() {
        @Override
        public void run() {
            int   bpm    = Heart.zephyrManager.getHeartRate();
            int   state  = Heart.zephyrManager.getState();
            long  delay  = 1000;
            boolean ongoing = true;
            // state 2 is connected
            if ((state == WrapZephyr.CONNECTED) && (bpm > 0)) {
                // One poll per heartbeat: at 75 bpm the next poll is in 60000 / 75 = 800 ms. The
                // bpm > 0 check also keeps this division away from zero.
                delay = 60000 / bpm;
                beatZephyr(bpm);
            }
            // The state value is used directly as an index into the STATES labels.
            zephyrStatus.setText(WrapZephyr.STATES[state]);
            switch (state) {
                case WrapZephyr.CONNECTION_FAILED:
                case WrapZephyr.CONNECTION_LOST:
                    // The stale readings are hidden once, on the poll that finds the link lost or
                    // failed while the toggle is still on.
                    ongoing = !enableZephyr.isChecked();
                    // setChecked fires the toggle listener only when it changes the toggle.
                    // Turning it off here therefore calls stop() on the manager.
                    enableZephyr.setChecked(false);
                    break;
                case WrapZephyr.CONNECTING:
                case WrapZephyr.CONNECTED:
                    ongoing = true;
                    enableZephyr.setChecked(true);
                    break;
            }
            // The task reschedules before hiding the panels, so polling continues after a lost
            // link until onPause removes it.
            HeartRateActivity.this.handler.postDelayed(this, delay);
            if (!ongoing) {
                hideTop();
                hideBottom();
            }
        }
    };

    /**
     * Display loop started by startPulseChart. It ends when updateDisplay returns false, then
     * hides the pulse chart, clears pulsing so the next beat can restart it, and resets the slow
     * heart.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            if (!updateDisplay()) {
                pulseChart.getChartView().setVisibility(View.GONE);
                pulsing = false;
                frameAnimation.stop();
                setHeart(false);
            } else {
                HeartRateActivity.this.handler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Factories for the TextSwitchers: the large right-aligned current rate, the smaller average
     * and maximum values, the zone name and the status text.
     */
    public class BigView implements ViewFactory {
        public View makeView() {
            TextView t = new TextView(HeartRateActivity.this);
            t.setGravity(Gravity.RIGHT);
            t.setTextSize(50);
            t.setTextColor(Color.WHITE);
            return t;
        }
    }

    public class SmallView implements ViewFactory {
        public View makeView() {
            TextView t = new TextView(HeartRateActivity.this);
            t.setGravity(Gravity.LEFT);
            t.setTextSize(22);
            t.setTextColor(Color.WHITE);
            return t;
        }
    }

    public class ZoneTextView implements ViewFactory {
        public View makeView() {
            TextView t = new TextView(HeartRateActivity.this);
            t.setGravity(Gravity.CENTER);
            t.setTextSize(18);
            t.setTextColor(Color.BLACK);
            return t;
        }
    }

    public class InstructView implements ViewFactory {
        public View makeView() {
            TextView t = new TextView(HeartRateActivity.this);
            t.setGravity(Gravity.LEFT);
            t.setTextSize(17);
            t.setTextColor(Color.BLACK);
            return t;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls come before setContentView; a window feature must be requested before
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.heart);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on, dimmed, while the activity runs. It is acquired in onResume and
        // released in onPause, so each acquire is paired with one release.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "dim");

        zones = this.getResources().getStringArray(R.array.zones);
        palette = this.getResources().getIntArray(R.array.sleep_palette);
        solidPalette = this.getResources().getIntArray(R.array.solid_palette);

        img = (ImageView) findViewById(R.id.switcher);
        zoneView = (ZoneView) findViewById(R.id.zoneView);
        zoneView.setVisibility(View.INVISIBLE);
        // The beep is prepared once here. playBeep only rewinds and restarts it, and onDestroy
        // releases the player and closes the descriptor.
        mp = new MediaPlayer();

        fastBeep = this.getResources().openRawResourceFd(R.raw.short_beep);
        try {
            mp.setDataSource(fastBeep.getFileDescriptor(), fastBeep.getStartOffset(), fastBeep.getLength());
            mp.prepare();
        } catch (Exception e) {
            Log.e("HeartRate", "couldnt open beep", e);
        }

        upIn = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
        upOut = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
        downIn = AnimationUtils.loadAnimation(this, R.anim.push_down_in);
        downOut = AnimationUtils.loadAnimation(this, R.anim.push_down_out);

        BigView big = this.new BigView();
        // This local value, not the animate field read from Settings, sets animation for the three
        // number switchers; only the zone switcher is created animated.
        boolean animate = false;
        bpmText = setUp(R.id.bpm, big, animate);
        aveBpmText = setUp(R.id.aveBpm, this.new SmallView(), animate);
        maxBpmText = setUp(R.id.maxBpm, this.new SmallView(), animate);

        zephyrStatus = (TextSwitcher) findViewById(R.id.zephyrStatus);
        zephyrStatus.removeAllViews();
        zephyrStatus.setFactory(this.new InstructView());

        zoneText = setUpZone(R.id.zone, this.new ZoneTextView(), true);

        handler = new Handler();

        // Returning true consumes every touch on the heart. Only ACTION_DOWN records a beat, so
        // holding a finger down counts once.
        img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    beat();
                }
                return true;
            }
        });
        arc = (ArcView) findViewById(R.id.arcView2);

        bpmLabel = (TextView) findViewById(R.id.bpmLabel);
        maxBpmLabel = (TextView) findViewById(R.id.maxBpmLabel);
        aveBpmLabel = (TextView) findViewById(R.id.aveBpmLabel);

        // Labels and charts start hidden to match hidingTop and hidingBottom, which both start
        // true.
        bpmLabel.setVisibility(View.INVISIBLE);
        maxBpmLabel.setVisibility(View.INVISIBLE);
        aveBpmLabel.setVisibility(View.INVISIBLE);

        instruct = (View) findViewById(R.id.instruct);
        ChartView pulseView = (ChartView) findViewById(R.id.pulseChart);
        pulseChart = new PulseChart(Color.WHITE);
        pulseChart.setChartView(pulseView);
        pulseChart.initialiseView();
        int[] pulsePalette = new int[] { pulseChart.getColor() };
        // Each chart gets a one-colour palette taken from its own colour.
        pulseView.getChart().setPalette(new ChartPalette(pulsePalette));
        pulseChart.getChartView().setVisibility(View.INVISIBLE);

        ChartView chartView = (ChartView) findViewById(R.id.chartView);
        bpmChart = new BpmChart(0x7FE0400A, true);
        bpmChart.setChartView(chartView);
        bpmChart.initialiseView();
        int[] bpmPalette = new int[] { bpmChart.getColor() };
        chartView.getChart().setPalette(new ChartPalette(bpmPalette));
        bpmChart.getChartView().setVisibility(View.INVISIBLE);
        zoneText.hide();
        db = DBManager.open(this);
        // The flag is saved before HelpActivity opens, so help is shown automatically only on the
        // first run.
        if (!Settings.getBeenRun(this)) {
            Settings.saveBeenRun(this, true);
            Intent intent = new Intent();
            intent.setClass(this, HelpActivity.class);
            this.startActivity(intent);
        }
        enableZephyr = ((ToggleButton) findViewById(R.id.zephyrEnable));
        
        if (WrapZephyr.isAvailable()) {
            // The manager lives in static Heart state, so it is created once and reused by later
            // instances of this activity.
            if (Heart.zephyrManager == null) {
                Heart.zephyrManager = new WrapZephyr(this);
            }
            enableZephyr.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking the toggle either asks the system to turn Bluetooth on (answered in
                    // onActivityResult) or connects directly; unchecking stops the manager.
                    if (isChecked) {
                        if (!WrapZephyr.isBluetoothEnabled()) {
                            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                        } else {
                            connect();
                        }
                    } else {
                        Heart.zephyrManager.stop();
                    }
                }        
            });
        } else {
            enableZephyr.setEnabled(false);
            zephyrStatus.setText("Android 2+ bluetooth required");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings are re-read on every resume, so changes made in SettingsActivity apply on
        // return.
        animate = Settings.getAnimate(this);
        heartType = Settings.getHeartType(this);
        age = Settings.getAge(this);
        beep = Settings.getBeep(this);
        wakeLock.acquire();
        int labelColor;
        // Realistic hearts use white values on grey labels; other heart types use black on dark
        // grey.
        if (heartType == Settings.HEART_realistic) {
            fontColor = Color.WHITE;
            labelColor = Color.parseColor("#CCCCCC");
        } else {
            fontColor = Color.BLACK;
            labelColor = Color.parseColor("#555555");
        }
        // Resets to the slow animation for the possibly changed heart type before redrawing.
        setHeart(false);
        updateDisplay();
        bpmLabel.setTextColor(labelColor);
        aveBpmLabel.setTextColor(labelColor);
        maxBpmLabel.setTextColor(labelColor);
        // The zone scale is built from the maximum rate for the current age setting.
        zoneView.initialise(palette, solidPalette, false, Heart.getMaxHeartRate(age), 1.0f, zones);

        if (WrapZephyr.isAvailable()) {
            try {
                WrapBluetoothDevice pairing = WrapZephyr.getPairing();
                if (pairing != null) {
                    // Reconnects on resume unless the strap is already connected.
                    if (Heart.zephyrManager.getState() != WrapZephyr.CONNECTED) {
                        Heart.zephyrManager.initialise();
                        Heart.zephyrManager.connect(pairing.getAddress());
                    }
                    // usingZephyr switches updateBpmChart's last chart argument from 10 to 30.
                    usingZephyr = true;
                    handler.postDelayed(mUpdateBeatTask, 1000);
                } else {
                    zephyrStatus.setText("Not paired");
                }
            } catch (Exception e) {
                Log.e("AppService", "failed zephyr init", e);
            }
            // The toggle mirrors a link that is already up or coming up when the screen returns.
            if (Heart.zephyrManager.getState() == WrapZephyr.CONNECTED 
            || (Heart.zephyrManager.getState() == WrapZephyr.CONNECTING)) {
                enableZephyr.setChecked(true);    
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        wakeLock.release();
        // Only strap polling is removed here; the display loop ends on its own when updateDisplay
        // returns false.
        handler.removeCallbacks(mUpdateBeatTask);
    }

    /**
     * Picks one of four animations by speed and heart type. frameAnimation is re-read from the new
     * background because the old drawable is no longer shown.
     */
    private void setHeart(boolean fast) {
        if (fast) {
            if (heartType == Settings.HEART_realistic) {
                img.setBackgroundResource(R.drawable.realistic_anim_fast);
                frameAnimation = (AnimationDrawable) img.getBackground();
            } else {
                img.setBackgroundResource(R.drawable.symbolic_anim_fast);
                frameAnimation = (AnimationDrawable) img.getBackground();
            }
        } else {
            if (heartType == Settings.HEART_realistic) {
                img.setBackgroundResource(R.drawable.realistic_anim);
                frameAnimation = (AnimationDrawable) img.getBackground();
            } else {
                img.setBackgroundResource(R.drawable.symbolic_anim);
                frameAnimation = (AnimationDrawable) img.getBackground();
            }
        }
    }

    /**
     * The activity's own ViewFactory builds a black, full-size, centred image view.
     */
    public View makeView() {
        ImageView i = new ImageView(this);
        i.setBackgroundColor(Color.BLACK);
        i.setScaleType(ImageView.ScaleType.CENTER);
        i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return i;
    }

    /**
     * Refreshes every rate view from Heart's static state. It returns whether the 100 ms loop in
     * mUpdateTimeTask should keep running.
     */
    private final boolean updateDisplay() {
        int currentBpm = Heart.currentBeatsPerMinute;
        int zoneIndex = Heart.getZoneIndex(age, currentBpm);
        updateBpmChart(zoneIndex, Heart.recentBeats, Heart.pointer);
        // Elapsed milliseconds become seconds for the pulse chart, so 1500 becomes 1.5.
        double elapsed = (double) Heart.getElapsed() / 1000D;
        int color = Color.WHITE;
        // Realistic hearts draw the pulse in white; other types use the solid colour of the
        // current zone.
        if (heartType != Settings.HEART_realistic) {
            color = solidPalette[zoneIndex];
        }
        int progressColor = solidPalette[zoneIndex];
        // The last argument is true only while a non-zero rate is known.
        arc.setProgress(Heart.getElapsed(), progressColor, currentBpm != 0);
        // With animation off, the loop keeps running without drawing the pulse while the latest
        // beat is under 2 s old. After that, the pulse chart's answer decides.
        if (!animate) {
            Beat lastBeat = Heart.recentBeats[Heart.pointer];
            if (lastBeat != null) {
                if (lastBeat.time > System.currentTimeMillis() - 2000) {
                    return true;
                }
            }
        }
        return pulseChart.updateChart(Heart.recentBeats, Heart.pointer, elapsed, color);
    }

    /**
     * Both start true because onCreate leaves every panel hidden. The flags let the show and hide
     * methods run only when visibility actually changes.
     */
    private boolean hidingTop      = true;
    private boolean hidingBottom   = true;

    private final void showTop() {
        bpmLabel.setVisibility(View.VISIBLE);
        aveBpmLabel.setVisibility(View.VISIBLE);
        maxBpmLabel.setVisibility(View.VISIBLE);
        zoneView.setVisibility(View.VISIBLE);

        bpmText.show();
        aveBpmText.show();
        maxBpmText.show();
        hidingTop = false;
    }

    private final void showBottom() {
        instruct.setVisibility(View.INVISIBLE);
        zoneText.show();
        bpmChart.getChartView().setVisibility(View.VISIBLE);
        hidingBottom = false;
    }

    private final void hideTop() {
        bpmLabel.setVisibility(View.INVISIBLE);
        aveBpmLabel.setVisibility(View.INVISIBLE);
        maxBpmLabel.setVisibility(View.INVISIBLE);
        zoneView.setVisibility(View.INVISIBLE);

        bpmText.hide();
        aveBpmText.hide();
        maxBpmText.hide();
        hidingTop = true;
    }

    private final void hideBottom() {
        instruct.setVisibility(View.VISIBLE);
        zoneText.hide();
        bpmChart.getChartView().setVisibility(View.INVISIBLE);
        hidingBottom = true;
    }

    /**
     * A non-zero current rate shows and fills the top panel and the zone. The bottom panel follows
     * whether bpmChart still has bars to draw. A zero rate hides both panels.
     */
    private final void updateBpmChart(int zoneIndex, Beat[] beatArray, int pointer) {
        if (Heart.currentBeatsPerMinute > 0) {
            if (hidingTop) {
                showTop();
            }
            bpmText.updateValue(Heart.currentBeatsPerMinute, fontColor);
            aveBpmText.updateValue((int) Heart.aveBeatsPerMinute, fontColor);
            maxBpmText.updateValue(Heart.maxBeatsPerMinute, fontColor);

            zoneText.updateZone(zoneIndex, Color.BLACK);
            zoneView.setBpm(Heart.currentBeatsPerMinute, zoneIndex);

            boolean barsUpdating = bpmChart.updateChart(beatArray, pointer, palette[zoneIndex], usingZephyr ? 30 : 10);
            if (!barsUpdating) {
                if (!hidingBottom) {
                    hideBottom();
                }
            } else {
                if (hidingBottom) {
                    showBottom();
                }
            }
        } else {
            if (!hidingTop) {
                hideTop();
            }
            if (!hidingBottom) {
                hideBottom();
            }
        }
    }

    /**
     * Heart.beat records the tap. Beep, animation and pulse happen only when it returns true, and
     * previous is updated either way.
     */
    protected void beat() {
        if (Heart.beat(db)) {
            if (beep) {
                playBeep();
            }
            if (animate) {
                startHeartAnimation();
            }
            startPulseChart();
        }
        previous = Heart.currentBeatsPerMinute;
    }
    
    /**
     * Same flow as beat, but with the rate reported by the strap rather than one worked out from
     * taps.
     */
    protected void beatZephyr(int bpm) {
        if (Heart.beat(db, bpm)) {
            if (beep) {
                playBeep();
            }
            if (animate) {
                startHeartAnimation();
            }
            startPulseChart();
        }
        previous = Heart.currentBeatsPerMinute;
    }

    private final void playBeep() {
        try {
            // Rewinding first lets a beep that is still playing restart at each new beat.
            mp.seekTo(0);
            mp.start();
        } catch (Exception e) {
            Log.e("HeartRate", "couldnt open beep", e);
        }
    }

    /**
     * Swaps animations only on crossing the limit. With previous 125 and current 140 it switches
     * to fast; with 140 and 140 nothing happens, so the fast animation keeps running. Below the
     * limit the slow animation restarts on every beat.
     */
    private final void startHeartAnimation() {
        if (Heart.currentBeatsPerMinute >= FAST_BEAT_LIMIT) {
            if (previous <= FAST_BEAT_LIMIT) {
                frameAnimation.stop();
                setHeart(true);
                frameAnimation.start();
            }
        } else {
            if (previous >= FAST_BEAT_LIMIT) {
                frameAnimation.stop();
                setHeart(false);
                frameAnimation.start();
            } else {
                frameAnimation.stop();
                frameAnimation.start();
            }
        }
    }

    protected void startPulseChart() {
        if (!pulsing) {
            pulsing = true;
            if (animate) {
                pulseChart.getChartView().setVisibility(View.VISIBLE);
            }
            // Clearing pending callbacks first ensures only one copy of the loop is queued.
            handler.removeCallbacks(mUpdateTimeTask);
            handler.postDelayed(mUpdateTimeTask, 100);
            // The chart is made visible only with animation on, but the loop runs regardless.
            Log.i("HeartRate", "Started Pulsing");
        }
    }

    protected final CustomTextSwitcher setUp(int viewId, ViewFactory viewFactory, boolean animate) {
        TextSwitcher view = (TextSwitcher) this.findViewById(viewId);
        // The existing children are removed first because a TextSwitcher takes only two, and
        // setFactory adds two views built by the factory.
        view.removeAllViews();
        view.setFactory(viewFactory);
        return new CustomTextSwitcher(view, upIn, upOut, downIn, downOut, animate);
    }

    protected final ZoneTextSwitcher setUpZone(int viewId, ViewFactory viewFactory, boolean animate) {
        TextSwitcher view = (TextSwitcher) this.findViewById(viewId);
        view.removeAllViews();
        view.setFactory(viewFactory);
        return new ZoneTextSwitcher(view, upIn, upOut, downIn, downOut, animate, zones);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        Intent intent;
        switch (item.getItemId()) {
            case R.id.settings:
                intent = new Intent();
                intent.setClass(this, SettingsActivity.class);
                this.startActivity(intent);
                break;
            case R.id.help:
                intent = new Intent();
                intent.setClass(this, HelpActivity.class);
                this.startActivity(intent);
                break;
            case R.id.history:
                intent = new Intent();
                intent.setClass(this, ReadingsListActivity.class);
                this.startActivity(intent);
                break;
            case R.id.moreApps:
                MoreAppsDialog.makeDialog(this);
                break;
            default:
                // Unknown items return false so the framework can handle them.
                result = false;
        }
        return result;
    }

    /**
     * Null-checked because the manager is created only when WrapZephyr is available.
     */
    protected void doneWithZephyr() {
        if (Heart.zephyrManager != null) {
            Heart.zephyrManager.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mp.release();
        try {
            fastBeep.close();
        } catch (IOException e) {
            Log.e("HeartRate", "couldnt close beep", e);
        }
    }

    /**
     * Connects to the stored paired device. Without one, it opens DeviceListActivity, and the
     * chosen address comes back through onActivityResult.
     */
    private void connect() {
        WrapBluetoothDevice pairing = WrapZephyr.getPairing();
        if (pairing != null) {
            Heart.zephyrManager.initialise();
            Heart.zephyrManager.connect(pairing.getAddress());
        } else {
            Intent serverIntent = new Intent(this, DeviceListActivity.class);
            startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                if (resultCode == Activity.RESULT_OK) {
                    // The chosen device's address comes back in the extras under
                    // DeviceListActivity.EXTRA_DEVICE_ADDRESS.
                    String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    connect(address);    
                }
                break;
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    connect();    
                } else {
                    Log.d("SettingsActivity", "BT not enabled");
                    Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
                    // Unchecking the toggle fires its listener, which stops the manager.
                    enableZephyr.setChecked(false);
                }
                break;
        }
    }

    /**
     * initialise comes before connect, in the same order as onResume and connect().
     */
    private void connect(String address) {
        Heart.zephyrManager.initialise();
        Heart.zephyrManager.connect(address);
    }
}
