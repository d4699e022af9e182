package com.pelnevik.philippinesvpnfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.anastr.speedviewlib.ImageSpeedometer;
import com.trat.db.TRAT_DBHelper;
import com.trat.modal.TRAT_Modal_Servers;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Drives TRAT_TapToConnect and TRAT_VPN_Connection against the OpenVPN stubs, where the VPN state
 * is only a flag.
 */
@RunWith(RobolectricTestRunner.class)
public class TRAT_TapToConnectTest
{
    private static final String EXTRA = TRAT_Modal_Servers.class.getCanonicalName();
    private final Application app = RuntimeEnvironment.getApplication();
    private final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void setUp()
    {
        // Static and stub state outlive each test, so both are reset; AsyncTasks wait on a paused
        // executor until runAll.
        TRAT_Utill_Activity.connectedServer = null;
        ProfileManager.setConntectedVpnProfileDisconnected(app);
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    private void addServers(String values)
    {
        try (TRAT_DBHelper db = new TRAT_DBHelper(app))
        {
            db.getWritableDatabase().execSQL("INSERT INTO servers VALUES " + values);
        }
    }

    private void addServers()
    {
        // Philippines has two rows at its top quality 2, so either ph1 or ph2 may be chosen; ph3
        // ranks lower and jp1 has the higher 3 but another country.
        addServers("('ph1', 'Philippines', 'PH', 1000, 2), ('ph2', 'Philippines', 'PH', 2000, 2), "
                + "('ph3', 'Philippines', 'PH', 3000, 1), ('jp1', 'Japan', 'JP', 4000, 3)");
    }

    private TRAT_TapToConnect open(Intent intent)
    {
        return Robolectric.buildActivity(TRAT_TapToConnect.class, intent).setup().get();
    }

    private TRAT_TapToConnect openWith(TRAT_Modal_Servers server)
    {
        return open(new Intent(app, TRAT_TapToConnect.class).putExtra(EXTRA, server));
    }

    /**
     * Consumes the next started intent; fails if no activity was started.
     */
    private Intent started(Activity activity, Class<?> expected)
    {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private TRAT_TapToConnect runVpnConnection(Intent intent)
    {
        // The AsyncTask runs only on runAll, and its onPostExecute only after the main looper
        // idles.
        Activity connection = Robolectric.buildActivity(TRAT_VPN_Connection.class, intent).setup().get();
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(connection.isFinishing());
        Intent next = started(connection, TRAT_TapToConnect.class);
        // The server extra is passed on exactly when the VPN came up.
        assertEquals(VpnStatus.isVPNActive(), next.hasExtra(EXTRA));
        return open(next);
    }

    private String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shown(Activity activity, int id)
    {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void assertConnectedView(Activity activity, String country)
    {
        assertEquals(country, text(activity, R.id.tv_country));
        assertTrue(shown(activity, R.id.btn_tap_stop) && shown(activity, R.id.layout_speed));
        assertFalse(shown(activity, R.id.btn_tap_connect));
        assertEquals(R.drawable.img_connected, statusImage(activity));
    }

    private void assertDisconnectedView(Activity activity)
    {
        assertEquals("Fastest Server", text(activity, R.id.tv_country));
        assertTrue(shown(activity, R.id.btn_tap_connect));
        assertFalse(shown(activity, R.id.btn_tap_stop) || shown(activity, R.id.layout_speed));
        assertEquals(R.drawable.img_disconnected, statusImage(activity));
    }

    private int statusImage(Activity activity)
    {
        // Resource id that the status image's drawable was created from.
        return shadowOf(((ImageView) activity.findViewById(R.id.img_status)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void launcherStartsTapToConnectDisconnected()
    {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(TRAT_TapToConnect.class.getName(), launch.getComponent().getClassName());
        assertDisconnectedView(open(launch));
    }

    @Test
    public void serverExtraShowsConnectedViewWithCountryName()
    {
        // The label follows the country code, not the parcelled long name: PH shows Philippines,
        // while the unknown XX falls back to the long name.
        assertConnectedView(openWith(new TRAT_Modal_Servers("ph1", "Republic of the Philippines", "PH", "1000")), "Philippines");
        assertConnectedView(openWith(new TRAT_Modal_Servers("xx1", "Nowhere", "XX", "1000")), "Nowhere");
    }

    @Test
    public void connectedServerWithoutActiveVpnShowsDisconnectedView()
    {
        // connectedServer alone is not enough; the VPN must also be active.
        TRAT_Utill_Activity.connectedServer = new TRAT_Modal_Servers("ph1", "Philippines", "PH", "1000");
        assertDisconnectedView(open(new Intent(app, TRAT_TapToConnect.class)));
    }

    @Test
    public void tapConnectStartsVpnWithBestPhilippinesServer()
    {
        addServers();
        TRAT_TapToConnect activity = open(new Intent(app, TRAT_TapToConnect.class));
        activity.findViewById(R.id.btn_tap_connect).performClick();
        Intent intent = started(activity, TRAT_VPN_Connection.class);
        TRAT_Modal_Servers server = intent.getParcelableExtra(EXTRA);
        assertTrue(Arrays.asList("ph1", "ph2").contains(server.getHostName()));
        assertEquals("PH", server.getCountryShort());
        // Both fastConnection and autoConnection must be set.
        assertTrue(intent.getBooleanExtra("fastConnection", false) && intent.getBooleanExtra("autoConnection", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapConnectUsesSavedCountryElsePhilippines()
    {
        addServers();
        // A saved country with no rows falls back to Philippines.
        String[] saved = {"Japan", "Nowhere"};
        String[] expected = {"JP", "PH"};
        for (int i = 0; i < saved.length; i++)
        {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("default_country", saved[i]).commit();
            TRAT_TapToConnect activity = open(new Intent(app, TRAT_TapToConnect.class));
            activity.findViewById(R.id.btn_tap_connect).performClick();
            TRAT_Modal_Servers server = started(activity, TRAT_VPN_Connection.class).getParcelableExtra(EXTRA);
            assertEquals(expected[i], server.getCountryShort());
        }
    }

    @Test
    public void tapConnectWithoutPhilippinesServerStartsNothing()
    {
        // With only Japan rows, a tap starts nothing and the screen stays open.
        addServers("('jp1', 'Japan', 'JP', 4000, 3)");
        TRAT_TapToConnect activity = open(new Intent(app, TRAT_TapToConnect.class));
        activity.findViewById(R.id.btn_tap_connect).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tapStopStartsVpnConnectionToDisconnect()
    {
        TRAT_TapToConnect activity = openWith(new TRAT_Modal_Servers("ph2", "Philippines", "PH", "2000"));
        activity.findViewById(R.id.btn_tap_stop).performClick();
        Intent intent = started(activity, TRAT_VPN_Connection.class);
        assertEquals("ph2", ((TRAT_Modal_Servers) intent.getParcelableExtra(EXTRA)).getHostName());
        // The default is true, so false proves the extra was set.
        assertFalse(intent.getBooleanExtra("autoConnection", true));
    }

    @Test
    public void trafficUpdatesSpeedsOnlyWhileConnected()
    {
        TRAT_Modal_Servers server = new TRAT_Modal_Servers("ph1", "Philippines", "PH", "1000");
        TRAT_Utill_Activity.connectedServer = server;
        TRAT_TapToConnect activity = openWith(server);
        Intent traffic = new Intent("traffic_action").putExtra("download_session", "12.5 kB")
                .putExtra("upload_session", "3.0 kB").putExtra("upload_all", "7.0 kB");
        app.sendBroadcast(traffic);
        shadowOf(Looper.getMainLooper()).idle();
        // Before the VPN is active, the broadcast is ignored and the field stays empty.
        assertEquals("", text(activity, R.id.tv_download_speed));

        VPNLaunchHelper.startOpenVpn(new VpnProfile("ph1"), app);
        app.sendBroadcast(traffic);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12.5 kB", text(activity, R.id.tv_download_speed));
        assertEquals("3.0 kB", text(activity, R.id.tv_upload_speed));
        // The dial gets 12 from 12.5 kB, so the fraction is dropped.
        assertEquals(12, ((ImageSpeedometer) activity.findViewById(R.id.speedView)).getSpeed(), 0);
    }

    @Test
    public void navigationOpensOtherScreensAndFinishes()
    {
        // 0 marks the system back key instead of a view.
        int[] views = {R.id.img_back, R.id.relative_servername, R.id.img_proxy, 0};
        Class<?>[] screens = {TRAT_MainActivity.class, TRAT_LocationList.class, TRAT_AppList.class, TRAT_MainActivity.class};
        for (int i = 0; i < views.length; i++)
        {
            TRAT_TapToConnect activity = open(new Intent(app, TRAT_TapToConnect.class));
            if (views[i] == 0)
            {
                activity.onBackPressed();
            }
            else
            {
                activity.findViewById(views[i]).performClick();
            }
            started(activity, screens[i]);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void connectThenStopThroughVpnConnection()
    {
        addServers();
        TRAT_TapToConnect activity = open(new Intent(app, TRAT_TapToConnect.class));
        activity.findViewById(R.id.btn_tap_connect).performClick();
        TRAT_TapToConnect connected = runVpnConnection(started(activity, TRAT_VPN_Connection.class));
        assertTrue(VpnStatus.isVPNActive());
        assertTrue(Arrays.asList("ph1", "ph2").contains(TRAT_Utill_Activity.connectedServer.getHostName()));
        assertConnectedView(connected, "Philippines");
        // A fresh launch also shows connected, since connectedServer and the active VPN both
        // persist.
        assertConnectedView(open(new Intent(app, TRAT_TapToConnect.class)), "Philippines");

        connected.findViewById(R.id.btn_tap_stop).performClick();
        TRAT_TapToConnect stopped = runVpnConnection(started(connected, TRAT_VPN_Connection.class));
        // Stop goes through the same activity without autoConnection, which disconnects.
        assertFalse(VpnStatus.isVPNActive());
        assertDisconnectedView(stopped);
    }
}
