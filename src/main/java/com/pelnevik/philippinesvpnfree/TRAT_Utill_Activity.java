package com.pelnevik.philippinesvpnfree;

import androidx.appcompat.app.AppCompatActivity;

import com.trat.modal.TRAT_Modal_Servers;

public class TRAT_Utill_Activity extends AppCompatActivity
{
    /**
     * Static, so it outlives every activity; tests reset it to null before each run.
     */
    public static TRAT_Modal_Servers connectedServer;
}
