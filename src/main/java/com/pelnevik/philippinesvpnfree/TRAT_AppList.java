package com.pelnevik.philippinesvpnfree;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen that the proxy button of the tap-to-connect screen opens, per its tests.
 */
public class TRAT_AppList extends AppCompatActivity
{
}
