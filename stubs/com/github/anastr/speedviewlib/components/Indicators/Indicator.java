// Stand-in for the SpeedView library's Indicator, which no registry serves here: only the kinds of needle that the app names.
package com.github.anastr.speedviewlib.components.Indicators;

public abstract class Indicator
{
    public enum Indicators
    {
        SpindleIndicator
    }
}
