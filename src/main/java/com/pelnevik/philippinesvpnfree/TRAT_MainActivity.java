package com.pelnevik.philippinesvpnfree;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Target of both the back arrow and the back key on the tap-to-connect screen.
 */
public class TRAT_MainActivity extends AppCompatActivity
{
}
