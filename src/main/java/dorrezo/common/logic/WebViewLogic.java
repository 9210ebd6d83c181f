/*
 * Rewrites HTML so that known image names point at local files, and makes a WebView hand certain
 * links to other apps. localizeHTML looks each image up in ApplicationLogic.getImages() and
 * splices in the file's URI. setupWebView installs a client that sends market:, tel: and mailto:
 * links to shouldWeOverrideUrlLoading. That method either starts an Intent from
 * ApplicationLogic.getActivity() or lets the WebView load the link itself.
 */
package dorrezo.common.logic;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.net.URI;

import jo.util.utils.obj.StringUtils;

public class WebViewLogic
{
  // Replaces every known image name containing a '.' with the URI of its local file
  public static String localizeHTML(String in_html)
  {
    // Null input gives null back, so callers can pass the result through unchanged.
    if(in_html == null)
      return(null);

    // Holds the HTML as it is rewritten; each key is searched in the text that earlier keys
    // already changed.
    String url = in_html;
    for(String key : ApplicationLogic.getImages().keySet())
    {
      if(key.indexOf('.') >= 0)
      {
        int i = url.indexOf(key);
        while(i >= 0)
        {
          String pre = url.substring(0, i);
          String post = url.substring(i + key.length());
          File image = ApplicationLogic.getImages().get(key);
          try
          {
            URI imgURI = image.toURI();
            String imgURL = imgURI.toASCIIString();
            url = pre + imgURL + post;
            System.out.println("'"+ key +"' -> '"+ imgURL +"'");
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          // The search resumes just after the inserted text, because url.length() - post.length()
          // equals i plus the URL length. A URI that itself contains the key therefore cannot loop
          // forever. If the conversion failed, url is unchanged and the search resumes just past
          // the key instead.
          i = url.indexOf(key, url.length() - post.length());
        }
      }
    }
    return(url);
  }

  public static void setupWebView(WebView in_wvResource)
  {
    in_wvResource.setWebViewClient(new WebViewClient()
    {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url)
      {
        // Returning true tells the WebView the link was handled by an Intent; anything else falls
        // back to the default handling.
        if(!shouldWeOverrideUrlLoading(view, url))
          return(super.shouldOverrideUrlLoading(view, url));
        return(true);
      }
    });
  }

  private static boolean shouldWeOverrideUrlLoading(WebView in_wv, String in_url)
  {
    if(in_url.startsWith("market://"))
    {
      // Both market: and tel: links go to a generic ACTION_VIEW Intent, which lets the system pick
      // the matching app.
      viewURL(in_wv, in_url);
      return(true);
    }
    if(in_url.startsWith("tel:"))
    {
      viewURL(in_wv, in_url);
      return(true);
    }
    if(in_url.startsWith("mailto:"))
    {
      mailTo(in_wv, in_url);
      return(true);
    }
    return(false);
  }

  private static void viewURL(WebView in_wvResource, String in_url)
  {
    Intent myIntent = new Intent(Intent.ACTION_VIEW);
    myIntent.setData(Uri.parse(in_url));
    ApplicationLogic.getActivity().startActivity(myIntent);
  }

  private static void mailTo(WebView in_wv, String in_url)
  {
    // Strips the seven characters of "mailto:", so a bare "mailto:" leaves an empty address and no
    // EXTRA_EMAIL is added below.
    String sendTo = in_url.substring(7);

    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");

    // The application title property becomes the mail subject.
    String subject = ApplicationLogic.getProperty(ApplicationLogic.APP_TITLE);
    shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
    if(!StringUtils.isTrivial(sendTo))
    {
      String[] to = { sendTo };
      shareIntent.putExtra(Intent.EXTRA_EMAIL, to);
    }

    Intent myIntent = Intent.createChooser(shareIntent, "Send eMail");
    if(myIntent != null)
      ApplicationLogic.getActivity().startActivity(myIntent);
  }
}
