/*
 * Extracts a zip archive, read from a file path or from an already open stream, into a target
 * directory that each constructor creates if it is missing. Entries are read in order: directory
 * entries become folders, and file entries are copied in 1 KB chunks, with their parent folders
 * created as needed.
 */
package player.util;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompress {
	private String _zipFile;
	private InputStream _in;
	private String _location;
 
	public Decompress(String zipFile, String location) {
		_zipFile = zipFile;
		_location = location;
 
		_dirChecker("");
	}
 
	public Decompress(InputStream in, String location){
		_in = in;
		_location = location;
		
		_dirChecker("");
	}
	
	public void unzip() throws IOException {
		// A file path takes precedence; otherwise the stream given to the second constructor is
		// used.
		if (_zipFile!=null){
			FileInputStream fin = new FileInputStream(_zipFile);
			unzip(fin);
		}else{
			unzip(_in);
		}
	}
	
	private void unzip(InputStream in) throws FileNotFoundException, IOException {
		ZipInputStream zin = new ZipInputStream(in);
		ZipEntry ze = null;
		while ((ze = zin.getNextEntry()) != null) {
			Log.v("Decompress", "Unzipping " + ze.getName());
			if (ze.isDirectory()) {
				_dirChecker(ze.getName());
			} else {
				File outFile = new File(_location, ze.getName());
				// skip entries whose path would land outside the target directory
				if (!outFile.getCanonicalPath().startsWith(new File(_location).getCanonicalPath() + File.separator)) {
					continue;
				}
				// Parent folders are made here because file entries can appear before, or without,
				// their directory entries.
				outFile.getParentFile().mkdirs();
				OutputStream fout = new BufferedOutputStream(new FileOutputStream(outFile));
				byte[] buff = new byte[1024];
				for (int len = zin.read(buff); len > 0; len = zin.read(buff)) {
					fout.write(buff, 0, len);
				}
				zin.closeEntry();
				fout.close();
			}
		}
		// Closing the zip stream also closes the input it wraps, including a stream the caller
		// supplied.
		zin.close();
	}
 
	private void _dirChecker(String dir) {
		File f = new File(_location, dir);
		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}
}
