package com.pelnevik.philippinesvpnfree;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.trat.modal.TRAT_Modal_Servers;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;

/**
 * Pass-through screen: it connects or disconnects, then always hands over to TRAT_TapToConnect and
 * finishes.
 */
public class TRAT_VPN_Connection extends TRAT_Utill_Activity
{
    private TRAT_Modal_Servers server;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The autoConnection branch needs this server; without the extra it is null.
        server = getIntent().getParcelableExtra(TRAT_Modal_Servers.class.getCanonicalName());
        // False disconnects any connected profile; the stop button sends it that way.
        if (getIntent().getBooleanExtra("autoConnection", false))
        {
            VPNLaunchHelper.startOpenVpn(new VpnProfile(server.getHostName()), getApplicationContext());
            new WaitConnectionAsync().execute();
        }
        else
        {
            ProfileManager.setConntectedVpnProfileDisconnected(TRAT_VPN_Connection.this);
            openTapToConnect(false);
        }
    }

    /**
     * The server goes along only when connected; the next screen then shows the connected view.
     */
    private void openTapToConnect(boolean connected)
    {
        Intent i = new Intent(TRAT_VPN_Connection.this, TRAT_TapToConnect.class);
        if (connected)
        {
            i.putExtra(TRAT_Modal_Servers.class.getCanonicalName(), server);
        }
        startActivity(i);
        finish();
    }

    public class WaitConnectionAsync extends AsyncTask<Void, Void, Boolean>
    {
        @Override
        protected Boolean doInBackground(Void... voids)
        {
            // Polls every 500 ms up to 60 times, about 30 seconds, then reports whatever state the
            // VPN is in; an interrupt ends the wait early.
            for (int i = 0; i < 60 && !VpnStatus.isVPNActive(); i++)
            {
                try
                {
                    Thread.sleep(500);
                }
                catch (InterruptedException e)
                {
                    break;
                }
            }
            return VpnStatus.isVPNActive();
        }

        @Override
        protected void onPostExecute(Boolean connected)
        {
            // Only a successful connect records the server; a failed one leaves connectedServer as
            // it was.
            if (connected)
            {
                connectedServer = server;
            }
            openTapToConnect(connected);
        }
    }
}
