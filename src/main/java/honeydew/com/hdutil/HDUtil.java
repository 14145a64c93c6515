/*
 * Computes SHA-1 fingerprints of signing certificates. GetCode hashes the running app's own first
 * signature from PackageManager and returns Base64. execute opens an APK file as a jar and has
 * loadCertificates read its AndroidManifest.xml entry so the entry's certificates become known.
 * certToSHA1 then turns the first certificate into lowercase hex.
 */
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

public class HDUtil extends UnityPlayerActivity {

  public static String GetCode(Context c) {
    String packageName = c.getPackageName();
    // Returned unchanged when the package lookup or the SHA1 digest fails.
    String code = "empty";
    PackageManager pm = c.getPackageManager();
    try {
      PackageInfo packageInfo = pm.getPackageInfo(packageName,PackageManager.GET_SIGNATURES);

      Signature[] signatures = packageInfo.signatures;
      Signature cert = signatures[0];

      MessageDigest md = MessageDigest.getInstance("SHA1");
      md.update(cert.toByteArray());
      code= Base64.encodeToString(md.digest(), Base64.DEFAULT);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return code;
  }
  
  public static String execute(String apkPath) {
    try {
      JarFile jarFile = new JarFile(apkPath);
      JarEntry jarEntry = jarFile.getJarEntry("AndroidManifest.xml");
      if (jarEntry != null) {
        Certificate[] certificates = loadCertificates(jarFile, jarEntry);
        if (certificates != null && certificates.length != 0) {
          return certToSHA1(certificates[0]);
        }
      }
    } catch (Exception e) {
    }
    // Any failure, a missing manifest entry or an entry without certificates gives an empty
    // string.
    return "";
  }

  private static String certToSHA1(Certificate cert) throws CertificateEncodingException {
    byte[] encoded = cert.getEncoded();
    try {
      MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
      messageDigest.update(encoded);
      StringBuilder builder = new StringBuilder();
      for (byte b : messageDigest.digest()) {
        // Adding 256 makes every byte three hex digits, and substring(1) drops the leading 1 while
        // keeping a leading zero: 0x0a gives 266, "10a", then "0a"; -1 gives 255+256 = 511, "1ff",
        // then "ff".
        builder.append(Integer.toString((b & 255) + 256, 16).substring(1));
      }
      return builder.toString();
    }
    catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
      return "";
    }
  }

  private static Certificate[] loadCertificates(JarFile jarFile, JarEntry je) {
    if (je == null || jarFile == null) {
      return null;
    }
    try {
      byte[] buffer = new byte[1024];
      InputStream is = jarFile.getInputStream(je);
      // The entry must be read completely before its certificates are available
      do {
        try {
          if (is.read(buffer, 0, buffer.length) == -1) break;
        } catch (SecurityException se) {
          // A SecurityException here means the entry failed signature verification, which is
          // reported as no certificates.
          return null;
        }
      } while (true);
      is.close();
      // Null when the entry is unsigned.
      return je.getCertificates();
    }
    catch (IOException e) {
      System.err.println("Exception reading " + je.getName() + " in " + jarFile.getName() + " " + e);
      return null;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

}
