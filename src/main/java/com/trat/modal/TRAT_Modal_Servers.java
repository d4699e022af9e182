package com.trat.modal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelled as four strings in field order; the quality column is not carried.
 */
public class TRAT_Modal_Servers implements Parcelable
{
    private String hostName;
    private String countryLong;
    private String countryShort;
    /**
     * Held as text, though the table column is INTEGER.
     */
    private String speed;

    public TRAT_Modal_Servers(String hostName, String countryLong, String countryShort, String speed)
    {
        this.hostName = hostName;
        this.countryLong = countryLong;
        this.countryShort = countryShort;
        this.speed = speed;
    }

    protected TRAT_Modal_Servers(Parcel in)
    {
        // Reads in the order writeToParcel writes; the two must change together.
        this(in.readString(), in.readString(), in.readString(), in.readString());
    }

    public static final Creator<TRAT_Modal_Servers> CREATOR = new Creator<TRAT_Modal_Servers>()
    {
        @Override
        public TRAT_Modal_Servers createFromParcel(Parcel in)
        {
            return new TRAT_Modal_Servers(in);
        }

        @Override
        public TRAT_Modal_Servers[] newArray(int size)
        {
            return new TRAT_Modal_Servers[size];
        }
    };

    public String getHostName()
    {
        return hostName;
    }

    public String getCountryLong()
    {
        return countryLong;
    }

    public String getCountryShort()
    {
        return countryShort;
    }

    public String getSpeed()
    {
        return speed;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(hostName);
        dest.writeString(countryLong);
        dest.writeString(countryShort);
        dest.writeString(speed);
    }
}
