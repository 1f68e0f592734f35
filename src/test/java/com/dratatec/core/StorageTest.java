/*
 * Runs storage code against the real files directory that Robolectric gives a created
 * MainActivity. GameActivity's initialized flag is reset before each build so creation repeats its
 * first-time setup. The tests check that EncryptedStorage round-trips text without writing it in
 * readable form, and that AssetExtractor unpacks both the packed asset and a zip built here. They
 * also check that GraphicsManager's private scaled loader returns null for an absent file.
 */
package com.dratatec.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dratatec.core.graphics.GraphicsManager;
import com.dratatec.simfonitelolet.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * EncryptedStorage, AssetExtractor and GraphicsManager's loading, on the files directory of a
 * created MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest
{
	private MainActivity activity;
	/**
	 * Absolute path of the activity's files directory; saved and unpacked files are read back from
	 * here.
	 */
	private String files;

	@Before
	public void create()
	{
		ReflectionHelpers.setStaticField(GameActivity.class, "initialized", false);
		activity = Robolectric.buildActivity(MainActivity.class).create().get();
		files = activity.getFilesDir().getAbsolutePath();
	}

	@Test
	public void encryptedStorageRoundTripsUtf8AndAMissingFileLoadsEmpty() throws Exception
	{
		EncryptedStorage storage = new EncryptedStorage(activity, "probe", "uji-kunci");
		assertEquals("", storage.load());
		// Mixed scripts, accented characters and a four-byte character check that UTF-8 survives
		// encryption intact.
		String text = "{\"name\":\"Bus Telolet\",\"note\":\"日本語 ü € 🚌\"}";
		storage.save(text);
		// A second instance with the same name and key reads what the first wrote, so the text
		// really went to disk.
		assertEquals(text, new EncryptedStorage(activity, "probe", "uji-kunci").load());
		// The file name is the storage name followed by data. ISO_8859_1 maps each byte to one
		// char, so any byte pattern can be searched.
		String stored = new String(Files.readAllBytes(Paths.get(files, "probedata")), StandardCharsets.ISO_8859_1);
		assertFalse(stored.contains("Bus Telolet"));
	}

	@Test
	public void extractAssetDecodesThePackedAssetAndUnpacksIt() throws Exception
	{
		String folder = files + "/probe/";
		AssetExtractor.getInstance().extractAsset("Asset.oga", folder);
		assertTrue(new File(folder + "bus").isDirectory());
		// Each unpacked file must match its copy under art, relative to the working directory,
		// byte for byte.
		for(String name : new String[] { "bus/busBiru_bawah.png", "lampu_atas.png" })
			assertArrayEquals(name, Files.readAllBytes(Paths.get("art", name)), Files.readAllBytes(Paths.get(folder + name)));
	}

	@Test
	public void aMissingImageLoadsAsNullAlsoWhenScaled()
	{
		// loadScaledBitmap is private, so it is called by reflection with a 10 by 10 target size.
		assertNull(ReflectionHelpers.callInstanceMethod(GraphicsManager.getInstance(), "loadScaledBitmap",
				ReflectionHelpers.ClassParameter.from(String.class, "/missing.png"),
				ReflectionHelpers.ClassParameter.from(int.class, 10), ReflectionHelpers.ClassParameter.from(int.class, 10)));
	}

	@Test
	public void unzipMakesDirectoryEntriesAndWritesFilesJoinedWithoutSeparator() throws Exception
	{
		byte[] content = new byte[5000];
		// i times 7 cut to a byte gives varied content, so a wrong offset or a dropped chunk shows
		// in the comparison.
		for(int i = 0; i < content.length; i++) content[i] = (byte) (i * 7);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try(ZipOutputStream zip = new ZipOutputStream(bytes))
		{
			// An explicit directory entry comes before the file that lives inside it.
			zip.putNextEntry(new ZipEntry("d/"));
			zip.closeEntry();
			zip.putNextEntry(new ZipEntry("d/f.bin"));
			zip.write(content);
			zip.closeEntry();
		}
		String zipPath = files + "/probe.zip";
		try(FileOutputStream out = new FileOutputStream(zipPath))
		{
			out.write(bytes.toByteArray());
		}

		AssetExtractor.getInstance().unzipFile(zipPath, files + "/out");
		// Entry names are appended to the target path with no separator, so out plus d/ becomes
		// outd.
		assertTrue(new File(files + "/outd").isDirectory());
		assertArrayEquals(content, Files.readAllBytes(Paths.get(files + "/outd/f.bin")));
	}
}
