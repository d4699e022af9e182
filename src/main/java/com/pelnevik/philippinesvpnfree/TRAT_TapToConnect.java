/*
 * Shows one screen that starts and stops a VPN session and shows its live traffic. onCreate scales
 * each view from a 1080x1920 design to the real screen. It then picks a connected state (speed
 * panel and stop button shown, server row filled by setData) or a disconnected placeholder state.
 * Connect and stop both pass a server to TRAT_VPN_Connection and finish this screen. While the
 * screen lives, a receiver for "traffic_action" broadcasts updates the speed texts and the
 * speedometer. Most buttons and the back key first show the interstitial if it has loaded, and
 * move on only after it closes.
 */
package com.pelnevik.philippinesvpnfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.github.anastr.speedviewlib.ImageSpeedometer;
import com.github.anastr.speedviewlib.components.Indicators.Indicator;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.trat.db.TRAT_DBHelper;
import com.trat.modal.TRAT_Modal_Servers;
import com.trat.others.TRAT_All_Contries;
import com.trat.others.TRAT_PrefrenceHelper;

import de.blinkt.openvpn.core.VpnStatus;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

public class TRAT_TapToConnect extends AppCompatActivity
{
    private boolean statusConnection = false;
    private TRAT_VPN_Connection.WaitConnectionAsync obj_async;
    ImageView img_divider;
    ImageView img_flag,btn_tap_connect,btn_tap_stop;
    /**
     * Static, so it keeps its value across instances of this screen; setData, checkStatus and the
     * stop button all read it, and onCreate, removeCurrent and the Intent extra overwrite it.
     */
    public static TRAT_Modal_Servers currentServer;
    LinearLayout layout_speed;
    ImageView img_back,img_proxy,img_next;
    TRAT_DBHelper obj_db;
    Map<String, String> all_countries;
    ImageSpeedometer pointerSpeedometer;
    DisplayMetrics metrics;
    /**
     * Real screen size in pixels, used as the numerator in every size calculation in onCreate.
     */
    int screenwidth, screenheight;
    RelativeLayout relative_speed,relative_speedometter,relative_servername,relative_connect_status,relative_tap;
    TextView tv_upload_speed,tv_upload_text,tv_country;
    ImageView img_status;
    TextView tv_download_text,tv_download_speed,tv_toolbar,tv_upload_text1,tv_download_text1;
    Typeface typeface;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy, so traffic updates arrive
     * only while this instance exists.
     */
    private BroadcastReceiver trafficReceiver;
    /**
     * Created and set loading by loadInterstitial early in onCreate; every click handler that
     * reads it relies on that having run first.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trat_activity_tap_to_connect);
        // Keeps the display awake while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        // Loading is asynchronous, so isLoaded() stays false for a while and taps made before it
        // finishes skip the ad.
        loadInterstitial();
        typeface = Typeface.createFromAsset(getAssets(), "font.otf");
        pointerSpeedometer = findViewById(R.id.speedView);
        pointerSpeedometer.setImageSpeedometer(R.drawable.clock);
        // Hides the gauge's own number; the figures appear in tv_download_speed and
        // tv_upload_speed instead.
        pointerSpeedometer.setSpeedTextColor(Color.TRANSPARENT);
        pointerSpeedometer.setIndicator(Indicator.Indicators.SpindleIndicator);
        pointerSpeedometer.setIndicatorColor(Color.WHITE);
        btn_tap_connect = findViewById(R.id.btn_tap_connect);
        btn_tap_stop = findViewById(R.id.btn_tap_stop);
        img_divider = findViewById(R.id.img_divider);
        layout_speed = findViewById(R.id.layout_speed);
        img_proxy = findViewById(R.id.img_proxy);
        img_next = findViewById(R.id.img_next);
        img_flag = findViewById(R.id.img_flag);
        img_back = findViewById(R.id.img_back);
        tv_toolbar = findViewById(R.id.tv_toolbar);
        tv_country = findViewById(R.id.tv_country);
        tv_upload_speed = findViewById(R.id.tv_upload_speed);
        tv_upload_text = findViewById(R.id.tv_upload_text);
        tv_upload_text1 = findViewById(R.id.tv_upload_text1);
        img_status = findViewById(R.id.img_status);
        tv_download_speed = findViewById(R.id.tv_download_speed);
        tv_download_text = findViewById(R.id.tv_download_text);
        tv_download_text1 = findViewById(R.id.tv_download_text1);
        relative_speedometter = findViewById(R.id.relative_speedometter);
        relative_servername = findViewById(R.id.relative_servername);
        relative_speed = findViewById(R.id.relative_speed);
        relative_connect_status = findViewById(R.id.relative_connect_status);
        relative_tap = findViewById(R.id.relative_tap);
        tv_upload_speed.setTypeface(typeface);
        tv_download_speed.setTypeface(typeface);
        tv_country.setTypeface(typeface);
        tv_toolbar.setTypeface(typeface);
        tv_download_text.setTypeface(typeface);
        tv_upload_text.setTypeface(typeface);
        tv_download_text1.setTypeface(typeface);
        tv_upload_text1.setTypeface(typeface);
        // Each size is a design size scaled with integer division, truncating toward zero: on a
        // 720x1280 screen the divider is 7*720/1080 = 4 px wide and 177*1280/1920 = 118 px tall.
        // The casts depend on the parent type in the layout XML; a different parent type would
        // throw ClassCastException.
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) img_divider.getLayoutParams();
        params1.width = (7 * screenwidth) / 1080;
        params1.height = (177 * screenheight) / 1920;
        img_divider.setLayoutParams(params1);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        params2.width = (90 * screenwidth) / 1080;
        params2.height = (90 * screenheight) / 1920;
        img_back.setLayoutParams(params2);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) img_proxy.getLayoutParams();
        params3.width = (68 * screenwidth) / 1080;
        params3.height = (68 * screenheight) / 1920;
        img_proxy.setLayoutParams(params3);
        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) img_flag.getLayoutParams();
        params4.width = (143 * screenwidth) / 1080;
        params4.height = (143 * screenheight) / 1920;
        img_flag.setLayoutParams(params4);
        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) img_next.getLayoutParams();
        params5.width = (25 * screenwidth) / 1080;
        params5.height = (45 * screenheight) / 1920;
        img_next.setLayoutParams(params5);
        RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams) relative_servername.getLayoutParams();
        params6.width = (995 * screenwidth)/1080;
        params6.height = (164 * screenheight)/1920;
        // Top and bottom margins of 30 design pixels, scaled by height like the other vertical
        // sizes.
        params6.setMargins(0,(30* screenheight)/1920,0,(30* screenheight)/1920);
        relative_servername.setLayoutParams(params6);
        RelativeLayout.LayoutParams params7 = (RelativeLayout.LayoutParams) relative_speedometter.getLayoutParams();
        params7.width = (1000 * screenwidth)/1080;
        params7.height = (800* screenheight)/1920;
        relative_speedometter.setLayoutParams(params7);
        RelativeLayout.LayoutParams params8 = (RelativeLayout.LayoutParams) relative_speed.getLayoutParams();
        params8.width = (1000 * screenwidth)/1080;
        params8.height = (200* screenheight)/1920;
        relative_speed.setLayoutParams(params8);
        RelativeLayout.LayoutParams params9 = (RelativeLayout.LayoutParams) relative_connect_status.getLayoutParams();
        // Works out to the full screen width.
        params9.width = (1080 * screenwidth)/1080;
        params9.height = (267* screenheight)/1920;
        relative_connect_status.setLayoutParams(params9);
        RelativeLayout.LayoutParams params10 = (RelativeLayout.LayoutParams) img_status.getLayoutParams();
        params10.width = (701 * screenwidth)/1080;
        params10.height = (267* screenheight)/1920;
        img_status.setLayoutParams(params10);
        RelativeLayout.LayoutParams params11 = (RelativeLayout.LayoutParams) btn_tap_stop.getLayoutParams();
        params11.width = (701 * screenwidth)/1080;
        params11.height = (267* screenheight)/1920;
        btn_tap_stop.setLayoutParams(params11);
        RelativeLayout.LayoutParams params12 = (RelativeLayout.LayoutParams) btn_tap_connect.getLayoutParams();
        params12.width = (701 * screenwidth)/1080;
        params12.height = (267* screenheight)/1920;
        btn_tap_connect.setLayoutParams(params12);
        RelativeLayout.LayoutParams params13 = (RelativeLayout.LayoutParams) relative_tap.getLayoutParams();
        params13.width = (1000 * screenwidth)/1080;
        params13.height = (267* screenheight)/1920;
        relative_tap.setLayoutParams(params13);
        obj_db = new TRAT_DBHelper(TRAT_TapToConnect.this);
        // Maps a country short code to the display name that setData prefers.
        all_countries = TRAT_All_Contries.get_AllCountries();
        Log.e("country",""+all_countries.size());
        // Extras present means the caller passed a server; it is shown as connected without
        // calling checkStatus. If the extras hold no server, the views keep their layout defaults.
        if (getIntent().getExtras() != null)
        {
            currentServer = getIntent().getParcelableExtra(TRAT_Modal_Servers.class.getCanonicalName());
            if (currentServer != null)
            {
                layout_speed.setVisibility(View.VISIBLE);
                btn_tap_connect.setVisibility(View.GONE);
                btn_tap_stop.setVisibility(View.VISIBLE);
                setData();
            }
        }
        else
        {
            // Without extras the shared connectedServer is used. Because currentServer has just
            // been set to it, checkStatus here comes down to whether VpnStatus reports an active
            // VPN.
            if (TRAT_Utill_Activity.connectedServer != null)
            {
                currentServer = TRAT_Utill_Activity.connectedServer;
                if (checkStatus())
                {
                    layout_speed.setVisibility(View.VISIBLE);
                    btn_tap_connect.setVisibility(View.GONE);
                    btn_tap_stop.setVisibility(View.VISIBLE);
                    setData();
                }
                else
                {
                    // Placeholder state: no speed panel, connect button visible, generic logo and
                    // the disconnected image.
                    layout_speed.setVisibility(View.GONE);
                    btn_tap_connect.setVisibility(View.VISIBLE);
                    btn_tap_stop.setVisibility(View.GONE);
                    tv_country.setText("Fastest Server");
                    img_flag.setImageResource(R.drawable.server_logo);
                    img_status.setImageResource(R.drawable.img_disconnected);
                }
            }
            else
            {
                layout_speed.setVisibility(View.GONE);
                btn_tap_connect.setVisibility(View.VISIBLE);
                btn_tap_stop.setVisibility(View.GONE);
                tv_country.setText("Fastest Server");
                img_flag.setImageResource(R.drawable.server_logo);
                img_status.setImageResource(R.drawable.img_disconnected);
            }
        }
        // With a loaded ad, navigation waits for onAdClosed; otherwise it happens at once. Both
        // paths finish this screen.
        img_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(interstitialAd.isLoaded())
                {
                    interstitialAd.setAdListener(new AdListener()
                    {
                        @Override
                        public void onAdClosed() {
                            Intent i = new Intent(TRAT_TapToConnect.this, TRAT_MainActivity.class);
                            startActivity(i);
                            finish();
                        }
                    });
                    interstitialAd.show();
                }
                else
                {
                    Intent i = new Intent(TRAT_TapToConnect.this, TRAT_MainActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        });
        // Tapping the server row opens the location list, with the same ad gating as the back
        // icon.
        relative_servername.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(interstitialAd.isLoaded())
                {
                    interstitialAd.setAdListener(new AdListener()
                    {
                        @Override
                        public void onAdClosed() {
                            Intent i = new Intent(TRAT_TapToConnect.this, TRAT_LocationList.class);
                            startActivity(i);
                            finish();
                        }
                    });
                    interstitialAd.show();
                }
                else
                {
                    Intent i = new Intent(TRAT_TapToConnect.this, TRAT_LocationList.class);
                    startActivity(i);
                    finish();
                }
            }
        });
        // Opens the app list directly, with no ad step.
        img_proxy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TRAT_TapToConnect.this, TRAT_AppList.class);
                startActivity(i);
                finish();
            }
        });
        // Connect is the only button whose server lookup happens after the ad closes rather than
        // at tap time.
        btn_tap_connect.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(interstitialAd.isLoaded())
                {
                    interstitialAd.setAdListener(new AdListener()
                    {
                        @Override
                        public void onAdClosed() {
                            // getDefaultServer already falls back to the default country string.
                            // This second fallback covers a saved preferred country for which the
                            // database has no server. newConnecting ignores a null result.
                            TRAT_Modal_Servers server = getDefaultServer();
                            if (server != null)
                            {
                                newConnecting(server, true, true);
                            }
                            else
                            {
                                newConnecting(obj_db.getGoodRandomServer(getString(R.string.default_country)), true, true);
                            }
                        }
                    });
                    interstitialAd.show();
                }
                else
                {
                    TRAT_Modal_Servers server = getDefaultServer();
                    if (server != null)
                    {
                        newConnecting(server, true, true);
                    }
                    else
                    {
                        newConnecting(obj_db.getGoodRandomServer(getString(R.string.default_country)), true, true);
                    }
                }
            }
        });
        // Stopping goes through the same TRAT_VPN_Connection screen as connecting; only
        // autoConnection differs (false here, true for connect).
        btn_tap_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(interstitialAd.isLoaded())
                {
                    interstitialAd.setAdListener(new AdListener()
                    {
                        @Override
                        public void onAdClosed() {
                            disconnecting(currentServer, true, false);
                        }
                    });
                    interstitialAd.show();
                }
                else
                {
                    disconnecting(currentServer, true, false);
                }
            }
        });
        // Registered with no handler, so onReceive runs on the main thread and can update views
        // directly.
        trafficReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent) {
                receiveTraffic(context, intent);
            }
        };
        registerReceiver(this.trafficReceiver, new IntentFilter("traffic_action"));
    }

    /**
     * Callers must set currentServer to a non-null server first; this fills the flag, the country
     * name and the connected image.
     */
    public void setData()
    {
        // The flag drawable is named by the lower-case country code; "do" becomes "dom" because a
        // Java keyword cannot be used as a resource name.
        String flagCode = currentServer.getCountryShort().toLowerCase();
        if (flagCode.equals("do")) {
            flagCode = "dom";
        }
        // getIdentifier looks the drawable up by name at runtime and returns 0 when no drawable
        // has that name.
        int id = getResources().getIdentifier(flagCode, "drawable", getPackageName());
        img_flag.setImageResource(id);
        String countryName = "";
        // The map is keyed by the short code as the server returns it (not lower-cased); the
        // server's long name is used when the map has no entry.
        if (all_countries.get(currentServer.getCountryShort()) != null) {
            countryName = all_countries.get(currentServer.getCountryShort());
        } else {
            countryName = currentServer.getCountryLong();
        }
        tv_country.setText(countryName);
        // The speed string must parse as an int, or NumberFormatException is thrown. For example,
        // "1500000" gives 1500000/1048576 = 1.43051..., which becomes 1.431 after setScale.
        double speedBytes = Integer.parseInt(currentServer.getSpeed());
        BigDecimal speedDecimal = new BigDecimal((speedBytes / 1024) / 1024);

        // UP rounds away from zero, so any remainder past the third decimal raises that digit.
        speedDecimal = speedDecimal.setScale(3, RoundingMode.UP);
        double speedMb = speedDecimal.doubleValue();
        img_status.setImageResource(R.drawable.img_connected);
    }

    /**
     * Returns true only when both servers exist, their host names are equal, and VpnStatus reports
     * an active VPN; any null server gives false.
     */
    private boolean checkStatus()
    {
        if (currentServer != null && TRAT_Utill_Activity.connectedServer != null && TRAT_Utill_Activity.connectedServer.getHostName().equals(currentServer.getHostName()))
        {
            return VpnStatus.isVPNActive();
        } else
            return false;
    }

    private void receiveTraffic(Context context, Intent intent)
    {
        // Broadcasts are ignored unless the shown server is the live connection.
        if (checkStatus()) {
            String downloadText = intent.getStringExtra("download_session");
            tv_download_speed.setText(downloadText);
            tv_upload_speed.setText(intent.getStringExtra("upload_session"));
            // Expects text ending in a two-character unit, with a number before it. For example,
            // "12.5 KB" loses "KB", then its space, leaving "12.5", which the cast truncates to 12
            // on the needle. The unit is discarded, so the needle shows the raw number whatever
            // the unit.
            String trimmed = downloadText.substring(0, downloadText.length() - 2);
            String speedValue = trimmed.replace(" ", "");
            Log.e("downlo",""+speedValue);
            pointerSpeedometer.speedTo((int)Float.parseFloat(speedValue));
        }
    }

    /**
     * The saved preferred country wins; otherwise the default_country string resource is used. The
     * result can be null when the database has no matching server.
     */
    public TRAT_Modal_Servers getDefaultServer()
    {
        TRAT_PrefrenceHelper prefs_helper = new TRAT_PrefrenceHelper(TRAT_TapToConnect.this);
        String default_country = prefs_helper.getDefaultCountry();
        return (default_country != null) ? (obj_db.getGoodRandomServer(default_country)) : (obj_db.getGoodRandomServer(getString(R.string.default_country)));
    }

    /**
     * A null server does nothing, so the screen stays as it is.
     */
    public void newConnecting(TRAT_Modal_Servers server, boolean fastConnection, boolean autoConnection)
    {
        if (server != null)
        {
            Intent myIntent = new Intent(TRAT_TapToConnect.this, TRAT_VPN_Connection.class);
            // Uses the same key onCreate reads, so a screen started with this Intent can read the
            // server back.
            myIntent.putExtra(TRAT_Modal_Servers.class.getCanonicalName(), server);
            myIntent.putExtra("fastConnection", fastConnection);
            myIntent.putExtra("autoConnection", autoConnection);
            startActivity(myIntent);
            finish();
            // finish() does not destroy the activity at once, so the views can still be updated
            // here; they are reset to match connectedServer.
            removeCurrent();
        }
    }

    /**
     * Same three-way choice as the no-extras branch of onCreate: connected, or one of two
     * identical placeholder states.
     */
    public void removeCurrent()
    {
        // Hides the panel before branching; the connected branch shows it again.
        layout_speed.setVisibility(View.GONE);
        if (TRAT_Utill_Activity.connectedServer != null)
        {
            currentServer = TRAT_Utill_Activity.connectedServer;
            if (checkStatus())
            {
                layout_speed.setVisibility(View.VISIBLE);
                btn_tap_connect.setVisibility(View.GONE);
                btn_tap_stop.setVisibility(View.VISIBLE);
                setData();
            }
            else
            {
                layout_speed.setVisibility(View.GONE);
                btn_tap_connect.setVisibility(View.VISIBLE);
                btn_tap_stop.setVisibility(View.GONE);
                tv_country.setText("Fastest Server");
                img_flag.setImageResource(R.drawable.server_logo);
                img_status.setImageResource(R.drawable.img_disconnected);
            }
        }
        else
        {
            layout_speed.setVisibility(View.GONE);
            btn_tap_connect.setVisibility(View.VISIBLE);
            btn_tap_stop.setVisibility(View.GONE);
            tv_country.setText("Fastest Server");
            img_flag.setImageResource(R.drawable.server_logo);
            img_status.setImageResource(R.drawable.img_disconnected);
        }
    }

    /**
     * Builds the same Intent as newConnecting but does not reset the widgets afterward; a null
     * server leaves the screen unchanged.
     */
    public void disconnecting(TRAT_Modal_Servers server, boolean fastConnection, boolean autoConnection) {
        if (server != null)
        {
            Intent myIntent = new Intent(TRAT_TapToConnect.this, TRAT_VPN_Connection.class);
            myIntent.putExtra(TRAT_Modal_Servers.class.getCanonicalName(), server);
            myIntent.putExtra("fastConnection", fastConnection);
            myIntent.putExtra("autoConnection", autoConnection);
            startActivity(myIntent);
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Matches the registration in onCreate; the null check covers an onCreate that failed
        // before the receiver was created.
        if (trafficReceiver != null)
        {
            unregisterReceiver(trafficReceiver);
        }
    }

    @Override
    public void onBackPressed()
    {
        // With a loaded ad, super is not called; the main screen opens only when the ad closes.
        if(interstitialAd.isLoaded())
        {
            interstitialAd.setAdListener(new AdListener()
            {
                @Override
                public void onAdClosed() {
                    Intent intent = new Intent(TRAT_TapToConnect.this,TRAT_MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            interstitialAd.show();
        }
        else
        {
            // super.onBackPressed() normally finishes this activity; the main screen is still
            // started explicitly afterward.
            super.onBackPressed();
            Intent intent = new Intent(TRAT_TapToConnect.this,TRAT_MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Builds the ad from the fullscreen_id unit and a request from ConsentSDK.getAdRequest; the
     * click handlers later check isLoaded() before showing it.
     */
    private void loadInterstitial()
    {
        interstitialAd = new InterstitialAd(TRAT_TapToConnect.this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(TRAT_TapToConnect.this));
    }
}
