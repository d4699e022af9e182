package com.pelnevik.philippinesvpnfree;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen that the server name row of the tap-to-connect screen opens.
 */
public class TRAT_LocationList extends AppCompatActivity
{
}
