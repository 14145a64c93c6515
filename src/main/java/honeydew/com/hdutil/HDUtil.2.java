package honeydew.com.hdutil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;

import com.unity3d.player.UnityPlayerActivity;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class HDUtil extends com.unity3d.player.UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
	static public String GetCode(Context context)
	{
		String keyHash = "empty";
		final PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		try
		{
			PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
			Signature signature = signatures[0];

			MessageDigest md = MessageDigest.getInstance("SHA1");
			md.update(signature.toByteArray());
			final String hashKey = new String(Base64.encodeToString(md.digest(), 0));

			return hashKey;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return keyHash;
	}

	static public String execute(String apkFilePath)
	{
		String cer = "";

		try {
			String apkPath = apkFilePath;
			JarFile jarFile = new JarFile(apkPath);

			JarEntry je = jarFile.getJarEntry("AndroidManifest.xml");
			if (je != null) {
				Certificate[] certs = loadCertificates(jarFile, je);
				if (certs != null && certs.length != 0) {
					cer = certToSHA1(certs[0]);
				}
			}

			return cer;
		} catch (Exception ex) {
			// unreadable archive or certificate: fall through to empty result
		}

		return "";
	}

	private static String certToSHA1(Certificate cert) throws CertificateEncodingException {
		byte[] encoded = cert.getEncoded();
		MessageDigest sha1;

		try {
			sha1 = MessageDigest.getInstance("SHA1");
			sha1.update(encoded);
			StringBuilder sb = new StringBuilder();

			byte[] sig = sha1.digest();
			for (byte b : sig) {
				sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	private static Certificate[] loadCertificates(JarFile jarFile, JarEntry je) {
		if (je == null || jarFile == null) {
			return null;
		}

		InputStream is = null;

		try {
			byte[] readBuffer = new byte[1024];

			is = jarFile.getInputStream(je);

			// 해당 엔트리를 끝까지 읽어야지만 getCertificates() 기능을 사용할 수 있다.
			while (true) {
				try
				{
					if (!(is.read(readBuffer, 0, readBuffer.length) != -1))
						break;
				}
				catch(SecurityException ex)
				{
					return null;
				}
			}

			is.close();

			return je.getCertificates();
		} catch (IOException e) {
			System.err.println("Exception reading " + je.getName() + " in " + jarFile.getName() + " " + e);
		}

		return null;
	}

}
