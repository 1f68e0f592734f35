/*
 * Keeps one string per instance in an app-private file named fileName plus "data". The string is
 * encrypted with DES in ECB mode with PKCS5 padding, under a key made from the UTF-8 bytes of the
 * given key. The constructor builds one cipher for writing and one for reading. save replaces the
 * file with the whole text, and load reads it all back. Both are synchronized on the instance, so
 * they use the ciphers one call at a time. Any exception ends save quietly and makes load return
 * the empty string.
 */
package com.dratatec.core;

import android.content.Context;

import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** File i/o with DES encryption. */
public class EncryptedStorage 
{

	private Cipher encryptCipher, decryptCipher;
	private String fileName;
	private GameActivity activity;


	public EncryptedStorage(GameActivity activity, String fileName, String key)
	{
		this.fileName = fileName;
		this.activity = activity;

		try
		{
			// DESKeySpec takes the first 8 of these bytes and throws if there are fewer than 8,
			// which leaves both ciphers null.
			byte[] keyBytes=key.getBytes("UTF-8");
			DESKeySpec desKey = new DESKeySpec(keyBytes);
			SecretKeyFactory skf =  SecretKeyFactory.getInstance("DES");
			SecretKey sk = skf.generateSecret(desKey);

			encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			encryptCipher.init(Cipher.ENCRYPT_MODE, sk);
			decryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			decryptCipher.init(Cipher.DECRYPT_MODE, sk);

		}
		catch(Exception e) {

		}
	}

	public synchronized void save(String text)
	{
		// close(), which try-with-resources makes on every path, writes the final padded block, so
		// without it the file ends short.
		try(CipherOutputStream cos = new CipherOutputStream(
					activity.getApplicationContext().openFileOutput(fileName + "data", Context.MODE_PRIVATE), encryptCipher))
		{
			// The text is encoded as UTF-8 here, which is why load decodes with UTF-8.
			cos.write(text.getBytes("UTF-8"));

			cos.flush();
		}
		catch(Exception e) {}
	}

	public synchronized String load()
	{
		// This is assigned only after the whole stream has been read. A missing file or a failed
		// decrypt in any block therefore returns "" rather than partial text.
		String result = "";
		int c = 0;

		try(CipherInputStream cis = new CipherInputStream(
					activity.getApplicationContext().openFileInput(fileName + "data"), decryptCipher))
		{
			// Collect the raw bytes so multi-byte UTF-8 characters decode correctly
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();

			while(true)
			{
				// read() returns -1 at the end of the stream and 0 to 255 for a byte.
				c = cis.read();
				if(c < 0) break;
				bytes.write(c);
			}

			result = bytes.toString("UTF-8");
		}
		catch(Exception e)
		{

		}

		return result;
	}
}
