package dorrezo.common.app;

import android.app.Application;

public class ISnarkApplication extends Application
{

    public ISnarkApplication()
    {
        super();
    }

    @Override
    public void onCreate()
    {
    }

    @Override
    public void onTerminate()
    {
    }
}
