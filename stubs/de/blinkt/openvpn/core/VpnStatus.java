// Stand-in for the OpenVPN for Android library's VpnStatus, which no registry serves here:
// the engine's state, active from a profile's start until the connected profile is stopped.
package de.blinkt.openvpn.core;

public class VpnStatus
{
    static volatile boolean vpnActive;

    public static boolean isVPNActive()
    {
        return vpnActive;
    }
}
