/*
 * Static helpers that read device identity values and check for files bundled with the app.
 * Serial, model and CPU ABI come from EnvUtils property lookups or Build fields, while the file
 * checks look in the app's native library directory or the top level of its assets. The serial and
 * file checks catch exceptions and return a fallback instead of throwing.
 */
package device.identity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.u2020.sdk.env.jni.EnvUtils;

import java.io.File;

public class DeviceInfo {

    @SuppressLint("MissingPermission")
    public static String getSerialNumber(Context context) {
        try {
            // On API 26 and later, Build.getSerial is used only when READ_PHONE_STATE is granted;
            // otherwise control falls through to the property lookup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Passing this process's own pid and uid checks the permission held by the app
                // itself.
                int permission = context.checkPermission(
                        Manifest.permission.READ_PHONE_STATE,
                        android.os.Process.myPid(),
                        android.os.Process.myUid());
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    return Build.getSerial();
                }
            }

            // Fall back to the system property, then to Build.SERIAL when it is empty.
            String serial = EnvUtils.properties("ro.serialno");
            // The inner catch keeps a failure reading Build.SERIAL from discarding the property
            // value already held.
            try {
                if (TextUtils.isEmpty(serial)) {
                    serial = Build.SERIAL;
                }
            } catch (Exception e) {
            }
            return serial;

        } catch (Exception e) {
            // Any other exception, such as one thrown by Build.getSerial or the property lookup,
            // yields the literal "unknown".
            return "unknown";
        }
    }

    public static String getModel() {
        return EnvUtils.properties("ro.product.model");
    }

    /**
     * Check whether the app's native library directory contains the given file.
     * @param context
     * @param fileName name of the file in the native library directory.
     * @return
     */
    public static boolean hasNativeLibrary(Context context, String fileName) {
        boolean exist = false;
        try {
            String libDir = context.getApplicationInfo().nativeLibraryDir;
            // For example, fileName "libfoo.so" resolves to the file libfoo.so inside
            // nativeLibraryDir.
            String filePath = new File(libDir, fileName).getPath();
            File file = new File(filePath);
            if (file.exists()) {
                exist = true;
            }
        } catch (Exception e) {
            exist = false;
        }
        return exist;
    }

    public static String getCpuAbi() {
        return EnvUtils.properties("ro.product.cpu.abi");
    }

    public static boolean hasAsset(Context context, String fileName) {
        boolean exist = false;
        try {
            // Only the root of the assets is listed, so files inside asset subfolders never match.
            String assetsList[] = context.getAssets().list("");
            if (assetsList != null) {
                for (String name : assetsList) {
                    // Only fileName is trimmed, so " a.txt " matches an asset named "a.txt"; a
                    // null fileName throws and ends as false.
                    if (name.equals(fileName.trim())) {
                        return true;
                    }
                }
            }
            return exist;
        } catch (Exception e) {
            return exist;
        }
    }

    /**
     * Each call creates a new TattooReporter.
     */
    public static void report(TattooReporter.Report report) {
        new TattooReporter().report(report);
    }
}
