/*
 * Sets up crash reporting once per process. init checks its arguments and resolves the application
 * context, then stores it with a config and a start time in SdkState. It also prepares device info
 * and log collection. The rest is posted to the main-thread executor: initializer setup, a
 * post-init task in the main process, and the crash handler with its monitor when requested. The
 * initialized flag, read and set under the class lock, makes later calls do nothing.
 */
package crash.core;

import android.app.Application;
import android.content.Context;

import crash.core.collect.ExtraCollector;
import crash.core.collect.LogCollector;
import crash.core.handler.CrashHandler;
import crash.core.handler.CrashHandlerFactory;
import crash.core.handler.CrashMonitor;
import crash.core.init.CrashInitializer;
import crash.core.runtime.MainThreadExecutor;
import crash.core.runtime.SdkConfig;
import crash.core.runtime.device.DeviceInfo;
import crash.core.task.PostInitTask;

public final class CrashSdk {
    /**
     * Set only when a call gets past the process check, and never reset.
     */
    public static boolean initialized = false;

    public static synchronized void init(Context ctx, CrashParams crashParams, boolean enableLog, boolean enableExtra, boolean enableOther, final boolean enableCrashHandler) {
        Context appContext2;
        if (!initialized) {
            if (ctx == null) {
                throw new IllegalArgumentException("context must be not null.");
            } else if (crashParams == null) {
                throw new IllegalArgumentException("params must be not null.");
            } else {
                // An Application is used as is; any other Context is replaced by its
                // getApplicationContext().
                if (ctx instanceof Application) {
                    appContext2 = ctx;
                } else {
                    appContext2 = ctx.getApplicationContext();
                }
                // In a process that ProcessUtils reports as secondary, init returns before setting
                // initialized, so nothing is stored and a later call runs the checks again.
                if (ProcessUtils.isSecondaryProcess(appContext2)) {
                    return;
                }
                // SdkState must be filled before the posted task runs, because that task reads
                // SdkState.sharedInfo.context.
                Context old = SdkState.appContext;
                SdkState.startTime = System.currentTimeMillis();
                SdkState.appContext = appContext2;
                SdkState.sharedInfo = new SdkConfig(appContext2, crashParams);
                // DeviceInfo and ExtraCollector are created only when absent, so instances made
                // earlier are kept.
                if (DeviceInfo.instance == null) {
                    DeviceInfo.instance = new DeviceInfo(appContext2);
                }
                // The collector exists when either log or extra collection is on, but a
                // LogCollector is attached only for log collection. enableLog false with
                // enableExtra true gives a collector without one.
                if (enableLog || enableExtra) {
                    if (ExtraCollector.instance == null) {
                        ExtraCollector.instance = new ExtraCollector();
                    }
                    ExtraCollector extra = ExtraCollector.instance;
                    if (enableLog) {
                        extra.logCollector = new LogCollector(appContext2);
                    }
                }
                // Set before the posted work runs, so a second call made in the meantime returns
                // at once instead of posting the setup twice.
                initialized = true;
                final Context appContext3 = appContext2;
                // The remaining setup runs later through the executor, not on the calling thread.
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        CrashInitializer.getInstance().init(appContext3);
                        // Runs in the main process, or when the process name cannot be read
                        boolean mainProcess = true;
                        try {
                            // Compares the process name of SdkState.sharedInfo.context with
                            // appContext3's package name. A null name makes equals throw, which
                            // lands in the catch and leaves mainProcess true.
                            mainProcess = ProcessUtils.getProcessName(SdkState.sharedInfo.context).equals(appContext3.getPackageName());
                        } catch (Exception e) {
                        }
                        if (mainProcess) {
                            // The task is posted with zero delay instead of running inline inside
                            // this runnable.
                            MainThreadExecutor.getInstance().postDelayed(new PostInitTask(appContext3), 0);
                        }
                        if (enableCrashHandler) {
                            Context applicationContext = appContext3;
                            // The null check is repeated inside the CrashHandler class lock, so a
                            // thread that waited for the lock does not replace an instance created
                            // meanwhile.
                            if (CrashHandler.instance == null) {
                                synchronized (CrashHandler.class) {
                                    if (CrashHandler.instance == null) {
                                        CrashHandler.instance = new CrashHandler(applicationContext);
                                    }
                                }
                            }
                            CrashHandlerFactory rootCrashHandler = CrashHandler.instance.factory;
                            // monitorStarted stops a second CrashMonitor from being created for
                            // the same factory when this block runs again.
                            if (!rootCrashHandler.monitorStarted) {
                                new CrashMonitor(rootCrashHandler);
                                rootCrashHandler.monitorStarted = true;
                            }
                        }
                    }
                });
            }
        }
    }
}
