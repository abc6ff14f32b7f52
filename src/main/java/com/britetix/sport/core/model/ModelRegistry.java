/*
 * Holds the process-wide managers as static finals that are built when the class first loads, then
 * wires them up in init. init gives the application context to each manager that takes one. Only
 * after all of them have it does it run the second Initializable step for dataManager,
 * persistenceFactory and sessionController, so those initialize() calls can rely on the others
 * having their context.
 */
package com.britetix.sport.core.model;

import android.content.Context;

import com.britetix.sport.core.model.export.ExportManager;
import com.britetix.sport.core.model.export.IExportManager;
import com.britetix.sport.core.model.session.ISessionController;
import com.britetix.sport.core.model.versioncheck.FirmwareUpdateStore;

public class ModelRegistry {

    public static final FirmwareUpdateStore versionChecker = new FirmwareUpdateStore();

    public static final SettingsManager settingsStore;

    public static final IDataManager dataManager;

    public static final PersistenceFactory persistenceFactory;

    public static final IExportManager exporter;

    public static final ISessionController sessionController;

    static {
        // Created in this order on class load; none of them has a context until init runs.
        settingsStore = new SettingsManager();
        dataManager = new DataManagerImpl();
        persistenceFactory = new PersistenceManager2();
        exporter = new ExportManager();
        sessionController = new SessionController();
    }

    /**
     * A null context is passed on as null to every manager. The exporter cast needs exporter to
     * stay an ExportManager, or it throws ClassCastException.
     */
    public static void init(final Context context) {
        Context baseContext = null;
        if (context != null) {
            // Takes the application context so the static managers don't hold on to an Activity.
            baseContext = context.getApplicationContext();
        }
        versionChecker.setContext(baseContext);
        settingsStore.init(baseContext);
        dataManager.initialize(baseContext);
        persistenceFactory.initialize(baseContext);
        ((ExportManager) exporter).setContext(baseContext);

        // Second initialization step, after all managers have their context
        if (dataManager instanceof Initializable) {
            ((Initializable) dataManager).initialize();
        }
        // The instanceof checks let an implementation skip the second step by not implementing
        // Initializable.
        if (persistenceFactory instanceof Initializable) {
            ((Initializable) persistenceFactory).initialize();
        }
        if (sessionController instanceof Initializable) {
            ((Initializable) sessionController).initialize();
        }
    }
}
