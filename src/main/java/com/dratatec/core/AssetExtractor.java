/*
 * Unpacks a bundled asset into app storage. extractAsset streams the named asset through a
 * byte-wise XOR into a zip file under the app's files directory. It then passes that file to
 * unzipFile, which opens it and hands the stream to unzip to write each entry below the target
 * folder. A single instance is kept in a static field, so init must run, as GameActivity.onCreate
 * does, before getInstance returns anything other than null. Errors are printed or returned as
 * text, not thrown.
 */
package com.dratatec.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class AssetExtractor
{
  /**
   * Set only by init; each call replaces it with a new extractor bound to the given activity.
   */
  private static AssetExtractor instance;
  private GameActivity context;

  public static void init(GameActivity context)
  {
    instance = new AssetExtractor(context);
  }

  private AssetExtractor(GameActivity context)
  {
    this.context = context;
  }

  public static AssetExtractor getInstance()
  {
    return instance;
  }

  /**
   * A null or empty folder falls back to the app's files directory. Reads 1024 bytes at a time,
   * transforms and writes each chunk, and unzips the temporary file only after both streams are
   * closed. Every path returns an empty string; IOExceptions are printed, not rethrown.
   */
  public String extractAsset(String asset, String folder)
  {
    FileOutputStream fos ;
    InputStream is ;
    int count = 0 ;
    byte[] data = new byte[1024];
    try
    {

      if ((folder == null) || (folder.length() == 0))
        folder = this.context.getFilesDir().getAbsolutePath();
      is = this.context.getAssets().open(asset);
       fos = new FileOutputStream(new File(this.context.getFilesDir().getAbsolutePath()+"Asset.zip"));
      count = is.read(data);

      while (count > 0) {
        // the packed asset is stored XOR-ed with 0x7F
        for (int i = 0; i < count; i++) {
          data[i] = ((byte)(data[i] ^ 0x7F));
        }
        fos.write(data, 0, count);
        count = is.read(data);
      }
      // Closing before unzipFile puts every transformed byte on disk before the zip is reopened
      // for reading.
      fos.flush();
      fos.close();
      is.close();
      unzipFile(this.context.getFilesDir().getAbsolutePath()+"Asset.zip", folder);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return "";
  }
  /**
   * A missing source file is printed and nothing is extracted; the string that unzip returns is
   * not used here.
   */
  public void unzipFile(String source, String destination) {
    try {
      InputStream sourceFile = new FileInputStream(source);
      unzip( sourceFile, destination);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }

  }
  /**
   * Returns "" on success, else the exception that stopped the extraction.
   */
  public String unzip(InputStream sourceZip, String destinationFolder) {

    // Entry names are appended to destinationFolder as plain strings, so the folder must end with
    // a separator for entries to land inside it; for example, folder "out/" and entry "a/b.png"
    // give "out/a/b.png".
    String error = "";

    ensureDirectory(destinationFolder, "");

    byte data[] = new byte[2048];

    try {
      ZipInputStream zis = new ZipInputStream(sourceZip);
      ZipEntry ze;
      // Directory entries only create folders; file entries are copied 2048 bytes at a time until
      // read returns -1 for that entry.
      while ((ze = zis.getNextEntry()) != null) {
        if (ze.isDirectory()) {
          ensureDirectory(destinationFolder, ze.getName());
        } else {
          File unzipFile = new File(destinationFolder + ze.getName());

          FileOutputStream fout = new FileOutputStream(destinationFolder + ze.getName());

          for (int c = zis.read(data); c != -1; c = zis.read(data)) {
            fout.write(data, 0, c);
          }

          zis.closeEntry();
          fout.close();
        }
      }

      zis.close();
      return error;

    } catch (Exception e) {
      // Any failure stops at the current entry and returns the exception's text; files written
      // before it stay on disk.
      return e.toString();
    }
  }

  /**
   * Creates rootPath + path, including missing parents, when it is not already a directory.
   */
  private void ensureDirectory(String rootPath, String path) {
    File destinationFile = new File(rootPath + path);
    if (!destinationFile.isDirectory()) {
      destinationFile.mkdirs();
    }
  }
}
