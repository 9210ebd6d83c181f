package jo.util.utils.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils
{
	/**
	 * Reads the stream to its end and closes it.
	 */
	public static byte[] readStream(final InputStream is_) throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		copy(is_, baos);
		is_.close();
		return baos.toByteArray();
	}
	/**
	 * Copies until the input ends. Neither stream is closed.
	 */
	public static void copy(final InputStream is_, final OutputStream os_) throws IOException
	{
		byte[] buf = new byte[8192];
		int len;
		while ((len = is_.read(buf)) > 0)
			os_.write(buf, 0, len);
	}
}
