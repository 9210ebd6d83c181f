/*
 * Error screen shown after a failure: it displays oops.htm and a report button. Pressing the
 * button turns the crash last stored in ApplicationLogic into stack trace text and offers it
 * through a send chooser with a subject, body and email recipient, repeating them under several
 * extra keys. If launching the chooser fails, a message box shows the error.
 */
package dorrezo.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import dorrezo.common.logic.AlertLogic;
import dorrezo.common.logic.ApplicationLogic;
import dorrezo.common.logic.WebViewLogic;

import usnapapps.uspicenhot.R;

public class OopsActivity extends BaseActivity  implements View.OnClickListener
{
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oops);

		WebView html = (WebView)findViewById(R.id.oops_html);
		WebViewLogic.setupWebView(html);
		
		loadSettings();

		Button report = (Button)findViewById(R.id.oops_report);
		report.setOnClickListener(this);
	}
	
	private void loadSettings()
	{
		WebView html = (WebView)findViewById(R.id.oops_html);
		html.loadUrl("file:///android_asset/oops.htm");
	}

	@Override
	protected String getTitleID()
	{
		return ApplicationLogic.APP_TITLE;
	}
	@Override
	protected String getTitleColorID()
	{
		return ApplicationLogic.APP_TITLE_COLOR;
	}

	public void onClick(View view)
	{
		report();
	}
	private void report()
	{
		String title = ApplicationLogic.getProperty(ApplicationLogic.APP_TITLE)+": crash report";
		// Stored before switching here, as ForwardActivity does with setLastCrash.
		Throwable t = ApplicationLogic.getLastCrash();
		
        // The stack trace is printed into memory so it can be sent as text.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
        t.printStackTrace(ps);
        ps.flush();
        // Decoded with the platform default charset, the same one the PrintStream used to encode.
        String err = new String(baos.toByteArray());
        
	     try
	     {
	         Intent s = new Intent(Intent.ACTION_SEND);
	         s.setType("text/plain");   
	         s.putExtra(Intent.EXTRA_SUBJECT, title);
      	     s.putExtra(Intent.EXTRA_TEXT, err);   
	         s.putExtra(Intent.EXTRA_EMAIL, new String[] {"crash-report@mail.example"});   
	         // The same subject and text are repeated under other extra keys so receiving apps
	         // that read those keys also get them.
	         s.putExtra("sms_body", err); 
	         
	         s.putExtra("caption", title);
	         s.putExtra("description", err);   
	         s.putExtra("name", title);

	         // Lets the user pick the target app; the chooser title comes from SEND_FILE_TITLE.
	         Intent ss = Intent.createChooser(s, ApplicationLogic.getProperty(ApplicationLogic.SEND_FILE_TITLE));

	         if (ss != null)
	             startActivity(ss);
	     }
	     catch (Exception e)
	     {
	    	 // SEND_FILE_ERROR_MESSAGE is used as a format string and filled with the exception's
	    	 // message.
	    	 AlertLogic.messageBox(
	    			 OopsActivity.this,
	    			 ApplicationLogic.getProperty(ApplicationLogic.SEND_FILE_ERROR_TITLE),
	    			 String.format(
	    					 ApplicationLogic.getProperty(ApplicationLogic.SEND_FILE_ERROR_MESSAGE),
	    					 e.getLocalizedMessage()));
	        e.printStackTrace();
	     }
	}
}
