package happy.application;

import android.content.pm.ApplicationInfo;

/** The host's part under Robolectric: a device fills the native library and source paths that Fresco's SoLoader reads. */
public class TestAppStatus extends AppStatus {
    @Override
    public void onCreate() {
        ApplicationInfo info = getApplicationInfo();
        info.nativeLibraryDir = System.getProperty("java.io.tmpdir");
        if (info.sourceDir == null) info.sourceDir = info.nativeLibraryDir;
        super.onCreate();
    }
}
