// Stand-in for the OpenVPN for Android library's VpnProfile (de.blinkt.openvpn), which no registry serves here:
// a named profile, nothing more.
package de.blinkt.openvpn;

public class VpnProfile
{
    public String mName;

    public VpnProfile(String name)
    {
        mName = name;
    }
}
