package app.components;

import core.CoreApp;

import logging.PerfLogger;

import monitor.AppMonitor;

/** Loads {@link PerfService} and requests its instance from the app. */
public final class PerfInitializer implements AppMonitor.Callback {
    @Override
    public final void onEvent() {
        // Reading the static logger loads and initialises PerfService before its instance is
        // requested from the app.
        final PerfLogger tracing = PerfService.logger;
        final PerfService service = CoreApp.getInstance().get(PerfService.class);
    }
}
