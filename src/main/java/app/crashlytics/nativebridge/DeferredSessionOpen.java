package app.crashlytics.nativebridge;

import app.crashlytics.deferred.Deferred;
import app.crashlytics.deferred.Provider;
import app.session.SessionData;

public final class DeferredSessionOpen implements Deferred.Listener {
    public final String sessionId;
    public final String generatorId;
    public final long startedAtMillis;
    public final SessionData sessionSettings;

    public DeferredSessionOpen(String sessionId, String generatorId, long startedAtMillis, SessionData sessionSettings) {
        this.sessionId = sessionId;
        this.generatorId = generatorId;
        this.startedAtMillis = startedAtMillis;
        this.sessionSettings = sessionSettings;
    }

    @Override
    public final void onDeferredReady(Provider provider) {
        String sessionId = this.sessionId;
        String generatorId = this.generatorId;
        long startedAtMillis = this.startedAtMillis;
        SessionData sessionSettings = this.sessionSettings;
        NativeComponent nativeComponent = (NativeComponent) provider.get();
        final NativeComponent component = nativeComponent;
        component.openSession(sessionId, generatorId, startedAtMillis, sessionSettings);
    }
}
