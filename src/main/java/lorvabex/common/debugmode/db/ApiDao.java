package lorvabex.common.debugmode.db;

import androidx.room.Dao;
import androidx.room.Insert;

@Dao
public interface ApiDao {
    @Insert
    void insertApiData(ApiDataModel model);
}
