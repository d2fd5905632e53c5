package lorvabex.common.debugmode.db;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Where the debug API log is written: off the main thread. */
public class AppExecutors {
    private static AppExecutors instance;
    private final Executor diskIO = Executors.newSingleThreadExecutor();

    public static synchronized AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors();
        }
        return instance;
    }

    public Executor diskIO() {
        return diskIO;
    }
}
