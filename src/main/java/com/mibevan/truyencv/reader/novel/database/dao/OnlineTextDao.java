/*
 * Access to chapter text over OnlineTextEntity, served by getTextDao, which offers lookup by
 * integer id and single or bulk insert.
 */
package com.mibevan.truyencv.reader.novel.database.dao;

import androidx.room.Dao;

import com.mibevan.truyencv.reader.novel.database.entities.OnlineTextEntity;

import java.util.ArrayList;

@Dao
public interface OnlineTextDao {

    /**
     * id is an int because tb_text's key column is INTEGER.
     */
    OnlineTextEntity getText(int id);

    void insertAll(ArrayList<OnlineTextEntity> array);

    void insert(OnlineTextEntity text);
}
