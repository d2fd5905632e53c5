package lorvabex.common.debugmode.db;

import android.content.Context;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/** The debug API log: a local database of the calls the screens make. */
@Database(entities = {ApiDataModel.class}, version = 1, exportSchema = false)
public abstract class ApiDataBase extends RoomDatabase {
    private static ApiDataBase instance;
    private static Context owner;

    public abstract ApiDao apiDao();

    /** One database per application. */
    public static synchronized ApiDataBase getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || owner != app) {
            instance = Room.databaseBuilder(app, ApiDataBase.class, "api_data.db").build();
            owner = app;
        }
        return instance;
    }
}
