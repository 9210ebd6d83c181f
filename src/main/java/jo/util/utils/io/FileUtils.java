/*
 * Reads a named file whole into bytes; StreamUtils.readStream closes the stream.
 */
package jo.util.utils.io;

import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils
{
	public static byte[] readFile(final String fname_) throws IOException
	{
		return StreamUtils.readStream(new FileInputStream(fname_));
	}
}
