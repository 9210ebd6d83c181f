package dorrezo.common.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import dorrezo.common.logic.CameraLogic;

import usnapapps.uspicenhot.R;

/**
 * Plays the user and the device for the tests: starts screens as Android does, waits for the app's
 * threads, and hands the camera's jpeg callback a picture.
 */
public class AppDriver
{
	/** Joins the app's worker threads, then runs what they posted to the UI thread. */
	public static void settle() throws InterruptedException
	{
		for (int pass = 0; pass < 4; pass++)
		{
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t != Thread.currentThread() && t.getName().matches("app_init|setup_lan2|.* init|Thread-\\d+"))
					t.join(10000);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static <T extends Activity> ActivityController<T> start(Class<T> activity, Intent intent) throws InterruptedException
	{
		ActivityController<T> a = Robolectric.buildActivity(activity, intent).setup();
		settle();
		return a;
	}

	/** Starts the screen that from asked for last. */
	public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> activity) throws InterruptedException
	{
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!intent.getComponent().getClassName().equals(activity.getName()))
			throw new AssertionError("opened " + intent.getComponent().getClassName());
		return start(activity, intent);
	}

	public static SplashActivity splash() throws InterruptedException
	{
		return start(SplashActivity.class, null).get();
	}

	public static ActivityController<SnapshotActivity> snapshot() throws InterruptedException
	{
		SplashActivity splash = splash();
		splash.findViewById(R.id.splash_ok_button).performClick();
		return next(splash, SnapshotActivity.class);
	}

	/** Presses the button and hands the jpeg callback the picture; the report screen opens. */
	public static ReportActivity picture(ActivityController<SnapshotActivity> controller, int button, byte[] jpeg) throws InterruptedException
	{
		SnapshotActivity snapshot = controller.pause().resume().get();
		snapshot.findViewById(button).performClick();
		Camera camera = CameraLogic.getCamera();
		Camera.PictureCallback cb = ReflectionHelpers.getField(camera, "mJpegCallback");
		cb.onPictureTaken(jpeg, camera);
		return next(snapshot, ReportActivity.class).get();
	}

	/** Writes the sheet to external storage, the app's debug path. */
	public static void debugSheet(String[][] textRows, String tabs, String... dropKeys) throws IOException
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "xsnap.ods"));
		out.write(sheet(textRows, tabs, dropKeys));
		out.close();
	}

	/**
	 * The bundled spreadsheet with these rows added at the end of the Text tab, these tabs added
	 * after the others and the rows of these keys made comments.
	 */
	public static byte[] sheet(String[][] textRows, String tabs, String... dropKeys) throws IOException
	{
		StringBuilder rows = new StringBuilder();
		for (String[] r : textRows)
			rows.append(row(r));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipInputStream in = new ZipInputStream(new FileInputStream("src/main/res/raw/xsnap.ods"));
		ZipOutputStream out = new ZipOutputStream(bytes);
		for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry())
		{
			byte[] data = in.readAllBytes();
			if (e.getName().equals("content.xml"))
			{
				String content = new String(data, "UTF-8").replaceFirst("</table:table>", rows + "</table:table>")
					.replace("</office:spreadsheet>", tabs + "</office:spreadsheet>");
				for (String key : dropKeys)
					content = content.replace("<text:p>" + key + "</text:p>", "<text:p>#" + key + "</text:p>");
				data = content.getBytes("UTF-8");
			}
			out.putNextEntry(new ZipEntry(e.getName()));
			out.write(data);
		}
		in.close();
		out.close();
		return bytes.toByteArray();
	}

	public static String row(String... cells)
	{
		StringBuilder sb = new StringBuilder("<table:table-row>");
		for (String c : cells)
			sb.append("<table:table-cell><text:p>" + c + "</text:p></table:table-cell>");
		return sb.append("</table:table-row>").toString();
	}

	public static byte[] jpeg(int color)
	{
		Bitmap bm = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	/** JPEG keeps a solid colour within a few steps. */
	public static boolean near(int expected, int actual)
	{
		return Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
			+ Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
	}
}
