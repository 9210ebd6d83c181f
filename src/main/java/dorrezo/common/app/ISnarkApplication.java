/*
 * Registers the raw xsnap resource as ApplicationLogic's data file source when the process starts,
 * before any activity loads data.
 */
package dorrezo.common.app;

import android.app.Application;

import dorrezo.common.logic.ApplicationLogic;

import usnapapps.uspicenhot.R;

public class ISnarkApplication extends Application
{

    public ISnarkApplication()
    {
        super();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        ApplicationLogic.setDataFileSource(getResources(), R.raw.xsnap);
    }

    @Override
    public void onTerminate()
    {
    }
}
