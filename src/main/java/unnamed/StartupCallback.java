package unnamed;

import android.os.Handler;
import android.os.Message;

import com.mimetec.stalkertv.BaseApplication;

/**
 * Runs once on the application's "Main" handler thread, 15 to 30 minutes after start, and asks the
 * licence library again. A refusal clears the portal client's ignoreErrors flag, as StalkerClient's
 * own licence task does, so the client soon stops serving portal requests.
 */
public final class StartupCallback implements Handler.Callback {
    private final BaseApplication application;

    private StartupCallback(BaseApplication application) {
        this.application = application;
    }

    public static Handler.Callback create(BaseApplication application) {
        return new StartupCallback(application);
    }

    @Override
    public final boolean handleMessage(Message message) {
        boolean licensed = SharedInstanceHolder.getInstance().isLicensed()
                && new PackageVerifier(application, application.getPackageName()).isValid();
        if (!licensed) {
            StalkerClient.getInstance(application).ignoreErrors = false;
        }
        return true;
    }
}
