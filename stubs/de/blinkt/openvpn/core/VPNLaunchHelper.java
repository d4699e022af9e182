// Stand-in for the OpenVPN for Android library's VPNLaunchHelper, which no registry serves here:
// it opens no tunnel, it only makes VpnStatus report the VPN active.
package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;

public class VPNLaunchHelper
{
    public static void startOpenVpn(VpnProfile startprofile, Context context)
    {
        VpnStatus.vpnActive = true;
    }
}
