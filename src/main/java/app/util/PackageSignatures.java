package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.google.android.gms.common.wrappers.Wrappers;

/**
 * Static helpers that hash the signing certificate of an installed package.
 */
public class PackageSignatures {
    /**
     * Gets the SHA1 signature of the specified package.
     *
     * @param context Context would be used to look up for package.
     * @param packageName Package name whose signature would be returned.
     * @return array of byte of SHA1 signature of the package. Return null if failed to get signature.
     */
    @Deprecated
    public static byte[] getSha1Signature(@NonNull Context context, @NonNull String packageName) throws PackageManager.NameNotFoundException {
        PackageInfo pkgInfo = Wrappers.packageManager(context).getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        // Packages with no signatures, or with more than one signer, get null rather than a hash
        // of just one certificate.
        if (pkgInfo.signatures != null && pkgInfo.signatures.length == 1) {
            MessageDigest sha1 = getMessageDigest("SHA1");
            if (sha1 != null) {
                // A SHA-1 digest is always 20 bytes long.
                return sha1.digest(pkgInfo.signatures[0].toByteArray());
            }
        }

        return null;
    }

    public static MessageDigest getMessageDigest(@NonNull String algorithm) {
        // Tries getInstance at most twice. Returns null only when both attempts throw
        // NoSuchAlgorithmException.
        for (int i = 0; i < 2; i++) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
                if (messageDigest != null) {
                    return messageDigest;
                }
            } catch (NoSuchAlgorithmException ignored) {
            }
        }
        return null;
    }
}
