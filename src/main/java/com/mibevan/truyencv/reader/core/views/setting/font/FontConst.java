/*
 * Declares an empty constants interface holding an empty nested Status interface.
 */
package com.mibevan.truyencv.reader.core.views.setting.font;

public interface FontConst {

    interface Status {
    }

}
