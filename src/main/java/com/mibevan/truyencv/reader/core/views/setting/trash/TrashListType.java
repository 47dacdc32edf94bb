/*
 * Gson type token for List<TrashEntity>, which keeps the element type that erasure would otherwise
 * lose during parsing.
 */
package com.mibevan.truyencv.reader.core.views.setting.trash;

import com.mibevan.truyencv.reader.core.databases.entities.TrashEntity;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class TrashListType extends TypeToken<List<TrashEntity>> {
    public TrashListType() {
    }
}
