package app.components;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

import config.ConfigComponent;

import core.CoreApp;

import inject.InstanceProvider;

import installations.InstallationsService;

import lazy.LazyValue;

import settings.SettingsResolver;

import transport.LogTransport;

/**
 * Builds a {@link PerfService} from its injected dependencies.
 */
public final class PerfServiceFactory implements InstanceProvider {
    public final InstanceProvider<CoreApp> appProvider;
    /**
     * Supplies a lazy ConfigComponent, which get() passes as the second PerfService argument.
     */
    public final InstanceProvider<LazyValue<ConfigComponent>> transportProvider;
    public final InstanceProvider<InstallationsService> installationsProvider;
    public final InstanceProvider<LazyValue<LogTransport>> logTransportProvider;
    public final InstanceProvider<RemoteConfigManager> remoteConfigManagerProvider;
    public final InstanceProvider<SettingsResolver> configResolverProvider;
    public final InstanceProvider<SessionManager> sessionManagerProvider;

    /**
     * get() forwards the providers' values to PerfService in this same order, so any change here
     * must match that constructor's parameter order.
     */
    public PerfServiceFactory(InstanceProvider<CoreApp> appProvider,
                              InstanceProvider<LazyValue<ConfigComponent>> transportProvider,
                              InstanceProvider<InstallationsService> installationsProvider,
                              InstanceProvider<LazyValue<LogTransport>> logTransportProvider,
                              InstanceProvider<RemoteConfigManager> remoteConfigManagerProvider,
                              InstanceProvider<SettingsResolver> configResolverProvider,
                              InstanceProvider<SessionManager> sessionManagerProvider) {
        this.appProvider = appProvider;
        this.transportProvider = transportProvider;
        this.installationsProvider = installationsProvider;
        this.logTransportProvider = logTransportProvider;
        this.remoteConfigManagerProvider = remoteConfigManagerProvider;
        this.configResolverProvider = configResolverProvider;
        this.sessionManagerProvider = sessionManagerProvider;
    }

    /**
     * Each call asks every provider once and builds a new PerfService, so nothing is cached here;
     * callers wanting one shared instance must keep it themselves.
     */
    @Override
    public final Object get() {
        return new PerfService(appProvider.get(), transportProvider.get(), installationsProvider.get(), logTransportProvider.get(),
                       remoteConfigManagerProvider.get(), configResolverProvider.get(), sessionManagerProvider.get());
    }
}
