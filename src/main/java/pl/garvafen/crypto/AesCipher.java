package pl.garvafen.crypto;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES cipher using a 128 bit key derived from a password.
 * Encrypted values are represented as hex strings.
 */
public final class AesCipher
{
	private byte[] key;
	private String transformation;
	private boolean useIv;
	
	/**
	 * @param password seed for the secret key
	 */	
	public AesCipher(String cipherTransformation, boolean useIv, String password)
	{		
		if (cipherTransformation == null || cipherTransformation.length() == 0)
		{
			throw new IllegalArgumentException("Argument cipherTransformation can't be null nor empty.");
		}
		
		if (password == null || password.length() == 0)
		{
			throw new IllegalArgumentException("Argument password can't be null nor empty.");
		}
		
		this.transformation = cipherTransformation;
		this.useIv = useIv;
		this.key = password.getBytes();
	}

	/**
	 * @return hex representation of source
	 */
	public final String encrypt(String value)
	{
		String out = null;

		if (value != null) {
			try {
				byte[] encrypted = encryptBlock(deriveKey(key), value.getBytes());
				out = encrypted == null ? ""
					: toHex(encrypted);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		return out;
	}

	/**
	 * @return original decrypted string from hex representation
	 */
	public final String decrypt(String value)
	{
		String out = null;

		if (value != null) {
			try {
				byte[] aesKey = deriveKey(key);
				byte[] encrypted = new byte[value.length() / 2];
				for (int i = 0; i < encrypted.length; i++)
					encrypted[i] = (byte) Integer.valueOf(value.substring(i * 2, i * 2 + 2), 16).intValue();
				byte[] decrypted = decryptBlock(aesKey, encrypted);
				out = new String(decrypted);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		return out;
	}

	private static byte[] deriveKey(byte[] password)
	{
		try
		{
			// The 128 bit key is the head of the password's SHA-1 digest: the same on every platform,
			// where a seeded SHA1PRNG is not (its "Crypto" provider is gone; Conscrypt's ignores the seed).
			return Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(password), 16);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String toHex(byte[] b)
	{
		StringBuffer stringbuffer = new StringBuffer(b.length * 2);
		for (int i = 0; i < b.length; i++) {
	         // look up high nibble char
	         stringbuffer.append(HEX_CHAR_TABLE.charAt((b[i] >> 4) & 0x0f));  
	         
	         // look up low nibble char
	         stringbuffer.append(HEX_CHAR_TABLE.charAt(b[i] & 0x0f));
	     }

		return stringbuffer.toString();
	}

	private byte[] encryptBlock(byte[] aesKey, byte[] data)
	{
		try
		{
			SecretKeySpec secretKeySpec = new SecretKeySpec(aesKey, "AES");
			Cipher cipher = Cipher.getInstance(transformation);
			if (useIv) {
				cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(aesKey));
			} else {
				cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
			}
			return cipher.doFinal(data);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	private byte[] decryptBlock(byte[] aesKey, byte[] data)
	{
		try
		{
			SecretKeySpec secretKeySpec = new SecretKeySpec(aesKey, "AES");
			Cipher cipher = Cipher.getInstance(transformation);
			if (useIv) {
				cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(aesKey));
			} else {
				cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
			}
			return cipher.doFinal(data);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
	private static final String HEX_CHAR_TABLE = "0123456789ABCDEF";
}
