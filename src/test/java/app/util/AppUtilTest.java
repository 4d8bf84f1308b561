/*
 * Robolectric tests of small helpers: array concatenation and lookup, read-only lists, URL-safe
 * Base64, a package's SHA-1 signature, the current process name and generic type capture.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import app.reflect.TypeToken;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

    @Test
    public void arraysConcatenateInOrderAndFindTheirItems() {
        String[] joined = ArrayUtils.concatArrays(new String[] {"a", "b"}, new String[0], new String[] {"c"});
        assertArrayEquals(new String[] {"a", "b", "c"}, joined);
        assertEquals(0, ArrayUtils.concatArrays(new String[0][]).length);
        // A new String instance, so containsItem must compare by equals rather than by identity.
        assertTrue(ArrayUtils.containsItem(joined, new String("c")));
        assertFalse(ArrayUtils.containsItem(joined, "d"));
        assertTrue(ArrayUtils.containsInt(new int[] {3, 5}, 5));
        // A null array gives false rather than throwing.
        assertFalse(ArrayUtils.containsInt(null, 5));
    }

    /**
     * Only the add at the end may throw the expected exception; a failing assertion before it
     * raises AssertionError and fails the test.
     */
    @Test(expected = UnsupportedOperationException.class)
    public void listOfIsReadOnly() {
        List<String> list = ListUtils.listOf("a", "b");
        assertEquals(List.of("a", "b"), list);
        assertEquals(List.of("x"), ListUtils.listOf("x"));
        assertTrue(ListUtils.listOf().isEmpty());
        list.add("c");
    }

    @Test
    public void base64IsUrlSafeWithoutPadding() {
        // 0xfb 0xff is "+/8=" in standard Base64; the URL-safe form swaps + and / for - and _ and
        // drops the padding.
        assertEquals("-_8", Base64Utils.toBase64(new byte[] {(byte) 0xfb, (byte) 0xff}));
        assertEquals("AA", Base64Utils.toBase64(new byte[] {0}));
    }

    @Test
    public void sha1SignatureOfAOneSignerPackageOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Signature signer = new Signature(new byte[] {1, 2, 3});
        install(context, "one.signer", signer);
        // A package with two signers yields null below, not the digest of its first signer.
        install(context, "two.signers", signer, new Signature(new byte[] {4}));

        byte[] expected = MessageDigest.getInstance("SHA1").digest(signer.toByteArray());
        assertArrayEquals(expected, PackageSignatures.getSha1Signature(context, "one.signer"));
        assertNull(PackageSignatures.getSha1Signature(context, "two.signers"));
        // An unknown digest algorithm yields null rather than an exception.
        assertNull(PackageSignatures.getMessageDigest("NO-SUCH"));
    }

    private static void install(Context context, String name, Signature... signatures) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.signatures = signatures;
        // Registers the package with Robolectric's package manager so the signature lookup finds
        // it.
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void processNameIsReadFromProc() {
        // Gives Process.myPid the real JVM pid, so the name found for it is that of the running
        // java process.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        assertTrue(ProcessNames.getProcessName().contains("java"));
    }

    @Test
    public void typeTokenCapturesAGenericType() {
        TypeToken<List<String>> token = new TypeToken<List<String>>() {};
        assertEquals(List.class, token.getRawType());
        assertEquals("java.util.List<java.lang.String>", token.toString());
        // Two separate anonymous subclasses are equal when they capture the same type.
        assertEquals(token, new TypeToken<List<String>>() {});
        assertNotEquals(token, new TypeToken<Map<String, String>>() {});
    }
}
