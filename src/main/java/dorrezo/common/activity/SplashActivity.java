/*
 * Shows the splash page in a WebView with OK disabled, then on a background thread waits for the
 * base activity's init thread, runs kill-switch and license checks, and enables OK once they pass.
 * Errors replace the page with a message instead. It then probes a few LAN hosts, and if one
 * answers, the WebView shows that host's listing. Opening an app folder there reloads the
 * application data from that host and reruns the checks. WebView and button changes are posted
 * through runOnUiThread because the checks run off the main thread.
 */
package dorrezo.common.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import java.net.URL;

import jo.util.utils.io.StreamUtils;

import dorrezo.common.logic.AlertLogic;
import dorrezo.common.logic.ApplicationLogic;
import dorrezo.common.logic.KillSwitchLogic;
import dorrezo.common.logic.LicenseLogic;
import dorrezo.common.logic.WebViewLogic;
import dorrezo.common.vending.licensing.AESObfuscator;
import dorrezo.common.vending.licensing.LicenseChecker;
import dorrezo.common.vending.licensing.LicenseCheckerCallback;
import dorrezo.common.vending.licensing.ServerManagedPolicy;

import usnapapps.uspicenhot.R;

public class SplashActivity extends BaseActivity implements View.OnClickListener
{
    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * Created only on the premium path of init2, so it stays null for free use, which onDestroy
     * allows for.
     */
    private LicenseChecker mChecker;
    private LicenseCheckerCallback mLicenseCheckerCallback;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        WebView html = (WebView)findViewById(R.id.splash_html);
        WebViewLogic.setupWebView(html);

        Button ok = (Button)findViewById(R.id.splash_ok_button);
        ok.setOnClickListener(this);
        // Stays disabled until appOK runs, so the user cannot leave the splash before the checks
        // pass.
        ok.setEnabled(false);

        loadSettings();

        // init blocks on a join and on network reads, so it gets its own thread instead of the
        // main thread.
        Thread initThread = new Thread("app_init") { public void run() { init(); }};
        initThread.start();
    }
    
    @Override
    protected void onDestroy() 
    {
        if(mChecker != null)
            mChecker.onDestroy();

    	super.onDestroy();
    }

    private void init()
    {
    	// Waits for mInitThread before checking anything, so init2 runs after that thread ends; an
    	// interrupt is only printed and init continues.
    	try { mInitThread.join(); } catch (InterruptedException e) { e.printStackTrace(); }

    	init2(false);
    	checkForLAN();
    }

    private void checkForLAN()
    {
        // Tries last octets 2 to 7 after the LAN_ADDRESS_BASE property, or its default, and stops
        // at the first host whose listing can be read. Each failure only prints a line, and if
        // none answers the splash page stays as it is.
        int ip = 2;
        for(; ip < 8; ip++)
        {
            final String addr  = "http://" + System.getProperty("LAN_ADDRESS_BASE", "192.168.1.") + ip + ":8080/SharedDocs/Shared%20Mobile/";
            try
            {
                URL url = new URL(addr);
                // The content is discarded; the read only proves the host answers, and any failure
                // jumps to the catch.
                StreamUtils.readStream(url.openStream());

                // Though a Thread, this is handed to runOnUiThread and never started, so run
                // executes on the main thread, where WebView calls must happen.
                Thread lanThread = new Thread("setup_lan1")
                {
                    public void run()
                    {
                        WebView html = (WebView)findViewById(R.id.splash_html);
                        html.setWebViewClient
                        (
                            new WebViewClient()
                            {
                                // Fires for every page the WebView starts, including the listing
                                // itself and later loadData pages; initFromLAN filters them and
                                // runs on a new thread because it reads from the network.
                                public void onPageStarted(WebView view, final String url, Bitmap favicon)
                                {
                                    Thread lanLoadThread = new Thread("setup_lan2")
                                    {
                                        public void run()
                                        {
                                            initFromLAN(url);
                                        }
                                    };

                                    lanLoadThread.start();
                                }
                            }
                        );

                        // The client is set before this load, so the listing's own start is
                        // already reported to it.
                        html.loadUrl(addr);
                    }
                };

                runOnUiThread(lanThread);

                break;
            }
            catch(Exception e)
            {
                System.err.println("no LAN at " + addr);
            }
        }
    }

    private void initFromLAN(String baseAddress)
    {
        try
        {
            // Pages shown through loadData, such as the Loading and error text, report a data: URL
            // and must not start another load.
            if(baseAddress.startsWith("data:"))
        		return;

        	if(baseAddress.endsWith("/"))
        		baseAddress = baseAddress.substring(0, baseAddress.length() - 1);

            // For example ".../Shared%20Mobile/uDemo/" loses its trailing slash, giving appName
            // "uDemo" and source ".../uDemo/app/xsnap.ods". The listing page gives
            // "Shared%20Mobile" and is skipped, as is any name not starting with "u".
            int lastSlash = baseAddress.lastIndexOf('/');
            String appName = baseAddress.substring(lastSlash + 1);

        	if("Shared%20Mobile".equals(appName))
        		return;

        	if(!appName.startsWith("u"))
        		return;

        	// Replaces the page with "Loading" and disables OK while the new data loads.
        	Thread loadingThread = new Thread("app_loading")
            {
                public void run()
                {
                    ((WebView)findViewById(R.id.splash_html)).loadData("Loading", "text/plain", "utf-8");
                	findViewById(R.id.splash_ok_button).setEnabled(false);
                }
            };
            runOnUiThread(loadingThread);        	
        	
            String xlsSource = baseAddress + "/app/xsnap.ods";
            // An exception from here or from init2 becomes an HTML page holding the exception text
            // and one stack frame per line.
            ApplicationLogic.init(this, xlsSource);

        	// Passing true makes appOK switch the page to the about asset once the checks pass
        	// again.
        	init2(true);
        }
        catch(Exception e)
        {
        	StringBuffer err = new StringBuffer("<html><body>");
        	err.append("<h1>" + e.toString() + "</h1><p>");
        	
        	StackTraceElement[] stes = e.getStackTrace();
        	for(StackTraceElement ste : stes)
        	{
        		err.append(ste.toString() + "<br/>");
        	}
        	
        	err.append("</p></body></html>");

        	appError(err.toString());
            e.printStackTrace();
        }
    }

    private void init2(final boolean initFromLAN)
    {
        // When killed, the formatted message is shown and OK is never enabled. In the limited case
        // a message box appears and the checks go on.
        if(KillSwitchLogic.isKillSwitch())
        {
    		final String killTime = KillSwitchLogic.getKillTime();
	
    		if(KillSwitchLogic.isKilled())
            {
        		appError(String.format(ApplicationLogic.getProperty("KILL_DEAD_MESSAGE"), killTime));
                return;
            }

            Thread notifyThread = new Thread("app_kill_notify")
            {
                public void run()
                {
                	AlertLogic.messageBox
                	(
                		SplashActivity.this,
                		ApplicationLogic.getProperty("KILL_LIMITED_TITLE"), 
                		String.format(ApplicationLogic.getProperty("KILL_LIMITED_MESSAGE"), killTime)
                	);
                }
            };

            runOnUiThread(notifyThread);
        }

        // The premium check is asynchronous: MyLicenseCheckerCallback later calls appOK or
        // appError. Free use goes straight to appOK.
        if(LicenseLogic.isPremium())
        {
    		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    		
    		mLicenseCheckerCallback = new MyLicenseCheckerCallback();
    		
    		mChecker = new LicenseChecker
    		(
    			this, 
    			new ServerManagedPolicy(this, new AESObfuscator(SALT, getPackageName(), deviceId)),
    			BASE64_PUBLIC_KEY
    		);
    	
    		mChecker.checkAccess(mLicenseCheckerCallback);
        }
        else
        {
        	appOK(initFromLAN);
        }
    }

    private void appOK(final boolean initFromLAN)
    {
        Thread okThread = new Thread("app_ok")
        {
            public void run()
            {
            	findViewById(R.id.splash_ok_button).setEnabled(true);
            	
            	// Only after a LAN reload does the about page replace the Loading text; the first
            	// pass keeps the splash page.
            	if(initFromLAN)
            		((WebView)findViewById(R.id.splash_html)).loadUrl("file:///android_asset/about.htm");
            }
        };

        runOnUiThread(okThread);
    }

    private void appError(final String msg)
    {
    	System.err.println(msg);
    	
    	Thread errorThread = new Thread("app_err")
        {
            public void run()
            {
            	WebView html = (WebView)findViewById(R.id.splash_html);

            	String contentType = "text/plain";
            	// Messages starting with "<html>", such as the stack-trace page from initFromLAN,
            	// render as HTML; others, such as "Application not licensed", render as plain
            	// text.
            	if(msg.startsWith("<html>"))
            		contentType = "text/html";
            	
            	html.loadData(msg, contentType, "utf-8");
            }
        };
    	
        runOnUiThread(errorThread);
    }

    private void loadSettings()
    {
		((WebView)findViewById(R.id.splash_html)).loadUrl("file:///android_asset/splash.htm");
    }

    public void onClick(View v)
    {
        // OK is enabled only by appOK, so this is reached only after the checks pass.
        switchTo(SnapshotActivity.class);
    }

    @Override protected String getTitleID() { return null; }
    @Override protected String getTitleColorID() { return null; }

	/**
	 * Each method returns without touching the UI once the activity is finishing.
	 */
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback
	{
	    public void allow()
	    {
	        if (isFinishing())
	        {
	            // Don't update UI if Activity is finishing.
	            return;
	        }

	        appOK(false);
	    }

	    public void dontAllow()
	    {
	        if (isFinishing())
	        {
	            // Don't update UI if Activity is finishing.
	            return;
	        }
	        
	        appError("Application not licensed");
	        // Shows dialog id 0 after the error text is posted.
	        showDialog(0);
	    }

	    public void applicationError(ApplicationErrorCode errorCode) 
	    {
	        if (isFinishing())
	        {
	            // Don't update UI if Activity is finishing.
	            return;
	        }
	        
	        appError("License error: " + errorCode.toString());            
	    }
	}

}
