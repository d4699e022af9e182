// Stand-in for the OpenVPN for Android library's ProfileManager, which no registry serves here:
// stopping the connected profile makes VpnStatus report the VPN inactive.
package de.blinkt.openvpn.core;

import android.content.Context;

public class ProfileManager
{
    public static void setConntectedVpnProfileDisconnected(Context context)
    {
        VpnStatus.vpnActive = false;
    }
}
