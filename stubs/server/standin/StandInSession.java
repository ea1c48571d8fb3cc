// Stands in for the platform installer's commit: a shadow of Robolectric's install session that lets StandInDevice install the package (or refuse it) before the session's result goes out.
package standin;

import android.content.IntentSender;
import android.content.pm.PackageInstaller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;

@Implements(PackageInstaller.Session.class)
public class StandInSession extends ShadowPackageInstaller.ShadowSession {

    @Implementation
    @Override
    protected void commit(IntentSender statusReceiver) {
        if (StandInDevice.onCommit(statusReceiver)) {
            super.commit(statusReceiver);
        }
    }
}
